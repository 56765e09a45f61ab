/*
 * Posts one game event to the server off the main thread, signing the event map with the app key;
 * the response text, or an empty string on any failure, is the task's result.
 */
package com.melredor.sdk;

import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.utils.MLHttpUtils;

import java.util.Map;

/**
 * <p>游戏事件上报请求任务</p>进行游戏事件数据提交的请求任务
 */
final class GameEventTask extends AsyncTask {
	final MLSDK sdk;
	
	GameEventTask(MLSDK mSdk) {
		sdk = mSdk;
	}
	
	// 向服务器发送请求
	private static String sendExtraData(MLUserExtraData... data) {
		try {
			String url = MLSDK.getInstance().getMainURL();
			if (url == null || url.equals("")) {
				Log.e("SDK : ", "url is null");
				return "";
			}
			url = url.replace("://", "://gd");
			
			// Only the first data element is read; a missing or empty map returns without a
			// request.
			if (data[0].getMapUserExtraData() == null || data[0].getMapUserExtraData().size() <= 0) {
				return "";
			}
			try {
                Map<String, String> eventParams = data[0].getMapUserExtraData();
				Log.d(MLSDK.TAG, "提交数据ing...." + eventParams.get("roleId"));
                // 游戏事件的名称
				String name = eventParams.get("eventName");

				// Added before signing so the access token is part of what Sign receives.
				eventParams.put("accessToken", MLSDK.getInstance().getAccessToken());
                Map<String, String> header = MLHttpUtils.getHeaderParams();
				
				header.put("X-App-Sign", MLHttpUtils.Sign(eventParams, header, MLSDK.getInstance().getAppKey()));
				
				// The event name ends the path, e.g. "levelUp" posts to .../gameEvent/levelUp.
				return MLHttpUtils.sendPost(url + "/gameEvent/" + name, eventParams,
						header);
			} catch (Exception e) {
				Log.e(MLSDK.TAG, "Exception:" + e.getMessage());
				return "";
			}
		} catch (Exception e) {
		}
		
		return "";
	}

	// 提交游戏事件数据
	@Override
	protected final Object doInBackground(Object... data) {
		return GameEventTask.sendExtraData((MLUserExtraData[]) data);
	}
}
