/*
 * Reads the Google Play advertising id into the SDK and reports it; on any failure an empty string
 * is stored and still reported.
 */
package com.melredor.sdk;

import com.melredor.sdk.utils.AdvertisingIdClient;

/**
 * <p>获取Google Play服务中的广告标识ID的任务</p>
 */
final class AdvertisingIdTask implements Runnable {
	final MLSDK sdk;
	
	AdvertisingIdTask(MLSDK mlSdk) {
		sdk = mlSdk;
	}
	
	@Override
	public final void run() {
		try {
			sdk.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(sdk.context).getId();
		} catch (Exception e) {
			sdk.advertisingId = "";
		}
		sdk.sendReport(sdk.advertisingId);
	}
}
