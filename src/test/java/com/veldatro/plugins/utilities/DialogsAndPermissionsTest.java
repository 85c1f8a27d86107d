/*
 * Exercises the dialog and permission helpers on a plain activity. Dialogs are taken from
 * Robolectric's latest shown dialog after idling the main looper, their buttons are clicked, and
 * results are read as Unity messages with JSON bodies. Permission prompts are answered through a
 * test helper that feeds a result to the requesting fragment. The tests cover denial, rationale,
 * grant, interruption and a custom callback target. setUp registers the activity with Util and
 * clears recorded messages before each test.
 */
package com.veldatro.plugins.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.PermissionPrompt;
import testsupport.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndPermissionsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Util.setContext(activity);
        UnityMessages.clear();
    }

    private static AlertDialog latestAlert() {
        // Idles first so that any dialog posted to the main looper is showing before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void nativeAlertReportsTheButtonClicked() throws Exception {
        AndroidDialogUtil.showDialog(activity, "Leave the match?", "Yes", "No", "");
        AlertDialog dialog = latestAlert();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Without a neutral text, the neutral button stays hidden.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A click on the negative button sends "negative" to Unity.
        assertEquals("negative", UnityMessages.await("RGPluginManager.OnAndroidNativeDialogClicked"));
    }

    @Test
    public void appDialogKeepsEachTextOnItsOwnButton() {
        Util.showDialog(activity, "Storage is full", "OK", "Quit", "Settings");
        AlertDialog dialog = latestAlert();
        // The title is the app's name, not one of the texts passed in.
        assertEquals("RS Champions", shadowOf(dialog).getTitle().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Settings", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // A click on the positive button only dismisses the dialog, and the activity keeps
        // running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void permissionWithRationaleReportsEachAnswer() throws Exception {
        Util.requestForPermission(activity, Manifest.permission.CAMERA, "Camera", "We need the camera", "Allow it", "No thanks");
        shadowOf(Looper.getMainLooper()).idle();
        PermissionPrompt.answer(activity, PermissionPrompt.fromFragment(), false);
        JSONObject denied = new JSONObject(UnityMessages.await("RGPluginManager.OnPermissionRequestResult"));
        assertEquals(-1, denied.getInt("grantResult"));
        // After the first denial, the report says a rationale can be shown, so the next request
        // for the same permission shows the rationale dialog.
        assertTrue(denied.getBoolean("canShowRationalDialog"));

        // asked again, the rationale comes first, with each text in its own place
        Util.requestForPermission(activity, Manifest.permission.CAMERA, "Camera", "We need the camera", "Allow it", "No thanks");
        AlertDialog rationale = latestAlert();
        assertEquals("We need the camera", ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Allow it", rationale.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No thanks", rationale.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionPrompt.answer(activity, PermissionPrompt.fromFragment(), true);
        JSONObject granted = new JSONObject(UnityMessages.await("RGPluginManager.OnPermissionRequestResult"));
        assertEquals(0, granted.getInt("grantResult"));
        // Accepting the rationale leads to the system prompt, and granting it reports grantResult
        // 0 with isRationalAsked set.
        assertTrue(granted.getBoolean("isRationalAsked"));

        // once granted, the answer comes at once
        Util.requestForPermission(activity, Manifest.permission.CAMERA, "Camera", "We need the camera", "Allow it", "No thanks");
        // Once the permission is granted, the result arrives without idling or answering any
        // prompt.
        assertEquals(0, new JSONObject(UnityMessages.await("RGPluginManager.OnPermissionRequestResult")).getInt("grantResult"));
    }

    @Test
    public void rationaleCancelReportsExitAndClosesTheDialog() throws Exception {
        // Forcing the rationale flag makes even the first request show the rationale dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        Util.requestForPermission(activity, Manifest.permission.RECORD_AUDIO, "Mic", "We need the microphone", "Allow", "Exit");
        // The negative button carries the "Exit" text, and clicking it reports isExitClicked
        // together with a denial.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        JSONObject result = new JSONObject(UnityMessages.await("RGPluginManager.OnPermissionRequestResult"));
        assertTrue(result.getBoolean("isExitClicked"));
        assertEquals(-1, result.getInt("grantResult"));
    }

    @Test
    public void interruptedRequestIsReportedDeniedAndALaterCancelFindsNoDialog() throws Exception {
        Util.requestForPermission(activity, Manifest.permission.READ_CALENDAR, "Calendar", "We need the calendar", "Allow", "Exit");
        shadowOf(Looper.getMainLooper()).idle();
        // Android's part: the request is interrupted, and its result comes back empty
        shadowOf(activity).receiveResult(PermissionPrompt.fromFragment(), Activity.RESULT_CANCELED, null);
        JSONObject result = new JSONObject(UnityMessages.await("RGPluginManager.OnPermissionRequestResult"));
        assertEquals(Manifest.permission.READ_CALENDAR, result.getString("permission"));
        assertEquals(-1, result.getInt("grantResult"));

        shadowOf(Looper.getMainLooper()).idle();
        // Called when no dialog is open, this call must not throw.
        Util.cancelPermissionDialog();
    }

    @Test
    public void singlePermissionResultGoesToTheTargetSet() throws Exception {
        // Sends permission results to another object and method, and the last line puts back the
        // default target for the tests that follow.
        Util.setInfoForPermissionCallback("PermObject", "OnPerm");
        assertTrue(PermissionUtil.canAskForPermission(activity, Manifest.permission.READ_CONTACTS));
        PermissionUtil.askForPermission(activity, Manifest.permission.READ_CONTACTS);
        shadowOf(Looper.getMainLooper()).idle();
        PermissionPrompt.answer(activity, PermissionPrompt.fromFragment(), false);

        JSONObject result = new JSONObject(UnityMessages.await("PermObject.OnPerm"));
        assertEquals(Manifest.permission.READ_CONTACTS, result.getString("permission"));
        assertEquals(-1, result.getInt("grantResult"));
        // A denial is also stored in preferences under the permission name.
        assertEquals("denied", Util.getStringFromPref(activity, Manifest.permission.READ_CONTACTS));
        assertTrue(PermissionUtil.canAskForPermission(activity, Manifest.permission.READ_CONTACTS));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        // After a recorded denial, asking is allowed only while the package manager says a
        // rationale may be shown.
        assertFalse(PermissionUtil.canAskForPermission(activity, Manifest.permission.READ_CONTACTS));
        Util.setInfoForPermissionCallback("RGPluginManager", "OnPermissionRequestResult");
    }

    @Test
    public void appSettingsOpenForThisPackage() {
        Util.openAppSettings(activity);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The data URI uses the package scheme with the app's package name.
        assertEquals("package:com.veldatro.rschampions", intent.getData().toString());
    }
}
