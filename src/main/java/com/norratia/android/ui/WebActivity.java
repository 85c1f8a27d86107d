/*
 * Hosts a WebFragment in a window that lets outside touches through while still reporting them. An
 * outside touch or a back press closes the fragment and the activity. After the first layout pass,
 * the fragment is told the content view's size.
 */
package com.norratia.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.norratia.android.ui.fragments.WebFragment;

public class WebActivity extends FragmentActivity {

    WebFragment webFragment;

    @Override
    public void onBackPressed() {
        webFragment.close();
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NOT_TOUCH_MODAL lets touches outside the window reach whatever lies behind it.
        // WATCH_OUTSIDE_TOUCH also sends this activity an ACTION_OUTSIDE event for those touches,
        // which onTouchEvent handles.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(a.a.a.c.KC_a.a("layout", "z_norratia_activity_login"));
        // The container gets the fixed id 12321, which both the add transaction and the lookup
        // after recreation use.
        findViewById(a.a.a.c.KC_a.a("id", "main")).setId(12321);

        final View contentView = findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // The listener removes itself so the size is passed once. It runs after onCreate
                // returns, so webFragment has been assigned by then.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                webFragment.setContainerSize(contentView.getWidth(), contentView.getHeight());
            }
        });

        // On recreation the fragment manager has restored the fragment into the container.
        if (savedInstanceState != null) {
            webFragment = (WebFragment) getSupportFragmentManager().findFragmentById(12321);
            return;
        }

        webFragment = new WebFragment();
        webFragment.setArguments(this.getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(12321, webFragment).commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            webFragment.close();
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
