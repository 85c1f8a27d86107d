package com.norratia.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norratia.android.ui.views.CustomWebView;

/**
 * Shows the page its "url" argument names in a CustomWebView.
 */
public class WebFragment extends BaseFragment {

    private CustomWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new CustomWebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        if (getArguments() != null && getArguments().getString("url") != null) {
            webView.loadUrl(getArguments().getString("url"));
        }
        return webView;
    }

    /** Sizes the page to the container the activity measured. */
    public void setContainerSize(int width, int height) {
        if (webView != null) {
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.width = width;
            params.height = height;
            webView.setLayoutParams(params);
        }
    }

    /** Lets go of the page; the web view cannot be used afterwards. */
    public void close() {
        if (webView != null) {
            webView.destroy();
        }
    }
}
