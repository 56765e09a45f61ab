/*
 * Called by GestureCropImageView with the crop aspect ratio as width divided by height.
 */
package com.fenrelia.crop.callback;

/**
 * 裁剪框宽高比变化的回调（GestureCropImageView）。
 */
public interface CropBoundsChangeListener {

    void onCropAspectRatioChanged(float cropRatio);
}
