// Stand-in for Play Games' PlayersClient: the current player is made from the signed-in account.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        // The player is built from the account's own fields, not loaded from Play Games.
        return Tasks.call(() -> {
            if (account == null) {
                throw new Exception("Sign-in required");
            }
            String name = account.getDisplayName() == null || account.getDisplayName().isEmpty() ? "Player " + account.getId() : account.getDisplayName();
            return new Player(name, "g" + account.getId());
        });
    }
}
