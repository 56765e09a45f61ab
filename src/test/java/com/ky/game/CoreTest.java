/*
 * Exercises the SDK core through MainGameActivity against the test server started by SdkServer and
 * recorded in SdkState. The tests cover init and the device report that follows it, and the
 * forwarding of configuration changes to MLSDK's activity callback. They also cover login results
 * checked against tokens the server issued, and codes that answer directly without a callback.
 * Callbacks are read through SdkCalls after the target is set with code 200.
 */
package com.ky.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.fenrelia.KYPlatform;
import com.melredor.sdk.MLActivityCallbackAdapter;
import com.melredor.sdk.MLSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;
import sdkserver.SdkState;

/** The SDK core through the game's calls: init, login verify, the adapter's plain answers. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void startInitsTheSdk() throws Exception {
        // a new process: no callback target yet; the game sets it (200) only after launch
        Field instance = KYPlatform.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SdkServer.start();
        UnityPlayer.MESSAGES.clear();
        MainGameActivity game = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        // No message is sent before code 200 sets a target.
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
        assertEquals("true", game.unityToAndroid(200, SdkCalls.CALLBACK));
        // Init reports "init sdk:true" on code 999999; code 2000 then answers "true" both directly
        // and in its callback.
        assertEquals("init sdk:true", SdkCalls.callback(999999));
        assertEquals("true", game.unityToAndroid(2000, ""));
        assertEquals("true", SdkCalls.callback(2000));
        // after init the core reports the device (no Play services here: empty advertising id)
        SdkCalls.await(() -> !SdkState.REPORTS.isEmpty());
        SdkState.Record report = SdkState.REPORTS.get(0);
        // The report's host and path are joined, so this checks both parts at once.
        assertEquals("sdk.fenrelia.test/v2/Report/Device", report.host + report.path);
        assertEquals("", report.params.get("advertisingId"));
    }

    @Test
    public void rotationKeepsTheGameAndReachesTheCore() {
        SdkServer.start();
        ActivityController<MainGameActivity> controller = Robolectric.buildActivity(MainGameActivity.class).setup();
        final List<Configuration> changes = new ArrayList<>();
        // The adapter records each configuration change that MLSDK passes on from the activity.
        MLSDK.getInstance().setActivityCallback(new MLActivityCallbackAdapter() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                changes.add(newConfig);
            }
        });
        MainGameActivity game = controller.get();
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same instance, not destroyed, shows the activity handled the change itself rather
        // than being recreated; MLSDK got it exactly once.
        controller.configurationChange(landscape);
        assertSame(game, controller.get());
        assertFalse(game.isDestroyed());
        assertEquals(1, changes.size());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, changes.get(0).orientation);
    }

    @Test
    public void channelLoginIsVerifiedByTheServer() throws Exception {
        MainGameActivity game = SdkCalls.launch();
        SdkCalls.callback(999999);
        // An account for "ann" is created on the test server and a token issued for it;
        // onLoginResult is then called directly, skipping the channel screen.
        SdkState.createAccount("ann", null, false);
        String token = SdkState.issueToken("ann");

        MLSDK.getInstance().onLoginResult(login(token));
        String login = SdkCalls.callback(2001);
        // The login callback is a query string: comsdk_token first, then extension and the flags,
        // and sdkUserID is the server's userId for the account.
        assertTrue(login, login.startsWith("comsdk_token=" + token + "&extension="));
        long userId = SdkState.account("ann").userId;
        assertTrue(login, login.contains("&guestFlag=0&realNameFlag=0&sdkUserID=" + userId
                + "&userID=ann&game_id=1001&gcid=1033&sdk_id=ml&url_original=1&ky_code="));
        // Code 2007 answers JSON whose extension is itself JSON text, with regFlag 1 for this
        // first login.
        JSONObject info = new JSONObject(game.unityToAndroid(2007, ""));
        assertEquals(token, info.getString("token"));
        assertEquals(1, new JSONObject(info.getString("extension")).getInt("regFlag"));
        assertNotNull(MLSDK.getInstance().getUToken());

        // a token the server did not issue: failed login
        MLSDK.getInstance().onLoginResult(login("forged"));
        // The failed login still sends a 2001 callback, with empty data.
        assertEquals("", SdkCalls.callback(2001));
    }

    @Test
    public void plainAnswers() {
        MainGameActivity game = SdkCalls.launch();
        // Code 5 answers "ml", 2009 answers "gc", and 2008 echoes its parameter back.
        assertEquals("ml", game.unityToAndroid(5, ""));
        assertEquals("gc", game.unityToAndroid(2009, ""));
        assertEquals("Ann", game.unityToAndroid(2008, "Ann"));
        // no account center, no exit dialog in this channel; other codes: the base answer
        assertEquals("false", game.unityToAndroid(2003, ""));
        assertEquals("false", game.unityToAndroid(103, ""));
        assertEquals("false", game.unityToAndroid(10000, "2003"));
        // For code 10000, "2003" gives "false" while "2001" gives the text "null".
        assertEquals("null", game.unityToAndroid(10000, "2001"));
    }

    /** What the channel's login hands the core: the server's login data and the login type. */
    private static Map<String, String> login(String token) {
        Map<String, String> map = new HashMap<>();
        map.put("userToken", token);
        map.put("userName", "ann");
        map.put("solnomex", "solnomex");
        return map;
    }
}
