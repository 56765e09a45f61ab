/*
 * Forwards LoginActivity login results to HWGame.loginCallBack. A success also finishes
 * LoginActivity, a failure leaves it open, and pay success does nothing.
 */
package com.solnomex.account;

import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.HashMap;

final class LoginResultListener implements OnLoginListener {
	final LoginActivity activity;

	LoginResultListener(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onFailure(HashMap result) {
		HWGame.loginCallBack.onFailure(result);
	}

	@Override
	public final void onPaySuccess() {
	}

	@Override
	public final void onSuccess(HashMap result) {
		HWGame.loginCallBack.onSuccess(result);

		activity.finish();
	}
}
