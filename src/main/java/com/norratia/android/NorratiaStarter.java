package com.norratia.android;

/**
 * Tracks where the Norratia screens are: 0 not started, 1 showing.
 */
public final class NorratiaStarter {

    private static int uiState;

    private NorratiaStarter() {}

    public static void setUiState(int state) {
        uiState = state;
        Norratia.NorratiaLog.debug("ui state " + state);
    }
}
