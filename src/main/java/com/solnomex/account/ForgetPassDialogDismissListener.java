/*
 * Dialog button handler that only dismisses the dialog it was clicked in. The stored activity and
 * the button index are not used.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class ForgetPassDialogDismissListener implements DialogInterface.OnClickListener {
  final ForgetPassActivity activity;

  ForgetPassDialogDismissListener(ForgetPassActivity forgetPassActivity) {
    this.activity = forgetPassActivity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
