/*
 * Restarts the SDK between Robolectric tests. resetSdk sets the static field "instance" of each
 * listed singleton back to null through reflection, then clears UserApi's static inner login
 * listener, which no instance reset reaches. Every listed class must declare a field named exactly
 * "instance", or resetSdk throws.
 */
package com.tencent.ysdk;

import com.tencent.ysdk.module.user.UserApi;

import java.lang.reflect.Field;

/** Robolectric keeps static state between tests: each test starts the SDK's singletons anew. */
public final class TestSupport {
    private static final String[] SINGLETONS = {
        "com.tencent.ysdk.framework.YSDKCore", "com.tencent.ysdk.framework.ThreadManager",
        "com.tencent.ysdk.framework.ChannelConfig", "com.tencent.ysdk.framework.AvatarLoader",
        "com.tencent.ysdk.framework.config.ConfigManager", "com.tencent.ysdk.framework.request.RequestManager",
        "com.tencent.ysdk.module.ModuleRegistry", "com.tencent.ysdk.module.user.UserApi",
        "com.tencent.ysdk.module.icon.IconApi", "com.tencent.ysdk.module.icon.impl.FloatWindowManager",
        "com.tencent.ysdk.module.icon.impl.floatingviews.IconDataManager",
    };

    public static void resetSdk() throws Exception {
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            // The target is null because the field is static; the next getInstance call builds a
            // new object.
            field.set(null, null);
        }
        UserApi.setUserInnerLoginListener(null);
    }
}
