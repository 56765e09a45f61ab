/*
 * Drives the game's pay call (2002) from start to finish. Each test launches the game, waits for
 * the init callback and logs a player in. It then sends order JSON built by pay and checks the
 * outcome through the server's order map, the billing screen Robolectric records, toasts and log
 * lines. A purchase is completed by handing the recorded purchase intent a RESULT_OK result that
 * carries PlayStore.paid data. orderOf then reads back the order the server kept for that player
 * and product. PlayStore is static state: tests that complete purchases open it, and it is closed
 * after every test.
 */
package com.ky.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.melredor.sdk.MLSDK;
import com.solnomex.u8sdk.manlingsdk.util.LogUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.solovyev.android.checkout.PlayStore;

import java.util.Map;

import sdkserver.SdkState;

/** Pay (2002): the order from the server, Google billing (unpaid stand-in; paid here only), verify and consume. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Builds the 2002 parameter for one product. The bill number follows the product, so
     * pay("gem_60") carries billNO "B-gem_60", and the other fields are the same in every order.
     */
    private static String pay(String productId) {
        return "{\"produceId\":\"" + productId + "\",\"payNum\":\"6\",\"payName\":\"gems\",\"billNO\":\"B-"
                + productId + "\",\"roleId\":\"r1\",\"serverId\":\"s1\",\"level\":\"3\"}";
    }

    @After
    public void closeStore() {
        // Runs after every test, including the ones that never call PlayStore.open.
        PlayStore.close();
    }

    private static MainGameActivity loggedIn(String userName) {
        MainGameActivity game = SdkCalls.launch();
        // Login starts only after the init callback has been taken, so the core is initialised
        // when the account screens open.
        SdkCalls.callback(999999);
        CorePluginTest.login(game, userName);
        return game;
    }

    private static boolean logged(String tag, String message) {
        // Needs an exact match of the whole message, so a longer line that contains it does not
        // count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void payAfterLogoutAsksToLogInAgain() {
        MainGameActivity game = loggedIn("pia");
        game.unityToAndroid(2006, "");
        // Waiting for the logout callback makes the logout finish before the order is sent.
        SdkCalls.callback(2006);
        // The call accepts the order at once. The login problem only shows as a toast once the
        // work posted to the main looper runs.
        assertEquals("true", game.unityToAndroid(2002, pay("gem_60")));
        SdkCalls.idle();
        assertEquals("Login timeout, please login again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidPurchaseFailsPlainly() throws Exception {
        MainGameActivity game = loggedIn("quinn");
        // Clears earlier log lines so the count below sees only this test's two purchases.
        ShadowLog.clear();
        game.unityToAndroid(2002, pay("gem_60"));
        game.unityToAndroid(2002, pay("vip_month_card"));
        // The store is not opened here, so each purchase ends in the same logged error. Waiting
        // for a count of two covers both, whichever finishes first.
        SdkCalls.await(() -> ShadowLog.getLogsForTag(LogUtil.TAG).stream().filter(item -> item.msg.equals("buy error!3")).count() == 2);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        // The server still created an order for each product before billing failed.
        assertTrue(orderOf("quinn", "vip_month_card") != null && orderOf("quinn", "gem_60") != null);

        // an order the server refuses reaches the core as a pay failure
        game.unityToAndroid(2002, pay(""));
        // Awaited because the refusal comes after the call has returned.
        SdkCalls.await(() -> logged(MLSDK.TAG, "onResult 11 no productId"));
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumed() throws Exception {
        MainGameActivity game = loggedIn("rui");
        PlayStore.open();
        ShadowLog.clear();
        game.unityToAndroid(2002, pay("gem_60"));
        IntentForResult asked = purchaseScreen(game);
        assertEquals("inapp", asked.intent.getStringExtra("product"));
        // Answers the very intent the SDK started, with a token that the server must record on the
        // order.
        shadowOf(game).receiveResult(asked.intent, Activity.RESULT_OK, PlayStore.paid("gem_60", "tok-rui"));
        SdkCalls.idle();
        assertEquals("tok-rui", orderOf("rui", "gem_60").get("paid"));
        // The bought item is no longer owned once the purchase is consumed.
        assertFalse(PlayStore.owns("gem_60"));
        assertTrue(logged(MLSDK.TAG, "onResult 10 suc"));

        // a purchase of another product than the order's is refused by the server and not consumed
        game.unityToAndroid(2002, pay("gem_300"));
        asked = purchaseScreen(game);
        shadowOf(game).receiveResult(asked.intent, Activity.RESULT_OK, PlayStore.paid("gem_980", "tok-other"));
        SdkCalls.idle();
        // gem_300's order stays unpaid and gem_980 stays owned.
        assertFalse(orderOf("rui", "gem_300").containsKey("paid"));
        assertTrue(PlayStore.owns("gem_980"));

        // a subscription is verified and paid, and stays owned (never consumed)
        ShadowLog.clear();
        game.unityToAndroid(2002, pay("vip_month_card"));
        asked = purchaseScreen(game);
        shadowOf(game).receiveResult(asked.intent, Activity.RESULT_OK, PlayStore.paid("vip_month_card", "tok-sub"));
        SdkCalls.idle();
        assertEquals("tok-sub", orderOf("rui", "vip_month_card").get("paid"));
        assertTrue(PlayStore.owns("vip_month_card"));
        assertTrue(logged(MLSDK.TAG, "onResult 10 suc"));
    }

    @Test
    public void onlyListedIdsAreSubscriptions() throws Exception {
        MainGameActivity game = loggedIn("sol");
        PlayStore.open();
        game.unityToAndroid(2002, pay("vip_month_card"));
        assertEquals("subs", purchaseScreen(game).intent.getStringExtra("product"));
        // part of a subscription's id, but not a listed one
        game.unityToAndroid(2002, pay("vip_month"));
        // "vip_month" is only a prefix of a listed id, so the subscription check must compare
        // whole ids.
        assertEquals("inapp", purchaseScreen(game).intent.getStringExtra("product"));
    }

    private static IntentForResult purchaseScreen(MainGameActivity game) throws Exception {
        SdkCalls.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // get, unlike peek, removes the intent, so the next purchaseScreen call waits for a new
        // screen.
        return shadowOf(game).getNextStartedActivityForResult();
    }

    private static Map<String, String> orderOf(String userName, String productId) {
        // Scans while holding the map's own lock. It returns the first order that matches both
        // user and product, or null when none does.
        synchronized (SdkState.ORDERS) {
            for (Map<String, String> order : SdkState.ORDERS.values()) {
                if (userName.equals(order.get("userName")) && productId.equals(order.get("productId"))) {
                    return order;
                }
            }
        }
        return null;
    }
}
