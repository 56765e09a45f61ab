/*
 * Asks the login server, from a worker thread, to send a sign-up verification code to a phone
 * number or an email address. The request is signed like the other account calls, and message 11
 * shows a loading dialog. A successful body goes to SignUpHandler as message 16. A failure toasts
 * an error and cuts the running countdown short.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

final class SendVerifyCodeThread extends Thread {
	final SignUpActivity activity;
	private final int accountType;
	private final String sendTo;

	SendVerifyCodeThread(SignUpActivity activity, int accountType,
			String sendTo) {
		super();
		this.activity = activity;
		this.accountType = accountType;
		this.sendTo = sendTo;
	}

	@Override
	public final void run() {
		Map pmap = new HashMap();
		pmap.put("channelId", Integer.toString(MLSDK.getInstance()
				.getCurrChannel()));
		if (accountType == 1) {
			// Phone numbers carry the chosen country code; for example, "+244" and "923000000"
			// become "+244-923000000".
			pmap.put("sendTo", activity.countryCode + "-" + sendTo);
		} else {
			pmap.put("sendTo", sendTo);
		}

		pmap.put("sysType", "Register");

		Map headerMap = MLHttpUtils.getHeaderParams();

		String sign = MLHttpUtils.Sign(pmap, headerMap, MLSDK.getInstance()
				.getAppKey());
		headerMap.put("X-App-Sign", sign);
		this.activity.postMessage(11,
				this.activity.getString(ResourceHelper.getIdentifier(
						this.activity, "R.string.hw_yy_forgetmm_2")));
		if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/SendVerifyCode", pmap, headerMap)) {
			this.activity.postMessage(16,
					HttpProxy.getResult());
		} else {
			this.activity.postMessage(
					10,
					this.activity.getString(ResourceHelper.getIdentifier(
							this.activity, "R.string.hw_yy_forgetmm_3")));
			// Let the running countdown end on its next tick
			activity.countdown = 1;
		}
		this.activity.postMessage(12, null);
	}
}
