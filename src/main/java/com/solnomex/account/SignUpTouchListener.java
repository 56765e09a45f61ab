/*
 * Gives the sign-up buttons press feedback by recolouring their text: white on ACTION_DOWN, then a
 * fixed colour on ACTION_UP. Other actions, such as moves, leave the colour as it is.
 */
package com.solnomex.account;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class SignUpTouchListener implements View.OnTouchListener {
	final SignUpActivity activity;

	SignUpTouchListener(SignUpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Each branch matches one of the four buttons the activity registers; any other view falls
		// through unchanged.
		if (view.getId() == this.activity.nextStepPhoneButton.getId()) {
			// The text turns white while pressed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.activity.nextStepPhoneButton.setTextColor(Color.rgb(255,
						255, 255));
			}
			// On release, next-step buttons go back to blue and get-code buttons to grey.
			if (event.getAction() == MotionEvent.ACTION_UP) {

				this.activity.nextStepPhoneButton.setTextColor(Color.rgb(64,
						91, 150));
			}
		} else if (view.getId() == this.activity.nextStepEmailButton
				.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.activity.nextStepEmailButton.setTextColor(Color.rgb(255,
						255, 255));
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {

				this.activity.nextStepEmailButton.setTextColor(Color.rgb(64,
						91, 150));
			}

		} else if (view.getId() == this.activity.getVcodeEmailButton
				.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.activity.getVcodeEmailButton.setTextColor(Color.rgb(255,
						255, 255));
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {

				// Release sets grey even while a countdown is showing; the next tick from
				// SignUpHandler sets the text colour again.
				this.activity.getVcodeEmailButton.setTextColor(Color.rgb(169,
						169, 169));

			}

		} else if (view.getId() == this.activity.getVcodePhoneButton
				.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.activity.getVcodePhoneButton.setTextColor(Color.rgb(255,
						255, 255));
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				this.activity.getVcodePhoneButton.setTextColor(Color.rgb(169,
						169, 169));
			}

		}

		// Returning false leaves the event unconsumed, so the view still performs its click and
		// SignUpClickListener runs.
		return false;
	}
}
