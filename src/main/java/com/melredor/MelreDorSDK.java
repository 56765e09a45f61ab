/*
 * Static alias that returns the shared MLSDK singleton.
 */
package com.melredor;

import com.melredor.sdk.MLSDK;

/**
 * 游戏侧对SDK核心的称呼：取得的就是MLSDK
 */
public class MelreDorSDK {
	public static MLSDK getInstance() {
		return MLSDK.getInstance();
	}
}
