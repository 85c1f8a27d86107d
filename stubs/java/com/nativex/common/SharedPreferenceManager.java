// Stand-in for the NativeX SDK's settings: the build type the host engine reports, which changes
// nothing in test mode.
package com.nativex.common;

public final class SharedPreferenceManager {

    private SharedPreferenceManager() {}

    public static void setBuildType(String type) {
    }
}
