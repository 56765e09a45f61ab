/*
 * Applies on the UI thread the messages that SignUpActivity and its worker threads post. 10 shows
 * a toast, 11 and 12 open and close the single loading dialog, and 14 redraws a get-code button
 * for each countdown tick. 16 reads the send-code response, and 21 reads the verification
 * response, opening CompletePWActivity on success. Cases 16 and 21 report their text by posting a
 * new 10 message rather than showing it directly.
 */
package com.solnomex.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;
import com.ml.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class SignUpHandler extends Handler {
	final SignUpActivity activity;

	SignUpHandler(SignUpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 10:
			Toast.makeText(this.activity, message.obj.toString(), Toast.LENGTH_SHORT).show();
			break;

		case 11:
			// The old dialog is dismissed before it is replaced, so repeated 11 messages leave
			// only one dialog on screen.
			if (this.activity.loadingDialog != null)
				this.activity.loadingDialog.dismiss();
			this.activity.loadingDialog = LoadingDialog.createLoadingDialog(
					this.activity, message.obj.toString(), null, null);
			this.activity.loadingDialog.show();
			break;

		case 12:
			// Nothing happens if 11 was never received or the dialog is already gone.
			if ((this.activity.loadingDialog != null)
					&& (this.activity.loadingDialog.isShowing()))
				this.activity.loadingDialog.dismiss();
			break;

		case 14:
			// Countdown tick: update the button of the page that requested the code
			int seconds = Integer.parseInt(message.obj.toString());
			// accountType picks the button to update; a value other than 1 or 2 updates neither
			// button.
			if (this.activity.accountType == 1) {
				// Above zero, the button shows the pressed drawable, white text and the seconds
				// formatted into hw_yy_forgetmm_4; for example, a tick of 42 is formatted with 42.
				if (seconds > 0) {
					this.activity.getVcodePhoneButton
							.setBackgroundResource(ResourceHelper
									.getIdentifier(this.activity,
											"R.drawable.hw_getvcode_input_edit1"));
					this.activity.getVcodePhoneButton.setTextColor(Color.rgb(
							255, 255, 255));
					this.activity.getVcodePhoneButton.setText(String.format(
							this.activity.getString(ResourceHelper
									.getIdentifier(this.activity,
											"R.string.hw_yy_forgetmm_4")),
							seconds));
				} else {
					this.activity.getVcodePhoneButton
							.setBackgroundResource(ResourceHelper
									.getIdentifier(this.activity,
											"R.drawable.hw_getvcode_input_edit"));
					this.activity.getVcodePhoneButton.setTextColor(Color.rgb(
							112, 112, 112));
					this.activity.getVcodePhoneButton.setText(this.activity
							.getString(ResourceHelper.getIdentifier(
									this.activity,
									"R.string.hw_yy_signup_btn_vcode")));
					// Clearing counting here, on the 0 tick, unlocks the tabs and lets
					// startCountdown run again.
					this.activity.counting = false;
				}
			} else if (this.activity.accountType == 2)
				if (seconds > 0) {
					this.activity.getVcodeEmailButton
							.setBackgroundResource(ResourceHelper
									.getIdentifier(this.activity,
											"R.drawable.hw_getvcode_input_edit1"));
					this.activity.getVcodeEmailButton.setTextColor(Color.rgb(
							255, 255, 255));
					this.activity.getVcodeEmailButton.setText(String.format(
							this.activity.getString(ResourceHelper
									.getIdentifier(this.activity,
											"R.string.hw_yy_forgetmm_4")),
							seconds));
				} else {
					this.activity.getVcodeEmailButton
							.setBackgroundResource(ResourceHelper
									.getIdentifier(this.activity,
											"R.drawable.hw_getvcode_input_edit"));
					this.activity.getVcodeEmailButton.setTextColor(Color.rgb(
							112, 112, 112));
					this.activity.getVcodeEmailButton.setText(this.activity
							.getString(ResourceHelper.getIdentifier(
									this.activity,
									"R.string.hw_yy_signup_btn_vcode")));
					this.activity.counting = false;
				}
			break;
		case 16:
			String response = message.obj.toString();
			int result = 0;
			String msg = "";

			// If the body is not JSON or lacks "result", the request failed: the countdown ends and
			// the player is told.
			try {
				JSONObject json = new JSONObject(response);
				// getInt throws when result is missing or not a number, which sends control to the
				// catch.
				result = json.getInt("result");

				// A failed request ends the countdown on the next tick
				if (result != 200) {
					this.activity.countdown = 1;
				}
				// If msg is missing, the catch also runs. For example, {"result":200} with no msg
				// then ends the countdown and shows the generic error.
				msg = json.getString("msg");

				this.activity.postMessage(10, msg);
			} catch (JSONException e) {
				e.printStackTrace();
				this.activity.countdown = 1;
				this.activity.postMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_forgetmm_3")));
			}
			break;
		case 21:
			response = message.obj.toString();
			result = 0;
			msg = "";

			try {
				JSONObject json = new JSONObject(response);

				result = json.getInt("result");
				// Only result 200 moves on; any other value toasts the server's msg.
				if (result == 200) {

					// The branch follows accountType from the last get-code click, not which
					// next-step button was pressed.
					if (this.activity.accountType == 1) {
						Intent intent = new Intent(this.activity,
								CompletePWActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("type", 2006);
						// The phone username is built as in SendVerifyCodeThread, for example
						// "+244-923000000", from the current text of the field.
						bundle.putString(
								"username",
								this.activity.countryCode + "-"
										+ this.activity.phoneNumEdit.getText().toString().trim());

						bundle.putString("code",
								this.activity.phoneVcodeEdit.getText()
										.toString().trim());

						intent.putExtras(bundle);
						this.activity.startActivity(intent);
						this.activity.finish();
					} else if (this.activity.accountType == 2) {
						Intent intent = new Intent(this.activity,
								CompletePWActivity.class);
						Bundle bundle = new Bundle();
						// The email username is the trimmed address with no country prefix.
						bundle.putInt("type", 2006);
						bundle.putString(
								"username",
								this.activity.emailEdit.getText().toString()
										.trim());

						bundle.putString("code",
								this.activity.emailVcodeEdit.getText()
										.toString().trim());

						intent.putExtras(bundle);
						this.activity.startActivity(intent);
						this.activity.finish();
					}
					// The msg toast is still posted after finish(); it is delivered later through
					// this handler's queue.
					msg = json.getString("msg");

					this.activity.postMessage(10, msg);
				} else {
					this.activity.postMessage(10, json.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that cannot be parsed, or lacks a field, shows the generic
				// hw_yy_forgetmm_3 text; unlike case 16, the countdown is left alone.
				this.activity.postMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.hw_yy_forgetmm_3")));
			}
			break;

		}
	}
}
