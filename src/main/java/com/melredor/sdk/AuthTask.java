/*
 * Verifies login parameters off the main thread: onPreExecute posts a dialog runnable,
 * doInBackground sends the parameter map to MelreDorVerify.auth, and onPostExecute closes the
 * progress dialog and passes the token on.
 */
package com.melredor.sdk;

import android.os.AsyncTask;

import com.melredor.sdk.verify.MelreDorToken;
import com.melredor.sdk.verify.MelreDorVerify;

import java.util.Map;

/**
 * 账户认证异步任务
 */
final class AuthTask extends AsyncTask {
	/**
	 * param[0] must be the Map of login parameters passed to MelreDorVerify.auth.
	 */
	final MLSDK sdk;
	
	AuthTask(MLSDK mlSDK) {
		super();
		sdk = mlSDK;
	}
	
	@Override
	protected final void onPreExecute() {
		// 显示提示dialog
		MLSDK.getInstance().runOnMainThread(new AuthPreExecuteRunnable(this));
	}
	
	// 执行登陆过程
	@Override
	protected final Object doInBackground(Object... param) {
		// 向服务器验证登录参数
		return MelreDorVerify.auth((Map<String, String>) param[0]);
	}
	
	@Override
	protected final void onPostExecute(Object t) {
		MelreDorToken token = (MelreDorToken) t;
		
		// Dismisses only while the activity is alive and the dialog is showing; the token reaches
		// onAuthResult either way.
		if (!MLSDK.getInstance().getContext().isFinishing() && sdk.progressDialog != null && sdk.progressDialog.isShowing()) {
			// 结束auth是移除提示框
			sdk.progressDialog.dismiss();
		}
		
		// 处理认证结果
		sdk.onAuthResult(token);
	}
}
