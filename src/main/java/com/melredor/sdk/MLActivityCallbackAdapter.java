/*
 * Every method is empty, so a plugin can subclass it and override only the hooks it needs, and any
 * event it does not override does nothing.
 */
package com.melredor.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 生命周期回调的空实现，插件只重写需要的方法
 */
public class MLActivityCallbackAdapter implements MLActivityCallback {
	@Override
	public void onCreate() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	/**
	 * Results are ignored here as well, so a plugin that starts Activities for a result must
	 * override this.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
