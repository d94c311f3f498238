// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not served by any registry here).
// A sign-in stand-in: the sign-in step returns one plain local account, so the app's own login code goes on.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Starts the stand-in sign-in step (SignInHubActivity), which answers with the local account. */
    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.getServerClientId())
                .putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.isEmailRequested());
    }
}
