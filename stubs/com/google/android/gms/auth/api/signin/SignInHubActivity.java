// Stand-in for Google Play services (com.google.android.gms): the Google sign-in screen. The
// player types the Google account (an email) and signs in, or cancels. Signing in returns the
// account's id, its email (when asked for) and an id token for the app's web client id; cancel
// returns no account. No network: the account is whatever the player typed, and the id token is
// made known to the SDK server stand-in, as Google would confirm it to the game's server.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import sdkserver.SdkState;

public class SignInHubActivity extends Activity {
    private EditText accountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        accountEdit = new EditText(this);
        accountEdit.setHint("Google account (email)");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        layout.addView(accountEdit);
        layout.addView(signIn);
        layout.addView(cancel);
        setContentView(layout);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(accountEdit.getText().toString().trim());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        });
    }

    private void signIn(String email) {
        if (email.isEmpty()) {
            return;
        }
        // A stable numeric id per account, as Google gives one
        String id = Long.toString(UUID.nameUUIDFromBytes(("google:" + email).getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
        Intent data = new Intent();
        data.putExtra(GoogleSignInApi.EXTRA_ID, id);
        if (getIntent().getBooleanExtra(GoogleSignInApi.EXTRA_REQUEST_EMAIL, false)) {
            data.putExtra(GoogleSignInApi.EXTRA_EMAIL, email);
        }
        String clientId = getIntent().getStringExtra(GoogleSignInApi.EXTRA_CLIENT_ID);
        if (clientId != null) {
            String idToken = idToken(clientId, id, email);
            data.putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, idToken);
            // Google vouches for its tokens to the game's server (here: the server stand-in)
            SdkState.addToken(idToken, id);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    // The id token's claims (who, for which client, when), unsigned: there is no Google here
    private static String idToken(String clientId, String id, String email) {
        try {
            JSONObject claims = new JSONObject();
            claims.put("aud", clientId);
            claims.put("sub", id);
            claims.put("email", email);
            claims.put("iat", System.currentTimeMillis() / 1000);
            return Base64.encodeToString(claims.toString().getBytes(),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
