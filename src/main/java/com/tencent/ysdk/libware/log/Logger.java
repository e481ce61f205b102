/*
 * Prints only messages whose android.util.Log priority is at least the level: with level 5 (WARN),
 * warn and error print while debug and info are dropped. init() sets the level from a number
 * string.
 */
package com.tencent.ysdk.libware.log;

import android.util.Log;

/**
 * YSDK log, written to android.util.Log. The level is android.util.Log's number (3 = DEBUG, the
 * default until init); log() is for the tips and always prints.
 */
public class Logger {
    private static final String TAG = "YSDK";
    private static int level = Log.DEBUG;
    private static String qqAppId = "";

    public static void init(String appId, String logLevel) {
        qqAppId = appId;
        try {
            // A non-numeric level such as "debug" falls back to DEBUG; a null logLevel throws
            // here, since only NumberFormatException is caught.
            level = Integer.parseInt(logLevel.trim());
        } catch (NumberFormatException e) {
            level = Log.DEBUG;
        }
        info("Logger init, qqAppId:" + qqAppId + " level:" + level);
    }

    private static void print(int priority, String tag, String msg) {
        if (priority >= level) {
            // String.valueOf turns a null message into "null".
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        print(Log.INFO, TAG, msg);
    }

    public static void infoWithTag(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String msg) {
        print(Log.WARN, TAG, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
