package com.ky.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.fenrelia.KYPlatform;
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
        // the game's first call (200, where callbacks go) comes before the SDK's init answer
        System.out.println("game -> 200 = " + KYPlatform.getInstance().ucall(200, "{\"callbackObject\":\"GameRoot\",\"callbackMethod\":\"OnAndroid\"}"));
        MainGameActivity activity = Robolectric.buildActivity(MainGameActivity.class, game).setup().get();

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
