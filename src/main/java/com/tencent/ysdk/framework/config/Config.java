/*
 * Gives each setting as the saved cloud value when ConfigManager has one, else the trimmed value
 * from ysdkconf.ini, else the caller's default. init() must run first for file values to be seen;
 * before it, only cloud values and defaults come back.
 */
package com.tencent.ysdk.framework.config;

import com.tencent.ysdk.framework.YSDKCore;
import com.tencent.ysdk.libware.log.Logger;

import java.util.Properties;

/**
 * The SDK settings: assets/ysdkconf.ini, where a value saved from the cloud settings wins.
 */
public class Config {
    private static Properties properties = new Properties();

    public static void init() {
        properties = IniConfigReader.read(YSDKCore.getInstance().getContext(), "ysdkconf.ini");
    }

    public static String readConfig(String key, String def) {
        String cloudValue = ConfigManager.getInstance().get(key);
        if (cloudValue != null) {
            return cloudValue;
        }
        String value = properties.getProperty(key);
        // Only file values are trimmed; a cloud value comes back exactly as it was saved.
        return value == null ? def : value.trim();
    }

    /** "true" or "false"; a missing key gives def. */
    public static boolean isSwitchEnabled(String key, boolean def) {
        String value = readConfig(key, null);
        // Any present value other than "true" in any letter case, such as "1", gives false, not
        // def.
        return value == null ? def : Boolean.parseBoolean(value);
    }

    public static void printAllConfig() {
        for (String key : properties.stringPropertyNames()) {
            Logger.debug("YSDK_CONFIG", key + "=" + readConfig(key, ""));
        }
    }
}
