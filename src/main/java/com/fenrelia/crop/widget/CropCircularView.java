/*
 * Makes the crop window a circle inscribed in the base view's square, so the hole in the dim layer
 * and the white border are both round.
 */
package com.fenrelia.crop.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 圆形裁剪框。
 */
public class CropCircularView extends BaseCropView {

    public CropCircularView(Context context) {
        super(context);
    }

    @Override
    protected void addCropShape(Path path, RectF cropRect) {
        path.addCircle(cropRect.centerX(), cropRect.centerY(), cropRect.width() / 2, Path.Direction.CW);
    }
}
