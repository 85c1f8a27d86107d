// Stand-in for the obfuscated fragment of the Norratia SDK's support library, built on the
// framework's Fragment; f sets its arguments.
package a.a.a.a;

import android.app.Fragment;
import android.os.Bundle;

public class KC_e extends Fragment {

    public void f(Bundle args) {
        setArguments(args);
    }
}
