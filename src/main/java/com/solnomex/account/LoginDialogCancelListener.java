/*
 * Cancel action of the guest-login confirmation dialog: it closes the dialog without logging in.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class LoginDialogCancelListener implements android.content.DialogInterface.OnClickListener {
	final LoginClickListener owner;
	
	LoginDialogCancelListener(LoginClickListener loginclicklistener) {
		owner = loginclicklistener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
