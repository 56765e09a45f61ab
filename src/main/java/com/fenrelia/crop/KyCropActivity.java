/*
 * Shows a full-screen crop screen that startCropImage launches with source and output locations,
 * format, target size, crop shape and a rotate flag in intent extras. onCreate wires the buttons
 * and configures the GestureCropImageView; initData then reads the extras, loads the image and
 * lays a circular or rectangular overlay on top. The overlay's first drawn rectangle becomes the
 * image view's crop bounds. Saving snapshots the image view, cuts out the overlay region, masks it
 * to the shape, scales it and writes the file. Every outcome finishes with RESULT_OK, and
 * EXTRA_CODE 0 or -1 tells success from failure.
 */
package com.fenrelia.crop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrelia.crop.callback.CropBoundsChangeListener;
import com.fenrelia.crop.widget.BaseCropView;
import com.fenrelia.crop.widget.CropCircularView;
import com.fenrelia.crop.widget.CropRectangleView;
import com.fenrelia.crop.widget.GestureCropImageView;
import com.fenrelia.unitylibs.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class KyCropActivity extends Activity implements View.OnClickListener {

    /**
     * These keys are written by startCropImage and read back in initData. EXTRA_OUTPUT_PATH also
     * carries the saved path in the result.
     */
    public static final String EXTRA_FILE_SIZE = "fenrelia.FileSize";
    public static final String EXTRA_INPUT_URI = "fenrelia.InputUri";
    public static final String EXTRA_OUTPUT_PATH = "fenrelia.OutputPath";
    public static final String EXTRA_OUTPUT_URI = "fenrelia.OutputUri";
    public static final String EXTRA_FILE_TYPE = "fenrelia.FileType";
    public static final String EXTRA_IMAGE_SIZES = "fenrelia.FileSizes";
    public static final String EXTRA_CROP_SHAPE = "fenrelia.Shape";
    public static final String EXTRA_CROP_IS_ROTATE = "fenrelia.rotate";

    //返回结果
    public static final String EXTRA_CODE = "fenrelia.Code";
    public static final String EXTRA_MSG = "fenrelia.Msg";

    /**
     * Shape values are compared case-insensitively. initClip builds a circular overlay only for
     * CROP_SHAPE_CIRCULAR, and a rectangular one for anything else, including null.
     */
    public static final String CROP_SHAPE_CIRCULAR = "circular";
    public static final String CROP_SHAPE_RECTANGLE = "rectangle";

    private static final String TAG = "MyKyCropActivity";


    private FrameLayout mContainer;
    private GestureCropImageView mGciv;
    private View mIvRotate;

    private float mMaxScaleMultiplier = 4f;

    private Uri inputUri;
    private Uri outputUri;
    private int fileMaxSize;
    private String fileType;
    private int[] sizes;
    private String isRotate;
    private String shape;
    /**
     * File path that saveBitmap writes to, and that is reported back on success.
     */
    private String outputString;

    /**
     * Overlay chosen by initClip. Its circle center, radius and clip size define the region that
     * getBitmap cuts.
     */
    private BaseCropView mCropView;

    /**
     * Set in initData: jpg, png and webp map directly, and any other value or none gives JPEG.
     */
    Bitmap.CompressFormat imageFormatType;


    /**
     * Both finish paths set RESULT_OK. A caller must therefore read EXTRA_CODE, which is -1 here
     * and 0 in finishSuccess, to learn the outcome.
     */
    private void finishError(String path, String msg) {
        Intent data = new Intent();
        data.putExtra(EXTRA_OUTPUT_PATH, path);
        data.putExtra(EXTRA_MSG, msg);
        data.putExtra(EXTRA_CODE, -1);
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishSuccess(String path) {
        Intent data = new Intent();
        data.putExtra(EXTRA_OUTPUT_PATH, path);
        data.putExtra(EXTRA_MSG, "success");
        data.putExtra(EXTRA_CODE, 0);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Cuts the overlay region out of a fresh snapshot of the image view. The top-left corner is
     * center minus radius on each axis: center (540, 900) with radius 300 gives x 240 and y 600,
     * and the clip spans getClipWidth × getClipHeight from there. A region past the snapshot's
     * edge or a null snapshot makes createBitmap throw; that is caught and logged, as is running
     * out of memory. Those cases, and a shape matching neither value, return null.
     */
    private Bitmap getBitmap(String shape) {
        Bitmap bitmap = null;
        try {
            int x = (int) (mCropView.getCircleCenterPX() - mCropView.getRadius());
            int y = (int) (mCropView.getCircleCenterPY() - mCropView.getRadius());
            Bitmap viewBitmap = loadBitmapFromView(mGciv);
            Bitmap clipBitmap = Bitmap.createBitmap(
                    viewBitmap,
                    x,
                    y,
                    mCropView.getClipWidth(),
                    mCropView.getClipHeight());
            mGciv.destroyDrawingCache();

            if (CROP_SHAPE_CIRCULAR.equalsIgnoreCase(shape)) {
                bitmap = getCircleBitmap(clipBitmap);
            } else if (CROP_SHAPE_RECTANGLE.equalsIgnoreCase(shape)) {
                bitmap = getRectangleBitmap(clipBitmap);
            }

        } catch (OutOfMemoryError e1) {
            Log.e(TAG, e1.getMessage());
        } catch (Exception e2) {
            Log.e(TAG, e2.getMessage());
        }
        return bitmap;
    }

    /**
     * Paints an opaque disc of radius w/2 - 1 at the center, then SRC_IN keeps source pixels only
     * inside it and leaves the rest transparent. The radius comes from the width alone, so a
     * 600×400 input gets radius 299 and the circle is cut off at the top and bottom. The input is
     * recycled, so the caller must not use it afterwards.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap circleBitmap = Bitmap
                .createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, w, h);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(w >> 1, h >> 1, (w >> 1) - 1, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return circleBitmap;
    }

    /**
     * Same pipeline as getCircleBitmap, but the mask is a full-size rectangle, so every pixel
     * passes SRC_IN. The result is an ARGB_8888 copy of the input, and the input is recycled.
     */
    public static Bitmap getRectangleBitmap(Bitmap bitmap){
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Bitmap rectangleBitmap = Bitmap
                .createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rectangleBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, w, h);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRect(0,0,w,h, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        bitmap.recycle();
        return rectangleBitmap;
    }

    /**
     * Must run after mGciv and mIvRotate are assigned, since it uses both. A null inputUri, or any
     * exception from setImageUri or initClip, ends the screen through finishError instead of
     * showing the image.
     */
    private void initData() {
        Intent intent = getIntent();
        inputUri = intent.getParcelableExtra(EXTRA_INPUT_URI);
        outputUri = intent.getParcelableExtra(EXTRA_OUTPUT_URI);
        outputString = intent.getStringExtra(EXTRA_OUTPUT_PATH);

        fileMaxSize = intent.getIntExtra(EXTRA_FILE_SIZE, 10);
        fileType = intent.getStringExtra(EXTRA_FILE_TYPE);
        sizes = intent.getIntArrayExtra(EXTRA_IMAGE_SIZES);

        shape = intent.getStringExtra(EXTRA_CROP_SHAPE);
        isRotate = intent.getStringExtra(EXTRA_CROP_IS_ROTATE);

        if("jpg".equalsIgnoreCase(fileType)) {
            imageFormatType = Bitmap.CompressFormat.JPEG;
        }else if("png".equalsIgnoreCase(fileType)) {
            imageFormatType = Bitmap.CompressFormat.PNG;
        }else if("webp".equalsIgnoreCase(fileType)) {
            imageFormatType = Bitmap.CompressFormat.WEBP;
        }else {
            imageFormatType = Bitmap.CompressFormat.JPEG;
        }

        if (!"1".equalsIgnoreCase(isRotate)) {
            mIvRotate.setVisibility(View.GONE);
        } else {
            mIvRotate.setVisibility(View.VISIBLE);
        }

        if (inputUri == null) {
            finishError("", "请求的地址为空");
        } else {
            try {
                mGciv.setImageUri(inputUri, outputUri);
                initClip();
            } catch (Exception e) {
                e.printStackTrace();
                finishError("", "发生未知错误," + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Gesture rotation is off, so the image turns only through the postRotate calls in this class.
     * All settings are applied before initData sets an image.
     */
    private void initGciv() {

        mGciv.setRotateEnabled(false);
        mGciv.setMaxBitmapSize(0);
        mGciv.setMaxScaleMultiplier(mMaxScaleMultiplier);
        mGciv.setScaleType(ImageView.ScaleType.MATRIX);
        mGciv.setImageToWrapCropBoundsAnimDuration(500);
        mGciv.setTargetAspectRatio(0);
        // Set bounds change listener
        mGciv.setCropBoundsChangeListener(new CropBoundsChangeListener() {

            @Override
            public void onCropAspectRatioChanged(float cropRatio) {
                Log.i(TAG, "onCropAspectRatioChanged: " + cropRatio);
            }
        });

    }

    /**
     * Both views leave the container, and a new image view is configured. initData then reloads
     * the image and adds a fresh overlay, after which the image view is inserted at index 0 so it
     * sits beneath that overlay. Because the view is new, earlier 90° turns are gone too.
     */
    private void resetGciv() {
        mContainer.removeView(mCropView);
        mContainer.removeView(mGciv);

        mGciv = new GestureCropImageView(KyCropActivity.this);
        initGciv();
        initData();
        mContainer.addView(mGciv, 0);
    }

    private void resetRotation() {
        mGciv.postRotate(-mGciv.getCurrentAngle());
        mGciv.setImageToWrapCropBounds();
    }

    /**
     * The rotate button passes 90 each tap. resetRotation undoes the accumulated angle via
     * getCurrentAngle.
     */
    private void rotateByAngle(int angle) {
        mGciv.postRotate(angle);
        mGciv.setImageToWrapCropBounds();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void saveBitmap() {
        // This bitmap only gates the save step. The saved image comes from getBitmap(), and the
        // shape follows the crop view's type rather than the intent string. Success is reported
        // only when the file was written; else the screen ends with code -1.
        Bitmap bitmap = mGciv.getViewBitmap();
        boolean saved = false;
        if (bitmap != null) {
            String shape = "";
            if (mCropView instanceof CropCircularView) {
                shape = CROP_SHAPE_CIRCULAR;
            } else if (mCropView instanceof CropRectangleView ) {
                shape = CROP_SHAPE_RECTANGLE;
            }
            Bitmap croppedBitmap = getBitmap(shape);
            saved = croppedBitmap != null && saveMyBitmap(new File(outputString), croppedBitmap);

            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        if (saved) {
            finishSuccess(outputString);
        } else {
            finishError("", "保存失败");
        }

    }

    /**
     * imageSize is expected as {width, height}. Any other length, or none, saves at 400×400.
     * isRotate "1" shows the rotate button.
     */
    public static void startCropImage(Activity activity, int requestCode, Uri inputUri, Uri outputUri, String outputFile, int fileSize, String fileType, int[] imageSize, String shape, String isRotate) {
        Log.i(TAG, "startCropImage: ");
        // Extras go into one Bundle under the keys that initData reads back. The result reaches
        // the caller's onActivityResult under requestCode.
        Intent intent = new Intent(activity, KyCropActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_INPUT_URI, inputUri);
        bundle.putParcelable(EXTRA_OUTPUT_URI, outputUri);
        bundle.putString(EXTRA_OUTPUT_PATH, outputFile);

        bundle.putInt(EXTRA_FILE_SIZE, fileSize);
        bundle.putString(EXTRA_FILE_TYPE, fileType);
        bundle.putIntArray(EXTRA_IMAGE_SIZES, imageSize);
        bundle.putString(EXTRA_CROP_SHAPE, shape);
        bundle.putString(EXTRA_CROP_IS_ROTATE, isRotate);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }



    /**
     * Returns null when the asset cannot be opened or decoded; otherwise it is scaled by
     * zoomImg(Bitmap, int, int).
     */
    public static Bitmap zoomImg(Context context, String asset, int newWidth, int newHeight) {
        try {
            InputStream is = context.getAssets().open(asset);

            Bitmap bm = BitmapFactory.decodeStream(is);
            is.close();
            if (null != bm) {
                return zoomImg(bm, newWidth, newHeight);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return null;
    }

    /**
     * Scales each axis separately, so the aspect ratio is not kept: 600×600 to 400×300 uses
     * factors 0.667 and 0.5. The source bitmap is not recycled here.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    public static Bitmap zoomImg(String strPic, int newWidth, int newHeight) {
        Bitmap bm = BitmapFactory.decodeFile(strPic);
        if (null != bm) {
            return zoomImg(bm, newWidth, newHeight);
        }
        return null;
    }


    /**
     * The overlay is added last and fills the container, so it draws above the image view. Its
     * listener removes itself on the first completed draw and hands a copy of that rectangle to
     * mGciv, so later redraws leave the crop bounds alone.
     */
    public void initClip() {
        if (CROP_SHAPE_CIRCULAR.equalsIgnoreCase(shape)) {
            mCropView = new CropCircularView(this);
        }else {
            mCropView = new CropRectangleView(this);
        }
        mCropView.addOnDrawCompleteListener(new BaseCropView.OnDrawListenerComplete() {
            @Override
            public void onDrawComplete(RectF rf) {
                mCropView.removeOnDrawCompleteListener();
                mGciv.setCropRect(new RectF(rf));
            }
        });
        mContainer.addView(mCropView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Out of memory yields null. A view with zero width or height makes createBitmap throw
     * IllegalArgumentException, which is not caught here but is caught in getBitmap.
     */
    public Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        Bitmap screenshot;
        try {
            screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(screenshot);
            v.draw(c);
        } catch (OutOfMemoryError e) {
            return null;
        }
        return screenshot;
    }

    @Override
    public void onClick(View v) {
        // Cancel ends with code -1 and message "cancel"; reset rebuilds both views.
        int i = v.getId();
        if (i == R.id.iv_rotate) {
            rotateByAngle(90);
        } else if (i == R.id.tv_cancel) {
            finishError("", "cancel");
        } else if (i == R.id.tv_reset) {
            resetGciv();
        } else if (i == R.id.tv_save) {
            saveBitmap();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView and throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ky_crop_layout);


        mContainer = (FrameLayout) findViewById(R.id.fl_container);
        mGciv = (GestureCropImageView) findViewById(R.id.iv_test);

        mIvRotate = findViewById(R.id.iv_rotate);

        findViewById(R.id.iv_rotate).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);

        long t1 = System.currentTimeMillis();
        initGciv();
        long t2 = System.currentTimeMillis();
        initData();
        long t3 = System.currentTimeMillis();

        Log.i(TAG, String.format("onCreate: t2-t1 = %s \t t3-t2 = %s", (t2 - t1), (t3 - t2)));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates missing parent directories first. The bitmap is scaled to sizes[0]×sizes[1] as
     * width×height, defaulting to 400×400. Quality 100 applies to JPEG and WEBP; PNG ignores it.
     * The scaled bitmap is recycled after writing. Returns false when the file cannot be opened.
     */
    public boolean saveMyBitmap(File path, Bitmap bitmap) {
        try {
            // An IOException while creating directories or the file is only printed; if the file
            // still cannot be opened, the method returns false.
            if (!path.getParentFile().exists()) {
                path.getParentFile().mkdirs();
            }
            if (!path.exists()) {
                path.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        int width = 400;
        int height = 400;

        // Example: sizes {200, 100} scales a 600×600 circular crop to 200×100, squashing the
        // circle into an ellipse. {200} or null gives 400×400.
        if(sizes == null || sizes.length !=2) {
            width = 400;
            height = 400; //默认400*400
        } else {
            width = sizes[0];
            height = sizes[1];
        }
        try {
            // From here on, bitmap refers to the scaled copy, which is compressed and then
            // recycled at the end.
            bitmap = zoomImg(bitmap,   width, height);
            bitmap.compress(imageFormatType, 100, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        bitmap.recycle();
        return true;
    }
}
