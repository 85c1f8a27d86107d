package com.norratia.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A feed of videos: its "type" argument chooses the watch feed (0) or the player's profile (1).
 * Nothing is fetched, so the feed is empty.
 */
public class FeedFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean profile = getArguments() != null && getArguments().getInt("type", 0) == 1;
        return profile ? page(getActivity(), "Profile", "Your videos show here.")
                : page(getActivity(), "Watch", "Videos from other players show here.");
    }
}
