/*
 * Pay result; all three fields start at -1 until filled.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret = -1;
    public int flag = -1;
    public int payState = -1;
}
