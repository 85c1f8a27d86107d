package com.veldatro.plugins.pushnotification;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Watches the game's activities and tells RGLocalNotificationScheduler when none is started any
 * more, that is when the game went to the background.
 */
final class AppBackgroundObserver implements Application.ActivityLifecycleCallbacks {

    private static AppBackgroundObserver instance;

    /** Activities started since the last time the game went to the background. */
    private int started;

    private AppBackgroundObserver() {}

    /** Registers once; later calls do nothing. A game on screen counts as one started activity. */
    static synchronized void register(Context context) {
        if (instance == null && context.getApplicationContext() instanceof Application) {
            instance = new AppBackgroundObserver();
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(process);
            instance.started = process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ? 1 : 0;
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
        if (started == 0) {
            RGLocalNotificationScheduler.onAppBackgrounded();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
