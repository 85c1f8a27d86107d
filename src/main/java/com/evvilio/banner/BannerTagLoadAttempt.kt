package com.evvilio.banner

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.BaseAdView

// One in-flight per-tag ad load attempt. Cancellation flips the flag, detaches
// the AdView, silences its listener and destroys it.
internal class BannerTagLoadAttempt {
    @Volatile var adView: BaseAdView? = null
    @Volatile var cancelled: Boolean = false

    fun cancel() {
        cancelled = true
        // Taken once and cleared, so a repeated cancel finds null.
        val v = adView
        adView = null
        if (v != null) {
            try {
                // Silenced before destroy so late callbacks from this view reach nothing.
                v.adListener = NO_OP_AD_LISTENER
                v.destroy()
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        val NO_OP_AD_LISTENER: AdListener = object : AdListener() {}
    }
}
