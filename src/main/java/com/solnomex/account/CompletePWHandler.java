/*
 * Turns the worker threads' message codes into UI work on the looper thread it was created on.
 * Code 10 toasts a text, 11 replaces any loading dialog with a new one, and 12 closes it. Codes 15
 * and 17 pass the server reply to the register and reset result methods.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;

final class CompletePWHandler extends Handler {
  final CompletePWActivity activity;

  CompletePWHandler(CompletePWActivity completePWActivity) {
    this.activity = completePWActivity;
  }

  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 10:
        // Codes 10, 11, 15 and 17 all need a non-null msg.obj.
        Toast.makeText(this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
        break;
      case 11:
        // The old dialog is dismissed first, so a second code 11 does not leave two loading
        // dialogs stacked.
        if (this.activity.dialog != null)
          this.activity.dialog.dismiss();
        this.activity.dialog = LoadingDialog.createLoadingDialog(this.activity, msg.obj.toString(),
            null, null);
        this.activity.dialog.show();
        break;
      case 12:
        if ((this.activity.dialog != null) && (this.activity.dialog.isShowing())) {
          this.activity.dialog.dismiss();
        }
        break;
      case 15:
        CompletePWActivity.handleRegisterResult(this.activity, msg.obj.toString());
        break;
      case 17:
        CompletePWActivity.handleResetResult(this.activity, msg.obj.toString());
    }
  }
}
