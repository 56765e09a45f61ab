/*
 * Press effect for the sign-in button: its text turns white on touch down and goes back to blue
 * (64, 91, 150) on release.
 */
package com.solnomex.account;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class BindLoginTouchListener implements View.OnTouchListener {
  final BindLoginActivity activity;

  BindLoginTouchListener(BindLoginActivity bindLoginActivity) {
    this.activity = bindLoginActivity;
  }

  public final boolean onTouch(View v, MotionEvent event) {
    if (v.getId() == this.activity.signInButton.getId()) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        this.activity.signInButton.setTextColor(Color.rgb(255, 255, 255));
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        this.activity.signInButton.setTextColor(Color.rgb(64, 91, 150));
      }
    }
    // Returning false leaves the event unconsumed, so the click listener still gets the tap.
    return false;
  }
}
