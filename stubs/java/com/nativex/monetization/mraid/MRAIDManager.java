// Stand-in for the NativeX SDK's rich-media manager: whether it runs inside Unity changes nothing
// in test mode.
package com.nativex.monetization.mraid;

public final class MRAIDManager {

    private MRAIDManager() {}

    public static void setRunningOnUnity(boolean onUnity) {
    }
}
