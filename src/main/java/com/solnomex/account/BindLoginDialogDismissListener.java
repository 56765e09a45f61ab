/*
 * Dialog button handler that only dismisses the dialog it was clicked in. The stored activity and
 * the button index are not used.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class BindLoginDialogDismissListener implements DialogInterface.OnClickListener {
  final BindLoginActivity activity;

  BindLoginDialogDismissListener(BindLoginActivity bindLoginActivity) {
    this.activity = bindLoginActivity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
