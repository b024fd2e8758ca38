package com.pelrofen.idcardscan.sdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Stand-in for the ID-card SDK's CommonUtil class.
 */
class CommonUtil {

    /**
     * True when a soft navigation bar takes part of the screen: the display's real size is then
     * larger than the size left to apps.
     */
    static boolean checkDeviceHasNavigationBar(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }
}
