/*
 * Uses the base view's square itself as the crop window, so the hole in the dim layer and the
 * white border are both square.
 */
package com.fenrelia.crop.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 矩形裁剪框。
 */
public class CropRectangleView extends BaseCropView {

    public CropRectangleView(Context context) {
        super(context);
    }

    @Override
    protected void addCropShape(Path path, RectF cropRect) {
        path.addRect(cropRect, Path.Direction.CW);
    }
}
