/*
 * Hosts one runtime permission request inside a frameless, translucent dialog and reports the
 * outcome to Unity as JSON. The static requestForPermission packs the permission and the rationale
 * texts into fragment arguments and shows the fragment. onCreate reads the arguments back, and
 * onCreateDialog makes the fragment its own show listener, so onShow starts the instance
 * requestForPermission. That method either shows a rationale AlertDialog or asks the system
 * directly. onRequestPermissionsResult dismisses the host dialog and sends Unity the grant result,
 * with flags taken from shared preferences and shouldShowRequestPermissionRationale. The static
 * instance, set in the constructor, is what cancelDialog, the result callback and the rationale's
 * negative button reach.
 */
package com.veldatro.plugins.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import org.json.JSONObject;

/**
 * Request For Single Permission
 */

public class PermissionDialog extends DialogFragment implements ActivityCompat.OnRequestPermissionsResultCallback, DialogInterface.OnShowListener {

    /**
     * Tag under which the fragment is added to the activity's FragmentManager.
     */
    private static final String DIALOG_TAG = "PermissionDialog";

    /**
     * Set from the arguments in onCreate. Also serves as the shared-preference key that records
     * whether the rationale was shown.
     */
    private String requestedPermission;

    /**
     * Always the most recently constructed fragment, including one the system rebuilds through the
     * no-argument constructor. A newer request replaces it.
     */
    private static PermissionDialog instance;

    private String msgRational;
    private String txtPositiveBtn;
    private String txtNegativeBtn;
    private String txtNeutralBtn;

    /**
     * Passed to every requestPermissions call here; onRequestPermissionsResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_CODE = 12324;

    /**
     * The argument keys are written by the static requestForPermission and read back in onCreate;
     * both sides must use the same constants.
     */
    private static final String KEY_PERMISSION_REQUESTED = "askedPermission";
    private static final String KEY_RATIONAL_MSG = "rational_Msg";
    private static final String KEY_TEXT_POSITIVE_BUTTON = "positiveBtnText";
    private static final String KEY_TEXT_NEGATIVE_BUTTON = "negativeButtonText";
    private static final String KEY_TEXT_NEUTRAL_BUTTON = "neutralButtonText";

    /**
     * Starts denied, until a result arrives.
     */
    private int grantResult = PackageManager.PERMISSION_DENIED;

    public PermissionDialog() {
        instance = this;
    }

    public static void cancelDialog() {
        // A finished request leaves its instance behind without a dialog.
        if (instance != null && instance.getDialog() != null) {
            RGPluginsLog.importantLog("PermissionDialog->cancelDialog->>Cancel Open Dialog if Any");
            instance.getDialog().cancel();
        } else
            RGPluginsLog.importantLog("PermissionDialog->cancelDialog->>No Dialog open to cancel");
    }

    /**
     * With a stored flag of 0 and no rationale offered, the third branch asks the system directly.
     * With the rationale offered, the second branch sets the flag to 1 and shows the rationale,
     * whatever the flag was before. With the flag at 1 and the rationale no longer offered, the
     * first branch asks directly, and the system may answer at once without a prompt.
     */
    private void requestForPermission() {
        if ((Util.getIntFromSharedPref(this.getContext(), requestedPermission) > 0 && !this.shouldShowRequestPermissionRationale(requestedPermission))) {
            this.requestPermissions(new String[]{requestedPermission}, REQUEST_CODE);
        } else if (shouldShowRequestPermissionRationale(requestedPermission)) {
            Util.putIntInSharedPref(this.getContext(), requestedPermission, 1);
            showRationalDialog(this.getContext(), msgRational, txtPositiveBtn, txtNegativeBtn, txtNeutralBtn);
        } else
            this.requestPermissions(new String[]{requestedPermission}, REQUEST_CODE);
    }

    /**
     * The context is cast to Activity before the fragment is shown, so it must be one.
     */
    public static void requestForPermission(final Context context, final String permission, final String messageText, final String positiveBtnText, final String negativeBtnText, final String neutralBtnText) {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so any value of 0 or more means
        // granted. In that case Unity gets PERMISSION_GRANTED with all flags false, and no fragment
        // is created.
        if (context.checkSelfPermission(permission) >= 0)//Return immediately if permission already granted.
        {
            sendResultToUnity(context, permission, PackageManager.PERMISSION_GRANTED, false, false, false);
            return;
        }

        // The texts travel as arguments rather than fields, so a fragment rebuilt by the system
        // can still read them in onCreate.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PERMISSION_REQUESTED, permission);
        bundle.putString(KEY_RATIONAL_MSG, messageText);
        bundle.putString(KEY_TEXT_NEGATIVE_BUTTON, negativeBtnText);
        bundle.putString(KEY_TEXT_POSITIVE_BUTTON, positiveBtnText);
        bundle.putString(KEY_TEXT_NEUTRAL_BUTTON, neutralBtnText);
        PermissionDialog permissionDialog = new PermissionDialog();
        permissionDialog.setArguments(bundle);
        System.out.println("Show Called");
        // Adding the fragment shows its empty dialog; the request itself starts only from onShow.
        permissionDialog.show(((Activity) context).getFragmentManager(), PermissionDialog.DIALOG_TAG);
    }

    /**
     * @param permission
     * @param grantResult          0=Granted, -1= Denied
     * @param isRationalAsked
     * @param canShowRationalDialog
     */
    private static void sendResultToUnity(Context context, String permission, int grantResult, boolean isRationalAsked, boolean canShowRationalDialog, boolean isExitClicked) {
        // The JSON goes to Unity's RGPluginManager object, method OnPermissionRequestResult. If
        // building or sending it throws, the stack trace is printed and Unity receives nothing.
        try {
            JSONObject dataAsJson = new JSONObject();
            dataAsJson.put("permission", permission);
            dataAsJson.put("grantResult", grantResult);
            dataAsJson.put("isRationalAsked", isRationalAsked);
            dataAsJson.put("canShowRationalDialog", canShowRationalDialog);
            dataAsJson.put("isExitClicked", isExitClicked);
            RGPluginsLog.importantLog("PermissionDialog->sendResultToUnity->>Data Send To Unity: " + dataAsJson.toString());
            UnityController.sendMessageToUnity("RGPluginManager", "OnPermissionRequestResult", dataAsJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frameless, translucent style keeps the host dialog invisible. It exists only to give
        // the request a lifecycle and an onShow moment.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
        // getArguments is dereferenced without a check, so the fragment must be created through
        // the static requestForPermission.
        requestedPermission = getArguments().getString(KEY_PERMISSION_REQUESTED);
        msgRational = getArguments().getString(KEY_RATIONAL_MSG);
        txtPositiveBtn = getArguments().getString(KEY_TEXT_POSITIVE_BUTTON);
        txtNegativeBtn = getArguments().getString(KEY_TEXT_NEGATIVE_BUTTON);
        txtNeutralBtn = getArguments().getString(KEY_TEXT_NEUTRAL_BUTTON);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Links the host dialog's appearance to requestForPermission through onShow.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        try {
            // Runs before the request-code check, so the host dialog closes even for a foreign
            // code.
            this.getDialog().dismiss();//once user click on allow or deny dismiss current dialog
            //Check if request code is match or not
            if (requestCode != REQUEST_CODE) {
                RGPluginsLog.importantLog("PermissionDialog->onRequestPermissionsResult->>request code does not match, Request Code: " + requestCode);
                return;
            }

            //Permission is not empty
            if (permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0) {
                // Only one permission is ever requested, so this loop normally runs once. It
                // indexes grantResults with the same index as permissions.
                for (int i = 0; i < permissions.length; i++) {
                    RGPluginsLog.importantLog("PermissionDialog->onRequestPermissionsResult->>Permission: " + permissions[i] + ", Granted: " + grantResults[i]);
                    grantResult = grantResults[i];

                    // Both flags are read after the user answered. isRationalAsked reflects the
                    // rationale flag stored in requestForPermission; canShowRationalDialog is the
                    // system's current answer.
                    boolean isRationalAsked = Util.getIntFromSharedPref(this.getContext(), this.requestedPermission) > 0;
                    boolean canShowRationalDialog = shouldShowRequestPermissionRationale(requestedPermission);
                    sendResultToUnity(PermissionDialog.instance.getContext(), permissions[i], grantResult, isRationalAsked, canShowRationalDialog, false);
                }
            } else {
                // An interrupted request comes back empty; Unity hears it as denied.
                sendResultToUnity(PermissionDialog.instance.getContext(), requestedPermission, PackageManager.PERMISSION_DENIED, Util.getIntFromSharedPref(this.getContext(), this.requestedPermission) > 0, shouldShowRequestPermissionRationale(requestedPermission), false);
            }
        } catch (Exception e) {
            // Any exception here means Unity receives no result for this request.
            e.printStackTrace();
        }
    }


    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Runs each time the host dialog is shown, so a dialog shown again repeats the request.
        requestForPermission();
    }


    /**
     * Show user a positive and negative button and inform him why this permission is needed. If user clicks on cancel, the result is sent and this dialog is cancelled.
     *
     * @param msg             Description of permission
     * @param positiveBtnText Text to show on dialog positive button
     * @param negativeBtnText Text to show on dialog negative button
     * @param neutralBtnText  Text to show on dialog Neutral button
     */
    public void showRationalDialog(final Context context, String msg, String positiveBtnText, String negativeBtnText, String neutralBtnText) {

        // Not cancelable, so back and outside taps do not close it; only its buttons do. This
        // AlertDialog is separate from the fragment's host dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        builder.setCancelable(false);
        builder.setMessage(msg);

        // A null or empty text leaves out the button; with both texts empty the rationale has no
        // button at all.
        if (negativeBtnText != null && !negativeBtnText.isEmpty()) {
            builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RGPluginsLog.importantLog("PermissionDialog->showRationalDialog->>Dialog Cancel Button Pressed");
                    boolean isRationalAsked = Util.getIntFromSharedPref(context, PermissionDialog.this.requestedPermission) > 0;
                    boolean canShowRationalDialog = shouldShowRequestPermissionRationale(requestedPermission);
                    // PERMISSION_DENIED with isExitClicked true tells Unity the user left from the
                    // rationale without seeing a system prompt.
                    sendResultToUnity(context, requestedPermission, PackageManager.PERMISSION_DENIED, isRationalAsked, canShowRationalDialog, true);
                    // Cancelling through the static instance closes the newest fragment's host
                    // dialog, after the denial has been sent to Unity.
                    PermissionDialog.instance.getDialog().cancel();
                }
            });
        }
        if (positiveBtnText != null && !positiveBtnText.isEmpty()) {
            builder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RGPluginsLog.importantLog("PermissionDialog->showRationalDialog->>Dialog Positive Button Pressed");

                    String[] permissions = new String[]{requestedPermission};
                    // Asks the system from this fragment, so the answer arrives in
                    // onRequestPermissionsResult with REQUEST_CODE.
                    PermissionDialog.this.requestPermissions(permissions, REQUEST_CODE);
                }
            });
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
