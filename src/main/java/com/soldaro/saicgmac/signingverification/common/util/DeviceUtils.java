/*
 * Counts a device as a tablet when its screen size class is large or extra large, read from the
 * masked screenLayout bits.
 */
package com.soldaro.saicgmac.signingverification.common.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
