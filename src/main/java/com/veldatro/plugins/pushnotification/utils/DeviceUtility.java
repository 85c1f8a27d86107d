package com.veldatro.plugins.pushnotification.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Static helpers for device and app facts. Failures are logged and turned into fallback return
 * values instead of being thrown.
 */
public class DeviceUtility {

	/**
	 * Cached for the process lifetime. A null or literal "null" value makes the next call read the
	 * settings again.
	 */
	private static String androidId;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Check the device to make sure it has the Google Play Services APK.
	 * 
	 * @param context
	 *            Should be an instance of Activity
	 */
	public static boolean checkPlayServices(Context context) {

		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

		// Any result other than SUCCESS returns false, whether or not a dialog was shown.
		switch (resultCode) {
		case ConnectionResult.SUCCESS:
			return true;

		default:
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// The cast requires context to be an Activity; any other Context throws
				// ClassCastException here.
				GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Util.showErrorLog("Play Services Not Present");
			}
			return false;
		}
	}

	/**
	 * Returns the android id, read from the secure settings first and from the
	 * system settings as a fallback.
	 * 
	 * @param context
	 * @return android id
	 */
	public static String getAndroidId(Context context) {

		if (androidId == null || androidId.equals("null")) {

			try {
				androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (androidId == null) {
					androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
			} catch (Exception e) {
				// On an exception the cached value stays unchanged, so the next call retries.
				Log.e("Mac Address", e.getMessage());
				Log.w("DeviceUtility", "Could not fetch android id");
			}
		}
		return androidId;
	}

	/**
	 * Returns current app version code.
	 * 
	 * @param context
	 * @return version code or Integer.MIN_VALUE (if error)
	 */
	public static int getAppVersionCode(Context context) {

		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Util.showErrorLog(e.getMessage());
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * Returns app version name.
	 * 
	 * @param context
	 * @return version name
	 */
	public static String getAppVersionName(Context context) {

		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Util.showErrorLog(e.getMessage());
		}
		// Failure yields the text "null", not a null reference, so callers must compare against
		// the string.
		return "null";
	}

	/**
	 * Returns the application name.
	 * 
	 * @param context
	 * @return application name
	 */
	public static String getApplicationName(Context context) {

		try {
			// Throws when labelRes is 0 (no label resource), which yields the empty string below.
			return context.getString(context.getApplicationInfo().labelRes);
		} catch (Exception e) {
			Log.w("DeviceUtility", "Error while retrieving package Name");
		}
		return "";
	}

	public static boolean isADMAvailable() {

		try {
			// Only checks that the class can be loaded; ClassNotFoundException is caught and means
			// false.
			Class.forName("com.amazon.device.messaging.ADM");
			return true;
		} catch (Exception exception) {
			Util.showErrorLog("This is not Amazon Device");
		}
		return false;
	}
}
