// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not served by any registry here).
// A sign-in stand-in: the sign-in step returns one plain local account, so the app's own login code goes on.
// The sign-in step: finishes at once with the local account in its result (RESULT_OK), or,
// after a test's own call to cancelNextSignIn, with RESULT_CANCELED and no data.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    static final String EXTRA_SERVER_CLIENT_ID = "signin.server_client_id";
    static final String EXTRA_REQUEST_EMAIL = "signin.request_email";
    static final String EXTRA_ID = "signin.id";
    static final String EXTRA_ID_TOKEN = "signin.id_token";
    static final String EXTRA_EMAIL = "signin.email";
    static final String EXTRA_NAME = "signin.name";

    /** The one local account. */
    static final String LOCAL_ID = "local-google-account";

    private static boolean cancelNext;

    /** For tests: the next sign-in is cancelled by the user. */
    public static synchronized void cancelNextSignIn() {
        cancelNext = true;
    }

    private static synchronized boolean takeCancel() {
        boolean cancel = cancelNext;
        cancelNext = false;
        return cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (takeCancel()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent request = getIntent();
            String clientId = request.getStringExtra(EXTRA_SERVER_CLIENT_ID);
            Intent data = new Intent()
                    .putExtra(EXTRA_ID, LOCAL_ID)
                    .putExtra(EXTRA_NAME, "local");
            if (clientId != null) {
                data.putExtra(EXTRA_ID_TOKEN, "local-id-token:" + clientId);
            }
            if (request.getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
                data.putExtra(EXTRA_EMAIL, "local@localhost");
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
