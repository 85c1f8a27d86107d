/*
 * Provides the Unity-facing entry points for internet monitoring. initializeInternetMonitoring
 * must run first: it saves the JSON settings, records the Unity object and method names, and marks
 * the class as initialised. startMonitoringInternetConnection then registers one connectivity
 * receiver and starts the polling thread from the saved settings. Every status report, from here
 * or from the polling thread, goes to Unity through updateInternetStatus.
 */
package com.veldatro.plugins.internetcheck;

import android.content.Context;
import android.content.IntentFilter;

import com.veldatro.plugins.utilities.RGNetworkChangeReceiver;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.UnityController;
import com.veldatro.plugins.utilities.Util;

public class RGInternetConnectionUtil {

    private static String gameObjectName;
    private static String functionName;
    private static boolean isInitialized;
    private static RGNetworkChangeReceiver networkChangeReceiver;

    public static void initializeInternetMonitoring(Context context, String configData, String gameObjectName, String functionToUpdateUnity) {
        printLog("RGInternetConnectionUtil.initializeInternetMonitoring()->>ConfigData Received: " + configData);
        RGInternetCheckConfig.setConfigData(context, configData, gameObjectName, functionToUpdateUnity);
        isInitialized = true;
        RGInternetConnectionUtil.gameObjectName = gameObjectName;
        RGInternetConnectionUtil.functionName = functionToUpdateUnity;
        // The names are stored just above so that this first message already has a Unity target;
        // the value comes from Util.isNetworkConnected, not from a probe.
        updateInternetStatus(Util.isNetworkConnected());
    }

    public static boolean isInternetAvailable() {
        return RGInternetCheckThread.isInternetConnected();
    }

    public static boolean isInternetMonitoringInProgress() {
        return RGInternetCheckThread.isAlreadyRunning();
    }

    public static void onNetworkChange(Context context) {
        // Re-reads the saved JSON and pushes it into a running checker, which also restarts its
        // online backoff; with no checker running, this has no effect.
        RGInternetCheckThread.updateConfigData(RGInternetCheckConfig.getLastSavedConfigData(context));
    }

    static void printLog(String message) {
        RGPluginsLog.d("RGInternetPlugin", message);
    }

    private static void registerNetworkChangeReceiver(Context ctx) {
        // The null check means at most one receiver is ever registered through this field, however
        // often monitoring is started.
        if (ctx != null && networkChangeReceiver==null) {
            networkChangeReceiver = new RGNetworkChangeReceiver();
            ctx.registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    public static void startMonitoringInternetConnection(Context context) {
        printLog("RGInternetConnectionUtil.startMonitoringInternetConnection()->>Start Monitor Internet Connection");
        // Sent even when the class is not initialised, in which case the target names may still be
        // null.
        updateInternetStatus(Util.isNetworkConnected());
        if (isInitialized) {
            registerNetworkChangeReceiver(context);
            RGInternetCheckThread.start(RGInternetCheckConfig.getLastSavedConfigData(context));
        } else {
            printLog("RGInternetConnectionUtil.startMonitoringInternetConnection()->>Not Initialized");
        }
    }

    public static void stopMonitoringInternetConnection() {
        printLog("RGInternetConnectionUtil.stopMonitoringInternetConnection()->>Stop Monitor Internet Connection");
        RGInternetCheckThread.stop();
    }

    /*Sends Message to Unity*/
    static void updateInternetStatus(boolean isInternetConnected) {
        // The status is sent as the text "true" or "false".
        UnityController.sendMessageToUnity(gameObjectName, functionName, String.valueOf(isInternetConnected));
        printLog("RGInternetConnectionUtil.updateInternetStatus()->>Status: " + isInternetConnected);
    }
}
