package com.ky.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.melredor.sdk.SplashActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

import java.time.Duration;

/**
 * The start: does the host's part (Android launches the app: Application, then the launcher
 * SplashActivity, whose fade starts the game activity) and the Unity game's part (sets the
 * callback, makes a few calls) and prints what comes back. The SDK server stand-in answers the
 * SDK. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        SdkServer.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent game = shadowOf(splash).getNextStartedActivity();
        System.out.println("Application: Adjust configured with " + Adjust.getConfig().getAppToken());
        System.out.println("splash started " + game.getComponent().getClassName());
        MainGameActivity activity = Robolectric.buildActivity(MainGameActivity.class, game).setup().get();
        // once its scripts run, the game sets where callbacks go (200) and hears what came before
        call(activity, 200, "{\"callbackObject\":\"GameRoot\",\"callbackMethod\":\"OnAndroid\"}");
        for (String[] message : UnityPlayer.MESSAGES) {
            if (message[2].contains("999999")) {
                System.out.println("the game heard the SDK's init: " + message[2]);
            }
        }
        call(activity, 2000, "");
        call(activity, 5, "");
        call(activity, 2, "");
        call(activity, 3, "");
        call(activity, 107, "");
        call(activity, 100, "Welcome back");
        call(activity, 503, "sdkidConfig.txt");
        call(activity, 115, "");
        call(activity, 2001, "");
        System.out.println("login screen: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("messages the game received: " + UnityPlayer.MESSAGES.size());
    }

    private static void call(MainGameActivity activity, int code, String param) {
        System.out.println("game -> " + code + " " + param + " = " + activity.unityToAndroid(code, param));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
