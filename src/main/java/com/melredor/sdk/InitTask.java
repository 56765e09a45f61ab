/*
 * Sends the start-up init request on a background thread, built from the channel id and device
 * headers and signed with the app key, then gives the raw response to sdk.postInit on the main
 * thread. The result is the response text, an empty string when the main URL is empty, or null
 * after any exception.
 */
package com.melredor.sdk;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>初始化任务</p>每次启动游戏时向服务器发送初始化请求
 */
final class InitTask extends AsyncTask {
	final MLSDK sdk;
	
	InitTask(MLSDK mlSdk) {
		super();
		this.sdk = mlSdk;
	}
	
	 //向服务器发送初始化请求
	private String sendInitRequest() {
		try {
			String url = MLSDK.getInstance().getMainURL();
			
			if (url.equals("")) {
				Log.e("SDK : ", "url is null");
				return "";
			}
			int currChannel = MLSDK.getInstance().getCurrChannel();
			Log.d("SDK : ", "channleid:" + currChannel);

			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
			
			Map<String, String> header = new HashMap<String, String>();

			
			// The IMEI value fills both the IMEI and DeviceId headers.
			header.put("X-App-IMEI", sdk.getImei(sdk.context));
			header.put("X-App-AndroidId", MLSDKTools.getAndroidID(sdk.context));
			header.put("X-App-MAC", MLSDKTools.getMac());
			header.put("X-App-DeviceId", sdk.getImei(sdk.context));
			header.put("X-App-DeviceModel", Build.MODEL);
			header.put("X-App-PackId", MLSDK.getInstance().getCurrChannelBid());
			header.put("X-App-OS", "Android");
			header.put("X-App-Vists", sdk.getVists() + "");
			header.put("X-App-OSVersion", Build.VERSION.RELEASE);
			header.put("X-App-NetType", MLSDKTools.GetNetworkType(sdk.context));

			String cid = Integer.toString(MLSDK.getInstance().getCurrChannel());
			// Takes the channel's last two digits as a number, e.g. 10033 gives 33 and 1005 gives
			// 5.
			int lastint = Integer.valueOf(cid.substring(cid.length() - 2, cid.length()));
			
			// 渠道号末两位为33或海外渠道时上传广告ID
			if (lastint == 33||MLSDK.getInstance().isOverseasChannel())
			{
				header.put("X-App-AdvId", sdk.getAdVertisingID(sdk.context));
			}
			
			// initTime is stamped just before the request goes out.
			sdk.initTime = System.currentTimeMillis();
			header.put("X-App-Time", Long.toString(System.currentTimeMillis()));
			
			// Signed last, after every param and header is set; entries added afterwards would not
			// reach Sign.
			header.put("X-App-Sign", MLHttpUtils.Sign(paramMap, header, MLSDK.getInstance().getAppKey()));
	

			String jsonStr = MLHttpUtils.sendPost(url + "/v2/init", paramMap, header);
			
			Log.d("Init", jsonStr);
			return jsonStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	// 初始化任务
	protected final Object doInBackground(Object... params) {
		/**
		 * 获取设备ID、AndroidID、MAC、手机型号、包ID
		 * 以及操作系统、系统版本和网络类型，服务器发送初始化请求，
		 * 服务器返回执行初始化结果
		 */
		return sendInitRequest();
	}

	@Override
	// 获取服务器返回的结果
	protected final void onPostExecute(Object ret) {
		// 获取初始化的反馈结果后进入初始化的结果函数
		sdk.postInit((String) ret);
	}
}
