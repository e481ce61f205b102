package com.tencent.ysdk.framework.common;

/**
 * Login platforms, as carried in login records by their int value.
 */
public enum ePlatform {
    None(0), WX(1), QQ(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    /** Unknown values map to None. */
    public static ePlatform getEnum(int value) {
        // Any value besides 0, 1 and 2, negative ones included, falls through to None.
        for (ePlatform platform : values()) {
            if (platform.value == value) {
                return platform;
            }
        }
        return None;
    }
}
