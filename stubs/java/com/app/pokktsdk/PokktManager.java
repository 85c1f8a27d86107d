// Stand-in for the Pokkt SDK, answering as an ad network in test mode. Init needs an application
// id. A cached ad is shown once: it is displayed, completed and closed, and a rewarded one pays its
// value (1 coin). The offerwall pays the config's offerwall asset value for the offer the user
// completes; those coins wait until getPendingCoins hands them over with a transaction id. Answers
// go through the registered delegates, on the main thread.
package com.app.pokktsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.app.pokktsdk.delegates.AdCampaignDelegate;
import com.app.pokktsdk.delegates.OfferwallCampaignDelegate;
import com.app.pokktsdk.model.InAppPurchaseDetail;
import com.app.pokktsdk.util.Logger;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class PokktManager {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static AdCampaignDelegate adDelegate;
    private static OfferwallCampaignDelegate offerwallDelegate;
    private static PokktConfig config;
    private static final Set<String> cached = new HashSet<>();
    private static int pendingCoins;

    private PokktManager() {}

    public static String getSdkVersion() {
        // The version is fixed here, where the SDK reports its own.
        return "5.0-test";
    }

    public static void setDebug(Activity activity, boolean debug) {
        Logger.d("debug " + debug);
    }

    public static void exportLog(Activity activity) {
        Logger.d("log exported");
    }

    public static void setAdDelegate(AdCampaignDelegate delegate) {
        adDelegate = delegate;
    }

    public static void setOfferwallDelegate(OfferwallCampaignDelegate delegate) {
        offerwallDelegate = delegate;
    }

    public static void initTellalin(Activity activity, PokktConfig tellalinConfig) {
        boolean valid = tellalinConfig != null && tellalinConfig.get("applicationId") != null
                && !tellalinConfig.get("applicationId").toString().isEmpty();
        config = valid ? tellalinConfig : null;
        if (adDelegate != null) {
            MAIN.post(() -> adDelegate.onTellalinInitialised(valid));
        }
    }

    public static void updateTellalinConfig(PokktConfig tellalinConfig) {
        if (config != null && tellalinConfig != null) {
            config = tellalinConfig;
        }
    }

    public static void startSession(Activity activity) {
        Logger.d("session started");
    }

    public static void endSession() {
        Logger.d("session ended");
    }

    public static void notifyAppInstall(Activity activity) {
        Logger.d("app install noted");
    }

    public static void trackIAP(Activity activity, InAppPurchaseDetail detail) {
        Logger.d(detail == null ? "purchase not tracked: no details" : "purchase tracked: " + detail);
    }

    /** 1 coin for a rewarded ad, none otherwise. */
    public static float getRewardedAdVc(AdConfig adConfig) {
        return adConfig != null && adConfig.isRewarded() ? 1f : 0f;
    }

    private static boolean canServe(AdConfig adConfig) {
        if (adConfig == null || adDelegate == null) {
            Logger.e("ad request without an ad config or a delegate");
            return false;
        }
        if (config == null) {
            MAIN.post(() -> adDelegate.onAdCachingFailed(adConfig, "Not initialised"));
            return false;
        }
        return true;
    }

    public static void cacheAd(Activity activity, AdConfig adConfig) {
        if (canServe(adConfig)) {
            cached.add(adConfig.getScreenName());
            MAIN.post(() -> adDelegate.onAdCachingCompleted(adConfig, getRewardedAdVc(adConfig)));
        }
    }

    public static void checkAdAvailability(Activity activity, AdConfig adConfig) {
        if (canServe(adConfig)) {
            boolean available = cached.contains(adConfig.getScreenName());
            MAIN.post(() -> adDelegate.onAdAvailabilityStatus(adConfig, available));
        }
    }

    public static void showAd(Activity activity, AdConfig adConfig) {
        if (!canServe(adConfig)) {
            return;
        }
        if (!cached.remove(adConfig.getScreenName())) {
            MAIN.post(() -> adDelegate.onAdCachingFailed(adConfig, "No ad cached for " + adConfig.getScreenName()));
            return;
        }
        // Nothing is displayed: the display, completion, reward and close callbacks run back to
        // back in one posted task, where the SDK plays the ad in between.
        MAIN.post(() -> {
            adDelegate.onAdDisplayed(adConfig);
            adDelegate.onAdCompleted(adConfig);
            if (adConfig.isRewarded()) {
                adDelegate.onAdGratified(adConfig, getRewardedAdVc(adConfig));
            }
            adDelegate.onAdClosed(adConfig, false);
        });
    }

    private static boolean offerwallReady(PokktConfig request) {
        if (offerwallDelegate == null) {
            Logger.e("offerwall request without a delegate");
            return false;
        }
        if (config == null || request == null) {
            MAIN.post(() -> offerwallDelegate.requestFailed("Not initialised, or no config"));
            return false;
        }
        return true;
    }

    public static void getCoins(Activity activity, PokktConfig request) {
        if (!offerwallReady(request)) {
            return;
        }
        int coins;
        // No offerwall opens: the whole asset value is credited at once, as if the user had
        // completed an offer.
        try {
            coins = (int) Float.parseFloat(String.valueOf(request.get("offerWallAssetValue")));
        } catch (NumberFormatException e) {
            MAIN.post(() -> offerwallDelegate.requestFailed("No offerwall asset value"));
            return;
        }
        pendingCoins += coins;
        MAIN.post(() -> offerwallDelegate.onOfferwallClosed(activity));
    }

    public static void getPendingCoins(Activity activity, PokktConfig request) {
        if (!offerwallReady(request)) {
            return;
        }
        int coins = pendingCoins;
        pendingCoins = 0;
        if (coins > 0) {
            String transactionId = UUID.randomUUID().toString();
            MAIN.post(() -> offerwallDelegate.earnedCoins(coins, transactionId));
        } else {
            MAIN.post(() -> offerwallDelegate.earnedCoins(0));
        }
    }

    public static void checkCampaignAvailable(Activity activity, PokktConfig request) {
        if (offerwallReady(request)) {
            MAIN.post(() -> offerwallDelegate.onOfferwallCampaignCheck(activity, !Objects.toString(request.get("offerWallAssetValue"), "").isEmpty()));
        }
    }
}
