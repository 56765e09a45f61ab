/*
 * Drives MainGameActivity.unityToAndroid with numeric codes under Robolectric and checks both the
 * string each call returns and the callbacks it later posts to Unity. Each test gets a fresh
 * activity whose callback target is set to Game/OnSdk with code 200. The call helper runs the main
 * looper after each call, and lastMessage reads the newest recorded UnityPlayer message. Results
 * that come later, such as dialog buttons, permission answers and safe-area reports, are read from
 * that message list once the posted work has run.
 */
package com.ky.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.Surface;

import com.fenrelia.KYPlatform;
import com.fenrelia.thds.FenreliaInfo;
import com.melredor.sdk.SplashActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The bridge's own calls, made as the game makes them: through MainGameActivity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The activity under test, rebuilt before each test and once more in
     * rotationChangeReachesTheGame.
     */
    private MainGameActivity game;

    @Before
    public void startGame() {
        // The recorded messages are cleared first, so lastMessage only ever sees messages from the
        // current test.
        UnityPlayer.MESSAGES.clear();
        game = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        // Code 200 takes a JSON target; every later callback in this class is expected on object
        // Game, method OnSdk.
        assertEquals("true", call(200, "{\"callbackObject\":\"Game\",\"callbackMethod\":\"OnSdk\"}"));
    }

    private String call(int code, String param) {
        String answer = game.unityToAndroid(code, param);
        // Idling runs what the call posted to the main thread, such as toasts, dialogs and
        // callbacks, before any assertion looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private String lastMessage() {
        // Each message is an array of target object, method and payload; the payload is the JSON
        // text checked by the tests.
        String[] message = UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
        assertEquals("Game", message[0]);
        assertEquals("OnSdk", message[1]);
        return message[2];
    }

    @Test
    public void splashFadeStartsTheGameActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the clock by three seconds lets the splash's delayed start fire, after which
        // it opens the game activity and finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void callbackNeedsValidTarget() {
        // A target that is not JSON is refused with "false" and leaves the Game/OnSdk target from
        // setup in place, as the following 115 callback shows.
        assertEquals("false", call(200, "not json"));
        call(115, "");
        assertEquals("{\"code\":115,\"data\":\"0,0,0,0\"}", lastMessage());
    }

    @Test
    public void appAndDeviceInfo() throws Exception {
        // Codes 1 to 4 answer the SDK level, app name, package name and version name; code 11
        // answers a non-negative number.
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), call(1, ""));
        assertEquals("Fenrelia Game", call(2, ""));
        assertEquals("com.fenrelia.unitylibs", call(3, ""));
        assertEquals("1.0", call(4, ""));
        assertTrue(Integer.parseInt(call(11, "")) >= 0);
        // total memory: MemTotal (the first line of /proc/meminfo, in kB) in MB
        String memTotal = new String(Files.readAllBytes(Paths.get("/proc/meminfo"))).split("\\s+")[1];
        // Code 12 answers MemTotal divided by 1024, for example 8192000 kB gives 8000.
        assertEquals(String.valueOf(Long.parseLong(memTotal) / 1024), call(12, ""));
        // Code 102 answers "unsupported" here.
        assertEquals("unsupported", call(102, ""));
        // manifest meta-data that is not text comes back as its own value's text
        Bundle meta = new Bundle();
        meta.putBoolean("flag", true);
        meta.putFloat("ratio", 1.5f);
        meta.putInt("level", 3);
        // A Bundle with a boolean, a float and an int is swapped into the package info, so
        // getMetaDataStr must turn each into text: true, 1.5 and 3.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = meta;
        FenreliaInfo info = new FenreliaInfo();
        assertEquals("true", info.getMetaDataStr("flag"));
        assertEquals("1.5", info.getMetaDataStr("ratio"));
        assertEquals("3", info.getMetaDataStr("level"));
    }

    @Test
    public void tipsShowAToastEvenWhenEmpty() {
        assertEquals("true", call(100, "Saved"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // An empty text still shows a toast, with empty text, and still answers "true".
        assertEquals("true", call(100, ""));
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void confirmDialogReportsThePressedButton() {
        // Text that is not valid JSON is refused with "false".
        assertEquals("false", call(101, "{broken"));
        assertEquals("true", call(101, "{\"title\":\"Quit\",\"message\":\"Leave the game?\",\"buttons\":[\"Yes\",\"No\"]}"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
        // Pressing the negative button produces a 101 callback whose data is "1".
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"code\":101,\"data\":\"1\"}", lastMessage());
    }

    @Test
    public void screenSizeAndSafeArea() {
        android.util.DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        // Code 107 answers "width,height" in pixels from the display metrics.
        assertEquals(metrics.widthPixels + "," + metrics.heightPixels, call(107, ""));
        // Code 115 answers "true" at once and reports the four safe-area values later as a
        // callback; here they are all 0.
        assertEquals("true", call(115, ""));
        assertEquals("{\"code\":115,\"data\":\"0,0,0,0\"}", lastMessage());
    }

    @Test
    public void permissionsCheckAndRequest() {
        // Code 116 takes permissions joined by "|" and answers "true" only when each of them is
        // granted; READ_PHONE_STATE is not granted, so the pair gives "false".
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("true", call(116, Manifest.permission.RECORD_AUDIO));
        assertEquals("false", call(116, Manifest.permission.RECORD_AUDIO + "|" + Manifest.permission.READ_PHONE_STATE));

        String both = Manifest.permission.RECORD_AUDIO + "|" + Manifest.permission.READ_PHONE_STATE;
        // Code 117 asks for the permissions; the answer comes through onRequestPermissionsResult,
        // which the test drives by hand with the request's own code.
        assertEquals("true", call(117, both));
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        int requestCode = shadowOf(game).getLastRequestedPermission().requestCode;
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        game.onRequestPermissionsResult(requestCode, asked, new int[]{granted, granted});
        // With both granted, data is a JSON string whose result is "granted" and whose permission
        // field lists the permissions joined by "|".
        assertEquals("{\"code\":117,\"data\":\"{\\\"result\\\":\\\"granted\\\",\\\"permission\\\":\\\"" + asked[0] + "|" + asked[1] + "\\\"}\"}", lastMessage());

        // A denied permission that still shows a rationale gives "cancel" and names that
        // permission; with no rationale the same denial gives "refused".
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(asked[1], true);
        game.onRequestPermissionsResult(requestCode, asked, new int[]{granted, denied});
        assertTrue(lastMessage().contains("cancel") && lastMessage().contains(asked[1]));
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(asked[1], false);
        game.onRequestPermissionsResult(requestCode, asked, new int[]{granted, denied});
        assertTrue(lastMessage().contains("refused"));
    }

    @Test
    public void loadAndRemoveFiles() throws Exception {
        File file = new File(game.getFilesDir(), "save.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("level=7\n");
        }
        // Code 503 returns the file text without the trailing newline, so "level=7\n" reads as
        // "level=7"; code 504 deletes the file and answers "true".
        assertEquals("level=7", call(503, file.getPath()));
        assertEquals("true", call(504, file.getPath()));
        assertFalse(file.exists());
        // Once the file is gone, reading gives "" and deleting gives "false".
        assertEquals("", call(503, file.getPath()));
        assertEquals("false", call(504, file.getPath()));
    }

    @Test
    public void capturedScreenReachesTheCaptureCallbacks() {
        final List<Bitmap> got = new ArrayList<>();
        // KYPlatform keeps a static instance that can outlive a test, so callbacks left by earlier
        // tests are removed first.
        KYPlatform.getInstance().removeAllScreenCaptureCallBack();
        KYPlatform.getInstance().addScreenCaptureCallBack(got::add);
        Bitmap shot = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Code 805 takes a Base64 PNG; the 4-pixel width on the callback's bitmap shows it was
        // decoded and handed on.
        assertEquals("true", call(805, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)));
        assertEquals(4, got.get(0).getWidth());
    }

    @Test
    public void rotationChangeReachesTheGame() throws Exception {
        // The first activity is finished and a new one is built after an accelerometer is added,
        // so the game starts with that sensor present.
        game.finish();
        SensorManager sensors = (SensorManager) game.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        game = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        shadowOf(game.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // With the display turned to ROTATION_90, an acceleration of 9.8 along x is sent to the
        // registered listeners.
        SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0f, 0f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        shadowOf(Looper.getMainLooper()).idle();
        // the SDK's init answer (999999, from another thread) may come last: look for 183
        List<String> messages = new ArrayList<>();
        for (String[] message : UnityPlayer.MESSAGES) {
            messages.add(message[2]);
        }
        // The game receives code 183 with data "-3," followed by the rotation value, which is 1
        // for ROTATION_90.
        assertTrue(messages.toString(), messages.contains("{\"code\":183,\"data\":\"-3," + Surface.ROTATION_90 + "\"}"));
    }
}
