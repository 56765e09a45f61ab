package sdkserver;

import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Stand-in SDK server's answers to the account screens (the SDK server is not part of this
 * project): account login (/v2/User/Login), guest and sign-up registration (/v2/User/Register),
 * verification codes (/v2/User/SendVerifyCode, /v2/User/CheckVerifyCode) and password reset
 * (/v2/User/ResetPassword). All are signed. Passwords arrive RSA-encrypted with the settings'
 * public key and are decrypted with its private half. A code is "sent" by writing it to the
 * server's log; it is kept in SdkState.CODES under where it was sent until it is used.
 * A login answers data {userToken, userName}; the token is one /v2/User/Verify accepts.
 */
public class UserEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        SdkServer.register("/v2/User/Login", true, UserEndpoints::login);
        SdkServer.register("/v2/User/Register", true, UserEndpoints::register);
        SdkServer.register("/v2/User/SendVerifyCode", true, UserEndpoints::sendVerifyCode);
        SdkServer.register("/v2/User/CheckVerifyCode", true, UserEndpoints::checkVerifyCode);
        SdkServer.register("/v2/User/ResetPassword", true, UserEndpoints::resetPassword);
    }

    static String login(Request request) throws Exception {
        String userName = request.param("userName");
        String password = ServerKeys.decrypt(request.param("password"));
        synchronized (SdkState.class) {
            SdkState.Account account = SdkState.account(userName);
            if (account == null) {
                return SdkServer.answer(404, "account does not exist", null);
            }
            if (!password.equals(account.password)) {
                return SdkServer.answer(401, "wrong password", null);
            }
        }
        return loggedIn(userName, "login ok");
    }

    /**
     * Without a code: a guest, created at its first registration and logged in again at the next
     * one with the same name and password. With a code: a sign-up by phone or e-mail.
     */
    static String register(Request request) throws Exception {
        String userName = request.param("userName");
        String password = ServerKeys.decrypt(request.param("password"));
        String vcode = request.param("vcode");
        synchronized (SdkState.class) {
            SdkState.Account account = SdkState.account(userName);
            if (vcode == null) {
                if (account == null) {
                    SdkState.createAccount(userName, password, true);
                } else if (!account.guest || !password.equals(account.password)) {
                    return SdkServer.answer(401, "this guest account belongs to another device", null);
                }
                return loggedIn(userName, "welcome, guest");
            }
            if (account != null) {
                return SdkServer.answer(409, "account already exists", null);
            }
            if (!vcode.equals(SdkState.CODES.get(userName))) {
                return SdkServer.answer(410, "wrong verification code", null);
            }
            SdkState.CODES.remove(userName);
            SdkState.createAccount(userName, password, false);
        }
        return loggedIn(userName, "account created");
    }

    /** sysType Register: for a new account; Reset: for an existing one. */
    static String sendVerifyCode(Request request) {
        String sendTo = request.param("sendTo");
        String sysType = request.param("sysType");
        if (sendTo == null || sendTo.isEmpty()) {
            return SdkServer.answer(400, "no phone number or e-mail", null);
        }
        boolean exists = SdkState.account(sendTo) != null;
        if ("Register".equals(sysType) && exists) {
            return SdkServer.answer(409, "account already exists", null);
        }
        if ("Reset".equals(sysType) && !exists) {
            return SdkServer.answer(404, "account does not exist", null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SdkState.CODES.put(sendTo, code);
        System.out.println("SDK server: verification code " + code + " sent to " + sendTo + " (" + sysType + ")");
        return SdkServer.answer(200, "code sent", null);
    }

    static String checkVerifyCode(Request request) {
        String code = SdkState.CODES.get(request.param("sendTo"));
        if (code == null || !code.equals(request.param("vcode"))) {
            return SdkServer.answer(410, "wrong verification code", null);
        }
        return SdkServer.answer(200, "code ok", null);
    }

    static String resetPassword(Request request) throws Exception {
        String userName = request.param("userName");
        String password = ServerKeys.decrypt(request.param("npassword"));
        synchronized (SdkState.class) {
            SdkState.Account account = SdkState.account(userName);
            if (account == null) {
                return SdkServer.answer(404, "account does not exist", null);
            }
            if (!request.param("vcode").equals(SdkState.CODES.get(userName))) {
                return SdkServer.answer(410, "wrong verification code", null);
            }
            SdkState.CODES.remove(userName);
            account.password = password;
        }
        return loggedIn(userName, "password changed");
    }

    // A login answer: a new token for the user
    private static String loggedIn(String userName, String msg) throws Exception {
        JSONObject data = new JSONObject();
        data.put("userToken", SdkState.issueToken(userName));
        data.put("userName", userName);
        return SdkServer.answer(200, msg, data);
    }
}
