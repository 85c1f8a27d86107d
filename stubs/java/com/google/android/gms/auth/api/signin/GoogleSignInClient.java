// Stand-in for Play services' sign-in client: silent sign-in with the device's Google account, and
// the intent of the sign-in screen (SignInHubActivity).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * Unlike Play services, which fails with an ApiException, this stub fails with a plain
     * Exception.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        return Tasks.call(() -> {
            GoogleSignInAccount account = GoogleSignIn.signIn(context, options);
            if (account == null) {
                throw new Exception("Sign-in required: no Google account on this device");
            }
            return account;
        });
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(SignInHubActivity.EXTRA_ID_TOKEN_CLIENT_ID, options.idTokenClientId);
    }
}
