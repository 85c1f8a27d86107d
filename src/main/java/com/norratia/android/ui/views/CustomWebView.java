/*
 * Wraps a transparent WebView in a RelativeLayout and adds two behaviours on top: a
 * pull-to-refresh gesture and a shift to make room for the keyboard. The touch listener that every
 * constructor installs draws a thin bar at the top while the user drags down at the page's top.
 * The bar widens as the drag grows, and every registered listener is notified once the drag covers
 * refreshFraction of this view's height. initKeyboardTranslator, when called, watches layout
 * changes and moves the view up by the height the keyboard takes from the window. The other
 * methods pass straight through to the wrapped WebView, which destroy releases and sets to null.
 */
package com.norratia.android.ui.views;

import a.a.a.c.KC_a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norratia.android.Norratia;

import java.util.HashSet;

@SuppressLint("ClickableViewAccessibility")
public class CustomWebView extends RelativeLayout {
    /**
     * The visible window height at the last translation; it stays -1 until initKeyboardTranslator
     * runs.
     */
    private int lastVisibleHeight = -1;
    /**
     * Captured on the first layout callback, and used only to check that layout params exist
     * before translating.
     */
    private ViewGroup.LayoutParams savedLayoutParams = null;
    private WebView webView;
    /**
     * Pull-to-refresh handling runs only while this is true, as set through setIsRefreshable.
     */
    private boolean refreshable = false;
    /**
     * True from the ACTION_DOWN to the ACTION_UP of a refreshable gesture.
     */
    private boolean pulling = false;
    /**
     * The share of this view's height the finger must travel down to trigger a refresh; 0.3 of a
     * 1000-pixel view means 300 pixels.
     */
    private float refreshFraction = 0.3f;

    /**
     * Because this is a set, a listener added twice is still notified only once per refresh.
     */
    private HashSet<PullToRefreshListener> refreshListeners = new HashSet<PullToRefreshListener>();

    public interface PullToRefreshListener {
        public void pulledToRefresh();
    }

    public CustomWebView(Context context) {
        super(context);
        webView = new WebView(context);
        setupWebView();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The same attributes and style go to both this layout and the inner WebView.
        webView = new WebView(context, attrs, defStyle);
        setupWebView();

    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context, attrs);
        setupWebView();
    }

    /**
     * The drag origin; it moves up whenever the finger goes above it, so a later downward drag
     * counts from the highest point reached.
     */
    private float touchStartY;

    private void setupWebView() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        webView.setBackgroundColor(Color.TRANSPARENT);
        addView(webView);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // consume clicks and scrolls/flings
                if (false == v.isEnabled()) {
                    return true;
                }

                // Scrolls one pixel down and straight back on each press, so the scroll position
                // ends where it started.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        int y = webView.getScrollY();
                        webView.scrollTo(webView.getScrollX(), webView.getScrollY() + 1);
                        webView.scrollTo(webView.getScrollX(), y);
                        break;
                    }
                }

                if (refreshable) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Every press starts a pull, but the bar is created only when no view
                            // with id 100 exists and this layout is not scrolled.
                            pulling = true;
                            touchStartY = event.getY();

                            // Create the pull-down bar when the view is scrolled to the top.
                            if (null == findViewById(100)) {
                                if (getScrollY() == 0) {
                                    // The bar starts with zero width and a height of 4 pixels per
                                    // 160 dpi of horizontal density; at 320 xdpi that is 8 pixels.
                                    LayoutParams lp = new RelativeLayout.LayoutParams(0, Math.round(getContext().getResources().getDisplayMetrics().xdpi / 160 * 4));
                                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

                                    LinearLayout pullDownBar = new LinearLayout(getContext());
                                    pullDownBar.setLayoutParams(lp);
                                    pullDownBar.setId(100);
                                    pullDownBar.setBackgroundResource(KC_a.a("color", "norratiaButtonActive"));

                                    addView(pullDownBar);
                                }
                            }

                            break;

                        case MotionEvent.ACTION_UP:
                            // Lifting the finger ends the pull and removes the bar, whether or not
                            // a refresh fired.
                            pulling = false;
                            // delete progress bar
                            View v2 = findViewById(100);
                            if (null != v2) {
                                removeView(v2);
                            }
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Applies only while the WebView cannot scroll any further up, that
                            // is, while it shows the top of the page.
                            if (pulling
                                    && false == webView.canScrollVertically(-1)) {
                                // update progress bar
                                LinearLayout progressBar = findViewById(100);

                                // With no bar, this move is ignored; that happens when the press
                                // began while this layout was scrolled, or when a refresh has
                                // already removed the bar.
                                if (null == progressBar) {
                                    break;
                                }

                                float delta = event.getY() - touchStartY;

                                // adjust the touch so that if they continue to drag, they'll see
                                // feedback and have to drag less further to trigger a refresh
                                if (delta < 0) {
                                    touchStartY += delta;
                                    delta = 0;
                                }

                                // For example, in an 800-pixel view with refreshFraction 0.3 the
                                // trigger distance is 240, so a 120-pixel drag gives 0.5 and a
                                // 300-pixel drag is clamped to 1.
                                float fraction = Math.max(delta / (getHeight() * refreshFraction), 0.f);
                                fraction = Math.min(fraction, 1.f);

                                // At full distance the bar is removed and every listener is
                                // notified; later moves find no bar, so one gesture triggers one
                                // refresh.
                                if (fraction == 1.f) {
                                    Norratia.NorratiaLog.debug("CustomWebView", "Reloading page.");

                                    removeView(progressBar);

                                    for (PullToRefreshListener listener : refreshListeners) {
                                        listener.pulledToRefresh();
                                    }
                                }

                                LayoutParams pullDownParams = (LayoutParams)progressBar.getLayoutParams();
                                // Width follows the square root of the fraction, so the bar widens
                                // quickly at first; at 0.25 it is already half this view's width.
                                pullDownParams.width = (int)(getWidth() * Math.pow(fraction, 0.5));
                                progressBar.setLayoutParams(pullDownParams);

                            }
                            break;
                        default:
                            break;
                    }
                }

                // Returning false lets the WebView go on handling every enabled touch in the usual
                // way.
                return false;
            }
        });
    }

    /**
     * The height of the window area left visible by system decorations such as the keyboard.
     */
    private int getVisibleHeight() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    public void addPullToRefreshListener(PullToRefreshListener listener) {
        this.refreshListeners.add(listener);
    }

    /**
     * A second call does nothing because webView is null afterwards, and the pass-through methods
     * below need webView, so they must not be called after this.
     */
    public void destroy() {
        if (null != webView) {
            removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Does nothing below API 11. Otherwise it records the current visible height, then shifts this
     * view on each layout where that height has changed; each call adds another listener.
     */
    public void initKeyboardTranslator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            lastVisibleHeight = getVisibleHeight();

            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (null == savedLayoutParams) {
                        savedLayoutParams = getLayoutParams();
                    }

                    if (null != savedLayoutParams) {
                        int visibleHeight = getVisibleHeight();
                        // The new height is recorded only when norratia_main was found, so a
                        // missing view is retried on the next layout.
                        if (visibleHeight != lastVisibleHeight) {
                            int rootViewHeight = getRootView().getHeight();

                            View contentView = getRootView().findViewById(KC_a.a("id", "norratia_main"));

                            if (contentView != null) {
                                int contentViewBottom = contentView.getBottom();

                                // Whatever part of the root view's height lies outside the visible
                                // frame is taken as the keyboard height.
                                int keyboardHeight = rootViewHeight - visibleHeight;

                                if (keyboardHeight > 0) {
                                    // With the keyboard up, the view moves up by the keyboard
                                    // height minus the space below norratia_main. For example,
                                    // root 1920, visible 1200 and main bottom 1800 give a keyboard
                                    // height of 720 and a shift of -720 + 120 = -600.
                                    setTranslationY(-keyboardHeight + rootViewHeight - contentViewBottom);
                                } else {
                                    // When nothing is hidden, the keyboard height is at most 0, so
                                    // the shift is 0 or downward.
                                    setTranslationY(-keyboardHeight);
                                }
                                Norratia.NorratiaLog.debug("ClickCorrectWebView", "translating by " + keyboardHeight);

                                lastVisibleHeight = visibleHeight;
                            }
                        }
                    }
                }
            });
        }
    }

    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    public void removePullToRefreshListener(PullToRefreshListener listener) {
        this.refreshListeners.remove(listener);
    }

    public void setIsRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setRefreshDistanceHeightFraction(float fraction) {
        // No check is made here; a value of 0 makes any downward move trigger a refresh at once,
        // because the division yields infinity, which is clamped to 1.
        refreshFraction = fraction;
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
