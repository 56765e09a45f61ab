/*
 * Plugins implement these Activity lifecycle hooks and register them with setActivityCallback;
 * MLSDK calls every registered one in the order they were registered.
 */
package com.melredor.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏Activity的生命周期回调，插件通过MLSDK.setActivityCallback登记
 */
public interface MLActivityCallback {
	void onCreate();

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Configuration newConfig);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
