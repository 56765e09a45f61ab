/*
 * Draws a dimmed overlay with a clear crop window. onSizeChanged sizes a centred square and lets
 * the subclass add its shape to both the even-odd dim path and the border path. onLayout hands a
 * copy of the square to the listener, and onDraw paints both paths.
 */
package com.fenrelia.crop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * 裁剪框遮罩：裁剪区域以外都压暗。裁剪区域是视图中心的正方形（边长为短边的80%），
 * 子类给出它的形状（圆或矩形）。量好尺寸、布局之后把裁剪区域交给监听者。
 */
public abstract class BaseCropView extends View {

    public interface OnDrawListenerComplete {
        void onDrawComplete(RectF rf);
    }

    private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mDimPath = new Path();
    private final Path mBorderPath = new Path();
    private final RectF mCropRect = new RectF();
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private OnDrawListenerComplete mListener;

    public BaseCropView(Context context) {
        super(context);
        mDimPaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
    }

    /** 把裁剪区域的形状加到path里 */
    protected abstract void addCropShape(Path path, RectF cropRect);

    public void addOnDrawCompleteListener(OnDrawListenerComplete listener) {
        mListener = listener;
    }

    public void removeOnDrawCompleteListener() {
        mListener = null;
    }

    public float getCircleCenterPX() {
        return mCenterX;
    }

    public float getCircleCenterPY() {
        return mCenterY;
    }

    public float getRadius() {
        return mRadius;
    }

    /**
     * The square's side truncated to int, e.g. radius 432 gives 864; width and height are always
     * equal.
     */
    public int getClipWidth() {
        return (int) (mRadius * 2);
    }

    public int getClipHeight() {
        return (int) (mRadius * 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;
        // Integer arithmetic: a 1080x1920 view gives centre (540, 960) and radius 1080*2/5 = 432,
        // so the square spans x 108..972; an odd width such as 1081 still centres at 540.
        mRadius = Math.min(w, h) * 2 / 5;
        mCropRect.set(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
        mDimPath.reset();
        // Even-odd fill turns the crop shape into a hole in the full-view rectangle, so only the
        // outside is dimmed.
        mDimPath.setFillType(Path.FillType.EVEN_ODD);
        mDimPath.addRect(0, 0, w, h, Path.Direction.CW);
        addCropShape(mDimPath, mCropRect);
        mBorderPath.reset();
        addCropShape(mBorderPath, mCropRect);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 布局在绘制之前，这时交出裁剪区域，图片第一次绘制时就已放好
        if (mListener != null && !mCropRect.isEmpty()) {
            // Skipped until onSizeChanged has given the rect a size; the listener gets a copy, so
            // changing it leaves this view's square alone.
            mListener.onDrawComplete(new RectF(mCropRect));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mDimPath, mDimPaint);
        canvas.drawPath(mBorderPath, mBorderPaint);
    }
}
