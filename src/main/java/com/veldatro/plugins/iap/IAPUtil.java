/*
 * Forwards every message to RGPluginsLog.d under the fixed tag "RG_IAP->".
 */
package com.veldatro.plugins.iap;

import com.veldatro.plugins.utilities.RGPluginsLog;

/**
 * Logging for the purchase plug-in.
 */
public final class IAPUtil {

    private IAPUtil() {}

    public static void printLog(String message) {
        RGPluginsLog.d("RG_IAP->", message);
    }
}
