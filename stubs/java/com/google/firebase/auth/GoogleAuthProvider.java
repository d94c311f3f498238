// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served by any registry here).
// A sign-in stand-in: every sign-in signs in one plain local account, so the app's own login code goes on.
package com.google.firebase.auth;

public final class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID, idToken != null ? idToken : accessToken);
    }
}
