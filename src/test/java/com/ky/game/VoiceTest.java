/*
 * Exercises the voice codes through MainGameActivity.unityToAndroid: 400 and 401 record and stop,
 * 402 and 403 play and stop, 404 and 405 record for recognition, 406 and 407 set and read the
 * volume. Each call gives a synchronous string answer, while its outcome arrives later as a JSON
 * callback in UnityPlayer.MESSAGES. The call helper clears that list first, and result polls it.
 * setUp gives each test a new KYPlatform singleton and activity, and registers the callback target
 * before any voice call. Robolectric shadows supply the media: the tests write the files, give
 * players media info or an exception per path, and register an AMR encoder.
 */
package com.ky.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Looper;

import com.fenrelia.KYPlatform;
import com.fenrelia.thds.VoiceUtils;
import com.iflytek.cloud.SpeechRecognizer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** Voice calls 400-407 from the game's side. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * Built fresh in setUp for each test, so each test talks to a new bridge instance.
     */
    private MainGameActivity activity;
    /**
     * Cache folder that holds every file the tests record or play.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // a new process: the bridge's players and recorder are new, and act as a device's do
        Field instance = KYPlatform.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes KYPlatform.getInstance build a new bridge, with no
        // recorder or player left from an earlier test.
        instance.set(null, null);
        // Every MediaPlayer created from now on emulates a device's response to calls made in the
        // wrong state instead of failing the test. Stopping or replacing a player mid-play depends
        // on this.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        activity = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        // Without a callback target there would be nothing in MESSAGES for result to find.
        assertEquals("true", activity.unityToAndroid(200, "{\"callbackObject\":\"Game\",\"callbackMethod\":\"OnSdk\"}"));
        dir = new File(activity.getCacheDir(), "voice");
        // The folder must exist before a recording path inside it is handed to 400.
        dir.mkdirs();
    }

    @Test
    public void recordAndStop() throws Exception {
        String path = new File(dir, "rec.amr").getPath();
        // "true" only means the call was accepted. The outcome comes in the 400 callback.
        assertEquals("true", call(400, path));
        assertEquals("{\"channel\":0}", result(400).get("data").toString());
        // Robolectric's MediaRecorder writes nothing: the test plays the microphone's part
        Files.write(new File(path).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 0x3C});
        // Stops with type "2", which the callback echoes back.
        call(401, "2");
        JSONObject data = result(401).getJSONObject("data");
        assertEquals("rec.amr", data.getString("fileName"));
        assertEquals(path, data.getString("filePath"));
        assertEquals(7, data.getLong("fileSize"));
        assertEquals("2", data.getString("type"));

        call(400, "");
        // An empty save path makes 400 answer with code 1.
        assertEquals(1, result(400).getInt("code"));
        call(401, "2");
        // Stopping while nothing records answers with code 4.
        assertEquals(4, result(401).getInt("code"));

        // a second start while recording lets the first recorder go
        call(400, path);
        result(400);
        // Taken before the second start, because that start replaces the bridge's recorder.
        MediaRecorder first = recorder();
        call(400, new File(dir, "again.amr").getPath());
        result(400);
        // The first recorder was released rather than left recording.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        call(401, "2");
        // The stop reports the second recording's file, not the first.
        assertEquals("again.amr", result(401).getJSONObject("data").getString("fileName"));
    }

    private static MediaRecorder recorder() throws Exception {
        // Reads the bridge's voice helper and then its mRecorder field from the current instance.
        // The field names must match those classes' fields, or the lookup throws.
        Field voice = KYPlatform.class.getDeclaredField("voice");
        voice.setAccessible(true);
        Field recorder = VoiceUtils.class.getDeclaredField("mRecorder");
        recorder.setAccessible(true);
        return (MediaRecorder) recorder.get(voice.get(KYPlatform.getInstance()));
    }

    @Test
    public void playAndStop() throws Exception {
        File file = new File(dir, "voice.amr");
        Files.write(file.toPath(), new byte[32]);
        // Gives this path a 1000 ms duration, so idling 2 s lets playback reach its end and send
        // the 402 callback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        assertEquals("true", call(402, file.getPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The whole callback is compared, so any extra field in the success model fails this
        // check.
        assertEquals("{\"code\":0,\"msg\":\"ok\",\"data\":{}}", result(402).toString());

        call(402, new File(dir, "missing.amr").getPath());
        // A path with no file answers code 1.
        assertEquals(1, result(402).getInt("code"));

        call(402, file.getPath());
        call(403, "");
        assertEquals(0, result(403).getInt("code"));
        // Clears the stop callback so that any later completion callback would be noticed.
        UnityPlayer.MESSAGES.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("a stopped voice does not finish", UnityPlayer.MESSAGES.isEmpty());
    }

    @Test
    public void playWhilePlayingAndAfterAnUnreadableFile() throws Exception {
        File file = new File(dir, "voice.amr");
        Files.write(file.toPath(), new byte[32]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        call(402, file.getPath());
        // Idles only 500 ms of the 1000 ms, so the first voice is still playing when the second
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // another voice while one plays: the first stops unheard of, the second plays to its end
        assertEquals("true", call(402, file.getPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // call cleared the list before the second start, so this one message is the second voice's
        // completion, with nothing from the first.
        assertEquals(1, UnityPlayer.MESSAGES.size());
        assertEquals(0, result(402).getInt("code"));

        File bad = new File(dir, "bad.amr");
        Files.write(bad.toPath(), new byte[32]);
        // setDataSource on this path throws, which the bridge must turn into a code 2 callback.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("unsupported"));
        call(402, bad.getPath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, UnityPlayer.MESSAGES.size());
        // Still a single callback: the failure is reported once.
        assertEquals(2, result(402).getInt("code"));
        // the next voice plays
        call(402, file.getPath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After a failed file, the bridge can still play.
        assertEquals(0, result(402).getInt("code"));
    }

    @Test
    public void volume() {
        // A number string is accepted.
        assertEquals("true", call(406, "0.5"));
        // A value that is not a number is refused with "false".
        assertEquals("false", call(406, "loud"));
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // With the music stream set to level 7, the read-back value must be "0.07".
        assertEquals("0.07", call(407, ""));
    }

    @Test
    public void xunfeiRecord() throws Exception {
        // stands in for the device's AMR-NB encoder: one 12.2 kbit/s frame (32 bytes) per 20 ms of PCM
        ShadowMediaCodec.addEncoder("audio/3gpp", new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
            if (in.hasRemaining()) {
                // Writes one 32-byte frame whatever the input holds.
                out.put((byte) 0x3C).put(new byte[31]);
                // Marks the whole input buffer consumed, so each buffer fed in yields exactly one
                // frame.
                in.position(in.limit());
            }
        }));
        String amr = new File(dir, "a.amr").getPath();
        call(404, amr);
        // One second of simulated recording before the stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        call(405, "1");
        JSONObject data = result(405).getJSONObject("data");
        assertEquals("a.amr", data.getString("fileName"));
        assertEquals(amr, data.getString("filePath"));
        // With type "1" the callback reports size 0, and both the intermediate WAV and the AMR
        // file are gone afterwards.
        assertEquals(0, data.getLong("fileSize"));
        assertFalse(new File(dir, "a.wav").exists());
        assertFalse(new File(amr).exists());

        // Static text that the recognizer returns.
        SpeechRecognizer.TEXT = "你好";
        amr = new File(dir, "b.amr").getPath();
        call(404, amr);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("true", call(405, "2"));
        data = result(405).getJSONObject("data");
        // Reset before the assertions, so a failing check cannot leave the text set for other
        // tests.
        SpeechRecognizer.TEXT = "";
        assertEquals("你好", data.getString("text"));
        assertEquals("2", data.getString("type"));
        // 1 s of 8 kHz PCM and the 44-byte WAV header: 16044 bytes, 51 frames
        byte[] bytes = Files.readAllBytes(new File(amr).toPath());
        // 16044 / 320 is about 50.1, which rounds up to 51 input buffers. 51 × 32 = 1632 bytes of
        // frames, plus the 6-byte header, gives 1638.
        assertEquals(6 + 51 * 32, bytes.length);
        // The reported size must equal what is actually on disk.
        assertEquals(bytes.length, data.getLong("fileSize"));
        assertArrayEquals("#!AMR\n".getBytes("US-ASCII"), Arrays.copyOf(bytes, 6));

        // a save path in a folder that does not exist: nothing can be written, and the game hears so
        call(404, new File(dir, "none/c.amr").getPath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        call(405, "2");
        // The unwritable path answers code 1.
        assertEquals(1, result(405).getInt("code"));
    }

    private String call(int code, String param) {
        // Clears before the call, so result sees only callbacks this call produced.
        UnityPlayer.MESSAGES.clear();
        return activity.unityToAndroid(code, param);
    }

    /** The model of the game's callback with this code; worker threads' callbacks are waited for. */
    private static JSONObject result(int code) throws Exception {
        // Polls for up to 10 s, idling the main looper each round so posted callbacks get
        // delivered.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.MESSAGES) {
                for (String[] message : UnityPlayer.MESSAGES) {
                    // Element 2 of each message is the callback JSON, whose data field is itself a
                    // JSON string that is parsed again on return.
                    JSONObject json = new JSONObject(message[2]);
                    if (json.getInt("code") == code) {
                        // Unlike SdkCalls.callback, the matched message is left in the list, so a
                        // second result call for the same code finds the same callback.
                        return new JSONObject(json.getString("data"));
                    }
                }
            }
            // Gives worker threads time to post before the next check.
            Thread.sleep(20);
        }
        fail("no callback " + code);
        return null;
    }
}
