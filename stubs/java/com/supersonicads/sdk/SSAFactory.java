// Stand-in for the Supersonic SDK's entry point: one publisher (test or production, both in test
// mode here) and one advertiser.
package com.supersonicads.sdk;

import android.app.Activity;

public final class SSAFactory {

    private static SSAPublisher publisher;
    private static final SSAAdvertiser advertiser = new SSAAdvertiser();

    private SSAFactory() {}

    public static synchronized SSAPublisher getPublisherInstance(Activity activity) {
        if (publisher == null) {
            publisher = new SSAPublisher();
        }
        return publisher;
    }

    public static SSAPublisher getPublisherTestInstance(Activity activity, String cdnDomain, int debugMode) {
        return getPublisherInstance(activity);
    }

    public static SSAAdvertiser getAdvertiserInstance() {
        return advertiser;
    }

    static synchronized void released(SSAPublisher released) {
        if (publisher == released) {
            publisher = null;
        }
    }
}
