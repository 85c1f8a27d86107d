/*
 * Shows native Android alert dialogs and reports which button was pressed to the Unity side as the
 * string "positive", "negative" or "neutral". The public showDialog builds a non-cancelable dialog
 * on the UI thread of the given Activity. It adds only the buttons whose label is non-empty, and
 * each button's click handler logs and forwards its result through sendResultToUnity. The private
 * showAlertDialog follows the same pattern but dismisses the dialog itself after each click.
 */
package com.veldatro.plugins.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AndroidDialogUtil {
    /**
     * Forwards the button result to the OnAndroidNativeDialogClicked handler of the
     * RGPluginManager object. Any exception from the bridge is printed and swallowed, so a failed
     * send never propagates out of the click callback.
     */
    private static void sendResultToUnity(String msg) {
        try {
            UnityController.sendMessageToUnity("RGPluginManager", "OnAndroidNativeDialogClicked", msg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds and shows the dialog on the calling thread. The three button-text parameters only
     * decide whether each button appears, because the labels shown are fixed to "OK", "Cancel" and
     * "Neutral". A null or empty text leaves that button out.
     */
    private void showAlertDialog(Context context, String title, String message, String postitiveBtnText, String negativeBtnText, String neutralBtnText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (postitiveBtnText != null && !postitiveBtnText.isEmpty()) {
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sendResultToUnity("positive");
                            dialog.dismiss();
                        }
                    });
        }
        if (negativeBtnText != null && !negativeBtnText.isEmpty()) {
            builder.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sendResultToUnity("negative");
                            dialog.dismiss();
                        }
                    });
        }
        if (neutralBtnText != null && !neutralBtnText.isEmpty()) {
            builder.setNeutralButton("Neutral",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sendResultToUnity("neutral");
                            dialog.dismiss();
                        }
                    });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posts all dialog work to the UI thread, so the method returns before the dialog is shown.
     */
    public static void showDialog(final Context context, final String msg, final String positiveButtonText, final String negativeButtonText, final String neutralButtonText) {
        // The context must be an Activity. Any other Context throws ClassCastException here,
        // before anything is posted.
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
                // Back presses and outside touches cannot close the dialog, so a button press is
                // the only way to close it, and each press reports a result. If every label is
                // null or empty, nothing can close the dialog.
                builder.setCancelable(false);
                builder.setMessage(msg);
                // Each label passed in becomes the button text, and a button is added only when
                // its label is non-empty.
                if (negativeButtonText != null && !negativeButtonText.isEmpty()) {
                    builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RGPluginsLog.importantLog("AndroidDialogUtil->showDialog->>Dialog Cancel Button Pressed");
                            sendResultToUnity("negative");
                        }
                    });
                }
                if (positiveButtonText != null && !positiveButtonText.isEmpty()) {
                    builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RGPluginsLog.importantLog("AndroidDialogUtil->showDialog->>Dialog Positive Button Pressed");
                            sendResultToUnity("positive");
                        }
                    });
                }
                if (neutralButtonText != null && !neutralButtonText.isEmpty()) {
                    builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RGPluginsLog.importantLog("AndroidDialogUtil->showDialog->>Dialog Neutral Button Pressed");
                            sendResultToUnity("neutral");
                        }
                    });
                }
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }
}
