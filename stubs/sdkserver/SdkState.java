package sdkserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in SDK server's memory (the SDK server is not part of this project), shared by all its
 * endpoints: accounts, login tokens, the access tokens /v2/init hands out, verification codes,
 * orders, and what the app reported (game events, device and online reports).
 */
public class SdkState {

    /** One account; userId is given in order of creation. */
    public static class Account {
        public final String userName;
        public String password;
        public final long userId;
        public boolean guest;
        /** Set at the account's first login verify (that verify answers regFlag 1). */
        public boolean verified;

        Account(String userName, String password, long userId, boolean guest) {
            this.userName = userName;
            this.password = password;
            this.userId = userId;
            this.guest = guest;
        }
    }

    /** One request the app reported: its host, path and parameters. */
    public static class Record {
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Record(Request request) {
            host = request.host;
            path = request.path;
            params = new HashMap<>(request.params);
        }

        @Override
        public String toString() {
            return host + path + " " + params;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final List<String> ACCESS_TOKENS = new ArrayList<>();
    /** Verification codes by where they were sent (phone or e-mail). */
    public static final Map<String, String> CODES = Collections.synchronizedMap(new HashMap<>());
    /** Orders by order id, each as its parameters. */
    public static final Map<String, Map<String, String>> ORDERS = Collections.synchronizedMap(new HashMap<>());
    /** Game events (/gameEvent/<name> on the "gd" host). */
    public static final List<Record> EVENTS = Collections.synchronizedList(new ArrayList<>());
    /** Device and online reports (/v2/Report/...). */
    public static final List<Record> REPORTS = Collections.synchronizedList(new ArrayList<>());

    private static long nextUserId = 100001;

    public static synchronized Account createAccount(String userName, String password, boolean guest) {
        Account account = new Account(userName, password, nextUserId++, guest);
        ACCOUNTS.put(userName, account);
        return account;
    }

    /** The account of that name, or null. */
    public static synchronized Account account(String userName) {
        return ACCOUNTS.get(userName);
    }

    /** A new login token for the user (what /v2/User/Verify accepts). */
    public static synchronized String issueToken(String userName) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, userName);
        return token;
    }

    /** Makes a token issued elsewhere (e.g. by a sign-in service) stand for the user. */
    public static synchronized void addToken(String token, String userName) {
        TOKENS.put(token, userName);
    }

    /** The user a login token stands for, or null. */
    public static synchronized String userOfToken(String token) {
        return token == null ? null : TOKENS.get(token);
    }

    public static synchronized String issueAccessToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        ACCESS_TOKENS.add(token);
        return token;
    }

    public static synchronized boolean isAccessToken(String token) {
        return ACCESS_TOKENS.contains(token);
    }
}
