/*
 * Channel payment plugin: it adds channel order fields, then makes the payment once MelreDorPay
 * has an order.
 */
package com.melredor.sdk;

import android.app.Activity;

import java.util.Map;

/**
 * 渠道的支付插件
 */
public interface MLPay {
	boolean isSupportMethod(String name);

	void pay(MLPayParams payParams);

	void toChannelPayExt(Activity activity, MLPayParams data, Map map);
}
