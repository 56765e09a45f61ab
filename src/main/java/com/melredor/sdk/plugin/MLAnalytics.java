/*
 * Lazily created singleton whose logout only writes a debug log entry.
 */
package com.melredor.sdk.plugin;

import android.util.Log;

/**
 * 统计插件的入口：本渠道没有配置统计插件，登出只记录日志
 */
public class MLAnalytics {
	private static MLAnalytics instance;

	/**
	 * Synchronized so that two threads calling for the first time at once still share one
	 * instance.
	 */
	public static synchronized MLAnalytics getInstance() {
		if (instance == null) {
			instance = new MLAnalytics();
		}
		return instance;
	}

	public void logout() {
		Log.d("MLAnalytics", "logout");
	}
}
