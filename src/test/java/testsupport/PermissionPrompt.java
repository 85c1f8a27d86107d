package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Android's part of a permission request: the system prompt that the app opened, and the user's
 * answer to it. A prompt is the request intent a fragment started, or the request an activity made.
 */
public final class PermissionPrompt {

    private PermissionPrompt() {}

    /** The prompt a fragment opened (a request intent among the started activities), or null. */
    public static Intent fromFragment() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    public static String[] names(Object prompt) {
        return prompt instanceof Intent ? ((Intent) prompt).getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)
                : ((ShadowActivity.PermissionsRequest) prompt).requestedPermissions;
    }

    /** Allow grants every permission asked; deny refuses them, and Android then offers a rationale. */
    public static void answer(Activity activity, Object prompt, boolean allow) {
        String[] names = names(prompt);
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        for (String name : names) {
            if (allow) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(name);
            } else {
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(name, true);
            }
        }
        if (prompt instanceof Intent) {
            shadowOf(activity).receiveResult((Intent) prompt, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        } else {
            activity.onRequestPermissionsResult(((ShadowActivity.PermissionsRequest) prompt).requestCode, names, results);
        }
    }
}
