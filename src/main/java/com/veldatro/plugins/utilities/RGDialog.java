/*
 * Builds non-cancelable alert dialogs titled with the application name and shows them as a
 * fragment. Each of the three buttons is added only when its text is non-null and non-empty. The
 * first getDialog gives the buttons fixed actions: positive just closes, negative quits the app,
 * and neutral opens the app settings and then quits. The second hands every button to one caller
 * listener. As a fragment, onCreate reads the message and texts from the arguments message,
 * txtPositiveBtn, txtNegativeBtn and txtNeutralBtn, and onCreateDialog passes them to the first
 * getDialog.
 */
package com.veldatro.plugins.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Class which show some dialog
 */
public class RGDialog extends DialogFragment {

    /**
     * Public so callers can pass it when they show this fragment.
     */
    public static final String DIALOG_TAG = "RGUtilsDialog";

    /**
     * The negative and neutral actions cast the context to Activity, so it must be one whenever
     * those texts are given.
     */
    public static Dialog getDialog(final Context context, String message, String positiveBtnText, String negativeBtnText, String neutralBtnText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        // Back and outside taps are ignored, so a dialog with no button texts cannot be closed by
        // the user.
        builder.setCancelable(false);
        builder.setTitle(DeviceUtility.getApplicationName());
        builder.setMessage(message);
        if (positiveBtnText != null && !positiveBtnText.isEmpty()) {
            // Its empty listener just lets the dialog close.
            builder.setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        if (negativeBtnText != null && !negativeBtnText.isEmpty()) {
            builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    quitApplication(context);
                }
            });
        }
        if (neutralBtnText != null && !neutralBtnText.isEmpty()) {
            builder.setNeutralButton(neutralBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Settings open first; the quit then finishes this activity and ends the
                    // process.
                    Util.openAppSettings(context);
                    quitApplication(context);
                }
            });
        }

        return builder.create();
    }

    /**
     * One listener serves every button and must tell them apart by the which argument.
     */
    public static Dialog getDialog(final Context context, String message, String positiveBtnText, String negativeBtnText, String neutralBtnText, DialogInterface.OnClickListener dialogInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        builder.setCancelable(false);
        builder.setTitle(DeviceUtility.getApplicationName());
        builder.setMessage(message);
        if (positiveBtnText != null && !positiveBtnText.isEmpty())
            builder.setPositiveButton(positiveBtnText, dialogInterface);
        if (negativeBtnText != null && !negativeBtnText.isEmpty())
            builder.setNegativeButton(negativeBtnText, dialogInterface);
        if (neutralBtnText != null && !neutralBtnText.isEmpty())
            builder.setNeutralButton(neutralBtnText, dialogInterface);

        return builder.create();
    }

    private static void quitApplication(final Context context)
    {
        ((Activity)context).finish();
        // Ends the whole process after finish, so code after a quit button press does not run.
        System.exit(0);
    }

    private String message;
    private String txtPositiveBtn;
    private String txtNegativeBtn;
    private String txtNeutralBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument keys are literal strings; a caller must use exactly these names or the
        // fields stay null and those buttons are left out.
        message = getArguments().getString("message");
        txtPositiveBtn = getArguments().getString("txtPositiveBtn");
        txtNegativeBtn = getArguments().getString("txtNegativeBtn");
        txtNeutralBtn = getArguments().getString("txtNeutralBtn");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment's own context is passed, and the quit buttons cast it to Activity.
        return getDialog(getContext(), message, txtPositiveBtn, txtNegativeBtn, txtNeutralBtn);
    }
}
