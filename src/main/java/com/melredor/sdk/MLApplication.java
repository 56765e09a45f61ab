/*
 * Application entry that passes each process-level event to MLSDK after the platform's own
 * handling. attachBaseContext must run first: it loads the config and creates the channel listener
 * that onCreate and onConfigurationChanged forward to.
 */
package com.melredor.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 游戏的Application：读取SDK配置，调用渠道的Application代理（MLApplicationListener）
 */
public class MLApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MLSDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MLSDK.getInstance().onAppCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		MLSDK.getInstance().onAppConfigurationChanged(newConfig);
	}
}
