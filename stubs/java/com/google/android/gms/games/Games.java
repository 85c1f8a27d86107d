// Stand-in for Play Games' entry point.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    private Games() {}

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        // The context is ignored here.
        return new PlayersClient(account);
    }
}
