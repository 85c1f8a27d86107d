// Stand-in for Play Games' Player: the player of the signed-in account.
package com.google.android.gms.games;

public class Player {

    private final String displayName;
    private final String playerId;

    Player(String displayName, String playerId) {
        this.displayName = displayName;
        this.playerId = playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getTitle() {
        return null;
    }
}
