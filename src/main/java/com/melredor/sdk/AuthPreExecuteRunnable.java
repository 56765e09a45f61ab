/*
 * Shows a modal, non-cancelable loading dialog on the SDK's Activity before login verification,
 * and stores it in the SDK so it can be closed later.
 */
package com.melredor.sdk;

import android.app.ProgressDialog;

/**
 * 登录验证前显示等待框，AuthTask结束时关闭
 */
final class AuthPreExecuteRunnable implements Runnable {
	final AuthTask task;

	AuthPreExecuteRunnable(AuthTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		MLSDK sdk = task.sdk;
		// With no Activity, or one that is finishing, progressDialog is left as it was.
		if (sdk.getContext() == null || sdk.getContext().isFinishing()) {
			return;
		}
		sdk.progressDialog = ProgressDialog.show(sdk.getContext(), null, "Loading...", true, false);
	}
}
