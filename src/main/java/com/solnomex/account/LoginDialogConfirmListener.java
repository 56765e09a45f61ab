/*
 * Confirm action of the guest-login dialog: it runs LoginActivity.guestLogin with the activity
 * reached through the owning click listener, then closes the dialog.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class LoginDialogConfirmListener implements android.content.DialogInterface.OnClickListener {
	final LoginClickListener owner;
	
	LoginDialogConfirmListener(LoginClickListener loginclicklistener) {
		owner = loginclicklistener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		LoginActivity.guestLogin(owner.activity);
		dialog.dismiss();
	}
}
