/*
 * Runs on its own thread and asks the login server to send a password-reset verification code. It
 * posts 11 with a progress string before the request, then 16 with the server's reply or 10 with a
 * failure string, and 12 after either outcome.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class ForgetPassSendVerifyCodeThread extends Thread {
	final ForgetPassActivity activity;
	private final int type;
	private final String sendTo;

	ForgetPassSendVerifyCodeThread(ForgetPassActivity activity, int type, String sendTo) {
		this.activity = activity;
		this.type = type;
		this.sendTo = sendTo;
	}

	@Override
	public final void run() {

		Map params = new HashMap();
		params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
		// Type 1 sends "countryNum-number" and type 2 sends the value as given. Any other type
		// adds no sendTo parameter at all.
		if (this.type == 1)
			params.put("sendTo", String.valueOf(this.activity.countryNum) + "-" + this.sendTo);
		else if (this.type == 2) {
			params.put("sendTo", this.sendTo);
		}
		
		params.put("sysType", "Reset");

		Map headerParams = MLHttpUtils.getHeaderParams();
		headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));

		this.activity.postMessage(11, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_forgetmm_2")));

		String url = HttpProxy.getLoginUrl() + "/SendVerifyCode";
		if (HttpProxy.sendPost(url, params, headerParams))
			this.activity.postMessage(16, HttpProxy.getResult());
		else {
			this.activity.postMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_forgetmm_3")));
			// Only the failure path writes countdownSeconds; a successful send leaves it as the
			// activity set it.
			this.activity.countdownSeconds = 1;
		}
		this.activity.postMessage(12, null);
	}
}
