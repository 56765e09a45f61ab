/*
 * Shows the picture being cropped and lets the user move, zoom and optionally rotate it under a
 * fixed crop rectangle, all through one Matrix applied with setImageMatrix. setImageUri decodes a
 * downsampled bitmap and setCropRect supplies the rectangle; each calls placeImage to centre the
 * image at the smallest scale that covers it. Touches drive the scroll, scale and rotation
 * handlers, which edit the matrix directly. On finger up, setImageToWrapCropBounds computes a
 * covering matrix and animates to it, and a new touch or placement cancels that animation.
 */
package com.fenrelia.crop.widget;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.fenrelia.crop.callback.CropBoundsChangeListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * 显示要裁剪的图片（ScaleType.MATRIX）：单指拖动，双指缩放（最大为刚好盖住裁剪框的比例乘以最大缩放倍数），
 * 允许时双指旋转；松手后图片移回、放大到盖住裁剪框。
 */
public class GestureCropImageView extends ImageView {

    /**
     * Holds the image transform; every handler edits it and then calls setImageMatrix so the view
     * redraws with it.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * In view coordinates and empty until setCropRect; while it is empty, scaling, placing and
     * wrapping do nothing.
     */
    private final RectF mCropRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private Bitmap mBitmap;
    private boolean mRotateEnabled = true;
    private int mMaxBitmapSize;
    /**
     * Maximum zoom as a multiple of the covering scale, e.g. covering scale 0.5 and multiplier 10
     * allow up to 5.
     */
    private float mMaxScaleMultiplier = 10f;
    /**
     * Milliseconds; zero or less makes wrapping jump to the target without animation.
     */
    private long mWrapAnimDuration = 500;
    private float mTargetAspectRatio;
    private CropBoundsChangeListener mCropBoundsChangeListener;
    private ValueAnimator mWrapAnimator;
    // 双指旋转时上一次两指连线的角度
    private float mLastFingerAngle = Float.NaN;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distances are the finger's movement reversed, so negating them moves
                // the image with the finger; overshoot past the crop rect is corrected by wrapping
                // on release.
                mMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        mRotateEnabled = rotateEnabled;
    }

    /** 解码图片时宽高的上限（像素），0表示屏幕的长边 */
    public void setMaxBitmapSize(int maxBitmapSize) {
        mMaxBitmapSize = maxBitmapSize;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        mMaxScaleMultiplier = maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        mWrapAnimDuration = duration;
    }

    /** 裁剪框的宽高比，0表示按图片本身的宽高比 */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        notifyAspectRatio();
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        mCropBoundsChangeListener = listener;
    }

    /**
     * 读入要裁剪的图片，宽高超过上限时按2的倍数缩小。读不到或解不出时抛出异常。
     * outputUri是结果的去处，由裁剪界面自己保存，这里不用。
     */
    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        ContentResolver resolver = getContext().getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass reads only the bounds; the stream is consumed by it, so a second one is
        // opened for the real decode.
        InputStream in = resolver.openInputStream(imageUri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int maxSize = mMaxBitmapSize;
        if (maxSize <= 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            maxSize = Math.max(dm.widthPixels, dm.heightPixels);
        }
        options.inSampleSize = 1;
        // Doubles until both sides fit, e.g. 4000x3000 with limit 1920: 2 still gives 2000 > 1920,
        // so 4 is used and the bitmap decodes at 1000x750.
        while (options.outWidth / options.inSampleSize > maxSize
                || options.outHeight / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = resolver.openInputStream(imageUri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // decodeStream returns null for data it cannot read; throwing before assignment leaves the
        // previous bitmap and matrix in place.
        if (bitmap == null) {
            throw new IOException("cannot decode " + imageUri);
        }
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        // With no crop rect yet, placeImage does nothing, and setCropRect places the image once
        // the rect arrives.
        placeImage();
        notifyAspectRatio();
    }

    /** 裁剪框（本视图的坐标）：图片放到刚好盖住它并居中 */
    public void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
        // Replaces any ratio given by setTargetAspectRatio with the rect's own shape, e.g. an
        // 864x864 rect gives 1.
        mTargetAspectRatio = cropRect.width() / cropRect.height();
        placeImage();
        notifyAspectRatio();
    }

    /** 显示的图片的副本，由调用者持有（可以recycle） */
    public Bitmap getViewBitmap() {
        // The decoded bitmap without the matrix transform; Bitmap.copy may return null if the copy
        // cannot be made.
        return mBitmap == null ? null : mBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** 绕裁剪框中心旋转 */
    public void postRotate(float deltaAngle) {
        // Stops a running wrap animation first, since its next frame would otherwise overwrite
        // this rotation.
        cancelWrap();
        mMatrix.postRotate(deltaAngle, mCropRect.centerX(), mCropRect.centerY());
        setImageMatrix(mMatrix);
    }

    public float getCurrentAngle() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // For scale s and angle a, MSCALE_X is s·cos a and MSKEW_X is -s·sin a, so atan2 yields -a
        // and negating it gives the angle in degrees.
        return (float) -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    /** 图片没盖住裁剪框时放大、平移到盖住，有动画时长时以动画过去 */
    public void setImageToWrapCropBounds() {
        if (getDrawable() == null || mCropRect.isEmpty()) {
            return;
        }
        cancelWrap();
        // The target is computed on a copy so the animation can blend from the current matrix
        // toward it.
        Matrix target = new Matrix(mMatrix);
        wrapCropBounds(target);
        if (mWrapAnimDuration <= 0) {
            mMatrix.set(target);
            setImageMatrix(mMatrix);
            return;
        }
        final float[] from = new float[9];
        final float[] to = new float[9];
        final float[] now = new float[9];
        mMatrix.getValues(from);
        target.getValues(to);
        mWrapAnimator = ValueAnimator.ofFloat(0f, 1f);
        mWrapAnimator.setDuration(mWrapAnimDuration);
        mWrapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                for (int i = 0; i < 9; i++) {
                    // Each of the nine entries is interpolated linearly, e.g. at f = 0.5 every
                    // entry sits halfway between start and target.
                    now[i] = from[i] + (to[i] - from[i]) * f;
                }
                mMatrix.setValues(now);
                setImageMatrix(mMatrix);
            }
        });
        mWrapAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A new touch stops any running wrap animation, so the gesture starts from where the image
        // is shown.
        if (action == MotionEvent.ACTION_DOWN) {
            cancelWrap();
        }
        // Both detectors and the rotation handler see every event, so one two-finger gesture can
        // zoom and rotate at once.
        mGestureDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        if (mRotateEnabled) {
            rotateByFingers(event);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setImageToWrapCropBounds();
        }
        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    private void rotateByFingers(MotionEvent event) {
        // Resets the reference angle when fewer than two fingers are down or one lifts, so the
        // next two-finger event only records an angle instead of rotating by a sudden jump.
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            mLastFingerAngle = Float.NaN;
            return;
        }
        // Angle of the line from pointer 0 to pointer 1; the change since the last event rotates
        // the image about the fingers' midpoint, e.g. 30° then 40° rotates by 10°.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (!Float.isNaN(mLastFingerAngle)) {
            mMatrix.postRotate(angle - mLastFingerAngle,
                    (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            setImageMatrix(mMatrix);
        }
        mLastFingerAngle = angle;
    }

    /** 缩放，比例限制在盖住裁剪框的比例和它的最大倍数之间 */
    private void postScale(float factor, float px, float py) {
        float minScale = getMinScale();
        if (minScale <= 0) {
            return;
        }
        float[] values = new float[9];
        mMatrix.getValues(values);
        // The current scale as the length of the matrix's first column, which stays correct after
        // rotation.
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
        // e.g. minScale 0.5, multiplier 10, scale 4 and factor 1.5: min(6, 5) = 5, so the matrix
        // is scaled by 5/4 around the focus point.
        float newScale = Math.max(minScale, Math.min(scale * factor, minScale * mMaxScaleMultiplier));
        mMatrix.postScale(newScale / scale, newScale / scale, px, py);
        setImageMatrix(mMatrix);
    }

    /** 不旋转时刚好盖住裁剪框的比例，还没有图片或裁剪框时为0 */
    private float getMinScale() {
        Drawable d = getDrawable();
        if (d == null || mCropRect.isEmpty()) {
            return 0;
        }
        // The larger ratio makes both sides cover the rect, e.g. an 864x864 rect over a 1000x750
        // image gives max(0.864, 1.152) = 1.152.
        return Math.max(mCropRect.width() / d.getIntrinsicWidth(), mCropRect.height() / d.getIntrinsicHeight());
    }

    /** 图片按盖住裁剪框的比例放在裁剪框中间（没有裁剪框时不动） */
    private void placeImage() {
        cancelWrap();
        float scale = getMinScale();
        if (scale > 0) {
            Drawable d = getDrawable();
            // setScale resets the matrix, so any earlier rotation and offset are dropped before
            // centring the scaled image on the crop rect.
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate(mCropRect.centerX() - d.getIntrinsicWidth() * scale / 2,
                    mCropRect.centerY() - d.getIntrinsicHeight() * scale / 2);
            setImageMatrix(mMatrix);
        }
    }

    /** 把m调到图片盖住裁剪框：在图片坐标里看裁剪框的外接矩形，大了就放大，出界就平移 */
    private void wrapCropBounds(Matrix m) {
        Drawable d = getDrawable();
        float w = d.getIntrinsicWidth();
        float h = d.getIntrinsicHeight();
        RectF box = cropBoxInImage(m);
        // box is the crop rect's bounding box in image pixels; if it is wider or taller than the
        // image, scaling by their ratio around the crop centre shrinks it to fit, e.g. a box 1200
        // wide on a 1000-wide image gives 1.2.
        float scale = Math.max(box.width() / w, box.height() / h);
        if (scale > 1) {
            m.postScale(scale, scale, mCropRect.centerX(), mCropRect.centerY());
            box = cropBoxInImage(m);
        }
        // Offsets are in image pixels and applied with preTranslate, which moves the box by minus
        // the offset, e.g. box.left = -50 gives dx = -50 and the box then starts at 0.
        float dx = box.left < 0 ? box.left : box.right > w ? box.right - w : 0;
        float dy = box.top < 0 ? box.top : box.bottom > h ? box.bottom - h : 0;
        m.preTranslate(dx, dy);
    }

    private RectF cropBoxInImage(Matrix m) {
        Matrix inverse = new Matrix();
        m.invert(inverse);
        RectF box = new RectF();
        inverse.mapRect(box, mCropRect);
        return box;
    }

    /**
     * Setting the field back to null lets later checks and calls here skip an animator that is
     * already cancelled.
     */
    private void cancelWrap() {
        if (mWrapAnimator != null) {
            mWrapAnimator.cancel();
            mWrapAnimator = null;
        }
    }

    private void notifyAspectRatio() {
        float ratio = mTargetAspectRatio;
        Drawable d = getDrawable();
        // With no target ratio, the image's own width/height is reported; nothing is sent while
        // neither is known.
        if (ratio == 0 && d != null) {
            ratio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
        }
        if (ratio > 0 && mCropBoundsChangeListener != null) {
            mCropBoundsChangeListener.onCropAspectRatioChanged(ratio);
        }
    }
}
