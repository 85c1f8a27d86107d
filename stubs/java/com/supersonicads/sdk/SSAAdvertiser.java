// Stand-in for the Supersonic SDK's advertiser side: records that the app was started.
package com.supersonicads.sdk;

import android.app.Activity;
import android.util.Log;

public class SSAAdvertiser {

    private int appStarts;

    public void reportAppStarted(Activity activity) {
        appStarts++;
        Log.i("SSA SDK", "app started " + appStarts + " time(s): " + activity.getPackageName());
    }
}
