/*
 * Runs on its own thread and asks the login server whether a password-reset code is valid,
 * reporting to the activity through postMessage codes. Code 11 with a progress string goes out
 * before the request. Then comes either 21 with the server's reply or 10 with a failure string,
 * and 12 follows in both outcomes.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Same request shape as ForgetPassSendVerifyCodeThread plus vcode, sent to /CheckVerifyCode. A
 * successful response is posted as 21, not 16.
 */
final class CheckVerifyCodeThread extends Thread {
	final ForgetPassActivity activity;
	private final int type;
	private final String sendTo;
	private final String code;

	CheckVerifyCodeThread(ForgetPassActivity activity, int type, String sendTo, String code) {
		this.activity = activity;
		this.type = type;
		this.sendTo = sendTo;
		this.code = code;
	}

	@Override
	public final void run() {

		Map params = new HashMap();
		params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
		// Type 1 joins the activity's countryNum and the number with a hyphen, so countryNum 86
		// and sendTo "1380000" give "86-1380000". Every other type sends sendTo unchanged.
		if (this.type == 1)
			params.put("sendTo", String.valueOf(this.activity.countryNum) + "-" + this.sendTo);
		else
			params.put("sendTo", this.sendTo);
		params.put("sysType", "Reset");
		params.put("vcode", this.code);

		Map headerParams = MLHttpUtils.getHeaderParams();
		// Sign receives params as they stand here, so a parameter added after this call would not
		// be part of its input.
		headerParams.put("X-App-Sign", MLHttpUtils.Sign(params, headerParams, MLSDK.getInstance().getAppKey()));

		this.activity.postMessage(11, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_forgetmm_2")));
		String url = HttpProxy.getLoginUrl() + "/CheckVerifyCode";
		if (HttpProxy.sendPost(url, params, headerParams))
			this.activity.postMessage(21, HttpProxy.getResult());
		else {
			this.activity.postMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_forgetmm_3")));
		}
		this.activity.postMessage(12, null);
	}
}
