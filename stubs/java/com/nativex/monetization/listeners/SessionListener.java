// Stand-in for the NativeX SDK's session callback.
package com.nativex.monetization.listeners;

public interface SessionListener {
    void createSessionCompleted(boolean connected, boolean refresh, String sessionId);
}
