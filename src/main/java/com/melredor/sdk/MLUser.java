/*
 * Operations a channel's user plugin exposes: login, logout, switching, exit, account center and
 * data reporting. isSupportMethod lets callers ask about a method by name.
 */
package com.melredor.sdk;

/**
 * 渠道的用户插件
 */
public interface MLUser {
	boolean isSupportMethod(String name);

	void login();

	void logout();

	void switchLogin();

	void exit();

	void showAccountCenter();

	void loginResponse(String data);

	void submitExtraData(MLUserExtraData extraData);

	void customExtraData(String data);
}
