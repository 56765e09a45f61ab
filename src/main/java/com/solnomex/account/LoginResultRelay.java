/*
 * Relays login outcomes to HWGame.loginCallBack. Only success closes LoginActivity, and the
 * pay-success callback is empty.
 */
package com.solnomex.account;

import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.HashMap;

final class LoginResultRelay implements OnLoginListener {
	final LoginActivity activity;

	LoginResultRelay(LoginActivity activity) {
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
