/*
 * Exposes the user operations by handing each call to the SolnoMexSDK singleton, and answers
 * isSupportMethod from the supportedMethods list.
 */
package com.melredor.sdk;

import android.app.Activity;

import com.melredor.sdk.utils.Arrays;

/**
 * Constructing this initializes SolnoMexSDK with the current SDK params, so those params must
 * already be loaded.
 */
public class SolnoMexUser extends MLUserAdapter {
	// 支持的功能
	private String[] supportedMethods = { "login", "logout", "switchLogin",//登录
            "loginResponse", "customExtraData",//登录直接回调的adjust
            "submitExtraData" };// adjust广告事件上报
	public SolnoMexUser(Activity context) {
		SolnoMexSDK.getInstance().initSDK(context, MLSDK.getInstance().getSDKParams());
	}

	@Override
	public boolean isSupportMethod(String name) {
		// Checks the name against supportedMethods, which holds the six names listed above.
		return Arrays.contain(supportedMethods, name);
	}
	@Override
	public void login() {
		SolnoMexSDK.getInstance().login();
	}

	@Override
	public void logout() {
		SolnoMexSDK.getInstance().logout();
	}

	/**
	 * Logs out first, then starts a fresh login; when no login has succeeded yet the logout step
	 * does nothing.
	 */
	@Override
	public void switchLogin() {
		SolnoMexSDK.getInstance().logout();
		SolnoMexSDK.getInstance().login();
	}
	
	@Override
    public void loginResponse(String data) {
		// Passes the server login reply on so a new registration can be tracked in Adjust.
		SolnoMexSDK.getInstance().loginResponse(data);
	}
	@Override
	public void submitExtraData(MLUserExtraData extraData) {
		SolnoMexSDK.getInstance().submitExtraData(extraData);
	}
	@Override
	public void customExtraData(String data) {
		SolnoMexSDK.getInstance().customExtraData(data);
	}
}
