package com.solnomex.account;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class BindLoginTouchListener implements View.OnTouchListener {
  final BindLoginActivity activity;

  BindLoginTouchListener(BindLoginActivity bindLoginActivity) {
    this.activity = bindLoginActivity;
  }

  /**
   * Action 0 is ACTION_DOWN and 1 is ACTION_UP.
   */
  public final boolean onTouch(View v, MotionEvent event) {
    if (v.getId() == this.activity.signInButton.getId()) {
      if (event.getAction() == 0) {
        this.activity.signInButton.setTextColor(Color.rgb(255, 255, 255));
      } else if (event.getAction() == 1) {
        this.activity.signInButton.setTextColor(Color.rgb(64, 91, 150));
      }
    }
    // Returning false leaves the event unconsumed, so the click listener still fires.
    return false;
  }
}
