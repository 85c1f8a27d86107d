// Stand-in for Firebase Cloud Messaging: the push token is a random token made once per install
// and kept in the app's preferences until it is deleted.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("fcm_token", Context.MODE_PRIVATE);
    }

    public Task<String> getToken() {
        return Tasks.call(() -> {
            String token = prefs().getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs().edit().putString("token", token).commit();
            }
            return token;
        });
    }

    public Task<Void> deleteToken() {
        return Tasks.call(() -> {
            prefs().edit().remove("token").commit();
            return null;
        });
    }
}
