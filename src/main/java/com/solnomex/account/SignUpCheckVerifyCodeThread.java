/*
 * Asks the server to check a sign-up verification code on a worker thread. Channel, destination,
 * sysType Register and the code are signed into an X-App-Sign header and posted to
 * CheckVerifyCode. It reports with 11 before the request, then 21 with the reply or 10 with an
 * error text, then 12.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SignUpCheckVerifyCodeThread extends Thread {
  final SignUpActivity activity;

  private final int sendType;

  private final String target;

  private final String verifyCode;

  SignUpCheckVerifyCodeThread(SignUpActivity signUpActivity, int sendType, String target, String code) {
    this.activity = signUpActivity;
    this.sendType = sendType;
    this.target = target;
    this.verifyCode = code;
  }

  public final void run() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
    // type 1 sends to a phone number, which is prefixed with the country code
    if (this.sendType == 1) {
      // countryCode is read from the activity when the thread runs. With countryCode 44 and target
      // 7700900000, sendTo is 44-7700900000. Any other sendType sends the target unchanged.
      params.put("sendTo", this.activity.countryCode + "-" + this.target);
    } else {
      params.put("sendTo", this.target);
    }
    params.put("sysType", "Register");
    params.put("vcode", this.verifyCode);

    Map<String, String> header = MLHttpUtils.getHeaderParams();
    header.put("X-App-Sign", MLHttpUtils.Sign(params, header, MLSDK.getInstance().getAppKey()));

    this.activity.postMessage(11,
        this.activity.getString(ResourceHelper.getIdentifier(this.activity,
            "R.string.hw_yy_login_9")));
    if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/CheckVerifyCode", params, header)) {
      this.activity.postMessage(21, HttpProxy.getResult());
    } else {
      this.activity.postMessage(10,
          this.activity.getString(ResourceHelper.getIdentifier(this.activity,
              "R.string.hw_yy_login_10")));
    }
    this.activity.postMessage(12, null);
  }
}
