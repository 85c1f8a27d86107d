/*
 * Routes string-named commands from a host plugin layer to PokktManager calls on the Android side.
 * process picks a branch from functionName and turns msg into a boolean flag, plain text, or a
 * config object built by Parsers before the call. Some branches call PokktManager straight away on
 * the calling thread, while others go through runOnUiHelper so the call runs on the activity's UI
 * thread. Two static getters return SDK values synchronously; process itself returns nothing to
 * the caller.
 */
package com.tellalin.plugin.common;

import android.app.Activity;
import android.widget.Toast;

import com.app.pokktsdk.AdConfig;
import com.app.pokktsdk.PokktConfig;
import com.app.pokktsdk.PokktManager;
import com.app.pokktsdk.util.Logger;

public class TellalinManagerAdapter {

	/**
	 * msg is parsed on the calling thread, before any work is posted to the UI thread, so parsing
	 * happens even if the activity later turns out to be null.
	 */
	public static void process(final String functionName, final String msg, final Activity activity) {
		switch (functionName) {
			case "setDebug" :
				// The match is exact and case-sensitive, so "true" turns debug on while "TRUE" or
				// "1" turns it off; msg must not be null here.
				PokktManager.setDebug(activity, msg.equals("true"));
				break;
			case "exportLog" :
				exportLog(activity);
				break;
			case "showToast" :
				showToast(activity, msg);
				break;
			case "showLog" :
				Logger.d(msg);
				break;
			case "initTellalin" :
				initTellalin(Parsers.getTellalinConfigFromJSONString(msg), activity);
				break;
			case "updateTellalinConfig" :
				updateTellalinConfig(Parsers.getTellalinConfigFromJSONString(msg));
				break;
			case "startSession" :
				PokktManager.startSession(activity);
				break;
			case "endSession" :
				PokktManager.endSession();
				break;
			case "notifyAppInstall" :
				PokktManager.notifyAppInstall(activity);
				break;
			case "trackIAP" :
				PokktManager.trackIAP(activity, Parsers.getIAPDetailsFromJSONString(msg));
				break;
			// The public command name "getCoins" is routed to showOfferwall, which in turn calls
			// PokktManager.getCoins.
			case "getCoins" :
				showOfferwall(Parsers.getTellalinConfigFromJSONString(msg), activity);
				break;
			case "getPendingCoins" :
				getPendingCoins(Parsers.getTellalinConfigFromJSONString(msg), activity);
				break;
			case "checkOfferWallCampaign" :
				checkOfferWallCampaign(Parsers.getTellalinConfigFromJSONString(msg), activity);
				break;
			case "cacheAd" :
				PokktManager.cacheAd(activity, Parsers.getAdConfigFromJSONString(msg));
				break;
			case "showAd" :
				PokktManager.showAd(activity, Parsers.getAdConfigFromJSONString(msg));
				break;
            case "checkAdAvailability" :
                PokktManager.checkAdAvailability(activity, Parsers.getAdConfigFromJSONString(msg));
                break;
			default :
                // An unknown command is only logged, and the caller gets no error signal.
                Logger.d("Unknown operation requested : " + functionName + ", with param: " + msg);
				break;
		}
	}

	/**
	 * runOnUiThread runs func at once if already on the UI thread and otherwise queues it. With a
	 * null activity, func is dropped after an error log and never runs.
	 */
	private static void runOnUiHelper(final IUIHelperFunction func, Activity activity) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					func.execute();
				}
			});
		} else {
			Logger.e("activity not found!");
		}
	}

	private static void exportLog(final Activity activity) {
		runOnUiHelper(new IUIHelperFunction() {
			@Override
			public void execute() {
				PokktManager.exportLog(activity);

			}
		}, activity);
	}

	private static void showToast(final Activity activity, final String msg) {
		runOnUiHelper(new IUIHelperFunction() {
			@Override
			public void execute() {
				// Toast needs a thread with a Looper, which is why it goes through runOnUiHelper.
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		}, activity);
	}

	private static void initTellalin(PokktConfig tellalinConfig, final Activity activity) {
		// The delegates are registered before initTellalin, so they are already in place for
		// callbacks fired during initialisation, such as onTellalinInitialised.
		PokktManager.setAdDelegate(new TellalinAdDelegate());
		PokktManager.setOfferwallDelegate(new TellalinOfferwallDelegate());
		PokktManager.initTellalin(activity, tellalinConfig);
	}

	private static void updateTellalinConfig(PokktConfig tellalinConfig) {
		PokktManager.updateTellalinConfig(tellalinConfig);
	}

	private static void showOfferwall(final PokktConfig tellalinConfig, final Activity activity) {
		runOnUiHelper(new IUIHelperFunction() {
			@Override
			public void execute() {
				PokktManager.getCoins(activity, tellalinConfig);
			}
		}, activity);

	}

	private static void getPendingCoins(final PokktConfig tellalinConfig, final Activity activity) {
		runOnUiHelper(new IUIHelperFunction() {
			@Override
			public void execute() {
				PokktManager.getPendingCoins(activity, tellalinConfig);
			}
		}, activity);
	}

	private static void checkOfferWallCampaign(final PokktConfig tellalinConfig, final Activity activity) {
		runOnUiHelper(new IUIHelperFunction() {
			@Override
			public void execute() {
				PokktManager.checkCampaignAvailable(activity, tellalinConfig);
			}
		}, activity);

	}

	/**
	 * Unlike process, these return their values directly and are not moved to the UI thread.
	 */
	public static float getRewardedAdVc(AdConfig adconfig) {
		return PokktManager.getRewardedAdVc(adconfig);
	}

	public static String getSDKVersion() {
		return PokktManager.getSdkVersion();
	}

	/**
	 * Holds the deferred action that runOnUiHelper wraps in a Runnable.
	 */
	interface IUIHelperFunction {
		void execute();
	}
}
