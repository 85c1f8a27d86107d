// Stand-in for Play services' GCM client: unregistering deletes the push token, so the next
// registration gets a new one.
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public void unregister() throws IOException {
        FirebaseApp.initializeApp(context);
        FirebaseMessaging.getInstance().deleteToken();
    }
}
