// Stand-in for Play services' sign-in screen: signs the device's Google account in and returns it,
// or returns the reason it could not (no Google account on the device).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;

public class SignInHubActivity extends Activity {

    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_ID_TOKEN_CLIENT_ID = "idTokenClientId";
    private static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final String EXTRA_CODE = "serverAuthCode";
    private static final String EXTRA_TOKEN = "idToken";
    private static final String EXTRA_STATUS = "status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID))
                .requestIdToken(getIntent().getStringExtra(EXTRA_ID_TOKEN_CLIENT_ID)).build();
        // Signs in at once, with no account chooser or consent screen, where the Play services
        // sign-in activity asks the user.
        GoogleSignInAccount account = GoogleSignIn.signIn(this, options);
        if (account != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account.getEmail())
                    .putExtra(EXTRA_CODE, account.getServerAuthCode()).putExtra(EXTRA_TOKEN, account.getIdToken()));
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, "Sign-in failed: no Google account on this device"));
        }
        finish();
    }

    /** Reads the result this screen returned. */
    public static GoogleSignInResult resultOf(Intent data) {
        if (data == null) {
            return null;
        }
        String email = data.getStringExtra(EXTRA_ACCOUNT);
        return new GoogleSignInResult(email == null ? null : new GoogleSignInAccount(email, data.getStringExtra(EXTRA_CODE), data.getStringExtra(EXTRA_TOKEN)),
                new Status(email == null ? data.getStringExtra(EXTRA_STATUS) : "Success"));
    }
}
