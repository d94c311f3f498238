// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served by any registry here).
// A sign-in stand-in: every sign-in signs in one plain local account, so the app's own login code goes on.
package com.google.firebase.auth;

/** What a provider hands over to sign in with: its name and its token. */
public class AuthCredential {
    private final String provider;
    private final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }

    String getToken() {
        return token;
    }
}
