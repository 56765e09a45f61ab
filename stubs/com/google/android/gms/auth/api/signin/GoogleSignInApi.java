// Stand-in for Google Play services (com.google.android.gms): Google sign-in. The sign-in intent
// opens SignInHubActivity (the stand-in's own screen, no network), whose result carries the
// account or nothing; the host hands that result back through getSignInResultFromIntent, which
// gives null when there is no result intent at all.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    static final String EXTRA_ID = "id";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_ID_TOKEN = "idToken";
    static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    static final String EXTRA_CLIENT_ID = "serverClientId";

    /** The account signed in on this device, null after signOut. */
    private GoogleSignInAccount current;

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        Intent intent = new Intent(client.getContext(), SignInHubActivity.class);
        intent.putExtra(EXTRA_REQUEST_EMAIL, options.email);
        intent.putExtra(EXTRA_CLIENT_ID, options.serverClientId);
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getStringExtra(EXTRA_ID) == null) {
            return new GoogleSignInResult(null, new Status(Status.CANCELED));
        }
        current = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN));
        return new GoogleSignInResult(current, new Status(Status.SUCCESS));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        current = null;
        return new PendingResult<>(new Status(Status.SUCCESS));
    }
}
