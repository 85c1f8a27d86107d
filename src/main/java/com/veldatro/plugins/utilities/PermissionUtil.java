package com.veldatro.plugins.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import org.json.JSONObject;

/**
 * Requests a single permission, checks if a permission is granted and sends the permission result to unity.
 *
 * */
public class PermissionUtil extends DialogFragment implements ActivityCompat.OnRequestPermissionsResultCallback, DialogInterface.OnShowListener {

    /**
     * This is the same tag string as PermissionDialog's, so both fragment classes register under
     * one tag in the fragment manager.
     */
    private static final String DIALOG_TAG = "PermissionDialog";

    private String permission;

    private static final String KEY_PERMISSION_REQUESTED = "askedPermission";
    /**
     * These two strings are what onRequestPermissionsResult stores per permission.
     * canAskForPermission compares against them, ignoring case.
     */
    private static final String PERMISSION_DENIED = "denied";
    private static final String PERMISSION_GRANTED = "granted";
    private static final String TAG = "RGPermissionUtil_Native";
    /**
     * Public and mutable, so callers can redirect where results are delivered in Unity.
     */
    public static String functionName = "OnPermissionRequestResult";
    public static String gameObjectName = "RGPluginManager";
    /**
     * Used for every request. onRequestPermissionsResult does not compare the incoming code
     * against it.
     */
    private static int requestCode = 123423;

    public PermissionUtil() {

    }

    /**
     * @param context    Context of Activity
     * @param permission Permission that needs to be granted by user
     */
    public static void askForPermission(final Context context, final String permission) {
        // A granted permission reports PERMISSION_GRANTED at once, without creating a fragment.
        if (isPermissionGranted(context, permission)) {
            sendResultToUnity(context, permission, PackageManager.PERMISSION_GRANTED);
            return;
        }
        if (permission != null && !permission.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PERMISSION_REQUESTED, permission);
            PermissionUtil permissionUtil = new PermissionUtil();
            permissionUtil.setArguments(bundle);
            // The context must be an Activity. The fragment asks for the permission once its
            // dialog is shown.
            permissionUtil.show(((Activity) context).getFragmentManager(), PermissionUtil.DIALOG_TAG);
        } else
            Log.d(TAG, "PermissionUtil: Permission is empty or null");
    }

    /**
     * Check if user can ask for permission or not
     * if false then the permission was already granted or denied and no rationale can be shown
     */
    public static boolean canAskForPermission(final Context context, final String permission) {
        String permissionState = Util.getStringFromPref(context, permission);
        Log.d("RGPlugins", "Pref Key: " + permissionState);
        // No stored state means the permission was never requested through this class.
        if (permissionState == null || permissionState.isEmpty()) {
            //never asked for permission
            return true;
        } else if (permissionState.equalsIgnoreCase(PermissionUtil.PERMISSION_GRANTED) || permissionState.equalsIgnoreCase(PermissionUtil.PERMISSION_DENIED)) {
            //user has already given or denied the permission at some time, so check if rationale can be shown
            return canAskPermissionRational(context, permission);
        }

        // Any other stored value is treated like never asked.
        return true;
    }

    /**
     * @param context
     * @param permission
     */
    public static boolean canAskPermissionRational(final Context context, final String permission) {
        // Rationale is only available from API 23 and needs an Activity context
        return !(DeviceUtility.getDeviceAPILevel() < Build.VERSION_CODES.M) && ((Activity) context).shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Check if permission provided is granted or not
     *
     * @param permission Permission to check
     */
    public static boolean isPermissionGranted(final Context context, final String permission) {
        return Util.isPermissionGranted(context, permission);
    }

    private static void sendResultToUnity(Context context, String permission, int grantResult) {
        try {
            JSONObject dataAsJson = new JSONObject();
            dataAsJson.put("permission", permission);
            dataAsJson.put("grantResult", grantResult);
            // Casts the context to Activity. A non-Activity context throws here, and the catch
            // means no message is sent.
            dataAsJson.put("canShowRationalDialog", PermissionUtil.canAskPermissionRational(context, permission));
            RGPluginsLog.importantLog("PermissionUtil->sendResultToUnity->>Data Send To Unity: " + dataAsJson.toString());
            UnityController.sendMessageToUnity(gameObjectName, functionName, dataAsJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request for permission
     */
    public void askForPermission() {
        Log.d(TAG, "Permission: " + this.permission);
        // Runs only from onShow, so the fragment is attached when requestPermissions is called.
        requestPermissions(new String[]{this.permission}, PermissionUtil.requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
        permission = getArguments().getString(KEY_PERMISSION_REQUESTED);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // An empty array means the request was interrupted. Unity then gets PERMISSION_DENIED for
        // the stored permission, and nothing is saved.
        if (permissions.length > 0) {
            Log.d(TAG, "PermissionUtil." + "onRequestPermissionsResult(), Permission:" + permissions[0] + ": Granted:" + grantResults[0]);
            // Stored with the permission name as the key, which is what canAskForPermission reads
            // back.
            Util.putStringInSharedPref(getContext(), permissions[0], grantResults[0] == PackageManager.PERMISSION_GRANTED ? PermissionUtil.PERMISSION_GRANTED : PermissionUtil.PERMISSION_DENIED);
            PermissionUtil.sendResultToUnity(getContext(), permissions[0], grantResults[0]);
        } else {
            PermissionUtil.sendResultToUnity(getContext(), permission, PackageManager.PERMISSION_DENIED);
        }
        //once user click on allow or deny dismiss current dialog
        dismiss();
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        askForPermission();
    }
}
