/*
 * Routes clicks on the login screen's four buttons by comparing view ids. The account button opens
 * BindLoginActivity, and the Google and Facebook buttons start sign-in through their singletons.
 * The guest button opens a confirmation dialog whose confirm action performs the guest login.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

import com.solnomex.u8sdk.manlingsdk.SolnomexFacebookLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.ml.utils.HWCustomDialog;

final class LoginClickListener implements android.view.View.OnClickListener {
	final LoginActivity activity;
	
	LoginClickListener(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	@Override
	public final void onClick(View v) {
		
		if (v.getId() == activity.accountButton.getId()) {
			Intent intent = new Intent();
			intent.setClass(activity, com.solnomex.account.BindLoginActivity.class);
			activity.startActivity(intent);
			// Finishing the login screen keeps Back from returning to it after the switch.
			activity.finish();
		} else if (v.getId() == activity.googleButton.getId()) {
			SolnomexGoogleLoginSDK.getInstance().login();
		} else if (v.getId() == activity.facebookButton.getId()) {
			SolnomexFacebookLoginSDK.getInstance().login();
		} else if (v.getId() == activity.guestButton.getId()) {
			HWCustomDialog.Builder builder = new HWCustomDialog.Builder(activity);
			builder.setPositiveButton(new LoginDialogConfirmListener(this), new LoginDialogCancelListener(this));
			builder.create().show();
		}
	}
}
