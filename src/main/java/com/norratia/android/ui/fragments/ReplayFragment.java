/*
 * Builds the replay page in code: a black frame holding an AspectRatioSurfaceView that fills it,
 * centered, with a white "Replay" label at its top center. The fragment keeps no fields, so each
 * onCreateView builds a fresh view tree.
 */
package com.norratia.android.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norratia.android.ui.views.AspectRatioSurfaceView;

/**
 * Plays a replay on a surface kept at the video's aspect ratio, from the "width" and "height"
 * arguments (16:9 when not given).
 */
public class ReplayFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments an empty Bundle is used, so both getInt calls return their defaults,
        // 16 and 9; each key falls back on its own.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        AspectRatioSurfaceView surface = new AspectRatioSurfaceView(getActivity(), args.getInt("width", 16), args.getInt("height", 9));
        root.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView title = new TextView(getActivity());
        title.setText("Replay");
        title.setTextColor(Color.WHITE);
        // Added after the surface, so the FrameLayout draws the label on top of it.
        root.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        return root;
    }
}
