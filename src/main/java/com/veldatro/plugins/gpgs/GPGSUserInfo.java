/*
 * Builds a signed-in user's profile from either a sign-in account or a games Player record and
 * turns it into a JSON string for Unity. The builder copies fields from one of the two sources,
 * and chained setters can fill in the rest. build then hands every field to the private
 * constructor.
 */
package com.veldatro.plugins.gpgs;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Player;
import com.google.gson.Gson;

class GPGSUserInfo {

    /**
     * Gson writes these field names as the JSON keys, so renaming a field changes what the Unity
     * side receives.
     */
    String title, displayName, email, familyName, givenName, id, serverAuthCode, idToken;

    private GPGSUserInfo() {

    }

    private GPGSUserInfo(Builder builder) {

        this.title = builder.title;
        this.displayName = builder.displayName;
        this.email = builder.email;
        this.familyName = builder.familyName;
        this.givenName = builder.givenName;
        this.id = builder.id;
        this.serverAuthCode = builder.serverAuthCode;
        this.idToken = builder.idToken;
    }

    @Override
    public String toString() {

        // By default Gson leaves out null fields, so a profile built from a Player without setters
        // has no email or givenName keys.
        return new Gson().toJson(this);
    }

    static class Builder {

        private String title, displayName, email, familyName, givenName, id, serverAuthCode, idToken;

        /**
         * Copies the account's profile fields, auth code and id token. Title stays null because an
         * account has no title.
         */
        public Builder(GoogleSignInAccount account) {

            this.displayName = account.getDisplayName();
            this.email = account.getEmail();
            this.familyName = account.getFamilyName();
            this.givenName = account.getGivenName();
            this.id = account.getId();
            this.serverAuthCode = account.getServerAuthCode();
            this.idToken = account.getIdToken();
        }

        /**
         * A Player has no email, given name, auth code or id token. The player's name goes into
         * familyName, and callers add the auth code and token through the setters.
         */
        public Builder(Player player) {

            this.displayName = player.getDisplayName();
            this.familyName = player.getName();
            this.id = player.getPlayerId();
            this.title = player.getTitle();
        }

        public GPGSUserInfo build() {

            return new GPGSUserInfo(this);
        }

        /**
         * Each setter returns the builder so calls can be chained before build, as getPlayerInfo
         * does.
         */
        public Builder setDisplayName(String displayName) {

            this.displayName = displayName;
            return this;
        }

        public Builder setEmail(String email) {

            this.email = email;
            return this;
        }

        public Builder setFamilyName(String familyName) {

            this.familyName = familyName;
            return this;
        }

        public Builder setGivenName(String givenName) {

            this.givenName = givenName;
            return this;
        }

        public Builder setId(String id) {

            this.id = id;
            return this;
        }

        public Builder setIdToken(String idToken) {

            this.idToken = idToken;
            return this;
        }

        public Builder setServerAuthCode(String serverAuthCode) {

            this.serverAuthCode = serverAuthCode;
            return this;
        }

        public Builder setTitle(String title) {

            this.title = title;
            return this;
        }
    }
}
