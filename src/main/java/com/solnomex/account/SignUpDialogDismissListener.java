/*
 * Dialog button handler that only dismisses the dialog it was clicked in. The stored activity and
 * the button index are not used.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class SignUpDialogDismissListener implements DialogInterface.OnClickListener {
  final SignUpActivity activity;

  SignUpDialogDismissListener(SignUpActivity signUpActivity) {
    this.activity = signUpActivity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
