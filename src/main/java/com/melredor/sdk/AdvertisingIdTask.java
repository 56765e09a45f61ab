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
		String advertisingId;
		try {
			AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(sdk.context);
			advertisingId = adInfo.getId();
			sdk.advertisingId = advertisingId;
		} catch (Exception e) {
			advertisingId = "";
			sdk.advertisingId = advertisingId;
		}
		sdk.sendReport(sdk.advertisingId);
	}
}
