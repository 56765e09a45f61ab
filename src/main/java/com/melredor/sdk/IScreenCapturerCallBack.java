/*
 * Single callback that receives a captured screen Bitmap.
 */
package com.melredor.sdk;

import android.graphics.Bitmap;

/**
 * 截屏结果的回调
 */
public interface IScreenCapturerCallBack {
	void setScreenCapturer(Bitmap bitmap);
}
