package com.norratia.android;

/**
 * Notes where the Norratia screens are: 0 not started, 1 showing.
 */
public final class NorratiaStarter {

    private NorratiaStarter() {}

    public static void setUiState(int state) {
        Norratia.NorratiaLog.debug("ui state " + state);
    }
}
