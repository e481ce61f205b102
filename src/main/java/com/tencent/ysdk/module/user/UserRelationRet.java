/*
 * Relation result: status flag, message, platform and a list of persons that starts empty.
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
    public int flag = -1;
    public String msg = "";
    public int platform = 0;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
