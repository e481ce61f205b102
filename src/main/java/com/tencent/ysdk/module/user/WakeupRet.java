/*
 * Wake-up notice: UserApi sets flag 3301, 3302 or 3303 with a message.
 */
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag = -1;
    public String msg = "";
    public int platform = 0;
}
