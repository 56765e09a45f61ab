/*
 * Press feedback for four buttons on the forgot-password screen. On release, the two next buttons
 * go back to blue (64, 91, 150) and the two get-code buttons to grey (169, 169, 169).
 */
package com.solnomex.account;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class ForgetPassTouchListener implements View.OnTouchListener {
  final ForgetPassActivity activity;

  ForgetPassTouchListener(ForgetPassActivity forgetPassActivity) {
    this.activity = forgetPassActivity;
  }

  /**
   * Down paints the text white and up restores the colour.
   */
  public final boolean onTouch(View v, MotionEvent event) {
    if (v.getId() == this.activity.nextButton.getId()) {
      // These are two separate checks rather than else-if; an event carries one action, so at most
      // one of them matches.
      if (event.getAction() == MotionEvent.ACTION_DOWN)
        this.activity.nextButton.setTextColor(Color.rgb(255, 255, 255));
      if (event.getAction() == MotionEvent.ACTION_UP)
        this.activity.nextButton.setTextColor(Color.rgb(64, 91, 150));
    } else if (v.getId() == this.activity.emailNextButton.getId()) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        this.activity.emailNextButton.setTextColor(Color.rgb(255, 255, 255));
      }
      if (event.getAction() == MotionEvent.ACTION_UP) {
        this.activity.emailNextButton.setTextColor(Color.rgb(64, 91, 150));
      }
    } else if (v.getId() == this.activity.emailGetVcodeButton.getId()) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        this.activity.emailGetVcodeButton.setTextColor(Color.rgb(255, 255, 255));
      }
      if (event.getAction() == MotionEvent.ACTION_UP) {
        this.activity.emailGetVcodeButton.setTextColor(Color.rgb(169, 169, 169));
      }
    } else if (v.getId() == this.activity.getVcodeButton.getId()) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        this.activity.getVcodeButton.setTextColor(Color.rgb(255, 255, 255));
      }
      if (event.getAction() == MotionEvent.ACTION_UP) {
        this.activity.getVcodeButton.setTextColor(Color.rgb(169, 169, 169));
      }
    }
    // Returning false leaves the event unconsumed, so each button's click listener still runs
    // after the colour change.
    return false;
  }
}
