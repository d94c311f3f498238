// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served by any registry here).
// A sign-in stand-in: every sign-in signs in one plain local account, so the app's own login code goes on.
// The results come as completed Tasks of the served play-services-tasks, which call the app
// listeners on the main thread. Only a test's own call (failNextSignIn) makes a sign-in fail.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseAuth {
    /** The one local account every sign-in signs in. */
    public static final String LOCAL_UID = "local-user";
    public static final String LOCAL_NAME = "local";
    public static final String LOCAL_EMAIL = "local@localhost";

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;
    private Exception nextSignInError;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** For tests: the next sign-in fails with this error instead of signing in. */
    public static void failNextSignIn(Exception error) {
        synchronized (INSTANCE) {
            INSTANCE.nextSignInError = error;
        }
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.getToken() == null) {
            return Tasks.forException(new IllegalArgumentException("credential without a token"));
        }
        return signIn(credential.getProvider());
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("empty custom token"));
        }
        return signIn("custom");
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private synchronized Task<AuthResult> signIn(String providerId) {
        if (nextSignInError != null) {
            Exception error = nextSignInError;
            nextSignInError = null;
            return Tasks.forException(error);
        }
        final FirebaseUser user = new FirebaseUser(LOCAL_UID, LOCAL_NAME, LOCAL_EMAIL, providerId);
        currentUser = user;
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
