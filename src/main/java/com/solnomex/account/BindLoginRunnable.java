/*
 * Sends a login request off the UI thread. Channel, user name and the RSA-encrypted password are
 * signed with the app key into an X-App-Sign header and posted to the Login endpoint. Progress
 * goes back to the activity as message codes: 11 shows a loading text, 13 carries the server reply
 * on success, and 10 carries an error text on failure. After either outcome, 12 follows to close
 * the loading dialog.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class BindLoginRunnable implements Runnable {
  final BindLoginActivity activity;

  private final String userName;

  private final String password;

  BindLoginRunnable(BindLoginActivity activity, String userName, String password) {
    this.activity = activity;
    this.userName = userName;
    this.password = password;
  }

  public final void run() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
    params.put("userName", this.userName);
    params.put("password",
        RSAUtils.encrypt(this.password, MLSDK.getInstance().getPublicKey(), "utf-8"));

    Map<String, String> header = MLHttpUtils.getHeaderParams();
    // The signature covers the parameters as they stand at this point, so every parameter must be
    // put before signing.
    header.put("X-App-Sign", MLHttpUtils.Sign(params, header, MLSDK.getInstance().getAppKey()));

    this.activity.postMessage(11,
        this.activity.getString(ResourceHelper.getIdentifier(this.activity,
            "R.string.hw_yy_login_9")));
    if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Login", params, header)) {
      this.activity.postMessage(13, HttpProxy.getResult());
    } else {
      this.activity.postMessage(10,
          this.activity.getString(ResourceHelper.getIdentifier(this.activity,
              "R.string.hw_yy_login_10")));
    }
    this.activity.postMessage(12, null);
  }
}
