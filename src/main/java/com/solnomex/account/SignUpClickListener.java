/*
 * Dispatches every click on the sign-up screen by comparing the view id with each of the
 * activity's widgets in turn. Tabs switch ViewPager pages, close goes to BindLoginActivity and the
 * toggle opens SearchCountry. Get-code buttons check the input, then start a 60-second countdown
 * and SendVerifyCodeThread. Next-step buttons check the number and the code before starting
 * SignUpCheckVerifyCodeThread. Every request finishes asynchronously, and this listener never
 * waits for one.
 */
package com.solnomex.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ml.searchview.SearchCountry;
import com.ml.utils.ResourceHelper;

final class SignUpClickListener implements View.OnClickListener {
	final SignUpActivity activity;

	SignUpClickListener(SignUpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == this.activity.phoneTab.getId()) {
			// Tab clicks are ignored while a countdown runs, so the page stays on the account
			// whose code is awaited.
			if (!this.activity.counting) {
				this.activity.viewPager.setCurrentItem(0);

				this.activity.phoneTab.setTextColor(Color.rgb(255, 255, 255));
				this.activity.emailTab.setTextColor(Color.rgb(201, 201, 201));

				this.activity.phoneTab
						.setBackgroundResource(ResourceHelper.getIdentifier(
								this.activity,
								"R.drawable.hw_yy_btn_split_bg"));

				this.activity.emailTab
						.setBackgroundResource(ResourceHelper.getIdentifier(
								this.activity, "R.drawable.hw_yy_slide_bg"));
			}
		} else if (view.getId() == this.activity.emailTab.getId()) {
			if (!this.activity.counting) {
				this.activity.viewPager.setCurrentItem(1);

				this.activity.phoneTab.setTextColor(Color.rgb(201, 201, 201));
				this.activity.emailTab.setTextColor(Color.rgb(255, 255, 255));

				this.activity.emailTab
						.setBackgroundResource(ResourceHelper.getIdentifier(
								this.activity,
								"R.drawable.hw_yy_btn_split_bg"));

				this.activity.phoneTab
						.setBackgroundResource(ResourceHelper.getIdentifier(
								this.activity, "R.drawable.hw_yy_slide_bg"));
			}
		} else if (view.getId() == this.activity.closeButton.getId()) {
			// Because the activity finishes after starting BindLoginActivity, the sign-up screen
			// is not left behind it.
			Intent intent = new Intent(this.activity, BindLoginActivity.class);
			this.activity.startActivity(intent);
			this.activity.finish();
		} else if (view.getId() == this.activity.toggleButton.getId()) {
			// When toggleChecked is true, this click opens SearchCountry; its result
			// (RESULT_COUNTRY) sets toggleChecked again through onActivityResult.
			if (this.activity.toggleChecked) {
				this.activity.toggleChecked = false;

				this.activity.toggleButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								this.activity,
								"R.drawable.hw_yy_bind_zdk_pre"));
				// The pressed drawable is set before SearchCountry opens; onActivityResult later
				// stores the returned country code and resets the flag.
				Intent intent = new Intent(this.activity, SearchCountry.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "SignUp");
				intent.putExtras(bundle);
				this.activity.startActivityForResult(intent, 1);
			} else {
				// Reached when toggleChecked is false, for example after SearchCountry returned
				// without RESULT_COUNTRY or with xlkstate false; the click only restores the
				// unpressed drawable.
				this.activity.toggleChecked = true;
				this.activity.toggleButton
						.setBackgroundResource(ResourceHelper.getIdentifier(
								this.activity, "R.drawable.hw_yy_bind_zdk"));
			}
		} else if (view.getId() == this.activity.getVcodePhoneButton
				.getId()) {
			// An empty accountNum is never sent: each empty case posts a toast and returns before
			// the countdown starts.
			String accountNum = "";
			// Set only when no countdown runs, so that the ticks keep going to the button that
			// asked.
			if (!this.activity.counting) {
				this.activity.accountType = 1;
				// accountType was just set to 1, so the phone field is read; a blank number toasts
				// hw_yy_forgetmm_6.
				if (this.activity.accountType == 1) {
					accountNum = this.activity.phoneNumEdit.getText()
							.toString().trim();
					if ((accountNum == null) || ("".equals(accountNum))) {
						this.activity.postMessage(
								10,
								this.activity.getString(ResourceHelper
										.getIdentifier(
												this.activity,
												"R.string.hw_yy_forgetmm_6")));
						return;
					}
				} else {
					accountNum = this.activity.emailEdit.getText().toString()
							.trim();
					if ((accountNum == null) || ("".equals(accountNum))) {
						this.activity.postMessage(
								10,
								this.activity.getString(ResourceHelper
										.getIdentifier(
												this.activity,
												"R.string.hw_yy_forgetmm_7")));
						return;
					}
				}
				// The type is copied for the thread. The countdown starts before the request is
				// sent, and SendVerifyCodeThread cuts it to one tick if sending fails.
				int tmpType = this.activity.accountType;
				this.activity.startCountdown(60);
				new SendVerifyCodeThread(this.activity, tmpType, accountNum)
						.start();
			}
		} else if (view.getId() == this.activity.nextStepPhoneButton
				.getId()) {
			// Next-step does not look at counting or accountType. It reads this page's fields, and
			// a blank value shows hw_yy_login_2 in an error dialog instead of a toast.
			String accountNum = "";
			String vcode = "";
			int type = 1;
			accountNum = this.activity.phoneNumEdit.getText().toString()
					.trim();
			vcode = this.activity.phoneVcodeEdit.getText().toString()
					.trim();
			if ((accountNum == null) || ("".equals(accountNum))) {
				this.activity.showErrorDialog(this.activity.getString(ResourceHelper
						.getIdentifier(this.activity,
								"R.string.hw_yy_login_2")));
				return;
			}

			if ((vcode == null) || ("".equals(vcode))) {
				this.activity.showErrorDialog(this.activity.getString(ResourceHelper
						.getIdentifier(this.activity,
								"R.string.hw_yy_login_2")));
				return;
			} else {
				// SignUpCheckVerifyCodeThread gets a fixed type, 1 here and 2 on the email page,
				// independent of accountType.
				new SignUpCheckVerifyCodeThread(this.activity, type, accountNum, vcode)
						.start();
			}
		} else if (view.getId() == this.activity.getVcodeEmailButton
				.getId()) {
			String accountNum = "";
			if (!this.activity.counting) {
				// Setting 2 sends control to the email field in the else branch below; a blank
				// address toasts hw_yy_forgetmm_7.
				this.activity.accountType = 2;
				if (this.activity.accountType == 1) {
					accountNum = this.activity.phoneNumEdit.getText()
							.toString().trim();
					if ((accountNum == null) || ("".equals(accountNum))) {
						this.activity.postMessage(
								10,
								this.activity.getString(ResourceHelper
										.getIdentifier(
												this.activity,
												"R.string.hw_yy_forgetmm_6")));
						return;
					}
				} else {

					accountNum = this.activity.emailEdit.getText().toString()
							.trim();
					if ((accountNum == null) || ("".equals(accountNum))) {
						this.activity.postMessage(10,
								this.activity.getString(ResourceHelper
										.getIdentifier(
												this.activity,
												"R.string.hw_yy_forgetmm_7")));
						return;
					}
				}

				// As on the phone page, the type is copied, the 60-second countdown starts, and
				// then the code is sent.
				int tmpType = this.activity.accountType;
				this.activity.startCountdown(60);
				new SendVerifyCodeThread(this.activity, tmpType, accountNum)
						.start();
			}
		} else if (view.getId() == this.activity.nextStepEmailButton
				.getId()) {
			String accountNum = "";
			String vcode = "";
			int type = 2;
			accountNum = this.activity.emailEdit.getText().toString()
					.trim();
			// Both values are trimmed, so input made only of spaces counts as empty.
			vcode = this.activity.emailVcodeEdit.getText().toString().trim();

			if ((accountNum == null) || ("".equals(accountNum))) {
				this.activity.showErrorDialog(this.activity.getString(ResourceHelper
						.getIdentifier(this.activity,
								"R.string.hw_yy_login_2")));
				return;
			}

			if ((vcode == null) || ("".equals(vcode))) {
				this.activity.showErrorDialog(this.activity.getString(ResourceHelper
						.getIdentifier(this.activity,
								"R.string.hw_yy_login_2")));
				return;
			}

			// Starts verification for the email page; the click returns without waiting for the
			// result.
			new SignUpCheckVerifyCodeThread(this.activity, type, accountNum, vcode)
					.start();
		}

	}
}
