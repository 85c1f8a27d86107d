// Stand-in for the NativeX SDK's server setting: the ad server in use (the bridge replaces it by
// reflection to pick another server).
package com.nativex.common;

public final class ServerConfig {

    private static String serverUrl = "https://ad-server.example/";

    private ServerConfig() {}

    public static String getServerUrl() {
        return serverUrl;
    }
}
