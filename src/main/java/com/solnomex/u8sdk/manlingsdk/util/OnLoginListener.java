/*
 * A login outcome arrives as a string map, for success or failure, while onPaySuccess carries no
 * data.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import java.util.HashMap;

/**
 * 登录（及支付）结果回调
 */
public interface OnLoginListener {

    void onSuccess(HashMap<String, String> result);

    void onFailure(HashMap<String, String> result);

    void onPaySuccess();
}
