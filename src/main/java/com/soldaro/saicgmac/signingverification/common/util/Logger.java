/*
 * Writes a message to the Android info log under one fixed tag.
 */
package com.soldaro.saicgmac.signingverification.common.util;

import android.util.Log;

public class Logger {
    public static void logInfo(String message) {
        Log.i("GLOBEX", message);
    }
}
