/*
 * Game-side callbacks for login results, wake-ups and relation results.
 */
package com.tencent.ysdk.module.user;

/**
 * The game's user callbacks.
 */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet relationRet);
}
