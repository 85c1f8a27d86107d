// Stand-in for the obfuscated fragment manager of the Norratia SDK's support library, built on the
// framework's FragmentManager: a() begins a transaction, a(id) finds the fragment in a container.
package a.a.a.a;

import android.app.FragmentManager;

public class KC_h {

    final FragmentManager manager;

    KC_h(FragmentManager manager) {
        this.manager = manager;
    }

    public KC_e a(int containerId) {
        return (KC_e) manager.findFragmentById(containerId);
    }

    public KC_m a() {
        return new KC_m(manager.beginTransaction());
    }
}
