/*
 * A toggle button that follows or unfollows a user on click by starting a FollowTask with the
 * user's id. The task reports to the listener given through setFollowUnfollowTaskListener. The
 * checked state is the reverse of following: unchecked means the user is followed, and the checked
 * text is the follow label. Clicks do nothing until setUser receives a user while the NORRATIA
 * feature flag is enabled; until then the button stays invisible.
 */
package com.norratia.android.ui.views;

import a.a.a.c.KC_a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ToggleButton;

import com.norratia.android.features.FeatureFlags;
import com.norratia.android.server.model.sdk.UserModel;
import com.norratia.android.ui.tasks.FollowTask;

public class FollowUnfollowButton extends ToggleButton {
    private View.OnClickListener clickListener;
    private FollowTask.FollowTaskListener followTaskListener;
    private FollowTask followTask;
    private UserModel user;

    public FollowUnfollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupButton();
    }

    public FollowUnfollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupButton();
    }

    public FollowUnfollowButton(Context context) {
        super(context);
        setupButton();
    }

    private void setupButton() {
        this.setTextOn(KC_a.c("norratiaFollow"));
        this.setTextOff(KC_a.c("norratiaUnfollow"));

        // setOnClickListener is overridden below to store outside listeners rather than replace
        // this one, so the caller's listener runs first and the follow handling follows.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onClick(v);
                }

                if (null == user) {
                    return;
                } else {
                    // Any earlier task is cancelled before a new one starts, so only the latest
                    // click's action is pending.
                    if (null != followTask) {
                        followTask.cancel(true);
                    }

                    // ToggleButton flips its checked state before calling this listener. So a
                    // button that was unchecked, meaning following, is now checked and the task
                    // unfollows.
                    if (isChecked()) {
                        followTask = new FollowTask(followTaskListener, FollowTask.FollowAction.UNFOLLOW);
                    } else {
                        followTask = new FollowTask(followTaskListener, FollowTask.FollowAction.FOLLOW);
                    }

                    followTask.execute(user.id);
                }
            }
        });

        // Stays hidden until setUser supplies a user.
        setVisibility(View.INVISIBLE);
    }

    public void setFollowUnfollowTaskListener(FollowTask.FollowTaskListener listener) {
        followTaskListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void setUser(UserModel user) {
        // Cleared first so that a rejected user also leaves clicks doing nothing.
        this.user = null;

        if (null == user
                || false == FeatureFlags.forKey(FeatureFlags.FeatureFlagKey.NORRATIA).isEnabled()) {
            this.setVisibility(View.INVISIBLE);
        } else {
            // Unchecked shows that the user is already followed, so the next click unfollows.
            if (user.is_user_following) {
                this.setChecked(false);
            } else {
                this.setChecked(true);
            }

            this.user = user;
            this.setVisibility(View.VISIBLE);
        }
    }
}
