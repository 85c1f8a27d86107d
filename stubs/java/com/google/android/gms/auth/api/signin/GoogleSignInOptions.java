// Stand-in for Play services' sign-in options: whether a server auth code and an ID token are
// wanted, and for which web client.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(null, null);

    final String serverClientId;
    final String idTokenClientId;

    private GoogleSignInOptions(String serverClientId, String idTokenClientId) {
        this.serverClientId = serverClientId;
        this.idTokenClientId = idTokenClientId;
    }

    public static final class Builder {
        private String serverClientId;
        private String idTokenClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
            idTokenClientId = options.idTokenClientId;
        }

        public Builder requestServerAuthCode(String clientId) {
            serverClientId = clientId;
            return this;
        }

        /**
         * The forceCodeForRefreshToken flag is ignored here, while Play services uses it.
         */
        public Builder requestServerAuthCode(String clientId, boolean forceCodeForRefreshToken) {
            return requestServerAuthCode(clientId);
        }

        public Builder requestIdToken(String clientId) {
            idTokenClientId = clientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, idTokenClientId);
        }
    }
}
