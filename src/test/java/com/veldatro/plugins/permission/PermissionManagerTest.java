/*
 * Walks the permission plugin through its dialogs and the system prompt under Robolectric. A flow
 * shows an education AlertDialog, and a positive press opens the permission request that the
 * plugin's fragment starts. PermissionPrompt then answers with everything granted or everything
 * denied, and the outcome arrives as a Unity message. setUp clears the plugin's static map,
 * pending list and optional-only flag by reflection so no test sees another's answers. dialog()
 * and press() idle the main looper so that dialogs appear and clicks are handled before the next
 * assert.
 */
package com.veldatro.plugins.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.PermissionPrompt;
import testsupport.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String MIC = Manifest.permission.RECORD_AUDIO;

    private Activity game;

    @Before
    public void setUp() {
        // the plug-in keeps its permission map for the life of the process; each test is a new one
        ReflectionHelpers.setStaticField(PermissionManager.class, "permissionsMap", null);
        ReflectionHelpers.setStaticField(PermissionManager.class, "permissionsToAskList", null);
        ReflectionHelpers.setStaticField(PermissionManager.class, "askOnlyOptionalPermissions", false);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityMessages.clear();
    }

    private AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gateEducatesAsksAndStartsTheGame() throws Exception {
        // The required permissions start ungranted, so the gate shows the education dialog first.
        assertFalse(PermissionManager.isAllRequiredPermissionsGranted(game));
        PermissionManager.askPermissions(game);
        AlertDialog education = dialog();
        assertEquals(game.getString(com.veldatro.plugins.R.string.education_popup_title), title(education));
        press(education, DialogInterface.BUTTON_POSITIVE);

        Intent prompt = PermissionPrompt.fromFragment();
        // The prompt asks for three permissions at once. Granting all of them sends
        // StartGameFromAndroid to the callback, after which the RGPermissionManagerFragment tag
        // finds nothing.
        assertEquals(3, PermissionPrompt.names(prompt).length);
        PermissionPrompt.answer(game, prompt, true);

        assertEquals("StartGameFromAndroid", UnityMessages.await("RGPermissionPluginObject.OnAllRequiredPermissionGrantedCallback"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.getFragmentManager().findFragmentByTag("RGPermissionManagerFragment"));
        assertTrue(PermissionManager.isAllRequiredPermissionsGranted(game));
    }

    @Test
    public void gateRetriesAfterADenialAndSendsToSettingsOnceAskingIsBlocked() {
        PermissionManager.askPermissions(game);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Denying all three on the first prompt shows a dialog with the app-settings title and a
        // Retry button, and pressing Retry asks again.
        PermissionPrompt.answer(game, PermissionPrompt.fromFragment(), false);

        AlertDialog retry = dialog();
        assertEquals(game.getString(com.veldatro.plugins.R.string.app_settings_popup_title), title(retry));
        assertEquals("Retry", retry.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(retry, DialogInterface.BUTTON_POSITIVE);

        // "don't ask again": no rationale any more, and the permissions are no longer new
        Intent prompt = PermissionPrompt.fromFragment();
        for (String name : PermissionPrompt.names(prompt)) {
            shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(name, false);
        }
        // Each result is -1, the platform's PERMISSION_DENIED value, for the three names asked.
        shadowOf(game).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PermissionPrompt.names(prompt))
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {-1, -1, -1}));

        // This time the dialog offers the app settings button instead of Retry, and pressing
        // negative finishes the game activity.
        AlertDialog settings = dialog();
        assertEquals(game.getString(com.veldatro.plugins.R.string.rg_app_settings), settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(settings, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void eachOptionalListIsAskedAsGiven() throws Exception {
        // Each call asks exactly the list it is given, CAMERA alone here and RECORD_AUDIO alone
        // next, with nothing carried over from the earlier list.
        PermissionManager.askOnlyOptionalPermissions(game, "[\"" + CAMERA + "\"]", false);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent first = PermissionPrompt.fromFragment();
        assertArrayEquals(new String[] {CAMERA}, PermissionPrompt.names(first));
        PermissionPrompt.answer(game, first, true);
        assertEquals("StartGameFromAndroid", UnityMessages.await("RGPermissionPluginObject.OnAllRequiredPermissionGrantedCallback"));

        PermissionManager.askOnlyOptionalPermissions(game, "[\"" + MIC + "\"]", false);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent second = PermissionPrompt.fromFragment();
        assertArrayEquals(new String[] {MIC}, PermissionPrompt.names(second));

        // optional only: a denial still lets the game go on
        PermissionPrompt.answer(game, second, false);
        assertEquals("StartGameFromAndroid", UnityMessages.await("RGPermissionPluginObject.OnAllRequiredPermissionGrantedCallback"));
    }

    @Test
    public void selectivePermissionReportsItsInfoToTheNamedMethod() throws Exception {
        // The fourth argument becomes the education dialog's message. The outcome goes to
        // PermObject.OnPermissionInfo as a JSON array of name and grant state, not to the gate
        // callback.
        PermissionManager.askSelectivePermission(game, "PermObject", "OnPermissionInfo", "We need the mic", "Turn it on in settings", MIC);
        AlertDialog education = dialog();
        assertEquals("We need the mic", ((android.widget.TextView) education.findViewById(android.R.id.message)).getText().toString());
        press(education, DialogInterface.BUTTON_POSITIVE);
        PermissionPrompt.answer(game, PermissionPrompt.fromFragment(), true);

        JSONObject info = new JSONArray(UnityMessages.await("PermObject.OnPermissionInfo")).getJSONObject(0);
        assertEquals(MIC, info.getString("name"));
        assertTrue(info.getBoolean("isPermissionGranted"));
        shadowOf(Looper.getMainLooper()).idle();
        // The selective flow uses its own fragment tag, PermissionRequestFragment, which no longer
        // finds anything once the answer is in.
        assertNull(game.getFragmentManager().findFragmentByTag("PermissionRequestFragment"));
    }

    @Test
    public void unknownPermissionIsDeclinedWithoutHarm() throws Exception {
        // A name absent from the manifest still gets an education dialog; declining it reports
        // isPermissionGranted false, and nothing is thrown.
        PermissionManager.askSelectivePermission(game, "PermObject", "OnPermissionInfo", "Why", "Settings", "android.permission.NOT_A_PERMISSION");
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        JSONObject info = new JSONArray(UnityMessages.await("PermObject.OnPermissionInfo")).getJSONObject(0);
        assertFalse(info.getBoolean("isPermissionGranted"));
        assertFalse(PermissionManager.isPermissionExistInManifest(game, "android.permission.NOT_A_PERMISSION"));
    }

    @Test
    public void queriesFollowTheGrantAndRationaleState() {
        assertTrue(PermissionManager.isPermissionExistInManifest(game, CAMERA));
        // CAMERA is declared in the test app's manifest and READ_CONTACTS is not.
        assertFalse(PermissionManager.isPermissionExistInManifest(game, Manifest.permission.READ_CONTACTS));

        // never asked: new, so it can be asked
        assertTrue(PermissionManager.canAskPermission(game, CAMERA));
        // Once CAMERA is marked as no longer new and no rationale is due, canAskPermission turns
        // false; setting the rationale flag turns it back to true.
        new PermissionInfo(game, CAMERA).setIsPermissionNew(false);
        assertFalse(PermissionManager.canAskPermission(game, CAMERA));
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        assertTrue(PermissionManager.canShowRationalDialog(game, CAMERA));
        assertTrue(PermissionManager.canAskPermission(game, CAMERA));

        // A granted permission cannot be asked again, and granting CAMERA and fine location
        // together is enough for isAllRequiredPermissionsGranted to become true.
        shadowOf(game.getApplication()).grantPermissions(CAMERA, LOCATION);
        assertFalse(PermissionManager.canAskPermission(game, CAMERA));
        assertTrue(PermissionManager.isAllRequiredPermissionsGranted(game));
    }
}
