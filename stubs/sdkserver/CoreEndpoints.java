package sdkserver;

import org.json.JSONObject;

/**
 * Stand-in SDK server's answers to the SDK core (the SDK server is not part of this project):
 * /v2/init, the login verify (/v2/User/Verify), game events (/gameEvent/<name>) and the device
 * and online reports (/v2/Report/Device, /v2/Report/Online). All are signed.
 */
public class CoreEndpoints {
    static {
        SdkServer.register("/v2/init", true, CoreEndpoints::init);
        SdkServer.register("/v2/User/Verify", true, CoreEndpoints::verify);
        SdkServer.register("/gameEvent/", true, CoreEndpoints::event);
        SdkServer.register("/v2/Report/Device", true, CoreEndpoints::report);
        SdkServer.register("/v2/Report/Online", true, CoreEndpoints::report);
    }

    /** The device starts the SDK: it gets an access token for its later events and reports. */
    static String init(Request request) throws Exception {
        if (!ServerKeys.CHANNEL_ID.equals(request.param("channelId"))) {
            return SdkServer.answer(400, "unknown channel", null);
        }
        JSONObject data = new JSONObject();
        data.put("accessToken", SdkState.issueAccessToken());
        return SdkServer.answer(200, "ok", data);
    }

    /**
     * A channel login: its token (userToken from /v2/User/Login, or a sign-in service's token or
     * idToken) must be one the server knows. The first verify of an account answers regFlag 1.
     */
    static String verify(Request request) throws Exception {
        String token = request.param("userToken");
        if (token == null) {
            token = request.param("token");
        }
        if (token == null) {
            token = request.param("idToken");
        }
        String userName = SdkState.userOfToken(token);
        if (userName == null) {
            return SdkServer.answer(401, "invalid token", null);
        }
        SdkState.Account account;
        int regFlag;
        synchronized (SdkState.class) {
            account = SdkState.account(userName);
            if (account == null) {
                // 第三方登录的账号第一次登录时建立
                account = SdkState.createAccount(userName, null, false);
            }
            regFlag = account.verified ? 0 : 1;
            account.verified = true;
        }
        JSONObject extension = new JSONObject();
        extension.put("userName", userName);
        extension.put("regFlag", regFlag);
        JSONObject data = new JSONObject();
        data.put("token", token);
        data.put("extension", extension.toString());
        data.put("guestFlag", account.guest ? 1 : 0);
        data.put("realNameFlag", 0);
        data.put("sdkUserID", String.valueOf(account.userId));
        data.put("userID", userName);
        return SdkServer.answer(200, "ok", data);
    }

    static String event(Request request) {
        if (!SdkState.isAccessToken(request.param("accessToken"))) {
            return SdkServer.answer(401, "invalid access token", null);
        }
        SdkState.EVENTS.add(new SdkState.Record(request));
        return SdkServer.answer(200, "ok", null);
    }

    static String report(Request request) {
        if (!SdkState.isAccessToken(request.param("accessToken"))) {
            return SdkServer.answer(401, "invalid access token", null);
        }
        SdkState.REPORTS.add(new SdkState.Record(request));
        return SdkServer.answer(200, "ok", null);
    }
}
