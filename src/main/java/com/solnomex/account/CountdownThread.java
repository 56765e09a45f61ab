/*
 * Counts the SignUpActivity countdown down once a second on a worker thread and posts each
 * remaining value as message 14 for SignUpHandler to show.
 */
package com.solnomex.account;

import android.os.SystemClock;

final class CountdownThread extends Thread {
	final SignUpActivity activity;
	private final int seconds;

	CountdownThread(SignUpActivity activity, int seconds) {
		super();
		this.activity = activity;
		this.seconds = seconds;
	}

	@Override
	public final void run() {
		this.activity.countdown = seconds;
		this.activity.counting = true;

		// For example, seconds 3 posts "2", "1" and "0". Setting countdown to 1 elsewhere ends it
		// early: the next pass posts "0" and exits.
		while (this.activity.countdown > 0) {
			this.activity.countdown--;
			this.activity.postMessage(14,
					Integer.toString(this.activity.countdown));
			SystemClock.sleep(1000L);
		}
	}
}
