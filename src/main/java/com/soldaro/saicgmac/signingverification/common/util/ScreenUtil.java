/*
 * Reads widthPixels from the context's current display metrics on every call, without caching.
 */
package com.soldaro.saicgmac.signingverification.common.util;

import android.content.Context;

public class ScreenUtil {

    /** 屏幕宽度（像素）*/
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
