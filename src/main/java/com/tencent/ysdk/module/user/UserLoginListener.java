package com.tencent.ysdk.module.user;

/**
 * The SDK's own modules' login callback.
 */
public interface UserLoginListener {
    /**
     * UserApi calls this on a hand-off login, before the game is told.
     */
    void onUserLogin(UserLoginRet ret);
}
