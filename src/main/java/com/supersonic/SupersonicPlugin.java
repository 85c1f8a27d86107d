/*
 * Bridges a Unity game to the Supersonic ads SDK on Android, covering interstitials, the offer
 * wall and rewarded video. One static instance holds a single SSAPublisher. Each Unity-facing call
 * posts its work to the activity's UI thread, fetches the publisher through getInstance, and
 * passes the plugin itself to the SDK as the listener. The SDK then calls back into the listener
 * methods, and each one turns its event into a UnitySendMessage to the SupersonicEvents object,
 * with structured results packed as JSON text. The first instance call fixes the test-mode
 * settings, and release marks the publisher so that the next getInstance builds a new one.
 */
package com.supersonic;

import android.app.Activity;
import android.util.Log;

import com.supersonicads.sdk.SSAFactory;
import com.supersonicads.sdk.SSAPublisher;
import com.supersonicads.sdk.data.AdUnitsReady;
import com.supersonicads.sdk.listeners.OnGenericFunctionListener;
import com.supersonicads.sdk.listeners.OnInterstitialListener;
import com.supersonicads.sdk.listeners.OnOfferWallListener;
import com.supersonicads.sdk.listeners.OnRewardedVideoListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupersonicPlugin implements OnGenericFunctionListener, OnInterstitialListener, OnOfferWallListener, OnRewardedVideoListener {
	
	/**
	 * Singleton created by the first instance call; both the UI-thread runnable in instance and
	 * getInstance write its ssaAg.
	 */
	private static SupersonicPlugin _instance;
	
	/**
	 * Set only by the first instance call; when debugMode is above zero, publishers are built as
	 * test instances using cdnDomain.
	 */
	static String cdnDomain;
	
	static int debugMode = 0;
	/**
	 * True after release has run, until getInstance replaces the released publisher and clears it
	 * again.
	 */
	private Boolean didRls = false;
	private SSAPublisher ssaAg;
	
	/**
	 * Last offer-wall total forwarded to Unity; it is static and starts at 0, so a first report
	 * with a total of 0 is dropped.
	 */
	private static int totalCredits = 0;
	
	/**
	 * Events are dropped without notice while Unity has no current activity.
	 */
	private void UnitySendMessage(String functionName, String eventName, String error) {
		if ( getActivity() != null ) {
			UnityPlayer.UnitySendMessage(functionName, eventName, error);
		}
	};
	
	/**
	 * Returns null for null or empty input, and an empty map for unparsable input. Values go
	 * through getString, so numbers arrive as text, and a key that fails is skipped alone.
	 */
	private Map<String, String> fromJSON(String userInfoJSON) {
		if ( userInfoJSON == null || userInfoJSON.length() == 0 ) {
			return null;
		}
		
		Map<String, String> ui = new HashMap<String, String>();
		JSONObject uiJSON;
		
		try {
			uiJSON = new JSONObject(userInfoJSON);
		} catch (JSONException e) {
			Log.i("SSA SDK Unity", "failed to parse userInfoJSON: " + e.getMessage());
			return ui;
		}
		
		Iterator<String> keys = uiJSON.keys();
		while ( keys.hasNext() ) {
			String key = keys.next();
			try {
				ui.put(key, uiJSON.getString(key));
			} catch (JSONException e) {
				Log.i("SSA SDK Unity", "failed to extract userInfo paramter for key: " + key + ", error: " + e.getMessage());
			}
		}
		
		return ui;
	}
	
	private Activity getActivity() {
		return UnityPlayer.currentActivity;
	}

	/**
	 * Production settings: an empty cdnDomain and debug mode 0.
	 */
	public static SupersonicPlugin instance(final Activity activity) {
		return instance(activity, "", 0);
	}
	
	/**
	 * Only the first call creates the instance and stores cdnDomain and debugMode; later calls
	 * return that instance and ignore their arguments. The publisher is built later on the UI
	 * thread, so ssaAg can still be null when this returns, and getInstance then builds one
	 * itself.
	 */
	public static SupersonicPlugin instance(final Activity activity, String _cdnDomain, int _debugMode) {
		
		if (_instance == null) {
			_instance = new SupersonicPlugin();
			SupersonicPlugin.cdnDomain = _cdnDomain;
			SupersonicPlugin.debugMode = _debugMode;
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (SupersonicPlugin.debugMode > 0) {
						_instance.ssaAg = SSAFactory.getPublisherTestInstance(activity, SupersonicPlugin.cdnDomain, SupersonicPlugin.debugMode);
					} else {
						_instance.ssaAg = SSAFactory.getPublisherInstance(activity);
					}
				}
			});
		}
		
		return _instance;
	}
	
	
	/**
	 * Uses the SDK's advertiser instance and never reads ssaAg, so it does not depend on instance
	 * having run.
	 */
	public static void reportAppStarted(Activity activity) {
		SSAFactory.getAdvertiserInstance().reportAppStarted(activity);
	}

	
	public void forceShowInterstitial() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().forceShowInterstitial();
			}
		});
	}
	
	/**
	 * Builds a publisher when none exists yet or the last one was released, choosing the test
	 * instance when debugMode is above 0, then clears didRls. Every publisher call in this class
	 * reaches the SDK through here on the UI thread.
	 */
	public SSAPublisher getInstance() {
		if (didRls || ssaAg == null) {
			if (debugMode > 0) {
				ssaAg = SSAFactory.getPublisherTestInstance(getActivity(), cdnDomain, debugMode);
			} else {
				ssaAg = SSAFactory.getPublisherInstance(getActivity());
			}
			didRls = false;
		}
		return _instance.ssaAg;
	}

	public void getOfferWallCredits(final String applicationKey, final String applicationUserId) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().getOfferWallCredits(applicationKey, applicationUserId, SupersonicPlugin.this);
			}
		});
	}

	public void initInterstitial(final String applicationKey, final String applicationUserId, final String additionalParamsJson) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> additionalParams;
				
				// fromJSON returns null only for empty input, which this check excludes, so
				// additionalParams is never null here; JSON that cannot be parsed gives an empty
				// map.
				if ( additionalParamsJson != null && additionalParamsJson.length() > 0 ) {
					additionalParams = SupersonicPlugin.this.fromJSON(additionalParamsJson);
				} else {
					additionalParams = new HashMap<String, String>();
				}
				
				// Added after parsing, so it overrides any SDKPluginType value the caller
				// supplied.
				additionalParams.put("SDKPluginType", "Unity");
				
				getInstance().initInterstitial(applicationKey, applicationUserId, additionalParams, SupersonicPlugin.this);
			}
		});
	}

	public void initRewardedVideo(final String applicationKey, final String applicationUserId, final String additionalParamsJson) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> additionalParams;
				
				if ( additionalParamsJson != null && additionalParamsJson.length() > 0 ) {
					additionalParams = SupersonicPlugin.this.fromJSON(additionalParamsJson);
				} else {
					additionalParams = new HashMap<String, String>();
				}
				
				// Same parameter handling as initInterstitial: the map is parsed or empty, and the
				// plugin type is always set.
				additionalParams.put("SDKPluginType", "Unity");

				getInstance().initRewardedVideo(applicationKey, applicationUserId, additionalParams, SupersonicPlugin.this);
			}
		});
	}		
	
	@Override
	public void onGFFail(String error) {
		UnitySendMessage("SupersonicEvents", "onGFFail", error);
	}

	@Override
	public void onGFSuccess() {
		UnitySendMessage("SupersonicEvents", "onGFSuccess", "");
	}

	@Override
	public void onGetOWCreditsFailed(String error) {
		UnitySendMessage("SupersonicEvents", "onGetOWCreditsFailed", error);
	}

	/**
	 * Wraps the SDK's function name and params as arg0 and arg1 of one JSON object, e.g.
	 * {"arg0":"f","arg1":"p"}.
	 */
	public void onISGeneric(String functionName, String params) {
		Map<String,String> args = new HashMap<String, String>();
		args.put("arg0", functionName);
		args.put("arg1", params);
		UnitySendMessage("SupersonicEvents", "onISGeneric", new JSONObject(args).toString());
	}

	@Override
	public void onInterstitialAdClicked() {
		UnitySendMessage("SupersonicEvents", "onISAdClicked", "");
	}

	@Override
	public void onInterstitialAdClosed() {
		UnitySendMessage("SupersonicEvents", "onISDidClose", "");
	}

	@Override
	public void onInterstitialAvailability(boolean availability) {
		// Sent as the text true or false, because UnitySendMessage carries only strings.
		UnitySendMessage("SupersonicEvents", "onISAvailability", availability == false ? "false" : "true");
	}

	@Override
	public void onInterstitialInitFail(String error) {
		UnitySendMessage("SupersonicEvents", "onISInitFail", error);
	}

	@Override
	public void onInterstitialInitSuccess() {
		UnitySendMessage("SupersonicEvents", "onISInitSuccess", "");
	}

	@Override
	public void onInterstitialShowFail(String error) {
		UnitySendMessage("SupersonicEvents", "onISShowFail", error);
	}

	@Override
	public void onInterstitialShowSuccess() {
		UnitySendMessage("SupersonicEvents", "onISShowSuccess", "");
	}

	@Override
	public void onOWAdClosed() {
		UnitySendMessage("SupersonicEvents", "onOWDidClose", "");
	}

	@Override
	public boolean onOWAdCredited(int credits, int total, boolean totalCreditsFlag) {
		//Skip the callback if the total credits have not changed since the last one
		if (totalCredits == total) {
			return true;
		} else {
			// Example: totals of 5, 5 and 7 forward the first and third reports, while the second
			// returns true without messaging Unity.
			totalCredits = total;
		}
		// Credits and totals stay numbers, and the flag stays a boolean, inside the JSON text.
		Map<String,Object> args = new HashMap<String, Object>();
		args.put("credits", credits);
		args.put("totalCredits", total);
		args.put("totalCreditsFlag", totalCreditsFlag);
		UnitySendMessage("SupersonicEvents", "onOWAdCredited", new JSONObject(args).toString());
		return true;
	}

	@Override
	public void onOWGeneric(String functionName, String params) {
		Map<String,String> args = new HashMap<String, String>();
		args.put("arg0", functionName);
		args.put("arg1", params);
		UnitySendMessage("SupersonicEvents", "onOWGeneric", new JSONObject(args).toString());
	}

	@Override
	public void onOWShowFail(String error) {
		UnitySendMessage("SupersonicEvents", "onOWShowFail", error);
	}

	@Override
	public void onOWShowSuccess() {
		UnitySendMessage("SupersonicEvents", "onOWShowSuccess", "");
	}

	@Override
	public void onRVAdClosed() {
		UnitySendMessage("SupersonicEvents", "onRVDidClose", "");
	}

	@Override
	public void onRVAdCredited(int credits) {
		// Credits are sent as decimal text, e.g. 10 becomes "10".
		UnitySendMessage("SupersonicEvents", "onRVAdCredited", String.valueOf(credits));
	}

	@Override
	public void onRVGeneric(String functionName, String params) {
		Map<String,String> args = new HashMap<String, String>();
		args.put("arg0", functionName);
		args.put("arg1", params);
		UnitySendMessage("SupersonicEvents", "onRVGeneric", new JSONObject(args).toString());
	}

	@Override
	public void onRVInitFail(String error) {
		UnitySendMessage("SupersonicEvents", "onRVInitFail", error);
	}

	@Override
	public void onRVInitSuccess(AdUnitsReady unitsReady) {
		// Packs the three AdUnitsReady counts into one JSON string for Unity.
		Map<String,Object> args = new HashMap<String, Object>();
		args.put("numOfAdUnits", unitsReady.getNumOfAdUnits());
		args.put("totalNumberCredits", unitsReady.getTotalNumberCredits());
		args.put("firstCampaignCredits", unitsReady.getFirstCampaignCredits());
		UnitySendMessage("SupersonicEvents", "onRVInitSuccess", new JSONObject(args).toString());
	}

	@Override
	public void onRVNoMoreOffers() {
		UnitySendMessage("SupersonicEvents", "onRVNoMoreOffers", "");
	}		

	public void release() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips when no publisher exists or it is already released, so repeated release
				// calls free it only once; setting didRls makes the next getInstance build a fresh
				// publisher.
				if (ssaAg != null && !didRls) {
					getInstance().release(getActivity());
					didRls = true;
				}
			}
		});
	}

	public void showInterstitial() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().showInterstitial();
			}
		});
	}
	
	public void showOfferWall(final String applicationKey, final String applicationUserId, final String additionalParamsJson) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> additionalParams;
				
				if ( additionalParamsJson != null && additionalParamsJson.length() > 0 ) {
					additionalParams = SupersonicPlugin.this.fromJSON(additionalParamsJson);
				} else {
					additionalParams = new HashMap<String, String>();
				}
				
				// Same parameter handling as initInterstitial, with SDKPluginType forced to Unity.
				additionalParams.put("SDKPluginType", "Unity");

				getInstance().showOfferWall(applicationKey, applicationUserId, additionalParams, SupersonicPlugin.this);
			}
		});
	}	

	public void showRewardedVideo() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().showRewardedVideo();
			}
		});
	}
}
