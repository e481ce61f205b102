/*
 * Singleton that keeps the login record and turns the launch intent's extras into login or wake-up
 * notices. handleIntent reads the platform and open id. With no open id, it resets the record and
 * sends "need login" (3301). With an open id but no stored record, the open id becomes the new
 * record, reported first to the inner login listener and then to the game. An open id equal to or
 * different from the stored one gives a 3302 or 3303 wake-up. notifyGame delivers a notice at once
 * only while the game is in front and a listener is set; otherwise it queues it, and onResume
 * delivers the queue in order.
 */
package com.tencent.ysdk.module.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the login record and takes the platform app's login hand-off from the launch intent.
 * The game's UserListener is told only while the game is in front; a notice raised before that
 * waits for onResume.
 */
public class UserApi {
    public static final String EXTRA_PLATFORM = "platform";
    public static final String EXTRA_OPEN_ID = "open_id";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_PAY_TOKEN = "pay_token";
    public static final String EXTRA_PF = "pf";
    public static final String EXTRA_PF_KEY = "pf_key";
    public static final String EXTRA_LOGIN_TYPE = "login_type";

    /**
     * Being volatile makes the double-checked locking in getInstance correct, so no thread can see
     * a half-built instance.
     */
    private static volatile UserApi instance = null;
    /**
     * Static, so it belongs to the class rather than the instance and survives when instance is
     * reset.
     */
    private static UserLoginListener innerLoginListener = null;

    private UserListener userListener = null;
    /**
     * A fresh record has an empty open_id, which handleIntent reads as nobody logged in.
     */
    private UserLoginRet loginRecord = new UserLoginRet();
    /**
     * Stays false until the first onResume, so notices raised from onCreate wait in
     * pendingNotices.
     */
    private boolean inFront = false;
    private final List<Runnable> pendingNotices = new ArrayList<Runnable>();

    public static UserApi getInstance() {
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }

    private UserApi() {
    }

    public static void setUserInnerLoginListener(UserLoginListener listener) {
        innerLoginListener = listener;
    }

    public void setUserListener(UserListener listener) {
        this.userListener = listener;
    }

    /**
     * Returns the stored record itself, so a caller who changes it changes the record.
     */
    public UserLoginRet getLoginRecord() {
        return loginRecord;
    }

    public void handleIntent(Intent intent) {
        // Intents without a platform extra are ignored and leave the record untouched.
        if (intent == null || !intent.hasExtra(EXTRA_PLATFORM)) {
            return;
        }
        final WakeupRet wakeup = new WakeupRet();
        // A platform extra stored as another type reads as 0.
        wakeup.platform = intent.getIntExtra(EXTRA_PLATFORM, 0);
        String openId = intent.getStringExtra(EXTRA_OPEN_ID);
        Logger.debug("YSDK_USER", "handleIntent platform:" + wakeup.platform + " openId:" + openId);
        if (StringUtil.isEmpty(openId)) {
            wakeup.flag = 3301;
            wakeup.msg = "need login";
            loginRecord = new UserLoginRet();
        } else if (StringUtil.isEmpty(loginRecord.open_id)) {
            final UserLoginRet ret = new UserLoginRet();
            ret.ret = 0;
            ret.flag = 0;
            ret.platform = wakeup.platform;
            ret.open_id = openId;
            // stringExtra turns a missing extra into "", so the record holds no null strings.
            ret.accessToken = stringExtra(intent, EXTRA_ACCESS_TOKEN);
            ret.payToken = stringExtra(intent, EXTRA_PAY_TOKEN);
            ret.pf = stringExtra(intent, EXTRA_PF);
            ret.pf_key = stringExtra(intent, EXTRA_PF_KEY);
            ret.loginType = intent.getIntExtra(EXTRA_LOGIN_TYPE, 0);
            loginRecord = ret;
            // The inner listener runs at once and before the game, whether or not the game is in
            // front.
            if (innerLoginListener != null) {
                innerLoginListener.onUserLogin(ret);
            }
            // The runnable captures ret, so a later change of loginRecord does not change what a
            // deferred notice delivers.
            notifyGame(new Runnable() {
                @Override
                public void run() {
                    // userListener is read when the notice runs, not when it was queued; both
                    // paths that run notices have checked it is non-null.
                    userListener.OnLoginNotify(ret);
                }
            });
            // Returning here means a fresh login produces no wake-up notice as well.
            return;
        } else if (openId.equals(loginRecord.open_id)) {
            wakeup.flag = 3302;
            wakeup.msg = "same account";
        } else {
            wakeup.flag = 3303;
            wakeup.msg = "diff account";
        }
        // A single wake-up notice covers the need-login, same-account and different-account cases.
        notifyGame(new Runnable() {
            @Override
            public void run() {
                userListener.OnWakeupNotify(wakeup);
            }
        });
    }

    private static String stringExtra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    private void notifyGame(Runnable notice) {
        if (inFront && userListener != null) {
            notice.run();
        } else {
            // Each deferred notice is kept, repeats included, until an onResume with a listener
            // set.
            pendingNotices.add(notice);
        }
    }

    public void onPause(Activity activity) {
        // Pausing only clears the flag; queued notices stay.
        inFront = false;
    }

    public void onResume(Activity activity) {
        inFront = true;
        // With no listener, the flag is still set and the queue is kept. Notices raised meanwhile
        // are still queued, and they are delivered at a later onResume, not by setUserListener.
        if (userListener == null) {
            return;
        }
        // Copying and then clearing means a notice that queues another while it runs adds to the
        // fresh list, not the one being walked.
        List<Runnable> notices = new ArrayList<Runnable>(pendingNotices);
        pendingNotices.clear();
        for (Runnable notice : notices) {
            notice.run();
        }
    }
}
