// Stand-in for the obfuscated resources-by-name helper of the Norratia SDK's support library: the
// id of an app resource of a type and name, or 0.
package a.a.a.c;

import android.content.Context;

public final class KC_a {

    private KC_a() {}

    public static int a(String type, String name) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getResources().getIdentifier(name, type, app.getPackageName());
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
