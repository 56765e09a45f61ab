package com.ky.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrelia.KYPlatform;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import sdkserver.SdkServer;

/** Test helper: starts the SDK server stand-in and the game activity, waits for callbacks. */
public final class SdkCalls {
    static final String CALLBACK = "{\"callbackObject\":\"Game\",\"callbackMethod\":\"OnSdk\"}";

    /** Starts the server, sets the callback (200) and launches the game (the SDK core inits). */
    public static MainGameActivity launch() {
        SdkServer.start();
        synchronized (UnityPlayer.MESSAGES) {
            UnityPlayer.MESSAGES.clear();
        }
        // 200 before the activity, so that the init callback (999999) cannot come before it
        KYPlatform.getInstance().ucall(200, CALLBACK);
        return Robolectric.buildActivity(MainGameActivity.class).setup().get();
    }

    /** Waits (idling the main looper) for the next callback with this code; returns its data. */
    public static String callback(int code) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.MESSAGES) {
                for (int i = 0; i < UnityPlayer.MESSAGES.size(); i++) {
                    try {
                        JSONObject json = new JSONObject(UnityPlayer.MESSAGES.get(i)[2]);
                        if (json.getInt("code") == code) {
                            UnityPlayer.MESSAGES.remove(i);
                            return json.getString("data");
                        }
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            }
            sleep();
        }
        fail("no callback " + code);
        return null;
    }

    /** Runs what is posted to the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (idling the main looper) until the condition holds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                sleep();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
