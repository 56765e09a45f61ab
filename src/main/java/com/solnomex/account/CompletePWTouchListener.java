/*
 * Press effect for the confirm button alone. Returning false keeps the event unconsumed, so the
 * click listener still fires.
 */
package com.solnomex.account;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class CompletePWTouchListener implements View.OnTouchListener {
  final CompletePWActivity activity;

  CompletePWTouchListener(CompletePWActivity completePWActivity) {
    this.activity = completePWActivity;
  }

  /**
   * Down paints the text white and up restores blue.
   */
  public final boolean onTouch(View v, MotionEvent event) {
    // Only DOWN and UP change the colour; moves and other views are left alone.
    if (v.getId() == this.activity.confirmButton.getId()) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        this.activity.confirmButton.setTextColor(Color.rgb(255, 255, 255));
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        this.activity.confirmButton.setTextColor(Color.rgb(64, 91, 150));
      }
    }
    return false;
  }
}
