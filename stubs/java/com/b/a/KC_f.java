// Stand-in for the obfuscated release helper of the Norratia SDK: KC_a.a lets go of the singleton.
package com.b.a;

public final class KC_f {

    private KC_f() {}

    public static final class KC_a {

        private KC_a() {}

        public static void a(KC_t queue) {
            KC_t.release(queue);
        }
    }
}
