/*
 * Dialog button handler that only dismisses the dialog it was clicked in. The stored activity and
 * the button index are not used.
 */
package com.solnomex.account;

import android.content.DialogInterface;

final class CompletePWDialogDismissListener implements DialogInterface.OnClickListener {
  final CompletePWActivity activity;

  CompletePWDialogDismissListener(CompletePWActivity completePWActivity) {
    this.activity = completePWActivity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
