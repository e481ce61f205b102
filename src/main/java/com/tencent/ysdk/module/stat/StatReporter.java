package com.tencent.ysdk.module.stat;

import com.tencent.ysdk.libware.log.Logger;

import java.util.Map;

/**
 * The analytics upload is an outside service that is not part of this build: each lifecycle
 * report and event is written as one log line with all its fields.
 */
public class StatReporter {
    private static final String TAG = "YSDK_STAT";

    /** 1 create, 2 restart, 3 stop, 4 destroy. */
    public static void reportLifecycle(int type) {
        Logger.log(TAG, "lifecycle type=" + type);
    }

    /**
     * Every argument goes into the one log line as it is; a null ext or openId prints as "null".
     */
    public static void reportEvent(String name, int errorCode, String version, int platform, String openId,
            Map<String, String> ext, long time, boolean realTime, int sampleRate) {
        Logger.log(TAG, "event name=" + name + " errorCode=" + errorCode + " version=" + version
                + " platform=" + platform + " openId=" + openId + " ext=" + ext + " time=" + time
                + " realTime=" + realTime + " sampleRate=" + sampleRate);
    }
}
