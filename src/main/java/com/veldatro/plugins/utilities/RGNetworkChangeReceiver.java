package com.veldatro.plugins.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veldatro.plugins.internetcheck.RGInternetConnectionUtil;

/**
 * Hands each change of the network to the internet monitor.
 */
public class RGNetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RGInternetConnectionUtil.onNetworkChange(context);
    }
}
