/*
 * Applies numbered messages for BindLoginActivity on the thread that created the handler: 13 hands
 * a login response to handleLoginResponse, 10 shows a toast, 11 opens the loading dialog and 12
 * closes it.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;
import com.ml.utils.ResourceHelper;

final class BindLoginHandler extends Handler {
	final BindLoginActivity activity;

	BindLoginHandler(BindLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 13:
			activity.handleLoginResponse(msg.obj.toString());
			break;

		case 10:
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;

		case 11:
			// Case 11 ignores msg.obj and always uses hw_yy_login_1; any previous dialog is
			// dismissed first, so only one is kept.
			if (activity.dialog != null)
				activity.dialog.dismiss();
			activity.dialog = LoadingDialog
					.createLoadingDialog(
							activity,
							activity.getString(ResourceHelper
									.getIdentifier(activity,
											"R.string.hw_yy_login_1")), null,
							null);
			activity.dialog.show();
			break;
			
		case 12:
			if ((activity.dialog != null) && (activity.dialog.isShowing())) {
				activity.dialog.dismiss();
			}

			break;
		
		}
	}
}
