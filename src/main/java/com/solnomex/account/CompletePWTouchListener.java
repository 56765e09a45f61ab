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
   * Down (0) paints the text white and up (1) restores blue.
   */
  public final boolean onTouch(View v, MotionEvent event) {
    if (v.getId() == this.activity.confirmButton.getId()) {
      if (event.getAction() == 0) {
        this.activity.confirmButton.setTextColor(Color.rgb(255, 255, 255));
      } else if (event.getAction() == 1) {
        this.activity.confirmButton.setTextColor(Color.rgb(64, 91, 150));
      }
    }
    // Returns false so the click listener still receives the tap.
    return false;
  }
}
