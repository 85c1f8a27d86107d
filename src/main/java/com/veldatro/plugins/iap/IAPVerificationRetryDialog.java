/*
 * Shows a retry dialog for purchase verification and reports which button the user taps to a Unity
 * object and method chosen by the caller. The target is kept in static fields, so a later call
 * replaces the target of an earlier dialog that is still showing.
 */
package com.veldatro.plugins.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.veldatro.plugins.util.R;
import com.veldatro.plugins.utilities.UnityController;

public class IAPVerificationRetryDialog {

    /**
     * These fields are shared by every dialog and are set in showDialog before the dialog is
     * built.
     */
    private static String gameObject, functionName;

    private static void sendResultToUnity(String result) {

        // If sending fails, the error is only printed, so a tap never throws out of the click
        // handler.
        try {
            UnityController.sendMessageToUnity(gameObject, functionName, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showDialog(final Context context, String callbackGameObject, String callbackFunction) {

        gameObject = callbackGameObject;
        functionName = callbackFunction;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog);

                // With back and outside touches ignored, the two buttons are the only way to close
                // the dialog, and they send "negative" or "positive".
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle(R.string.rg_iap_verification_dialog_title);
                alertDialogBuilder.setMessage(R.string.rg_iap_verification_dialog_msg);
                alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendResultToUnity("negative");
                    }
                });
                alertDialogBuilder.setPositiveButton(R.string.rg_retry, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        sendResultToUnity("positive");
                    }
                });

                alertDialogBuilder.create().show();
            }
        });
    }
}
