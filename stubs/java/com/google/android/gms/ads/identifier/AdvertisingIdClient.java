// Stand-in for Play services' advertising id: a random id made once per install and kept in the
// app's preferences; ad tracking is not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    /**
     * This runs on any thread and gives a random per-app id that is never tracking-limited, where
     * Play services rejects calls from the main thread.
     */
    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        if (context == null) {
            throw new IOException("No context to read the advertising id from");
        }
        SharedPreferences prefs = context.getSharedPreferences("gms_advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).commit();
        }
        return new Info(id, false);
    }
}
