// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served by any registry here).
// A sign-in stand-in: every sign-in signs in one plain local account, so the app's own login code goes on.
package com.google.firebase.auth;

import android.net.Uri;

/** The signed-in user: the one local account, with no photo. */
public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final String providerId;

    FirebaseUser(String uid, String displayName, String email, String providerId) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String getProviderId() {
        return providerId;
    }
}
