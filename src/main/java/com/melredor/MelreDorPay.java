/*
 * Runs a game purchase in two steps through the configured pay plugin. pay hands the parameters to
 * the plugin, which comes back to toGetOrder. toGetOrder places the order with the SDK server on a
 * background thread and, on success, gives the filled parameters to the plugin on the main thread.
 * Failures reach the SDK listener as code 11. init must run before either step, because the plugin
 * is created there.
 */
package com.melredor;

import android.app.Activity;
import android.util.Log;

import com.melredor.sdk.MLPay;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.verify.MelreDorToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏调用的支付：经渠道的支付插件（配置的pay_plugin）向SDK服务器下单，再由插件支付
 */
public class MelreDorPay {
	private static MelreDorPay instance;

	private MLPay payPlugin;

	public static synchronized MelreDorPay getInstance() {
		if (instance == null) {
			instance = new MelreDorPay();
		}
		return instance;
	}

	public void init(Activity activity) {
		// createPlugin returns null for a missing class name or a failed construction, and pay
		// then reports that as code 11.
		payPlugin = (MLPay) MLSDK.getInstance().createPlugin(
				MLSDK.getInstance().getSDKParams().getString("pay_plugin"), activity);
	}

	// 插件先加上渠道的下单参数（toChannelPayExt），再回到toGetOrder下单
	public void pay(Activity activity, MLPayParams params) {
		if (payPlugin == null) {
			MLSDK.getInstance().onResult(11, "no pay plugin");
			return;
		}
		payPlugin.toChannelPayExt(activity, params, new HashMap<String, String>());
	}

	/**
	 * 向服务器下单（/v2/Pay/Order，后台），成功时把订单号和服务器返回的扩展参数填入params，
	 * 在主线程交给插件支付；失败时通知支付失败（11）。未登录时不下单，直接交给插件（插件提示重新登录）。
	 */
	public void toGetOrder(Activity activity, final MLPayParams params, final Map map) {
		final MelreDorToken token = MLSDK.getInstance().getUToken();
		if (token == null) {
			// Requires init to have created payPlugin; without a login token the server order is
			// skipped.
			payPlugin.pay(params);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final MLSDK sdk = MLSDK.getInstance();
				try {
					Map<String, String> p = new HashMap<String, String>();
					// The caller's map goes in first, so the fixed fields below overwrite any
					// channel entry that uses the same key.
					if (map != null) {
						p.putAll(map);
					}
					p.put("channelId", Integer.toString(sdk.getCurrChannel()));
					p.put("userToken", token.getToken());
					p.put("sdkUserID", token.getSdkUserID());
					p.put("productId", params.getProductId());
					p.put("productName", params.getProductName());
					p.put("productDesc", params.getProductDesc());
					p.put("price", Integer.toString(params.getPrice()));
					p.put("currency", params.getCurrency());
					p.put("buyNum", Integer.toString(params.getBuyNum()));
					p.put("coinNum", Integer.toString(params.getCoinNum()));
					p.put("serverId", params.getServerId());
					p.put("serverName", params.getServerName());
					p.put("roleId", params.getRoleId());
					p.put("roleName", params.getRoleName());
					p.put("roleLevel", Integer.toString(params.getRoleLevel()));
					p.put("vip", params.getVip());
					p.put("extension", params.getExtension());
					p.put("payNotifyUrl", params.getPayNotifyUrl());
					Map<String, String> header = MLHttpUtils.getHeaderParams();
					// The signature is computed from the body parameters and the header map, then
					// added to that same header.
					header.put("X-App-Sign", MLHttpUtils.Sign(p, header, sdk.getAppKey()));
					String result = MLHttpUtils.sendPost(sdk.getMainURL() + "/v2/Pay/Order", p, header);
					Log.d(MLSDK.TAG, "order: " + result);

					final JSONObject json = new JSONObject(result);
					// Any result other than 200, including a missing field (optInt gives 0),
					// counts as a failure.
					if (json.optInt("result") != 200) {
						sdk.onResult(11, json.optString("msg"));
						return;
					}
					final JSONObject data = json.getJSONObject("data");
					// params is changed and the plugin is called on the main thread, once the
					// network work on this worker thread is done.
					sdk.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							params.setOrderID(data.optString("orderId"));
							params.setExtension(data.optString("extension"));
							payPlugin.pay(params);
						}
					});
				} catch (Exception e) {
					// Network, JSON and signing errors all end as code 11 here, and so does a
					// reply without a data object.
					Log.e(MLSDK.TAG, "order failed: " + e);
					sdk.onResult(11, "order failed");
				}
			}
		}).start();
	}
}
