/*
 * Shows a fixed Share title and hint built by BaseFragment.page; it keeps no state and leaves back
 * presses unused.
 */
package com.norratia.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The page for sharing a recorded match.
 */
public class ShareFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return page(getActivity(), "Share", "Record a match to share it.");
    }
}
