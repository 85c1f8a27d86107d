// Stand-in for the obfuscated fragment transaction of the Norratia SDK's support library, built on
// the framework's FragmentTransaction: a adds a fragment to a container, a() commits.
package a.a.a.a;

import android.app.FragmentTransaction;

public class KC_m {

    private final FragmentTransaction transaction;

    KC_m(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public KC_m a(int containerId, KC_e fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    KC_m a(int containerId, KC_e fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    public int a() {
        return transaction.commit();
    }
}
