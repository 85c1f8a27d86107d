// Stand-in for Play services' Auth: the sign-in API that reads the sign-in screen's result.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.SignInHubActivity;

public final class Auth {

    private Auth() {}

    public static final GoogleSignInApi GoogleSignInApi = SignInHubActivity::resultOf;
}
