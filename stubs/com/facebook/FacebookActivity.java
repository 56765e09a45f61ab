// Stand-in for the Facebook SDK (com.facebook): the Facebook login screen. The player types the
// Facebook account (email or phone) and logs in, or cancels. Logging in returns the user's id, a
// newly issued access token and the permissions asked for; cancel returns nothing. No network:
// the account is whatever the player typed, and the token is made known to the SDK server stand-in,
// as Facebook would confirm it to the game's server.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.UUID;

import sdkserver.SdkState;

public class FacebookActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_TOKEN = "token";

    private EditText accountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        accountEdit = new EditText(this);
        accountEdit.setHint("Facebook account (email or phone)");
        Button logIn = new Button(this);
        logIn.setText("Log in");
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        layout.addView(accountEdit);
        layout.addView(logIn);
        layout.addView(cancel);
        setContentView(layout);

        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn(accountEdit.getText().toString().trim());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void logIn(String account) {
        if (account.isEmpty()) {
            return;
        }
        ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
        Intent data = new Intent();
        // A stable numeric user id per account, a new token per login
        String userId = Long.toString(UUID.nameUUIDFromBytes(("facebook:" + account).getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
        String token = UUID.randomUUID().toString().replace("-", "");
        // Facebook vouches for its tokens to the game's server (here: the server stand-in)
        SdkState.addToken(token, userId);
        data.putExtra(EXTRA_USER_ID, userId);
        data.putExtra(EXTRA_TOKEN, token);
        data.putExtra(EXTRA_PERMISSIONS, permissions.toArray(new String[permissions.size()]));
        setResult(RESULT_OK, data);
        finish();
    }
}
