/*
 * Registers LoginActivity's guest account from a worker thread. It fills the request fields,
 * encrypts the password with the SDK public key and signs fields and headers with the app key. It
 * then posts to the login server's /Register endpoint. Progress and outcome go back as messages:
 * 11 opens the loading dialog, 20 carries a success body, 10 a toast text and 12 closes the
 * dialog.
 */
package com.solnomex.account;

import com.ml.utils.HttpProxy;
import com.ml.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class RegisterThread extends Thread {
	final LoginActivity activity;

	RegisterThread(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		Map pmap = new HashMap();
		pmap.put("channelId", Integer.toString(MLSDK.getInstance()
				.getCurrChannel()));
		pmap.put("userName", activity.guestName);
		pmap.put("solnomex", "hw");
		String encryptPassword = RSAUtils.encrypt(activity.guestPassword,
				MLSDK.getInstance().getPublicKey(), "utf-8");
		pmap.put("password", encryptPassword);

		Map headerMap = MLHttpUtils.getHeaderParams();
		// The signature is computed from pmap and headerMap as they stand here, so every request
		// field must be in place before this call.
		String sign = MLHttpUtils.Sign(pmap, headerMap, MLSDK.getInstance()
				.getAppKey());
		headerMap.put("X-App-Sign", sign);

		activity.postMessage(
				11,
				activity.getString(ResourceHelper.getIdentifier(this.activity,
						"R.string.hw_yy_login_9")));
		if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Register", pmap, headerMap)) {
			activity.postMessage(20,
					HttpProxy.getResult());
		} else {
			String result = HttpProxy.getResult();
			// A non-empty failure body is read for its "msg" field; a body that is not JSON shows
			// the network error.
			if ((result != null) && (result.length() > 0)) {
				try {
					JSONObject json = new JSONObject(result);
					String msg = json.optString("msg");
					activity.postMessage(10, msg);
				} catch (JSONException e) {
					activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(
							this.activity, "R.string.hw_yy_login_10")));
				}
			} else {
				activity.postMessage(
						10,
						activity.getString(ResourceHelper.getIdentifier(
								this.activity, "R.string.hw_yy_login_10")));
			}
		}
		// This is posted on every path, so the dialog opened by message 11 closes whether or not
		// the request worked.
		activity.postMessage(12, null);
	}

}
