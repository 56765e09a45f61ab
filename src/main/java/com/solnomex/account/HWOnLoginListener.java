package com.solnomex.account;

import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

/**
 * 账号界面的登录结果回调，与 OnLoginListener 相同
 */
public interface HWOnLoginListener extends OnLoginListener {
}
