/*
 * Channel hook for process-level Application events, created by MLSDK from the
 * application_listener config entry with a no-argument constructor.
 */
package com.melredor.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道的Application代理：由SDK的Application在进程启动时调用
 */
public interface MLApplicationListener {
	void onProxyCreate();

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration newConfig);
}
