/*
 * Delivers a string message to a named Unity game object and function on a shared background
 * thread, and retries with growing delays when the native send fails. The public entry drops null
 * messages and null or empty targets, then queues a first attempt. Each failed attempt schedules
 * the next one on the same executor until the retry limit is reached.
 */
package com.veldatro.plugins.utilities;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class UnityController implements RGDebugTags {

    private static final int MAX_RETRY_COUNT = 5;
    private static ScheduledThreadPoolExecutor executor = null;

    /**
     * Synchronized so that concurrent first callers create only one executor.
     */
    private static synchronized ScheduledThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "RGUnityController");
                    t.setDaemon(true);
                    return t;
                }
            });
            // The single thread may time out after thirty idle seconds, so an idle process keeps
            // no thread, and the next task starts a new one.
            executor.setKeepAliveTime(30, TimeUnit.SECONDS);
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    public static void sendMessageToUnity(String gameobject, String functionName, String message){
        tryToSendMessageToUnity(gameobject, functionName, message);
    }

    private static boolean sendMessageToUnityNow(String gameObject, String functionName, String message){

        try {
            //check if unity player exist
            Class.forName("com.unity3d.player.UnityPlayer");
        } catch (Exception e) {
            RGPluginsLog.e("RG_Utils->",e);
            // True counts as delivered, so a missing class ends the attempt without any retry.
            return true;
        }
        try {

            UnityPlayer.UnitySendMessage(gameObject, functionName, message);
            RGPluginsLog.importantLog("UnityController->sendMessageToUnity->>Message Sent To Unity");
            return true;
        } catch (UnsatisfiedLinkError e) {
            RGPluginsLog.e("RG_Utils->",e.getMessage());
            return false;
        } catch (Exception e) {
            RGPluginsLog.e("RG_Utils->",e.getMessage());
            return false;
        } catch (NoClassDefFoundError e) {
            RGPluginsLog.e("RG_Utils->",e.getMessage());
            return true;
        } catch (Error e) {
            RGPluginsLog.d("RG_Utils->",e.getMessage());
            return true;
        }
    }
    private final static class Attempt implements Runnable {
        private final String gameObject;
        private final String functionName;
        private final String message;
        /**
         * Number of retries already made; the first attempt has 0.
         */
        private final int retryCount;
        private final long lastDelayMs;

        Attempt(String gameObject, String functionName, String message, int retryCount, long lastDelayMs) {
            this.gameObject = gameObject;
            this.functionName = functionName;
            this.message = message;
            this.retryCount = retryCount;
            this.lastDelayMs = lastDelayMs;
        }

        @Override
        public void run() {
            try {
                boolean sendStatus = sendMessageToUnityNow(gameObject, functionName, message);
                if (!sendStatus) {
                    // Retry if not already exhausted
                    RGPluginsLog.e("RG_Utils->", "Retrying To Send Reward data To Application/Game");
                    if (retryCount >= MAX_RETRY_COUNT) {
                        RGPluginsLog.e("RG_Utils->", "Retry " + MAX_RETRY_COUNT + " time, Stoping thread");
                        return;
                    }
                    // Trace: the first attempt runs at once with 1000. Failures then wait 5000,
                    // 25000, 125000, 625000 and 3125000 ms for retries 1 to 5. A failure at count
                    // 5 stops, giving six sends at most.
                    long nextDelay = lastDelayMs * 5; // increase delay
                    getExecutor().schedule(new Attempt(gameObject, functionName, message, retryCount + 1, nextDelay), nextDelay, TimeUnit.MILLISECONDS);
                }
            } catch (Throwable e) {
                // Any throwable, including one from scheduling, is logged and ends this chain of
                // retries.
                RGPluginsLog.e("RG_Utils->", String.valueOf(e));
            }
        }
    }

    private static void tryToSendMessageToUnity(String gameObject, String functionName, String message){
        try {
            if (message == null) {
                RGPluginsLog.e("RG_Utils->", "Message is null, so not sending message to unity");
                return;
            }
            if(functionName == null || functionName.isEmpty() || gameObject == null || gameObject.isEmpty()){
                RGPluginsLog.e("RG_Utils->", "Function/gameobject is null, so not sending message to unity");
                return;
            }
            // Runs on the executor thread, so the caller never waits on Unity; 1000 is the base
            // that the first retry multiplies.
            getExecutor().execute(new Attempt(gameObject, functionName, message, 0, 1000));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

}
