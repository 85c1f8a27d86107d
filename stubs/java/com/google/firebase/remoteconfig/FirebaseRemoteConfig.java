// Stand-in for Firebase Remote Config: no config is fetched, so every flag reads false.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        System.out.println("RemoteConfig " + key + "=false");
        return false;
    }
}
