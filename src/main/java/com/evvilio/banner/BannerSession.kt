/*
 * Holds the state of one banner placement for one host: its tag lists, refresh and no-fill
 * counters, the current ad view and a refresh timer on the main looper. scheduleRefresh always
 * clears any earlier timer, checks the refresh gates and posts one runnable that calls onFire.
 * pauseTimer keeps the time left until that runnable would fire, and resumeTimer reschedules with
 * it. clear tears everything down and marks the session destroyed, which makes the scheduling
 * calls no-ops.
 */
package com.evvilio.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.BaseAdView
import com.evvilio.adapter.listener.TapMindAdapterResponseParameters
import com.evvilio.ads.banner.TapMindAdViewAdapterListener
import com.evvilio.network.AdData
import com.evvilio.network.DataItem
import com.evvilio.tapmindsads.TapMindAdFormat
import java.lang.ref.WeakReference

// Mutable per-host state: tags, refresh counters, current view, timers.
internal class BannerSession(
    val sessionId: String,
    val placementName: String?,
    val adPartner: String?,
    val container: FrameLayout,
    val params: TapMindAdapterResponseParameters,
    val format: TapMindAdFormat,
    val adapterName: String?,
    val sdkVersion: String?,
    val country: String?,
    val adSizeWidth: Int,
    val adSizeHeight: Int,
) {
    /**
     * Weak, so the session does not keep the Context alive; context() returns null once it is
     * collected.
     */
    private var contextRef: WeakReference<Context>? = null

    var hostListener: TapMindAdViewAdapterListener? = null
    var requestId: String? = null
    var tags: List<DataItem> = emptyList()
    var refreshTags: List<DataItem> = emptyList()
    /**
     * -1 means no winner; reorderTagsForRefresh treats any out-of-range value the same way.
     */
    var currentWinnerIndex: Int = -1
    var adData: AdData? = null

    var refreshMs: Int? = null
    var noFillRetryMs: Int = 10000
    /**
     * A value of zero or less means refreshes are not capped in scheduleRefresh.
     */
    var maxCount: Int = -1
    var maxNoFillAttempts: Int = 3
    var defaultPerTagTimeoutMs: Int = 2000
    var visibilityPercent: Int = 50
    var enableRefresh: Boolean = false
    var isFromRefresh: Boolean = false
    var hasNotifiedHost: Boolean = false

    var refreshNumber: Int = 0
    var noFillAttempts: Int = 0

    var isLoading: Boolean = false
    var loadDeadlineAtMs: Long = 0L
    private var activeLoadAttempt: BannerTagLoadAttempt? = null
    fun getActiveLoadAttempt(): BannerTagLoadAttempt? = activeLoadAttempt
    fun setActiveLoadAttempt(activeLoadAttempt: BannerTagLoadAttempt?) { this.activeLoadAttempt = activeLoadAttempt }

    /**
     * Volatile so that a write on one thread is seen by reads on other threads.
     */
    @Volatile var isDestroyed: Boolean = false
    var refreshStopped: Boolean = false
    var lastBidAtMs: Long = 0L

    var currentAdView: View? = null

    private val handler = Handler(Looper.getMainLooper())
    private var refreshRunnable: Runnable? = null
    private var nextFireAtMs: Long = 0L
    private var remainingMsWhenPaused: Long = 0L
    private var paused: Boolean = false
    private var timerMode: String = "idle"

    fun context(): Context? = contextRef?.get()
    fun setContext(context: Context) { contextRef = WeakReference(context) }

    /**
     * isFromRefresh is reported as true once refreshNumber is above zero, even if the flag is
     * false.
     */
    fun eventContext(): BannerEventContext =
        BannerEventContext(
            sessionId = sessionId,
            requestId = requestId,
            placementName = placementName,
            refreshIndex = refreshNumber,
            isFromRefresh = isFromRefresh || refreshNumber > 0,
        )

    fun shouldStopForNoFill(): Boolean {
        // With max 3 and 3 attempts this returns true; a negative max never stops.
        return maxNoFillAttempts >= 0 && noFillAttempts >= maxNoFillAttempts
    }

    fun cancelTimer() {
        refreshRunnable?.let { handler.removeCallbacks(it) }
        refreshRunnable = null
        nextFireAtMs = 0L
        remainingMsWhenPaused = 0L
        paused = false
        timerMode = "idle"
    }

    fun scheduleRefresh(delayMs: Long, mode: String, onFire: (BannerSession) -> Unit) {
        // Cancelling first keeps at most one runnable pending and resets the paused state.
        cancelTimer()
        if (isDestroyed || refreshStopped || !enableRefresh) return
        val r = refreshMs ?: return
        if (r <= 0) return
        // With maxCount 5 and refreshNumber 5, nothing is scheduled.
        if (maxCount > 0 && refreshNumber >= maxCount) return
        timerMode = mode
        val task = Runnable {
            // Cleared before onFire, so a later pauseTimer sees no pending timer.
            refreshRunnable = null
            // Checked again because the session may be destroyed or stopped during the delay.
            if (isDestroyed || refreshStopped) return@Runnable
            onFire(this)
        }
        refreshRunnable = task
        // Wall-clock fire time; pauseTimer subtracts the current time from it.
        nextFireAtMs = System.currentTimeMillis() + delayMs
        handler.postDelayed(task, delayMs)
    }

    fun pauseTimer() {
        if (paused || refreshRunnable == null) return
        // Firing at 10000 with now at 7000 leaves 3000; an overdue timer is clamped to 0.
        remainingMsWhenPaused = (nextFireAtMs - System.currentTimeMillis()).coerceAtLeast(0L)
        refreshRunnable?.let { handler.removeCallbacks(it) }
        refreshRunnable = null
        paused = true
    }

    fun resumeTimer(mode: String, onFire: (BannerSession) -> Unit) {
        if (!paused || isDestroyed || refreshStopped || !enableRefresh) return
        paused = false
        // A remainder of 0 falls back to the full refreshMs; if refreshMs is null it returns here,
        // with paused already false.
        val delay = if (remainingMsWhenPaused > 0) remainingMsWhenPaused else (refreshMs ?: return).toLong()
        remainingMsWhenPaused = 0L
        // scheduleRefresh checks the gates again and records the new fire time.
        scheduleRefresh(delay, mode, onFire)
    }

    /** Reorder for sequential refresh: losers first, last winner last. */
    fun reorderTagsForRefresh(): List<DataItem> {
        // refreshTags takes precedence whenever it is non-empty.
        val list = if (refreshTags.isEmpty()) tags else refreshTags
        if (list.isEmpty()) return emptyList()
        if (list.size == 1) return list
        // For [A, B, C] with winner 1, the result is [A, C, B].
        if (currentWinnerIndex < 0 || currentWinnerIndex >= list.size) return list
        val reordered = ArrayList<DataItem>(list.size)
        for (i in list.indices) {
            if (i != currentWinnerIndex) reordered.add(list[i])
        }
        reordered.add(list[currentWinnerIndex])
        return reordered
    }

    fun clear() {
        cancelTimer()
        // Set early so that any later scheduleRefresh or resumeTimer call returns at once.
        isDestroyed = true
        isLoading = false
        // This detaches the in-flight view's listener and destroys that view.
        activeLoadAttempt?.cancel()
        activeLoadAttempt = null
        (currentAdView as? BaseAdView)?.destroy()
        currentAdView = null
        container.removeAllViews()
        tags = emptyList()
        refreshTags = emptyList()
        adData = null
        hasNotifiedHost = false
        currentWinnerIndex = -1
        hostListener = null
        requestId = null
        loadDeadlineAtMs = 0L
    }
}
