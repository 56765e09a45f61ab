package com.solnomex.account;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the next-step and get-code buttons pressed-state text colors.
 */
final class SignUpTouchListener implements View.OnTouchListener {
	final SignUpActivity activity;

	SignUpTouchListener(SignUpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		if (paramView.getId() == this.activity.nextStepPhoneButton.getId()) {
			// Action 0 is ACTION_DOWN: the text turns white while pressed.
			if (paramMotionEvent.getAction() == 0) {
				this.activity.nextStepPhoneButton.setTextColor(Color.rgb(255,
						255, 255));
			}
			// Action 1 is ACTION_UP: next-step buttons go back to blue and get-code buttons to
			// grey.
			if (paramMotionEvent.getAction() == 1) {

				this.activity.nextStepPhoneButton.setTextColor(Color.rgb(64,
						91, 150));
			}
		} else if (paramView.getId() == this.activity.nextStepEmailButton
				.getId()) {
			if (paramMotionEvent.getAction() == 0) {
				this.activity.nextStepEmailButton.setTextColor(Color.rgb(255,
						255, 255));
			}

			if (paramMotionEvent.getAction() == 1) {

				this.activity.nextStepEmailButton.setTextColor(Color.rgb(64,
						91, 150));
			}

		} else if (paramView.getId() == this.activity.getVcodeEmailButton
				.getId()) {
			if (paramMotionEvent.getAction() == 0) {
				this.activity.getVcodeEmailButton.setTextColor(Color.rgb(255,
						255, 255));
			}

			if (paramMotionEvent.getAction() == 1) {

				this.activity.getVcodeEmailButton.setTextColor(Color.rgb(169,
						169, 169));

			}

		} else if (paramView.getId() == this.activity.getVcodePhoneButton
				.getId()) {
			if (paramMotionEvent.getAction() == 0) {
				this.activity.getVcodePhoneButton.setTextColor(Color.rgb(255,
						255, 255));
			}

			if (paramMotionEvent.getAction() == 1) {
				this.activity.getVcodePhoneButton.setTextColor(Color.rgb(169,
						169, 169));
			}

		}

		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}
}
