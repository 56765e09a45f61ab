/*
 * Implements every MLUser method as a no-op, so a subclass overrides only the methods its channel
 * handles.
 */
package com.melredor.sdk;

/**
 * 用户插件的空实现，渠道只重写它支持的方法
 */
public abstract class MLUserAdapter implements MLUser {
	/**
	 * Because this returns false for any name, a subclass reports nothing as supported until it
	 * overrides this method.
	 */
	@Override
	public boolean isSupportMethod(String name) {
		return false;
	}

	@Override
	public void login() {
	}

	@Override
	public void logout() {
	}

	@Override
	public void switchLogin() {
	}

	@Override
	public void exit() {
	}

	@Override
	public void showAccountCenter() {
	}

	@Override
	public void loginResponse(String data) {
	}

	@Override
	public void submitExtraData(MLUserExtraData extraData) {
	}

	@Override
	public void customExtraData(String data) {
	}
}
