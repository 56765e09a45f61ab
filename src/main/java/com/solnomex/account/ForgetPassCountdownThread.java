/*
 * Counts down from the given number of seconds on a background thread. The count is kept in the
 * activity's countdownSeconds, and each new value is posted as code 14 before sleeping one second.
 */
package com.solnomex.account;

import android.os.SystemClock;

final class ForgetPassCountdownThread extends Thread {
  final ForgetPassActivity activity;

  private final int seconds;

  ForgetPassCountdownThread(ForgetPassActivity forgetPassActivity, int seconds) {
    this.activity = forgetPassActivity;
    this.seconds = seconds;
  }

  public final void run() {
    this.activity.countdownSeconds = this.seconds;
    ForgetPassActivity.markCounting(this.activity);
    // tick once per second, posting the remaining seconds to the handler
    while (true) {
      // A start value of zero or less returns at once with no tick posted. A start of 60 posts 59
      // down to 0, which is 60 messages, then stops.
      if (this.activity.countdownSeconds <= 0) {
        return;
      }
      this.activity.countdownSeconds = this.activity.countdownSeconds - 1;
      this.activity.postMessage(14, Integer.toString(this.activity.countdownSeconds));
      SystemClock.sleep(1000L);
    }
  }
}
