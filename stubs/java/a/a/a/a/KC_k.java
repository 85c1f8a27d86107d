// Stand-in for the obfuscated fragment pager adapter of the Norratia SDK's support library: a() is
// the page count, a(position) makes a page's fragment, and a(container, position) puts the page in
// its container, finding the fragment again by its tag when the activity was recreated.
package a.a.a.a;

import android.view.ViewGroup;

public abstract class KC_k {

    private final KC_h manager;

    public KC_k(KC_h manager) {
        this.manager = manager;
    }

    public abstract int a();

    public abstract KC_e a(int position);

    public Object a(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        KC_e fragment = (KC_e) manager.manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = a(position);
            manager.a().a(container.getId(), fragment, tag).a();
        }
        return fragment;
    }
}
