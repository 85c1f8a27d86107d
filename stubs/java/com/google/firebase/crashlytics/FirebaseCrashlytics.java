// Stand-in for Firebase Crashlytics: prints what it is given (keys, breadcrumbs, non-fatal
// exceptions) instead of sending it.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
        System.out.println("Crashlytics key " + key + "=" + value);
    }

    public void log(String message) {
        System.out.println("Crashlytics log " + message);
    }

    public void recordException(Throwable throwable) {
        System.out.println("Crashlytics non-fatal " + throwable);
    }
}
