// Stand-in for the obfuscated process-wide singleton of the Norratia SDK (its request queue): made
// on first use for the application, released by KC_f.KC_a.a.
package com.b.a;

import android.content.Context;

public final class KC_t {

    private static KC_t instance;

    private KC_t() {
    }

    public static synchronized KC_t a(Context context) {
        if (instance == null) {
            instance = new KC_t();
        }
        return instance;
    }

    static synchronized void release(KC_t queue) {
        if (instance == queue) {
            instance = null;
        }
    }
}
