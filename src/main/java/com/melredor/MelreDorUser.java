/*
 * Forwards game user actions to the channel user plugin created in init, and does nothing when
 * there is no plugin. It also keeps a one-shot switching flag: switchLogin sets it, and
 * endSwitchLogin, which MLSDK calls after a successful authentication, reads it and clears it.
 */
package com.melredor;

import android.app.Activity;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUser;
import com.melredor.sdk.MLUserExtraData;

/**
 * 游戏调用的用户功能：转给渠道的用户插件（配置的user_plugin）
 */
public class MelreDorUser {
	private static MelreDorUser instance;

	private MLUser userPlugin;
	/**
	 * True from switchLogin until the next endSwitchLogin; it is never set when there is no
	 * plugin.
	 */
	private boolean switching;

	public static synchronized MelreDorUser getInstance() {
		if (instance == null) {
			instance = new MelreDorUser();
		}
		return instance;
	}

	public void init(Activity activity) {
		userPlugin = (MLUser) MLSDK.getInstance().createPlugin(
				MLSDK.getInstance().getSDKParams().getString("user_plugin"), activity);
	}

	public boolean isSupport(String method) {
		return userPlugin != null && userPlugin.isSupportMethod(method);
	}

	public void login() {
		if (userPlugin != null) {
			userPlugin.login();
		}
	}

	public void logout() {
		if (userPlugin != null) {
			userPlugin.logout();
		}
	}

	public void exit() {
		if (userPlugin != null) {
			userPlugin.exit();
		}
	}

	// 切换账号：插件登出再登录，新账号验证成功后通知onSwitchAccount
	public void switchLogin() {
		if (userPlugin != null) {
			switching = true;
			userPlugin.switchLogin();
		}
	}

	// 切换账号中的登录完成：返回是否在切换账号
	public boolean endSwitchLogin() {
		// Read-and-clear, so only the first successful login after a switch reports true.
		boolean was = switching;
		switching = false;
		return was;
	}

	public void showAccountCenter() {
		if (userPlugin != null) {
			userPlugin.showAccountCenter();
		}
	}

	// 服务器的登录应答交给插件
	public void loginResponse(String data) {
		if (isSupport("loginResponse")) {
			userPlugin.loginResponse(data);
		}
	}

	// 游戏事件：交给插件（如adjust事件），并上报服务器
	public void submitExtraData(MLUserExtraData extraData) {
		if (userPlugin != null) {
			userPlugin.submitExtraData(extraData);
		}
		// Reported to the server even when no plugin exists.
		MLSDK.getInstance().submitExtraData(extraData);
	}
}
