/*
 * Asks the package manager for the calling app's own PackageInfo, with flags 0, and returns its
 * versionName field.
 */
package com.soldaro.saicgmac.signingverification.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /** 版本名，取不到时为 null */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
