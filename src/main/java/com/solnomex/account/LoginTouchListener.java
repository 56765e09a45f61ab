/*
 * Gives the four login buttons press feedback by restyling them inside onTouch. It returns false,
 * so the button still gets its normal touch handling and its click listener fires.
 */
package com.solnomex.account;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.ml.utils.ResourceHelper;

/**
 * Swaps colours and left icons on press (ACTION_DOWN) and release (ACTION_UP).
 * Other actions such as ACTION_CANCEL change nothing.
 */
final class LoginTouchListener implements android.view.View.OnTouchListener {
	final LoginActivity activity;
	
	LoginTouchListener(LoginActivity loginactivity) {
		activity = loginactivity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		
		if (v.getId() == activity.googleButton.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.googleButton.setTextColor(Color.rgb(255, 255, 255));
				Drawable drawableLeft = activity.getResources().getDrawable(ResourceHelper.getIdentifier(activity,"R.drawable.hw_yy_google_presss"));
				// The pressed icon is forced to 40 by 40 pixels. The release branch restores the
				// normal icon at its own minimum size, so the icon changes size on press whenever
				// the two drawables differ.
				drawableLeft.setBounds(0, 0, 40, 40);
				activity.googleButton.setCompoundDrawables(drawableLeft, null, null, null);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// On release the text returns to this button's resting colour, (184, 40, 32).
				// Facebook uses (64, 91, 150), and guest and account use grey 112.
				activity.googleButton.setTextColor(Color.rgb(184, 40, 32));
				Drawable drawableLeft = activity.getResources().getDrawable(ResourceHelper.getIdentifier(activity,"R.drawable.hw_yy_fb_google"));
				drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
				activity.googleButton.setCompoundDrawables(drawableLeft, null, null, null);
			}
		} else if (v.getId() == activity.facebookButton.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.facebookButton.setTextColor(Color.rgb(255, 255, 255));
				Drawable drawableLeft = activity.getResources().getDrawable(ResourceHelper.getIdentifier(activity,"R.drawable.hw_yy_fb_press"));
				drawableLeft.setBounds(0, 0, 40, 40);
				activity.facebookButton.setCompoundDrawables(drawableLeft, null, null, null);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.facebookButton.setTextColor(Color.rgb(64, 91, 150));
				Drawable drawableLeft = activity.getResources().getDrawable(ResourceHelper.getIdentifier(activity,"R.drawable.hw_yy_fb_facebook"));
				drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
				activity.facebookButton.setCompoundDrawables(drawableLeft, null, null, null);
			}
		} else if (v.getId() == activity.guestButton.getId()) {
			// The guest and account buttons have no icon swap; only their text colour changes.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.guestButton.setTextColor(Color.rgb(255, 255, 255));
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.guestButton.setTextColor(Color.rgb(112, 112, 112));
			}
		} else if (v.getId() == activity.accountButton.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				activity.accountButton.setTextColor(Color.rgb(255, 255, 255));
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.accountButton.setTextColor(Color.rgb(112, 112, 112));
			}
		}
		// Returning false leaves the event unconsumed, so the view's own click and pressed-state
		// handling still run.
		return false;
	}
}
