package com.melredor.sdk;

import android.app.Activity;

import java.util.Map;

/**
 * Thin delegate to the SolnoMexSDK singleton. It reports every method name as supported.
 */
public class SolnoMexPay implements MLPay {
	public SolnoMexPay(Activity context) {
	}

	@Override
	public boolean isSupportMethod(String name) {
		return true;
	}

	@Override
	public void pay(MLPayParams payParams) {
		SolnoMexSDK.getInstance().pay(payParams);
	}
	@Override
	public void toChannelPayExt(Activity activity,MLPayParams data,Map map){
		SolnoMexSDK.getInstance().toChannelPayExt(activity,data,map);
	}
	
}
