/*
 * Timer task that triggers MLSDK.extendReport each time its Timer fires it.
 */
package com.melredor.sdk;

import java.util.TimerTask;

/**
 * <p>SDK定时器任务</p>
 */
final class SdkTimerTask extends TimerTask {
	final MLSDK sdk;
	
	SdkTimerTask(MLSDK mlSdk) {
		sdk = mlSdk;
	}
	
	@Override
	public final void run() {
		sdk.extendReport();
	}
}
