/*
 * Posts a channel login to the server and turns the JSON reply into one of three results: a
 * success token, a rejection token, or null.
 */
package com.melredor.sdk.verify;

import android.util.Log;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 向SDK服务器验证渠道登录（/v2/User/Verify）
 */
public class MelreDorVerify {

	/**
	 * 登录参数（渠道登录返回的map）原样提交。服务器拒绝时返回验证失败的token，
	 * 请求失败或应答无法解析时返回null。
	 */
	public static MelreDorToken auth(Map<String, String> loginParams) {
		try {
			// Copying leaves the caller's map unchanged; any channelId key already in it is
			// overwritten with the current channel.
			Map<String, String> params = new HashMap<String, String>(loginParams);
			params.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
			Map<String, String> header = MLHttpUtils.getHeaderParams();
			// Signed after channelId is added, so the signature covers every posted parameter.
			header.put("X-App-Sign", MLHttpUtils.Sign(params, header, MLSDK.getInstance().getAppKey()));
			String result = MLHttpUtils.sendPost(MLSDK.getInstance().getMainURL() + "/v2/User/Verify", params, header);
			Log.d(MLSDK.TAG, "auth result:" + result);

			JSONObject json = new JSONObject(result);
			// optInt returns 0 when result is missing or not a number, and that counts as a
			// rejection.
			if (json.optInt("result") != 200) {
				return new MelreDorToken();
			}
			// A missing data object or token throws here and lands in the catch, which gives null
			// rather than a failed token.
			JSONObject data = json.getJSONObject("data");
			return new MelreDorToken(true, data.getString("token"), data.optString("extension"),
					data.optInt("guestFlag"), data.optInt("realNameFlag"),
					data.optString("sdkUserID"), data.optString("userID"));
		} catch (Exception e) {
			Log.e(MLSDK.TAG, "auth failed: " + e);
			return null;
		}
	}
}
