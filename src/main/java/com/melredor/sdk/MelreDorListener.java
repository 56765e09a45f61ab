/*
 * Callbacks from the SDK core to the game side for result codes, login verification, logout,
 * account switching, init, payment and custom data. Two hooks let the core ask the game for a
 * bitmap or a screen capture.
 */
package com.melredor.sdk;

import android.graphics.Bitmap;

import com.melredor.sdk.verify.MelreDorToken;

import java.util.Map;

/**
 * SDK核心回调给游戏（平台适配器）的监听器
 */
public interface MelreDorListener {

	// 结果码：1初始化成功，2初始化失败，4登录成功，5登录失败，8登出，10支付成功，11支付失败
	void onResult(int code, String msg);

	// 登录验证结果
	void onAuthResult(MelreDorToken authResult);

	void onLogout();

	void onSwitchAccount();

	void onSwitchAccount(Map result);

	void onInitResult(MLInitResult result);

	void onCustomData(String data);

	void onPayResult(MLPayResult result);

	void onLoginResult(Map result);

	Bitmap onBitmap();

	void onScreenCapturer(IScreenCapturerCallBack callBack);
}
