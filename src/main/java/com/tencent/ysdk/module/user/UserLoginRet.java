/*
 * Login result and UserApi's stored record. ret and flag start at -1 and become 0 on a successful
 * intent login. Tokens and login type are package-private, so only this package sets them, and
 * others read them through getters.
 */
package com.tencent.ysdk.module.user;

/**
 * A login result, and the login record that UserApi keeps.
 */
public class UserLoginRet {
    public int ret = -1;
    public int flag = -1;
    public String msg = "";
    public int platform = 0;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    String accessToken = "";
    String payToken = "";
    int loginType = 0;

    public int getLoginType() {
        return loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    /**
     * Omits pf_key and both tokens.
     */
    @Override
    public String toString() {
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", platform=" + platform
                + ", open_id=" + open_id + ", pf=" + pf + ", loginType=" + loginType + "}";
    }
}
