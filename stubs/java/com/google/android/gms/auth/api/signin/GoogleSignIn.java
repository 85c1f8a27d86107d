// Stand-in for Play services' sign-in: the account is the first Google account in Android's
// AccountManager; with none, sign-in is required. The last signed-in account is kept in the app's
// preferences while it is still on the device.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GoogleSignIn {

    private GoogleSignIn() {}

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gms_signin", Context.MODE_PRIVATE);
    }

    /** Signs the device's Google account in with these options, or returns null when it has none. */
    static GoogleSignInAccount signIn(Context context, GoogleSignInOptions options) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length == 0) {
            return null;
        }
        String code = options.serverClientId != null ? UUID.randomUUID().toString() : null;
        String token = options.idTokenClientId != null ? UUID.randomUUID().toString() : null;
        prefs(context).edit().putString("email", accounts[0].name).putString("code", code).putString("token", token).apply();
        return new GoogleSignInAccount(accounts[0].name, code, token);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = prefs(context).getString("email", null);
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            if (account.name.equals(email)) {
                return new GoogleSignInAccount(email, prefs(context).getString("code", null), prefs(context).getString("token", null));
            }
        }
        return null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }
}
