/*
 * Runs the crop flow end to end: the game asks for a crop with a JSON request, the crop screen is
 * built from the intent the game started, and the screen's result is passed back so the game sends
 * the callback. The helpers split this into open, which makes the request and builds the screen,
 * and result, which delivers the finished screen's result and parses the callback data. covers and
 * assertSaved check the shown picture's position and the written file. Touch tests send real
 * MotionEvents and idle the looper so that settling animations finish.
 */
package com.ky.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenrelia.crop.KyCropActivity;
import com.fenrelia.crop.widget.BaseCropView;
import com.fenrelia.crop.widget.GestureCropImageView;
import com.fenrelia.unitylibs.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The game's crop calls (801/802) through MainGameActivity: the crop screen is driven as the player
 * would, and its result goes back to the game activity, which hands it to the game as a callback.
 * Robolectric's default (legacy) graphics is used, the one that runs on Arm and x86: it encodes and
 * decodes real PNG/JPEG files but paints no pixels, so the tests check files, sizes and the matrix.
 */
@RunWith(RobolectricTestRunner.class)
public class CropTest {
    private MainGameActivity game;
    private File input;
    /**
     * Set by open and read by result, so each result goes back with the intent of the latest
     * request.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        assertEquals("true", game.unityToAndroid(200, "{\"callbackObject\":\"Game\",\"callbackMethod\":\"OnSdk\"}"));
        // A 300x200 input, so the shorter side is 200, which the scale case in 802 depends on.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        input = new File(game.getCacheDir(), "in.png");
        try (FileOutputStream out = new FileOutputStream(input)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The sizes text is put in raw, for example "\"width\":120,\"height\":90" or "\"scale\":0.5",
     * and rotate is "0" or "1".
     */
    private String param(String output, String type, String sizes, String shape, String rotate) {
        return "{\"input\":\"" + input + "\",\"output\":\"" + new File(game.getCacheDir(), output)
                + "\",\"type\":\"" + type + "\"," + sizes + ",\"shape\":\"" + shape + "\",\"rotate\":\"" + rotate + "\"}";
    }

    private KyCropActivity open(int code, String param) {
        assertEquals("true", game.unityToAndroid(code, param));
        // The game starts the crop screen for a result whose request code is the call's code.
        request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(code, request.requestCode);
        return Robolectric.buildActivity(KyCropActivity.class, request.intent).setup().get();
    }

    /** Hands the finished crop screen's result to the game activity; returns the callback's data. */
    private JSONObject result(KyCropActivity crop, int code) throws Exception {
        assertTrue(crop.isFinishing());
        // receiveResult gives the game activity the crop screen's result code and intent, so the
        // game then posts the callback.
        shadowOf(game).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        String[] message = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        JSONObject json = new JSONObject(message[2]);
        assertEquals(code, json.getInt("code"));
        // The callback's data field is itself JSON text, so it is parsed a second time.
        return new JSONObject(json.getString("data"));
    }

    private static GestureCropImageView image(KyCropActivity crop) {
        // Child 0 of fl_container is the image view and child 1 is the crop overlay.
        return (GestureCropImageView) ((ViewGroup) crop.findViewById(R.id.fl_container)).getChildAt(0);
    }

    /** Whether the picture, as shown, covers the crop view's area. */
    private static boolean covers(KyCropActivity crop) {
        BaseCropView cropView = (BaseCropView) ((ViewGroup) crop.findViewById(R.id.fl_container)).getChildAt(1);
        float r = cropView.getRadius();
        // The crop area is the square around the circle, center plus or minus the radius.
        RectF area = new RectF(cropView.getCircleCenterPX() - r, cropView.getCircleCenterPY() - r,
                cropView.getCircleCenterPX() + r, cropView.getCircleCenterPY() + r);
        assertTrue(r > 0);
        Drawable d = image(crop).getDrawable();
        RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The drawable's bounds are mapped by the image matrix into view coordinates.
        image(crop).getImageMatrix().mapRect(shown);
        // Growing by half a pixel on each side keeps float rounding from failing the check; a
        // picture shown from 10 to 310 is treated as 9.5 to 310.5.
        shown.inset(-0.5f, -0.5f);
        return shown.contains(area);
    }

    private static void idle() {
        // One second lets the rotation and settle animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The saved file has the asked size and starts as the given encoder writes. */
    private static void assertSaved(JSONObject data, int width, int height, Bitmap.CompressFormat format) throws Exception {
        assertEquals(0, data.getInt("code"));
        assertEquals("success", data.getString("msg"));
        File file = new File(data.getString("path"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds gives the file's size without reading its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        assertEquals(width + "x" + height, options.outWidth + "x" + options.outHeight);
        ByteArrayOutputStream reference = new ByteArrayOutputStream();
        // A 2x2 bitmap is encoded with the same format, and its first 4 bytes are compared with
        // the file's first 4 bytes, so a file written in another format fails.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(format, 100, reference);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(head));
        }
        assertTrue(Arrays.equals(Arrays.copyOf(reference.toByteArray(), 4), head));
    }

    @Test
    public void circleSavedAsPng() throws Exception {
        KyCropActivity crop = open(801, param("circle.png", "png", "\"width\":120,\"height\":90", "circular", "0"));
        // With rotate "0" the rotate button is hidden, and with "1" it is shown.
        assertEquals(View.GONE, crop.findViewById(R.id.iv_rotate).getVisibility());
        assertTrue(covers(crop));
        crop.findViewById(R.id.tv_save).performClick();
        // A circular crop is still saved at the asked 120x90 size.
        assertSaved(result(crop, 801), 120, 90, Bitmap.CompressFormat.PNG);
    }

    @Test
    public void rectangleFromScaleSavedAsJpg() throws Exception {
        // 802: a square of 0.5 x the picture's shorter side (200)
        KyCropActivity crop = open(802, param("rect.jpg", "jpg", "\"scale\":0.5", "rectangle", "0"));
        crop.findViewById(R.id.tv_save).performClick();
        assertSaved(result(crop, 802), 100, 100, Bitmap.CompressFormat.JPEG);
    }

    @Test
    public void rotateThenSaveAsWebp() throws Exception {
        KyCropActivity crop = open(801, param("turned.webp", "webp", "\"width\":64,\"height\":64", "circular", "1"));
        assertEquals(View.VISIBLE, crop.findViewById(R.id.iv_rotate).getVisibility());
        // One press turns the picture by 90 degrees, and it still covers the crop area afterwards.
        crop.findViewById(R.id.iv_rotate).performClick();
        idle();
        assertEquals(90f, image(crop).getCurrentAngle(), 0.01f);
        assertTrue(covers(crop));
        crop.findViewById(R.id.tv_save).performClick();
        assertSaved(result(crop, 801), 64, 64, Bitmap.CompressFormat.WEBP);
    }

    @Test
    public void resetBringsBackTheStart() throws Exception {
        KyCropActivity crop = open(801, param("reset.png", "png", "\"width\":64,\"height\":64", "rectangle", "1"));
        // A copy is kept, so the check after reset compares against the starting values.
        Matrix start = new Matrix(image(crop).getImageMatrix());
        crop.findViewById(R.id.iv_rotate).performClick();
        idle();
        crop.findViewById(R.id.tv_reset).performClick();
        idle();
        assertEquals(0f, image(crop).getCurrentAngle(), 0.01f);
        // Matrix equality compares the values, so the reset must restore the exact starting
        // transform.
        assertEquals(start, image(crop).getImageMatrix());
        assertTrue(covers(crop));
    }

    @Test
    public void cancel() throws Exception {
        KyCropActivity crop = open(801, param("cancel.png", "png", "\"width\":64,\"height\":64", "circular", "0"));
        crop.findViewById(R.id.tv_cancel).performClick();
        JSONObject data = result(crop, 801);
        // A cancel reports code -1, msg "cancel" and an empty path.
        assertEquals(-1, data.getInt("code"));
        assertEquals("cancel", data.getString("msg"));
        assertEquals("", data.getString("path"));
    }

    @Test
    public void missingInputEndsWithError() throws Exception {
        // none.png is never written, so the screen ends with an error before any button is
        // pressed.
        input = new File(game.getCacheDir(), "none.png");
        KyCropActivity crop = open(801, param("none.png", "png", "\"width\":64,\"height\":64", "circular", "0"));
        assertEquals(-1, result(crop, 801).getInt("code"));
        // The second case removes the input path, leaving input empty.
        crop = open(802, param("none.png", "png", "\"scale\":1", "circular", "0").replace(input.toString(), ""));
        assertEquals(-1, result(crop, 802).getInt("code"));
    }

    @Test
    public void saveThatCannotBeMadeEndsWithError() throws Exception {
        // the output's folder cannot be made: its parent is a file
        KyCropActivity crop = open(801, param("in.png/out.png", "png", "\"width\":64,\"height\":64", "circular", "0"));
        crop.findViewById(R.id.tv_save).performClick();
        assertEquals(-1, result(crop, 801).getInt("code"));
        // the picture shown smaller than the crop area: nothing to cut
        crop = open(801, param("small.png", "png", "\"width\":64,\"height\":64", "rectangle", "0"));
        image(crop).layout(0, 0, 10, 10);
        crop.findViewById(R.id.tv_save).performClick();
        assertEquals(-1, result(crop, 801).getInt("code"));
        // A failed save writes no output file.
        assertFalse(new File(game.getCacheDir(), "small.png").exists());
    }

    @Test
    public void dragAndPinchKeepThePictureOverTheCrop() throws Exception {
        KyCropActivity crop = open(801, param("drag.png", "png", "\"width\":64,\"height\":64", "circular", "0"));
        GestureCropImageView view = image(crop);
        // mapRadius(1) gives the matrix's current scale factor.
        float startScale = view.getImageMatrix().mapRadius(1f);
        long t = SystemClock.uptimeMillis();
        // A drag from (100,100) to (300,200) moves the picture off the crop area while the finger
        // is still down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, 200, 0));
        assertFalse(covers(crop));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 200, 0));
        idle();
        // After the finger lifts and the animation runs, the picture is back over the crop area.
        assertTrue(covers(crop));
        pinch(view, 20);
        // The span grows from 200 px to 1400 px, which is 7 times, yet the scale ends at 4 times
        // the start, so zooming stops there.
        assertEquals(startScale * 4, view.getImageMatrix().mapRadius(1f), 0.01f);
    }

    /** Two fingers moving apart, each step widening the span by 60 px. */
    private static void pinch(View view, int steps) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs its own id, 1, or the two fingers could not be told apart.
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        long t = SystemClock.uptimeMillis();
        coords[0].x = 60;
        // The fingers start 200 px apart at the same height.
        coords[1].x = 260;
        coords[0].y = coords[1].y = 200;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index 1 is shifted into the action, so the event reads as the second finger
        // going down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int i = 1; i <= steps; i++) {
            // Each finger moves 30 px outward, which widens the span by 60 px per step.
            coords[0].x -= 30;
            coords[1].x += 30;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
