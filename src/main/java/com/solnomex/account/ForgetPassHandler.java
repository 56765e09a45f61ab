/*
 * Applies worker-thread messages to the forgot-password screen on the handler's looper thread.
 * Code 10 toasts a text, 11 swaps in a fresh loading dialog, 12 closes it, and 14 updates the code
 * button with the seconds left. Codes 16 and 21 hand the server reply to the code-request and
 * verify result methods.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;

final class ForgetPassHandler extends Handler {
  final ForgetPassActivity activity;

  ForgetPassHandler(ForgetPassActivity forgetPassActivity) {
    this.activity = forgetPassActivity;
  }

  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 10:
        Toast.makeText(this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
        break;
      case 11:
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
      case 14:
        // The countdown thread sends the count as a string, so it is parsed back here. A
        // non-numeric obj would throw NumberFormatException.
        ForgetPassActivity.updateVcodeButton(this.activity,
            Integer.parseInt(msg.obj.toString()));
        break;
      case 16:
        ForgetPassActivity.handleVcodeResult(this.activity, msg.obj.toString());
        break;
      case 21:
        ForgetPassActivity.handleVerifyResult(this.activity, msg.obj.toString());
    }
  }
}
