// Stand-in for the support library's fragment (served only as an AAR, which Maven leaves off the
// class path), built on the framework's Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
