// Stand-in for the NativeX SDK, answering as an ad network in test mode: a session opens with a
// new id, a fetch fills, a show displays and closes after a second (or when dismissed), a banner
// expands and collapses, and each ad shown to its end earns one coin, paid out by redeemCurrency.
// Every answer goes through the listener of the request, on the main thread.
package com.nativex.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nativex.common.ServerConfig;
import com.nativex.monetization.communication.RedeemCurrencyData;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.enums.BannerPosition;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnAdEventV2;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.mraid.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MonetizationManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String sessionId;
    private static CurrencyListenerV2 currencyListener;
    private static final Map<String, AdInfo> fetched = new HashMap<>();
    private static final Map<String, OnAdEventV2> showing = new HashMap<>();
    private static final Map<String, AdInfo> shown = new HashMap<>();
    private static final Map<String, OnAdEventV2> banners = new HashMap<>();
    private static int coinsEarned;
    private static final List<Integer> actionIds = new ArrayList<>();

    private MonetizationManager() {}

    private static void answer(OnAdEventV2 listener, AdEvent event, AdInfo info, String message) {
        MAIN.post(() -> listener.onEvent(event, info, message));
    }

    /** Logging and device identifiers change nothing in test mode. */
    public static void enableLogging(boolean enabled) {
    }

    public static void disableLegacyDeviceIdentifiers(boolean disabled) {
    }

    public static void createSession(Activity activity, String appId, SessionListener listener) {
        boolean connected = appId != null && !appId.trim().isEmpty();
        sessionId = connected ? UUID.randomUUID().toString() : "";
        MAIN.post(() -> listener.createSessionCompleted(connected, false, sessionId));
    }

    public static void setCurrencyListener(CurrencyListenerV2 listener) {
        currencyListener = listener;
    }

    public static void fetchAd(Activity activity, String name, OnAdEventV2 listener) {
        if (sessionId == null || sessionId.isEmpty()) {
            answer(listener, AdEvent.ERROR, null, "No session");
            return;
        }
        AdInfo info = new AdInfo(name, UUID.randomUUID().toString(), ServerConfig.getServerUrl(), false);
        fetched.put(String.valueOf(name), info);
        answer(listener, AdEvent.FETCHED, info, null);
    }

    public static void fetchAd(Activity activity, NativeXAdPlacement placement, OnAdEventV2 listener) {
        fetchAd(activity, String.valueOf(placement), listener);
    }

    /** Takes the ad fetched for this name on screen, or answers NO_AD and returns null. */
    private static AdInfo display(String name, OnAdEventV2 listener, Map<String, OnAdEventV2> onScreen) {
        AdInfo info = fetched.remove(String.valueOf(name));
        if (info == null) {
            answer(listener, AdEvent.NO_AD, null, "Nothing fetched for " + name);
        } else {
            onScreen.put(String.valueOf(name), listener);
            shown.put(String.valueOf(name), info);
        }
        return info;
    }

    /** Shows the ad fetched for this name; it ends after a second, or when dismissAd closes it. */
    public static void showAd(Activity activity, String name, OnAdEventV2 listener) {
        AdInfo info = display(name, listener, showing);
        if (info != null) {
            answer(listener, AdEvent.BEFORE_DISPLAY, info, null);
            MAIN.postDelayed(() -> close(name, true), 1000);
        }
    }

    private static void close(String name, boolean watchedToEnd) {
        OnAdEventV2 listener = showing.remove(String.valueOf(name));
        if (listener != null) {
            coinsEarned += watchedToEnd ? 1 : 0;
            answer(listener, AdEvent.DISMISSED, shown.remove(String.valueOf(name)), null);
        }
    }

    public static void showAd(Activity activity, NativeXAdPlacement placement, OnAdEventV2 listener) {
        showAd(activity, String.valueOf(placement), listener);
    }

    public static void dismissAd(String name) {
        close(name, false);
    }

    public static void fetchBannerAd(Activity activity, String name, OnAdEventV2 listener) {
        fetchAd(activity, name, listener);
    }

    public static void showBannerAd(Activity activity, String name, BannerPosition position, OnAdEventV2 listener) {
        AdInfo info = display(name, listener, banners);
        if (info != null) {
            answer(listener, AdEvent.EXPANDED, info, "banner at " + position);
        }
    }

    public static void dismissBannerAd(String name) {
        OnAdEventV2 listener = banners.remove(String.valueOf(name));
        if (listener != null) {
            answer(listener, AdEvent.COLLAPSED, shown.remove(String.valueOf(name)), null);
        }
    }

    public static void actionTaken(int actionId) {
        actionIds.add(actionId);
    }

    /** Nothing to refresh in test mode. */
    public static void update(Activity activity) {
    }

    public static void redeemCurrency() {
        if (currencyListener != null) {
            RedeemCurrencyData data = new RedeemCurrencyData(UUID.randomUUID().toString(), coinsEarned, new ArrayList<>(actionIds));
            coinsEarned = 0;
            actionIds.clear();
            MAIN.post(() -> currencyListener.onRedeem(data));
        }
    }
}
