/*
 * Registers the account on a worker thread. It sends channel, verification code, the activity's
 * user name and the RSA-encrypted password to the Register endpoint, signed into an X-App-Sign
 * header. It reports to the activity with 11 before the request, then 15 with the reply on success
 * or 10 with an error text on failure. Code 12 follows to close the loading dialog.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class CompletePWRegisterThread extends Thread {
  final CompletePWActivity activity;

  private final String vcode;

  private final String password;

  CompletePWRegisterThread(CompletePWActivity completePWActivity, String vcode, String password) {
    this.activity = completePWActivity;
    this.vcode = vcode;
    this.password = password;
  }

  public final void run() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
    params.put("vcode", this.vcode);
    // userName is read from the activity when the thread runs, not captured in the constructor, so
    // it must be set before start.
    params.put("userName", this.activity.username);
    params.put("password",
        RSAUtils.encrypt(this.password, MLSDK.getInstance().getPublicKey(), "utf-8"));

    Map<String, String> header = MLHttpUtils.getHeaderParams();
    header.put("X-App-Sign", MLHttpUtils.Sign(params, header, MLSDK.getInstance().getAppKey()));

    this.activity.postMessage(11,
        this.activity.getString(ResourceHelper.getIdentifier(this.activity,
            "R.string.hw_yy_login_9")));
    if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register", params, header)) {
      this.activity.postMessage(15, HttpProxy.getResult());
    } else {
      this.activity.postMessage(10,
          this.activity.getString(ResourceHelper.getIdentifier(this.activity,
              "R.string.hw_yy_login_10")));
    }
    this.activity.postMessage(12, null);
  }
}
