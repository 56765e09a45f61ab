/*
 * Acts on the message codes that the login screen posts. Code 11 replaces any loading dialog with
 * a new one, and 12 hides it if it is showing. Code 10 toasts msg.obj, 20 logs the guest-login
 * result and hands it on, and other codes are ignored.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;
import com.ml.utils.ResourceHelper;

final class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			return;

		case 11:
			// Dismissing the previous dialog first keeps two loading dialogs from stacking when 11
			// arrives twice.
			if (activity.dialog != null)
				activity.dialog.dismiss();
			activity.dialog = LoadingDialog.createLoadingDialog(activity, activity.getString(ResourceHelper.getIdentifier(activity,"R.string.hw_yy_login_1")), null, null);
			activity.dialog.show();
			return;

		case 12:
			if (activity.dialog != null && activity.dialog.isShowing())
				activity.dialog.dismiss();
			return;

		case 10:
			// Codes 10 and 20 need a non-null msg.obj; a null one makes toString throw.
			Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			return;

		case 20:
			Log.d("Regist", msg.obj.toString());
			LoginActivity.handleGuestLoginResult(activity, msg.obj.toString());
			return;
		}
	}
}
