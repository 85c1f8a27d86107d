// Stand-in for Play services' signed-in account: made from a Google account on the device (its
// name is the e-mail address, and the part before '@' the display name).
package com.google.android.gms.auth.api.signin;

import java.util.UUID;

public class GoogleSignInAccount {

    private final String email;
    private final String serverAuthCode;
    private final String idToken;

    GoogleSignInAccount(String email, String serverAuthCode, String idToken) {
        this.email = email;
        this.serverAuthCode = serverAuthCode;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        int at = email.indexOf('@');
        return at >= 0 ? email.substring(0, at) : email;
    }

    public String getGivenName() {
        return null;
    }

    public String getFamilyName() {
        return null;
    }

    /** A stable number for the account. */
    public String getId() {
        return String.valueOf(UUID.nameUUIDFromBytes(email.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public String getIdToken() {
        return idToken;
    }
}
