/*
 * Bridges a Unity game to the monetization SDK: Unity script code calls the public methods on the
 * shared instance, and results come back as UnitySendMessage calls to the "NativeXHandler"
 * GameObject, each with a method name and a string payload. Most entry points post their work to
 * the Android UI thread with runOnUiThread and return at once, so every result arrives later
 * through a message, never as a return value. init must run first: it starts the session and
 * registers the singleton as the currency listener that onRedeem depends on. The showAlerts flag
 * is shared between init, redeemCurrency and onRedeem, and selectServer rewrites the SDK's static
 * server address through reflection.
 */
package com.nativex;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.nativex.common.ServerConfig;
import com.nativex.common.SharedPreferenceManager;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.communication.RedeemCurrencyData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.BannerPosition;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;
import com.nativex.monetization.mraid.MRAIDManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.json.JSONException;

/**
 * Implements CurrencyListenerV2 so the SDK can hand currency redemptions to onRedeem; every other
 * public method is an entry point called from the Unity side.
 */
public class NativeXMonetizationUnity implements CurrencyListenerV2 {

	/**
	 * Created lazily by getInstance and then reused, so the listener registered in init and the
	 * object Unity calls into are the same instance.
	 */
	private static NativeXMonetizationUnity instance;

	/**
	 * Decides whether onRedeem also shows the SDK's redemption alert; written by init and
	 * overwritten by each redeemCurrency call.
	 */
	boolean showAlerts;
	View myView;
	LinearLayout layout;
	Activity redeemActivity;

	/**
	 * Returns the single shared instance, creating it on the first call; later calls return that
	 * same object.
	 */
	public static NativeXMonetizationUnity getInstance() {
		if (instance == null) {
			instance = new NativeXMonetizationUnity();
		}
		return instance;
	}

	/**
	 * Starts the SDK session asynchronously; Unity learns the outcome only through the
	 * didSDKinitialize message, because this method returns before any of the posted work runs.
	 */
	public void init(final String appId, final String appVersion, final boolean logging, final boolean alerts, final boolean disableLegacyIdentifiers) {
		// initiaize NativeX monetization SDK

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The build type is set before the session is created, so the session is opened
				// with it already in place.
				SharedPreferenceManager.setBuildType("Unity");
				
				MonetizationManager.enableLogging(logging);
				MonetizationManager.disableLegacyDeviceIdentifiers(disableLegacyIdentifiers);
				showAlerts = alerts;
				// The session listener reports success as "1" followed by a separate sessionId
				// message, and reports failure as a single "0" with no session id.
				MonetizationManager.createSession(UnityPlayer.currentActivity, appId, new SessionListener() {

					public void createSessionCompleted(boolean connected, boolean refresh, String sessionId) {
						// Success needs a connected session and a session id that is not blank
						// after trimming; for example a connected session whose id is "  " is
						// still reported as "0".
						if (connected && sessionId.trim().length() > 0) {
							UnityPlayer.UnitySendMessage("NativeXHandler", "didSDKinitialize", "1");
							UnityPlayer.UnitySendMessage("NativeXHandler", "sessionId", sessionId);
						} else {
							UnityPlayer.UnitySendMessage("NativeXHandler", "didSDKinitialize", "0");
						}
					}
				});
				// Registers the shared singleton rather than an arbitrary instance, so redemptions
				// always reach the object whose showAlerts redeemCurrency updates.
				MonetizationManager.setCurrencyListener(getInstance());
				MRAIDManager.setRunningOnUnity(true);
			}
		});
	}

	/**
	 * Loads an ad by placement name without showing it and forwards each load event under the same
	 * name Unity passed in, so the script side can match replies to its requests.
	 */
	public void fetchAd(final String name) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("NativeXHandler", "inform", "fetchAd() has been called");
				MonetizationManager.fetchAd(UnityPlayer.currentActivity, name, new OnAdEventV2() {

					public void onEvent(AdEvent event, AdInfo adinfo, String error) {
						switch (event) {
						case FETCHED:
							// A null name, or one that is empty after trimming (for example "
							// "), is reported as NAME_UNDEFINED so the payload is never blank.
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", name);
							}
							break;
						case ERROR:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionFailed", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionFailed", name);
							}
							break;
						case EXPIRED:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adDidExpire", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adDidExpire", name);
							}
							break;
						case NO_AD:

							// NO_AD sends two messages: didAdLoad with the NO_AD_LOADED marker,
							// then noAdLoaded with the name, so a didAdLoad handler must tell the
							// marker apart from a real placement name.
							UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", "NO_AD_LOADED");

							// In this case only null is replaced; an empty or blank name is sent
							// through unchanged.
							if (name != null) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "noAdLoaded", name.toString());
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "noAdLoaded", "NAME_UNDEFINED");
							}

							break;
						}
						// Runs after every event, including kinds not handled by the switch, so
						// any event that carries an AdInfo also produces an adInfo message.
						if (adinfo != null) {
							String stringAdInfo = "";

							try {
								// If serialization throws a JSONException, the stack trace is
								// printed and the empty string is sent as the payload.
								stringAdInfo = adinfo.toString(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage("NativeXHandler", "adInfo", stringAdInfo);
						}
					}
				});
			}
		});
	}

	/**
	 * Shows the named ad and relays its whole display lifecycle: load, failure, audio warning,
	 * dismissal, expiry, leaving the app and no-fill, each under the caller's name with the same
	 * NAME_UNDEFINED substitution.
	 */
	public void showAd(final String name) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("NativeXHandler", "inform", "fetchAd() has been called");
				MonetizationManager.showAd(UnityPlayer.currentActivity, name, new OnAdEventV2() {

					public void onEvent(AdEvent event, AdInfo adinfo, String error) {
						switch (event) {
						case FETCHED:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", name);
							}
							break;
						case ERROR:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionFailed", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionFailed", name);
							}
							break;
						case BEFORE_DISPLAY:
							// willPlayAudio is sent only when the ad reports that it will play
							// sound; a silent ad produces no message for this event.
							if (adinfo.willPlayAudio()) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "willPlayAudio", "1");
							}
							break;
						case DISMISSED:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionComplete", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionComplete", name);
							}
							break;
						case EXPIRED:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adDidExpire", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adDidExpire", name);
							}
							break;
						case USER_NAVIGATES_OUT_OF_APP:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "userLeavingApplication", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "userLeavingApplication", name);
							}
							break;
						case NO_AD:

							UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", "NO_AD_LOADED");

							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "noAdLoaded", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "noAdLoaded", name.toString());
							}

							break;
						}

						// Catches any exception, including one raised when adinfo is null, so the
						// log line cannot stop the adInfo forwarding below.
						try {
							System.out.println("AdInfo:" + adinfo.toString());

						} catch (Exception ex) {
							System.out.println("Error printing adinfo");

							ex.printStackTrace();
						}

						if (adinfo != null) {
							String stringAdInfo = "";

							try {
								stringAdInfo = adinfo.toString(0);
							} catch (JSONException e) {

								System.out.println("Error converting adinfo");
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage("NativeXHandler", "adInfo", stringAdInfo);
						}

					}
				});
			}
		});
	}

	/**
	 * Same flow as the name-based showAd, except that the ad is chosen by placement constant and
	 * each payload is placement.toString().
	 */
	public void showAd(final NativeXAdPlacement placement) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("NativeXHandler", "inform", "fetchAd() has been called");
				MonetizationManager.showAd(UnityPlayer.currentActivity, placement, new OnAdEventV2() {

					public void onEvent(AdEvent event, AdInfo adinfo, String error) {
						switch (event) {
						case FETCHED:
							// A null placement is reported as NAME_UNDEFINED; any non-null
							// placement is sent as its toString text.
							if (placement != null) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", placement.toString());
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", "NAME_UNDEFINED");
							}
							break;
						case ERROR:
							if (placement != null) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionFailed", placement.toString());
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionFailed", "NAME_UNDEFINED");
							}
							break;
						case BEFORE_DISPLAY:
							if (adinfo.willPlayAudio()) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "willPlayAudio", "1");
							}
							break;
						case DISMISSED:
							if (placement != null) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionComplete", placement.toString());
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionComplete", "NAME_UNDEFINED");
							}
							break;
						case EXPIRED:
							if (placement != null) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adDidExpire", placement.toString());
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adDidExpire", "NAME_UNDEFINED");
							}
							break;
						case USER_NAVIGATES_OUT_OF_APP:
							if (placement != null) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "userLeavingApplication", placement.toString());
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "userLeavingApplication", "NAME_UNDEFINED");
							}
							break;
						case NO_AD:

							UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", "NO_AD_LOADED");

							if (placement != null) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "noAdLoaded", placement.toString());
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "noAdLoaded", "NAME_UNDEFINED");
							}

							break;
						}

						try {
							System.out.println("AdInfo:" + adinfo.toString());

						} catch (Exception ex) {
							System.out.println("Error printing adinfo");

							ex.printStackTrace();
						}

						if (adinfo != null) {
							String stringAdInfo = "";

							try {
								stringAdInfo = adinfo.toString(0);
							} catch (JSONException e) {

								System.out.println("Error converting adinfo");
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage("NativeXHandler", "adInfo", stringAdInfo);
						}

					}
				});
			}
		});
	}

	/**
	 * Placement-based counterpart of fetchAd(String); it handles the same four events, and a null
	 * placement falls back to NAME_UNDEFINED in every case, NO_AD included.
	 */
	public void fetchAd(final NativeXAdPlacement placement) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("NativeXHandler", "inform", "fetchAd() has been called");
				MonetizationManager.fetchAd(UnityPlayer.currentActivity, placement, new OnAdEventV2() {

					public void onEvent(AdEvent event, AdInfo adinfo, String error) {

						switch (event) {
						case FETCHED:
							if (placement != null) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", placement.toString());
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", "NAME_UNDEFINED");
							}
							break;
						case ERROR:
							if (placement != null) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionFailed", placement.toString());
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionFailed", "NAME_UNDEFINED");
							}
							break;
						case EXPIRED:
							if (placement != null) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adDidExpire", placement.toString());
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adDidExpire", "NAME_UNDEFINED");
							}
							break;
						case NO_AD:

							UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", "NO_AD_LOADED");
							if (placement != null) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "noAdLoaded", placement.toString());
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "noAdLoaded", "NAME_UNDEFINED");
							}

							break;
						}
						if (adinfo != null) {
							String stringAdInfo = "";

							try {
								stringAdInfo = adinfo.toString(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage("NativeXHandler", "adInfo", stringAdInfo);
						}

					}
				});
			}
		});
	}

	/**
	 * Loads a banner by name without showing it; beyond the plain fetch events it relays collapse,
	 * expand, resize, dismissal and leaving the app, all under the caller's name.
	 */
	public void fetchBanner(final String name) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UnityPlayer.UnitySendMessage("NativeXHandler", "inform", "fetchBanner() has been called");
				MonetizationManager.fetchBannerAd(UnityPlayer.currentActivity, name, new OnAdEventV2() {

					public void onEvent(AdEvent event, AdInfo adinfo, String error) {

						switch (event) {
						case FETCHED:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", name);
							}
							break;
						case ERROR:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionFailed", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionFailed", name);
							}
							break;
						case DISMISSED:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionComplete", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionComplete", name);
							}
							break;
						case EXPIRED:
							if (name == null || name.trim().length() <= 0) {
								// The SDK's error text is printed to standard output in every
								// branch of this case, whether or not a name was given.
								System.out.println("ERROR: " + error);
								UnityPlayer.UnitySendMessage("NativeXHandler", "adDidExpire", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adDidExpire", name);
								System.out.println("ERROR: " + error);
							}
							break;
						case COLLAPSED:
							// COLLAPSED, EXPANDED and RESIZED map to adWillCollapse, adWillExpand
							// and adWillResize, with the same NAME_UNDEFINED rule for blank names.
							if (name == null || name.trim().length() <= 0) {
								System.out.println("ERROR: " + error);
								UnityPlayer.UnitySendMessage("NativeXHandler", "adWillCollapse", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adWillCollapse", name);
								System.out.println("ERROR: " + error);
							}
							break;
						case EXPANDED:
							if (name == null || name.trim().length() <= 0) {
								System.out.println("ERROR: " + error);
								UnityPlayer.UnitySendMessage("NativeXHandler", "adWillExpand", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adWillExpand", name);
								System.out.println("ERROR: " + error);
							}
							break;
						case RESIZED:
							if (name == null || name.trim().length() <= 0) {
								System.out.println("ERROR: " + error);
								UnityPlayer.UnitySendMessage("NativeXHandler", "adWillResize", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adWillResize", name);
								System.out.println("ERROR: " + error);
							}
							break;
						case NO_AD:

							UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", "NO_AD_LOADED");

							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "noAdLoaded", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "noAdLoaded", name.toString());
							}
							break;
						case USER_NAVIGATES_OUT_OF_APP:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "userLeavingApplication", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "userLeavingApplication", name);
							}
							break;

						}

						if (adinfo != null) {
							String stringAdInfo = "";

							try {
								stringAdInfo = adinfo.toString(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage("NativeXHandler", "adInfo", stringAdInfo);
						}

					}
				});
			}
		});
	}

	/**
	 * Shows a named banner at the top or bottom of the screen and relays the same events as
	 * fetchBanner; position must not be null, because it is compared on the UI thread before the
	 * SDK is called.
	 */
	public void showBanner(final String name, final String position) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Top is the default, so an unknown position string still shows the banner rather
				// than failing.
				BannerPosition bannerPosition = BannerPosition.TOP;
				
				UnityPlayer.UnitySendMessage("NativeXHandler", "inform", "showBanner() has been called");
				System.out.println("Banner Position in Java:" + position);

				// The comparison ignores case: "nativex_banner_bottom" selects BOTTOM, while any
				// other value, such as "CENTER" or "", keeps TOP.
				if (position.equalsIgnoreCase("NATIVEX_BANNER_BOTTOM")) {
					bannerPosition = BannerPosition.BOTTOM;
				}

				MonetizationManager.showBannerAd(UnityPlayer.currentActivity, name, bannerPosition, new OnAdEventV2() {

					public void onEvent(AdEvent event, AdInfo adinfo, String error) {

						switch (event) {
						case FETCHED:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", name);
							}
							break;
						case ERROR:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionFailed", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionFailed", name);
							}
							break;
						case DISMISSED:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionComplete", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "actionComplete", name);
							}
							break;
						case EXPIRED:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adDidExpire", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adDidExpire", name);
							}
							break;
						case COLLAPSED:
							if (name == null || name.trim().length() <= 0) {
								System.out.println("ERROR: " + error);
								UnityPlayer.UnitySendMessage("NativeXHandler", "adWillCollapse", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adWillCollapse", name);
								System.out.println("ERROR: " + error);
							}
							break;
						case EXPANDED:
							if (name == null || name.trim().length() <= 0) {
								System.out.println("ERROR: " + error);
								UnityPlayer.UnitySendMessage("NativeXHandler", "adWillExpand", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adWillExpand", name);
								System.out.println("ERROR: " + error);
							}
							break;
						case RESIZED:
							if (name == null || name.trim().length() <= 0) {
								System.out.println("ERROR: " + error);
								UnityPlayer.UnitySendMessage("NativeXHandler", "adWillResize", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "adWillResize", name);
								System.out.println("ERROR: " + error);
							}
							break;
						case NO_AD:

							UnityPlayer.UnitySendMessage("NativeXHandler", "didAdLoad", "NO_AD_LOADED");

							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "noAdLoaded", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "noAdLoaded", name.toString());
							}
							break;
						case USER_NAVIGATES_OUT_OF_APP:
							if (name == null || name.trim().length() <= 0) {
								UnityPlayer.UnitySendMessage("NativeXHandler", "userLeavingApplication", "NAME_UNDEFINED");
							} else {
								UnityPlayer.UnitySendMessage("NativeXHandler", "userLeavingApplication", name);
							}
							break;

						}

						if (adinfo != null) {
							String stringAdInfo = "";

							try {
								stringAdInfo = adinfo.toString(0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage("NativeXHandler", "adInfo", stringAdInfo);
						}

					}
				});
			}
		});
	}

	/**
	 * Asks the SDK to dismiss the ad shown under this name; posted to the UI thread like the show
	 * calls, and no result message is sent.
	 */
	public void dismissAd(final String name) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MonetizationManager.dismissAd(name);
			}
		});

	}

	/**
	 * Banner counterpart of dismissAd; the name should match the one passed to showBanner or
	 * fetchBanner.
	 */
	public void dismissBanner(final String name) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MonetizationManager.dismissBannerAd(name);
			}
		});

	}

	/**
	 * Unlike most entry points, this forwards the action id on the caller's own thread without
	 * posting to the UI thread.
	 */
	public void actionTaken(int actionId) {
		MonetizationManager.actionTaken(actionId);
	}

	/**
	 * Turns the click flag into a didPerformAction message: "1" when clicked, "0" otherwise.
	 */
	public void onClick(boolean wasClicked) {
		if (wasClicked) {
			UnityPlayer.UnitySendMessage("NativeXHandler", "didPerformAction", "1");
		} else {
			UnityPlayer.UnitySendMessage("NativeXHandler", "didPerformAction", "0");
		}
	}

	/**
	 * Hands the current activity to the SDK's update routine on the UI thread; no result message
	 * is sent.
	 */
	public void update() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MonetizationManager.update(UnityPlayer.currentActivity);
			}
		});
	}

	/**
	 * Called by the SDK when currency is redeemed; the redemption data is serialized to JSON with
	 * Gson and sent as balanceTransfered, and the alert appears only when showAlerts is true at
	 * the time of the callback.
	 */
	public void onRedeem(RedeemCurrencyData redeemInfos) {
		Gson gson = new Gson();
		System.out.println("RedeemCurrencyData: \n" + " Amount:");
		
		System.out.println("Json for RedeemCurrencyInfo:" + gson.toJson(redeemInfos));
		
		// The payload is the whole RedeemCurrencyData object as Gson serializes it, so the Unity
		// side parses the same field names Gson produces.
		UnityPlayer.UnitySendMessage("NativeXHandler", "balanceTransfered", gson.toJson(redeemInfos));		
		if (showAlerts) {
			System.out.println("Showing Redemption Dialog");
			// The alert is attached to whatever Unity activity is current when the redemption
			// arrives.
			redeemInfos.showAlert(UnityPlayer.currentActivity);
		}
	}
	

	/**
	 * Starts a redemption whose result arrives later through onRedeem rather than as a return
	 * value.
	 */
	public void redeemCurrency(boolean showAlerts) {

		// Stored before the request is posted, so the onRedeem call this redemption triggers
		// already sees the new choice.
		this.showAlerts = showAlerts;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MonetizationManager.redeemCurrency();
			}

		});
	}

	/**
	 * Picks the SDK's server by rewriting the static serverUrl field of ServerConfig; the match
	 * ignores case, so "dev" and "Beta" work, and any other value selects the default server.
	 * server must not be null.
	 */
	public void selectServer(String server) {
		if (server.equalsIgnoreCase("DEV")) {
			Class<ServerConfig> klass = ServerConfig.class;
			Field privateStringField;
			try {
				// The field is private, so it is read through getDeclaredField and opened with
				// setAccessible; set(null, ...) works only because the field is static.
				privateStringField = klass.getDeclaredField("serverUrl");
				privateStringField.setAccessible(true);
				privateStringField.set(null, "https://api.dev-server.example/");
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		} else if (server.equalsIgnoreCase("BETA")) {
			Class<ServerConfig> klass = ServerConfig.class;
			Field privateStringField;
			try {
				privateStringField = klass.getDeclaredField("serverUrl");
				privateStringField.setAccessible(true);
				privateStringField.set(null, "https://beta.api.ad-server.example/");
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		} else {
			// This branch is the fallback for every value other than DEV or BETA, so a mistyped
			// name quietly selects the default server.
			Class<ServerConfig> klass = ServerConfig.class;
			Field privateStringField;
			try {
				privateStringField = klass.getDeclaredField("serverUrl");
				privateStringField.setAccessible(true);
				privateStringField.set(null, "https://ad-server.example/");
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

	}
}
