/*
 * Reads version data of a package through one lookup, getPackageInfo(), whose null result for an
 * unknown package each public method turns into its default.
 */
package com.tencent.ysdk.libware.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package manager queries; a package that is not installed gives "", 0 or false.
 */
public class PackageUtil {
    private static PackageInfo getPackageInfo(Context context, String pkg) {
        try {
            // Flags 0 asks for no optional sections; the version fields are filled anyway.
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        // An installed package may still have no versionName, which also gives "".
        return (info == null || info.versionName == null) ? "" : info.versionName;
    }

    public static int getVersionCode(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return getPackageInfo(context, pkg) != null;
    }
}
