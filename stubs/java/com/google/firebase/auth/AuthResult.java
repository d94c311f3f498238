// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served by any registry here).
// A sign-in stand-in: every sign-in signs in one plain local account, so the app's own login code goes on.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
