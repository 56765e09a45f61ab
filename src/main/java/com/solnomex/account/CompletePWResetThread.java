/*
 * Resets a password on a worker thread. Channel, the activity's code and user name, and the new
 * password RSA-encrypted under key npassword are signed and posted to ResetPassword. Code 11 comes
 * first, then 17 with the reply or 10 with an error text, then 12.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

final class CompletePWResetThread extends Thread {
  final CompletePWActivity activity;

  private final String newPassword;

  CompletePWResetThread(CompletePWActivity completePWActivity, String password) {
    this.activity = completePWActivity;
    this.newPassword = password;
  }

  public final void run() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
    // Both the code and the user name come from activity fields read when run starts. The register
    // thread, by contrast, takes its code through its constructor.
    params.put("vcode", this.activity.code);
    params.put("userName", this.activity.username);
    params.put("npassword",
        RSAUtils.encrypt(this.newPassword, MLSDK.getInstance().getPublicKey(), "utf-8"));

    Map<String, String> header = MLHttpUtils.getHeaderParams();
    header.put("X-App-Sign", MLHttpUtils.Sign(params, header, MLSDK.getInstance().getAppKey()));

    this.activity.postMessage(11,
        this.activity.getString(ResourceHelper.getIdentifier(this.activity,
            "R.string.hw_yy_login_9")));
    if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/ResetPassword", params, header)) {
      this.activity.postMessage(17, HttpProxy.getResult());
    } else {
      this.activity.postMessage(10,
          this.activity.getString(ResourceHelper.getIdentifier(this.activity,
              "R.string.hw_yy_login_10")));
    }
    this.activity.postMessage(12, null);
  }
}
