// Stand-in for the Supersonic SDK's publisher, answering as an ad network in test mode. Rewarded
// video: init with the application key readies one video worth the "credits" given in the init
// parameters (1 when none); showing it credits them, closes, and leaves no more offers.
// Interstitial: init readies one, a show displays and closes it. Offerwall: a show credits the
// user the "credits" given in its parameters, keeping a total per user that getOfferWallCredits
// reports. Answers go to the listener of the request, on the main thread.
package com.supersonicads.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonicads.sdk.data.AdUnitsReady;
import com.supersonicads.sdk.listeners.OnInterstitialListener;
import com.supersonicads.sdk.listeners.OnOfferWallListener;
import com.supersonicads.sdk.listeners.OnRewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Nothing is ever put on screen and no network is contacted: each show only posts the matching
 * listener callbacks to the main thread, whereas the Supersonic SDK loads its ads from its servers
 * and displays them in the app before it reports credits or a close.
 */
public class SSAPublisher {

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRewardedVideoListener videoListener;
    private int videosReady;
    private int creditsPerVideo;
    private OnInterstitialListener interstitialListener;
    private boolean interstitialReady;
    private final Map<String, Integer> offerwallTotals = new HashMap<>();

    SSAPublisher() {
    }

    private static int credits(Map<String, String> params) {
        try {
            return Integer.parseInt(params.getOrDefault("credits", "1"));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    public void initRewardedVideo(String applicationKey, String applicationUserId, Map<String, String> params, OnRewardedVideoListener listener) {
        videoListener = listener;
        if (applicationKey == null || applicationKey.isEmpty()) {
            main.post(() -> listener.onRVInitFail("Missing application key"));
            return;
        }
        videosReady = 1;
        creditsPerVideo = credits(params);
        AdUnitsReady ready = new AdUnitsReady(videosReady, creditsPerVideo);
        main.post(() -> listener.onRVInitSuccess(ready));
    }

    public void showRewardedVideo() {
        if (videoListener == null) {
            return;
        }
        OnRewardedVideoListener listener = videoListener;
        if (videosReady == 0) {
            main.post(listener::onRVNoMoreOffers);
            return;
        }
        videosReady--;
        int credits = creditsPerVideo;
        main.post(() -> {
            listener.onRVAdCredited(credits);
            listener.onRVAdClosed();
            listener.onRVNoMoreOffers();
        });
    }

    public void initInterstitial(String applicationKey, String applicationUserId, Map<String, String> params, OnInterstitialListener listener) {
        interstitialListener = listener;
        if (applicationKey == null || applicationKey.isEmpty()) {
            main.post(() -> listener.onInterstitialInitFail("Missing application key"));
            return;
        }
        interstitialReady = true;
        main.post(() -> {
            listener.onInterstitialInitSuccess();
            listener.onInterstitialAvailability(true);
        });
    }

    public void showInterstitial() {
        if (interstitialListener == null) {
            return;
        }
        OnInterstitialListener listener = interstitialListener;
        if (!interstitialReady) {
            main.post(() -> listener.onInterstitialShowFail("No interstitial ready"));
            return;
        }
        interstitialReady = false;
        main.post(() -> {
            listener.onInterstitialShowSuccess();
            listener.onInterstitialAdClosed();
            listener.onInterstitialAvailability(false);
        });
    }

    public void forceShowInterstitial() {
        showInterstitial();
    }

    public void showOfferWall(String applicationKey, String applicationUserId, Map<String, String> params, OnOfferWallListener listener) {
        if (applicationKey == null || applicationKey.isEmpty()) {
            main.post(() -> listener.onOWShowFail("Missing application key"));
            return;
        }
        int credits = credits(params);
        int total = offerwallTotals.merge(String.valueOf(applicationUserId), credits, Integer::sum);
        main.post(() -> {
            listener.onOWShowSuccess();
            listener.onOWAdCredited(credits, total, true);
            listener.onOWAdClosed();
        });
    }

    public void getOfferWallCredits(String applicationKey, String applicationUserId, OnOfferWallListener listener) {
        Integer total = offerwallTotals.get(String.valueOf(applicationUserId));
        if (applicationKey == null || applicationKey.isEmpty() || total == null) {
            main.post(() -> listener.onGetOWCreditsFailed("No offerwall credits for user " + applicationUserId));
            return;
        }
        main.post(() -> listener.onOWAdCredited(0, total, true));
    }

    public void release(Activity activity) {
        videoListener = null;
        interstitialListener = null;
        SSAFactory.released(this);
    }
}
