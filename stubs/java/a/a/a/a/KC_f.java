// Stand-in for the obfuscated fragment activity of the Norratia SDK's support library, built on
// the framework's Activity.
package a.a.a.a;

import android.app.Activity;

public class KC_f extends Activity {

    public KC_h getSupportFragmentManager() {
        return new KC_h(getFragmentManager());
    }
}
