// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not served by any registry here).
// A sign-in stand-in: the sign-in step returns one plain local account, so the app's own login code goes on.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String idToken, String email, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    /** Null unless the options asked for an ID token. */
    public String getIdToken() {
        return idToken;
    }

    /** Null unless the options asked for the e-mail. */
    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
