/*
 * Runs the launch-time permission flow from a transparent, view-only fragment, and calls
 * PermissionManager.sendGameLaunchAckToUnity once the game may go on. Each onResume calls
 * showDialog, which picks one of three outcomes: an education dialog listing the askable
 * permissions, an app-settings dialog when nothing can be asked any more, or the ack. The
 * education dialog's OK button calls requestPermissions, and onRequestPermissionsResult then
 * either sends the ack or sets isErrorInPermission and runs showDialog again, this time with
 * Retry/Quit wording. Dialogs are dismissed in onPause and rebuilt on the next resume, so the
 * state is checked again after the user returns from settings.
 */
package com.veldatro.plugins.permission;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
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

import com.veldatro.plugins.R;
import com.veldatro.plugins.utilities.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PermissionOnStartFragment extends Fragment {
	private static final int REQUEST_CODE = 12345698;
	static final String FRAGMENT_NAME = "RGPermissionManagerFragment";
	/**
	 * Keyed by permission name (onRequestPermissionsResult looks entries up by the names it gets
	 * back) and loaded once in onCreate; every other method reads it after that.
	 */
	private HashMap<String, PermissionInfo> permissionsMap;
	private AlertDialog educationDialog;
	private AlertDialog appSettingsDialog;
	/**
	 * Set only after a request fails to secure the required permissions; from then on
	 * showEducationDialog shows the app-settings title and Retry/Quit buttons instead of a single
	 * OK.
	 */
	private boolean isErrorInPermission = false;
	/**
	 * Set after any request result while only optional permissions are being asked; once true,
	 * showDialog skips every prompt and sends the ack straight away.
	 */
	private boolean isOptionalPermissionsAskedOnce;
	
	/**
	 * When nothing is askable, no permission result will ever arrive, so the ack must be sent here
	 * or the launch would stall.
	 */
	private void askPermissions() {
		String[] permissionsToAsk = getPermissionsToAsk();
		if(permissionsToAsk.length > 0) {
			requestPermissions(permissionsToAsk, REQUEST_CODE);
		} else {
			PermissionManager.sendGameLaunchAckToUnity(getActivity());
		}
	}
	
	/**
	 * A null map counts as nothing to ask, which leads showDialog to the app-settings dialog or
	 * the ack.
	 */
	private boolean canAskPermissions() {
		if(permissionsMap != null) {
			for(PermissionInfo permissionInfo : permissionsMap.values()) {
				if(permissionInfo.canAskPermission(getActivity())) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean canShowRationalDialog(String permissionName) {
		return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionName);
	}
	
	/**
	 * Exit the game.
	 */
	private void closeGame() {
		getActivity().finish();
	}
	
	/**
	 * Returns true for every key, so the dialog consumes all key events; together with
	 * setCancelable(false), only the dialog buttons can close it.
	 */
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
	
	/**
	 * Returns an empty array when every permission is granted or none can be asked; askPermissions
	 * relies on that length check.
	 */
	private String[] getPermissionsToAsk() {
		ArrayList<String> permissionsList = new ArrayList<>();
		for(PermissionInfo p : permissionsMap.values()) {
			if(!p.isPermissionGranted() && p.canAskPermission(getActivity())) {
				permissionsList.add(p.getName());
			}
		}
		return permissionsList.toArray(new String[0]);
	}
	
	/**
	 * An empty map counts as all granted.
	 */
	private boolean isAllPermissionGranted() {
		for(PermissionInfo p : permissionsMap.values()) {
			if(!p.isPermissionGranted()) {
				return false;
			}
		}
		return true;
	}
	
	private boolean isAskingOptionalPermissionOnly() {
		return PermissionManager.askOnlyOptionalPermissions;
	}
	
	/**
	 * Builds the HTML list shown under a dialog's header text, with required entries first and
	 * then optional ones, each formatted as "<br/><b>name</b>: message". With a required ungranted
	 * camera entry and an optional ungranted location entry, the false mode lists both, while the
	 * true mode lists only the camera entry.
	 */
	private String prepareTextForEducationPopup(HashMap<String, PermissionInfo> map, boolean isOnlyForRequiredPermission) {
		StringBuilder requiredPermissionMessage = new StringBuilder();
		StringBuilder nonRequiredPermissionMessage = new StringBuilder();
		if(map != null) {
			for(PermissionInfo p : map.values()) {
				// Already granted permissions are not listed in the education screen.
				if(PermissionManager.isPermissionGranted(getActivity(), p.getName())) {
					continue;
				}
				if(isOnlyForRequiredPermission) {
					if(p.isRequired() && p.canAskPermission(getActivity())) {
						requiredPermissionMessage.append("<br/>").append("<b>").append(p.getDisplayableName()).append("</b>").append(": ");
						requiredPermissionMessage.append(p.getEducationMessage());
					}
				} else {
					if(p.canAskPermission(getActivity())) {
						if(p.isRequired()) {
							requiredPermissionMessage.append("<br/>").append("<b>").append(p.getDisplayableName()).append("</b>").append(": ");
							requiredPermissionMessage.append(p.getEducationMessage());
						} else {
							nonRequiredPermissionMessage.append("<br/>").append("<b>").append(p.getDisplayableName()).append("</b>").append(": ");
							nonRequiredPermissionMessage.append(p.getEducationMessage());
						}
					}
				}
			}
		}
		return requiredPermissionMessage.toString() + nonRequiredPermissionMessage.toString();
	}
	
	private static void printLog(String message) {
		Log.d("RG_Permission", message);
		}
	
	/**
	 * Stored in shared preferences, so the record outlives this fragment instance.
	 */
	private void setOptionalPermissionAlreadyAsked() {
		Util.putIntInSharedPref(getActivity(), "rg_permission_pref_optional_asked", 1);
	}
	
	private void showAppSettingsDialog() {
		// Lists only required, still-askable permissions, because optional ones do not block the
		// launch.
		String message = getString(R.string.app_settings_popup_message) + prepareTextForEducationPopup(permissionsMap, true);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		dialogBuilder.setTitle(R.string.app_settings_popup_title);
		dialogBuilder.setMessage(Html.fromHtml(message));
		dialogBuilder.setPositiveButton(R.string.rg_app_settings, new AppSettingsPopupDialogListener());
		dialogBuilder.setNegativeButton(R.string.rg_quit, new AppSettingsPopupDialogListener());
		dialogBuilder.setCancelable(false);
		appSettingsDialog = dialogBuilder.create();
		appSettingsDialog.setOnKeyListener(getOnKeyListener());
		appSettingsDialog.show();
	}
	
	private void showDialog() {
		// Both onResume and the permission result call this method; the isShowing checks keep a
		// second dialog from stacking over one that is already visible.
		if(educationDialog == null || !educationDialog.isShowing()) {
			if(appSettingsDialog == null || !appSettingsDialog.isShowing()) {
				printLog("PermissionOnStartFragment.showDialog()");
				// For example, one required permission denied with no rationale left makes
				// canAskPermissions false; in optional-only mode that sends the ack, and otherwise
				// it shows the settings dialog.
				if(!isAllPermissionGranted() && !isOptionalPermissionsAskedOnce) {
					if(canAskPermissions()) {
						showEducationDialog();
					} else {
						if(isAskingOptionalPermissionOnly()) {
							PermissionManager.sendGameLaunchAckToUnity(getActivity());
						} else {
							showAppSettingsDialog();
						}
					}
				} else {
					PermissionManager.sendGameLaunchAckToUnity(getActivity());
				}
			}
		}
	}
	
	/**
	 * The first time, the dialog shows the education text with an OK button; after a failed
	 * request, it shows the settings text with Retry and Quit.
	 */
	private void showEducationDialog() {
		String text = "";
		if(isErrorInPermission) {
			text = getString(R.string.app_settings_popup_message);
		} else {
			text = getString(R.string.education_popup_message);
		}
		String message = text + prepareTextForEducationPopup(permissionsMap, false);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
		dialogBuilder.setMessage(Html.fromHtml(message));
		dialogBuilder.setCancelable(false);
		if(isErrorInPermission) {
			dialogBuilder.setTitle(R.string.app_settings_popup_title);
			dialogBuilder.setPositiveButton(R.string.rg_retry, new EducationPopupDialogListener());
			dialogBuilder.setNegativeButton(R.string.rg_quit, new EducationPopupDialogListener());
		} else {
			dialogBuilder.setTitle(R.string.education_popup_title);
			dialogBuilder.setPositiveButton(android.R.string.ok, new EducationPopupDialogListener());
		}
		
		educationDialog = dialogBuilder.create();
		educationDialog.setOnKeyListener(getOnKeyListener());
		educationDialog.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		permissionsMap = PermissionManager.getPermissionsMap(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An empty transparent view, because the fragment only hosts dialogs.
		View view = new View(getActivity());
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}
	
	@Override
	public void onPause() {
		printLog("Called pause");
		super.onPause();
		// The dialogs are dismissed so that onResume can build them again from fresh state, for
		// example after the user returns from app settings.
		if(appSettingsDialog != null) {
			appSettingsDialog.dismiss();
		}
		if(educationDialog != null) {
			educationDialog.dismiss();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		printLog("PermissionOnStartFragment.onRequestPermissionsResult()->>called, Permissions: " + Arrays.toString(permissions));
		printLog("PermissionOnStartFragment.onRequestPermissionsResult()->>called, Permissions: " + Arrays.toString(grantResults));
		if(requestCode == REQUEST_CODE) {
			for(String permission : permissions) {
				PermissionInfo permInfo = permissionsMap.get(permission);
				if(permInfo != null) {
					// When a rationale can be shown, the user has already refused the permission
					// once, so it is no longer treated as new.
					if(canShowRationalDialog(permission)) {
						if(permInfo.getIsPermissionNew())
							permInfo.setIsPermissionNew(false);
					}
					// Below Android 11, a granted permission is also marked as no longer new.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
						if(permInfo.isPermissionGranted()) permInfo.setIsPermissionNew(false);
					}
				}
			}
			if(isAskingOptionalPermissionOnly()) {
				isOptionalPermissionsAskedOnce = true;
			}
		} else {
			printLog("Request Code is not matched: " + requestCode);
		}
		for(PermissionInfo permissionInfo : permissionsMap.values()) {
			printLog("Permission Check: " + permissionInfo.toString());
		}
		// In optional-only mode, all permissions must be granted before the pref is written;
		// otherwise the required permissions alone decide whether the ack is sent.
		if(isAskingOptionalPermissionOnly() && isAllPermissionGranted()) {
			setOptionalPermissionAlreadyAsked();
			PermissionManager.sendGameLaunchAckToUnity(getActivity());
		} else if(PermissionManager.isAllRequiredPermissionsGranted(getActivity())) {
			printLog("All Required Permissions Granted, Allowing game to Process");
			PermissionManager.sendGameLaunchAckToUnity(getActivity());
		} else {
			// Switches the next education dialog to Retry/Quit; showDialog may instead show the
			// settings dialog or send the ack, depending on what can still be asked.
			isErrorInPermission = true;
			showDialog();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		showDialog();
	}
	
	private class AppSettingsPopupDialogListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				printLog("BUTTON_POSITIVE Pressed");
				// Opens settings and leaves the game waiting; the next onResume checks the
				// permissions again.
				Util.openAppSettings(((AlertDialog) dialog).getContext());
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				printLog("BUTTON_NEUTRAL Pressed");
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				printLog("BUTTON_NEGATIVE Pressed");
				closeGame();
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
				
				// On Retry this requests again; the result comes back in
				// onRequestPermissionsResult.
				askPermissions();
				// Close the dialog once the permissions are requested.
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				printLog("BUTTON_NEUTRAL Pressed");
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				closeGame();
				printLog("BUTTON_NEGATIVE Pressed");
				break;
			}
		}
	}
}
