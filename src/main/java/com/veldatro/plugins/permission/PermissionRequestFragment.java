/*
 * Requests one permission on behalf of a Unity caller, then replies through
 * UnityController.sendMessageToUnity, using the game object and function names passed in the
 * fragment arguments. On each resume, showDialog either replies at once (already granted),
 * requests directly (notification permission), or first shows an education dialog. A denied result
 * reopens the education flow when a rationale can still be shown, and otherwise offers app
 * settings. Every reply goes through sendPermissionStatusToUnity, which also removes this fragment
 * by its tag.
 */
package com.veldatro.plugins.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.veldatro.plugins.R;
import com.veldatro.plugins.utilities.DeviceUtility;
import com.veldatro.plugins.utilities.UnityController;
import com.veldatro.plugins.utilities.Util;

import java.util.Arrays;

public class PermissionRequestFragment extends Fragment {
	private static final int REQUEST_CODE = 1234598966;
	static final String FRAGMENT_NAME = "PermissionRequestFragment";
	private PermissionInfo permissionInfo;
	private AlertDialog educationDialog;
	private AlertDialog appSettingsDialog;
	private String gameObjectName;
	private String functionName;
	private String educationMessage;
	private String appSettingsMessage;

	private void askPermissions() {
		requestPermissions(new String[] { permissionInfo.getName() }, REQUEST_CODE);
	}

	/**
	 * Every branch comes down to "not granted"; the rationale check never changes the result.
	 */
	private static boolean canAskPermission(Activity activity, PermissionInfo permissionInfo) {
		if(isPermissionGranted(activity, permissionInfo.getName()))
			return false;
		else if(!isPermissionGranted(activity, permissionInfo.getName()) && PermissionManager.canShowRationalDialog(activity, permissionInfo.getName())) {
			return true;
		}
		return !isPermissionGranted(activity, permissionInfo.getName());
	}

	private DialogInterface.OnKeyListener getOnKeyListener() {
		return new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					Util.showToast(getActivity(), "Sorry! You Cannot Go Back At This Stage", Toast.LENGTH_SHORT);
				}
				return true;
			}
		};
	}

	protected static boolean isPermissionGranted(Context activity, String permission) {
		// The notification permission, matched by substring, counts as granted below API 33, since
		// it only became a runtime permission in that release; for example,
		// "android.permission.POST_NOTIFICATIONS" on API 31 returns true without any check.
		return (DeviceUtility.getDeviceAPILevel() < Build.VERSION_CODES.TIRAMISU && permission.contains("POST_NOTIFICATIONS")) || (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
	}

	private static void printLog(String message) {
		Log.d("RG_Permission", message);
	}

	private void removeFragment() {
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		// Found by FRAGMENT_NAME, so removal only works if the fragment was added under that tag.
		Fragment fragmentToRemove = fragmentManager.findFragmentByTag(FRAGMENT_NAME);
		if(fragmentToRemove != null) {
			fragmentManager.beginTransaction().remove(fragmentToRemove).commit();
		}
	}

	private void sendPermissionStatusToUnity() {
		// permissionInfo is null only when onCreate received no arguments.
		if(this.permissionInfo != null) {
			// Callers get a JSON array holding this single permission's info.
			PermissionInfo[] permissionArray = new PermissionInfo[] { this.permissionInfo };
			printLog("Returning " + new Gson().toJson(permissionArray));
			UnityController.sendMessageToUnity(this.gameObjectName, this.functionName, new Gson().toJson(permissionArray));
		} else {
			printLog("Returning null");
			UnityController.sendMessageToUnity(this.gameObjectName, this.functionName, new Gson().toJson(""));

		}
		// Every reply ends the request, so the fragment removes itself straight after sending.
		removeFragment();
	}

	private void showAppSettingDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		// The message comes from the caller's arguments and is rendered as HTML.
		dialogBuilder.setMessage(Html.fromHtml(appSettingsMessage));
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle(R.string.app_settings_popup_title);
		dialogBuilder.setPositiveButton(R.string.rg_app_settings, new AppSettingsPopupDialogListener());
		dialogBuilder.setNegativeButton(R.string.rg_not_now, new AppSettingsPopupDialogListener());

		appSettingsDialog = dialogBuilder.create();
		appSettingsDialog.setOnKeyListener(getOnKeyListener());
		appSettingsDialog.show();
	}

	private void showDialog() {
		if(educationDialog == null || !educationDialog.isShowing()) {
			if(appSettingsDialog == null || !appSettingsDialog.isShowing()) {
				printLog("PermissionRequestFragment.showDialog()");
				if(isPermissionGranted(getActivity(), this.permissionInfo.getName())) {
					sendPermissionStatusToUnity();
				} else if (this.permissionInfo.getName().contains("POST_NOTIFICATIONS")) {
					askPermissions();
				} else {
					showEducationDialog();
				}
			}
		}
	}

	private void showEducationDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		dialogBuilder.setMessage(Html.fromHtml(educationMessage));
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle(R.string.education_popup_title);
		dialogBuilder.setPositiveButton(R.string.rg_proceed, new EducationPopupDialogListener());
		dialogBuilder.setNegativeButton(R.string.rg_not_now, new EducationPopupDialogListener());

		educationDialog = dialogBuilder.create();
		educationDialog.setOnKeyListener(getOnKeyListener());
		educationDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			gameObjectName = bundle.getString("gameObject");
			functionName = bundle.getString("functionName");
			educationMessage = bundle.getString("educationalMessage");
			appSettingsMessage = bundle.getString("appSettingsMessage");
			// The caller supplies both messages and the permission name; the PermissionInfo is
			// built from that name.
			String permName = bundle.getString("permissionName");
			this.permissionInfo = new PermissionInfo(getContext(), permName);
		} else {
			printLog("Arguments are null, so cannot show permission dialog");
			// With no arguments there is nothing to ask, so the caller gets an immediate reply.
			sendPermissionStatusToUnity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		printLog("PermissionRequestFragment.onCreateView()");
		View view = new View(getActivity());
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	@Override
	public void onPause() {
		printLog("Called pause: " + this.toString());
		super.onPause();
		// The dialogs are dismissed here, and onResume decides again, for example by replying if
		// the user granted the permission in settings.
		if(educationDialog != null) {
			educationDialog.dismiss();
		}
		if(appSettingsDialog != null) {
			appSettingsDialog.dismiss();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		printLog("PermissionRequestFragment.onRequestPermissionsResult()->>called, Permissions: " + Arrays.toString(permissions));
		printLog("PermissionRequestFragment.onRequestPermissionsResult()->>called, Permissions: " + Arrays.toString(grantResults));
		// An empty result means the request was interrupted, so the current status is reported
		// unchanged.
		if(grantResults.length > 0) {
			// A POST_NOTIFICATIONS result is reported as is, without further prompts.
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED || permissions[0].contains("POST_NOTIFICATIONS")) {
				sendPermissionStatusToUnity();
			} else if(grantResults[0] == PackageManager.PERMISSION_DENIED) {
				// A rationale means the user can still be asked, so the education dialog comes
				// back; without one, only app settings can grant the permission.
				if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionInfo.getName())) {
					showDialog();
				} else {
					showAppSettingDialog();
				}
			}
		} else {
			printLog("Request Code is not matched: " + requestCode);
			sendPermissionStatusToUnity();
		}
	}

	@Override
	public void onResume() {
		printLog("Called Resume: " + this.toString());
		super.onResume();
		showDialog();
	}

	private class AppSettingsPopupDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				printLog("BUTTON_POSITIVE Pressed");
				// The fragment stays in place while settings are open, and the next onResume
				// re-checks the permission and replies if it is now granted.
				dialog.dismiss();
				Util.openAppSettings(getActivity());
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				printLog("BUTTON_NEUTRAL Pressed");
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				// "Not now" ends the request with whatever status the permission has now.
				sendPermissionStatusToUnity();
				printLog("BUTTON_NEGATIVE Pressed");
				break;
			}
		}
	}

	private class EducationPopupDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				printLog("BUTTON_POSITIVE Pressed");
				askPermissions();
				// Close the dialog once the permission is requested.
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				printLog("BUTTON_NEUTRAL Pressed");
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				// Declining the education dialog replies without asking the system for the
				// permission.
				sendPermissionStatusToUnity();
				printLog("BUTTON_NEGATIVE Pressed");
				break;
			}
		}
	}
}
