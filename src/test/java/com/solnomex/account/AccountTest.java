/*
 * Walks the account screens as a player would. Each test opens LoginActivity through the game's
 * 2001 call, clicks its views, follows every activity it starts with next, hands results back with
 * deliver, and waits for the game callback that ends the flow. The server keeps accounts and
 * verification codes in SdkState. Tests seed it with createAccount and read CODES and account to
 * fill in codes and check stored passwords. await, idle and callback cover work off the main
 * thread, and all three idle the main looper between checks. launch runs before each test, so
 * every test starts from a freshly initialised game.
 */
package com.solnomex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ky.game.SdkCalls.await;
import static com.ky.game.SdkCalls.callback;
import static com.ky.game.SdkCalls.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ky.game.MainGameActivity;
import com.ky.game.SdkCalls;
import com.ml.utils.ResourceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import sdkserver.SdkState;

/** The account screens as a player uses them, from the game's login call (2001) to its callback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The game activity from launch. The login, switch and logout calls go through it.
     */
    private MainGameActivity game;

    @Before
    public void launch() {
        // Starts the server, registers the callback target and builds the game activity.
        game = SdkCalls.launch();
        // an installed app is signed (LoginActivity logs its key hash)
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
        // Waiting for the init callback means 2001 is only sent to an initialised core.
        callback(999999);
    }

    @Test
    public void guestLogin() throws Exception {
        // no IMEI readable here: the guest is this device's by its Android id
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        LoginActivity login = openLogin();
        assertEquals("guest_a1b2c3d4", login.guestName);
        login.guestButton.performClick();
        // Cancelling the confirm dialog closes it and leaves the login screen open.
        click(ShadowDialog.getLatestDialog(), "hw_dialog_cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(login.isFinishing());

        login.guestButton.performClick();
        click(ShadowDialog.getLatestDialog(), "hw_dialog_confirm");
        assertTrue(callback(2001).startsWith("comsdk_token="));
        assertTrue(login.isFinishing());
        // The server marks this account as a guest.
        assertTrue(SdkState.account(login.guestName).guest);
        // the same guest again: logged in with the same account
        login = openLogin();
        login.guestButton.performClick();
        click(ShadowDialog.getLatestDialog(), "hw_dialog_confirm");
        // The second login reports the same user id, so no new guest was created.
        assertTrue(callback(2001).contains("&userID=" + login.guestName + "&"));
    }

    @Test
    public void accountLogin() throws Exception {
        // Seeds the account that the sign-in below must reach.
        SdkState.createAccount("ann@mail.test", "secret1", false);
        BindLoginActivity bind = bindLogin();
        // terms unticked, then ticked again
        bind.serviceCheckButton.performClick();
        bind.signInButton.performClick();
        idle();
        // With the terms unticked, only a toast comes back.
        assertEquals(string(bind, "hw_yy_service_message"), ShadowToast.getTextOfLatestToast());
        bind.serviceCheckButton.performClick();
        bind.signInButton.performClick();
        // Empty fields raise a dialog. dialogMessage also confirms it so the next dialog is the
        // latest.
        assertEquals(string(bind, "hw_yy_forgetmm_1"), dialogMessage());
        bind.usernameEdit.setText("ann@mail.test");
        bind.passwordEdit.setText("short");
        bind.signInButton.performClick();
        // "short" is refused on the device by the password rule, before any request.
        assertEquals(string(bind, "hw_yy_login_pass_toast"), dialogMessage());
        bind.passwordEdit.setText("secret2");
        bind.signInButton.performClick();
        // The wrong password is refused by the server, so the toast is awaited rather than read at
        // once.
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // the password can be shown
        bind.passwordVisibilityButton.performClick();
        assertTrue(bind.passwordVisible);
        bind.passwordEdit.setText("secret1");
        bind.signInButton.performClick();
        // Only the right password logs in, and the callback names the account.
        assertTrue(callback(2001).contains("&userID=ann@mail.test&"));
        assertTrue(bind.isFinishing());

        // the saved account comes back: name filled in, listed in the drop-down
        bind = bindLogin();
        // The account saved at login fills in the name field.
        assertEquals("ann@mail.test", bind.usernameEdit.getText().toString());
        bind.zdkButton.performClick();
        // The drop-down lists the one saved account.
        assertEquals(1, bind.accountLayout.getChildCount());
        bind.usernameEdit.setText("");
        bind.accountLayout.getChildAt(0).performClick();
        assertEquals("ann@mail.test", bind.usernameEdit.getText().toString());
        // Picking the entry fills in the name and hides the drop-down.
        assertEquals(View.GONE, bind.scrollView.getVisibility());

        // the terms, and back
        bind.signServiceButton.performClick();
        ServiceActivity service = next(bind, ServiceActivity.class);
        service.closeButton.performClick();
        // Closing the terms returns to the account login screen.
        next(service, BindLoginActivity.class);
    }

    @Test
    public void googleAndFacebookLogin() throws Exception {
        LoginActivity login = openLogin();
        // the Google screen gone with no result at all: nothing happens
        login.googleButton.performClick();
        // Cancelled with a null result intent. The login screen must tolerate the missing data.
        shadowOf(login).receiveResult(next(login, null).getIntent(), Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(login.isFinishing());
        for (View button : new View[]{login.googleButton, login.facebookButton}) {
            // cancelled: nothing happens
            button.performClick();
            signIn(login, null);
            idle();
            assertFalse(login.isFinishing());
            button.performClick();
            signIn(login, "bob@mail.test");
            assertTrue(callback(2001).startsWith("comsdk_token="));
            assertTrue(login.isFinishing());
            // A successful login finished the screen, so each round opens a new one.
            login = openLogin();
        }
    }

    @Test
    public void signUpByPhoneAndEmail() throws Exception {
        BindLoginActivity bind = bindLogin();
        SignUpActivity signUp = tap(bind, bind.signUpButton, SignUpActivity.class);
        // the country picker
        signUp.toggleButton.performClick();
        Activity picker = next(signUp, com.ml.searchview.SearchCountry.class);
        ((EditText) find(picker, "hw_search_edit")).setText("portu");
        shadowOf((android.widget.ListView) find(picker, "hw_search_list")).performItemClick(0);
        // Returns the picker's result to the sign-up screen, as Android would on finish.
        deliver(signUp, picker);
        assertEquals("+351", signUp.countryCode);
        // the code, with its countdown on the button
        signUp.phoneNumEdit.setText("912345678");
        // Asking for the code starts the countdown at 59 s on the button.
        String texts = countdown(signUp.getVcodePhoneButton);
        assertTrue(texts, texts.startsWith("Resend (59 s)|Resend (58 s)|"));
        // The server stores the code under the country code and number joined by a dash.
        await(() -> SdkState.CODES.containsKey("+351-912345678"));
        signUp.phoneVcodeEdit.setText(SdkState.CODES.get("+351-912345678"));
        signUp.nextStepPhoneButton.performClick();
        CompletePWActivity complete = next(signUp, CompletePWActivity.class);
        complete.passwordEdit.setText("secret1");
        complete.confirmPasswordEdit.setText("secret9");
        complete.confirmButton.performClick();
        idle();
        // Mismatched passwords only give a toast and stay on the screen.
        assertEquals(string(complete, "hw_yy_two_password_inconsistent"), ShadowToast.getTextOfLatestToast());
        complete.confirmPasswordEdit.setText("secret1");
        complete.confirmButton.performClick();
        next(complete, BindLoginActivity.class);
        // The new account's id is the full phone number with its country code.
        assertTrue(callback(2001).contains("&userID=+351-912345678&"));

        // by email
        bind = bindLogin();
        SignUpActivity byEmail = tap(bind, bind.signUpButton, SignUpActivity.class);
        byEmail.emailTab.performClick();
        byEmail.emailEdit.setText("cy@mail.test");
        byEmail.getVcodeEmailButton.performClick();
        await(() -> SdkState.CODES.containsKey("cy@mail.test"));
        byEmail.emailVcodeEdit.setText(SdkState.CODES.get("cy@mail.test"));
        byEmail.nextStepEmailButton.performClick();
        // The email path ends logged in, with the email as user id.
        assertEquals("cy@mail.test", setPassword(next(byEmail, CompletePWActivity.class), "secret3"));
    }

    @Test
    public void forgotPassword() throws Exception {
        SdkState.createAccount("dee@mail.test", "secret1", false);
        BindLoginActivity bind = bindLogin();
        ForgetPassActivity forget = tap(bind, bind.forgetPasswordButton, ForgetPassActivity.class);
        // A number with no account gets a toast once the server answers.
        forget.phoneEdit.setText("700000000");
        countdown(forget.getVcodeButton);
        await(() -> "account does not exist".equals(ShadowToast.getTextOfLatestToast()));

        forget.emailTab.performClick();
        forget.emailEdit.setText("dee@mail.test");
        countdown(forget.emailGetVcodeButton);
        await(() -> SdkState.CODES.containsKey("dee@mail.test"));
        // Picks a code that surely differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        forget.emailVcodeEdit.setText("000000".equals(SdkState.CODES.get("dee@mail.test")) ? "111111" : "000000");
        forget.emailNextButton.performClick();
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        forget.emailVcodeEdit.setText(SdkState.CODES.get("dee@mail.test"));
        forget.emailNextButton.performClick();
        assertEquals("dee@mail.test", setPassword(next(forget, CompletePWActivity.class), "secret2"));
        // The reset changed the password the server holds.
        assertEquals("secret2", SdkState.account("dee@mail.test").password);
    }

    @Test
    public void switchAccountAndLogout() throws Exception {
        LoginActivity login = openLogin();
        login.googleButton.performClick();
        signIn(login, "eve@mail.test");
        callback(2001);

        // 2004 answers "true" and then starts LoginActivity from the game.
        assertEquals("true", game.unityToAndroid(2004, ""));
        idle();
        login = next(game, LoginActivity.class);
        login.facebookButton.performClick();
        signIn(login, "eve.fb");
        callback(2001);
        callback(2004);
        // callback scans every waiting message, so these three codes are found whatever order they
        // arrived in. The 2006 shows the Google session was ended by the switch.
        callback(2006); // the switch logged the Google account out

        game.unityToAndroid(2006, "");
        callback(2006);
        // Logout also cleared the Facebook access token.
        assertEquals(null, com.facebook.AccessToken.getCurrentAccessToken());
    }

    // ---- the player's steps ----

    private LoginActivity openLogin() {
        game.unityToAndroid(2001, "");
        idle();
        // The 2001 call starts LoginActivity from the game activity.
        return next(game, LoginActivity.class);
    }

    private BindLoginActivity bindLogin() {
        LoginActivity login = openLogin();
        login.accountButton.performClick();
        // Choosing account login finishes the first login screen.
        assertTrue(login.isFinishing());
        return next(login, BindLoginActivity.class);
    }

    /** Sets the new password twice and confirms: logged in (on the login screen); returns the user. */
    private String setPassword(CompletePWActivity complete, String password) {
        complete.passwordEdit.setText(password);
        complete.confirmPasswordEdit.setText(password);
        tap(complete, complete.confirmButton, BindLoginActivity.class);
        String login = callback(2001);
        return login.replaceAll(".*&userID=([^&]*)&.*", "$1");
    }

    /** Completes the sign-in screen LoginActivity opened (null: cancel) and hands back its result. */
    private static void signIn(Activity login, String account) {
        Activity standIn = next(login, null);
        // The form is the first child of the content view. Child 0 is the account field, child 1
        // signs in and child 2 cancels.
        ViewGroup form = (ViewGroup) ((ViewGroup) standIn.findViewById(android.R.id.content)).getChildAt(0);
        if (account != null) {
            ((EditText) form.getChildAt(0)).setText(account);
        }
        form.getChildAt(account != null ? 1 : 2).performClick();
        deliver(login, standIn);
    }

    private static void deliver(Activity parent, Activity child) {
        // The child must have finished, or it would have no result to hand back.
        assertTrue(child.isFinishing());
        // Passes the child's result code and intent to the parent's onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static <T extends Activity> T tap(Activity from, View button, Class<T> type) {
        button.performClick();
        return next(from, type);
    }

    /** The activity that `from` starts next (of that class, when given), created. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Waits because some screens start the next one only after a server answer.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // get removes the intent, so the following next call waits for a new one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (type != null) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Builds the activity with the very intent it was started with, so its extras reach
            // it.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View find(Activity activity, String id) {
        // Finds views by resource name through ResourceHelper, with "R.id." put in front.
        return activity.findViewById(ResourceHelper.getIdentifier(activity, "R.id." + id));
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceHelper.getIdentifier(dialog.getContext(), "R.id." + id)).performClick();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the message before confirming, because confirming dismisses the dialog.
        String text = ((TextView) dialog.findViewById(ResourceHelper.getIdentifier(dialog.getContext(), "R.id.hw_dialog_message"))).getText().toString();
        click(dialog, "hw_dialog_confirm");
        return text;
    }

    private static String string(Activity activity, String name) {
        // Looks up the string by name in the activity's resources, for comparing with toasts and
        // dialogs.
        return activity.getString(ResourceHelper.getIdentifier(activity, "R.string." + name));
    }

    /** Asks for a code: the button counts down and is ready again; returns the texts it showed. */
    private static String countdown(TextView button) {
        final StringBuilder texts = new StringBuilder();
        // Records every text the button shows, each followed by "|".
        button.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(android.text.Editable s) {
                texts.append(s).append('|');
            }
        });
        button.performClick();
        // Done only when the first recorded text begins with "Resend" and the last is "Get code",
        // meaning the countdown ran and the button is ready again. This can take about a minute of
        // looper time.
        await(() -> texts.indexOf("Resend") == 0 && texts.toString().endsWith("|Get code|"));
        return texts.toString();
    }
}
