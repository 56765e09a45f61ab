/*
 * Runs the SDK core together with the channel plugin through MainGameActivity, against the test
 * server recorded in SdkState and the Adjust stub. Each test launches the game, waits for the init
 * callback 999999, and then drives codes 2001, 2004, 2005 and 2006. Server events arrive from
 * another thread, so the tests await a count in SdkState.EVENTS before reading it. Login is
 * finished by answering HWGame.loginCallBack the way the login screen would, with a token issued
 * by the test server.
 */
package com.ky.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.solnomex.account.HWGame;
import com.solnomex.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sdkserver.SdkState;

/**
 * The SDK core with the channel plugin (SolnoMexUser/SolnoMexSDK): login, logout, switch,
 * events to the server and to Adjust.
 */
@RunWith(RobolectricTestRunner.class)
public class CorePluginTest {

    @Test
    public void loginLogoutAndSwitch() throws Exception {
        MainGameActivity game = SdkCalls.launch();
        SdkCalls.callback(999999);
        // Once init has run, Adjust is configured with the app token.
        assertEquals("f3n2r5l1a9x0", Adjust.getConfig().getAppToken());
        // Code 10000 with "2006" answers "true" here; CoreTest shows other answers for other
        // codes.
        assertEquals("true", game.unityToAndroid(10000, "2006"));

        // a new account's first login: verified by the server, Adjust hears the registration
        int adjusted = Adjust.EVENTS.size();
        login(game, "bea");
        assertEquals("rg7k2q", Adjust.EVENTS.get(adjusted).eventToken);

        int events = SdkState.EVENTS.size();
        // Code 2006 answers at once, its callback carries empty text, and the server then records
        // an exitGame event.
        assertEquals("true", game.unityToAndroid(2006, ""));
        assertEquals("", SdkCalls.callback(2006));
        SdkCalls.await(() -> SdkState.EVENTS.size() > events);
        assertEquals("exitGame", SdkState.EVENTS.get(events).params.get("eventName"));

        // After a fresh login, 2004 is called and answered with a login as "cid"; the 2001
        // callback then names cid, and the 2004 callback carries empty text.
        login(game, "bea");
        assertEquals("true", game.unityToAndroid(2004, ""));
        SdkCalls.callback(2006);
        answerLogin("cid");
        assertTrue(SdkCalls.callback(2001).contains("&userID=cid&"));
        assertEquals("", SdkCalls.callback(2004));
    }

    @Test
    public void sendDataReachesServerAndAdjust() throws Exception {
        MainGameActivity game = SdkCalls.launch();
        SdkCalls.callback(999999);
        String role = "\"roleId\":\"r1\",\"nick\":\"Ann\",\"serverId\":\"s1\",\"level\":\"3\"";
        // Each pair gives the cmd sent and the eventName the server should record; ybChange and
        // itemChange both record ItemChange, and null means nothing reaches the server.
        String[][] sends = {
                {"createRole", "createRole"}, {"enterGameServer", "enterGame"},
                {"levelChange", "upgrade"}, {"kf", "kf"}, {"ybChange", "ItemChange"},
                {"itemChange", "ItemChange"}, {"nothingKnown", null}};
        int before = SdkState.EVENTS.size();
        List<String> expected = new ArrayList<>();
        for (String[] send : sends) {
            // Code 2005 answers null for every cmd, known or not.
            assertNull(game.unityToAndroid(2005, "{\"cmd\":\"" + send[0] + "\"," + role + "}"));
            if (send[1] != null) {
                expected.add(send[1]);
            }
        }
        // For a Firebase cmd, the event is named Firebase and the fields under "parameters" become
        // event parameters, such as step=2.
        game.unityToAndroid(2005, "{\"cmd\":\"Firebase\",\"logEvent\":\"tutorial\",\"parameters\":{\"step\":\"2\"}}");
        expected.add("Firebase");
        int adjusted = Adjust.EVENTS.size();
        // Each adJust cmd sends one Adjust event and one server event named adJust; amount and
        // currency turn into revenue.
        game.unityToAndroid(2005, "{\"cmd\":\"adJust\",\"androidtoken\":\"ev01\"}");
        game.unityToAndroid(2005, "{\"cmd\":\"adJust\",\"androidtoken\":\"ev02\",\"amount\":\"4.99\",\"currency\":\"USD\"}");
        expected.add("adJust");
        expected.add("adJust");

        // The wait is for the exact count, so an extra event would hang the wait rather than pass.
        SdkCalls.await(() -> SdkState.EVENTS.size() == before + expected.size());
        List<String> names = new ArrayList<>();
        for (SdkState.Record event : SdkState.EVENTS.subList(before, SdkState.EVENTS.size())) {
            // Every event goes to host gdsdk.fenrelia.test on the path /gameEvent/ followed by its
            // eventName.
            assertEquals("gdsdk.fenrelia.test", event.host);
            assertEquals("/gameEvent/" + event.params.get("eventName"), event.path);
            names.add(event.params.get("eventName"));
        }
        // The server events come in the order sent, with nothingKnown left out.
        assertEquals(expected, names);
        SdkState.Record firebase = SdkState.EVENTS.get(before + expected.indexOf("Firebase"));
        assertEquals("2", firebase.params.get("step"));
        // The first event, createRole, carries the roleId from the role fields.
        assertEquals("r1", SdkState.EVENTS.get(before).params.get("roleId"));

        AdjustEvent plain = Adjust.EVENTS.get(adjusted);
        AdjustEvent paid = Adjust.EVENTS.get(adjusted + 1);
        assertEquals("ev01", plain.eventToken);
        // An adJust cmd without an amount leaves revenue null.
        assertNull(plain.revenue);
        assertEquals("ev02", paid.eventToken);
        assertEquals(4.99, paid.revenue, 0.001);
        assertEquals("USD", paid.currency);
    }

    /** 2001 opens the channel's login; the test answers it as the login screen would. */
    static void login(MainGameActivity game, String userName) {
        assertEquals("true", game.unityToAndroid(2001, ""));
        answerLogin(userName);
        // the login screen 2001 opened (answered above as the screen would)
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The 2001 callback text includes "&userID=" followed by the name, which shows the login
        // went through.
        assertTrue(SdkCalls.callback(2001).contains("&userID=" + userName + "&"));
    }

    private static void answerLogin(String userName) {
        SdkCalls.idle();
        HashMap<String, String> map = new HashMap<>();
        // The test server issues the token for this name, so the core's check against the server
        // passes.
        map.put("userToken", SdkState.issueToken(userName));
        map.put("userName", userName);
        map.put("solnomex", "solnomex");
        // HWGame.loginCallBack is a static listener, and onSuccess receives the same map fields
        // the login screen would give.
        HWGame.loginCallBack.onSuccess(map);
    }
}
