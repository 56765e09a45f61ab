package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK server (the real one is not part of this project): an HTTP server on
 * 127.0.0.1 with its state in memory (SdkState). start() points the JVM's http.proxyHost/Port at
 * it, so that every http:// URL the app asks for (the settings' main URL, a .test host, and its
 * "gd" twin) reaches it with its Host header and path as sent.
 *
 * Endpoints register by path: register("/v2/init", true, endpoint); a path ending in "/" also
 * answers every path under it. A signed endpoint is refused (result 403) when X-App-Sign is wrong.
 * Each group of endpoints is a class in this package whose static block registers them; start()
 * loads the groups named in GROUPS (a group not written yet is skipped).
 */
public class SdkServer {
    private static final String[] GROUPS = {
            "sdkserver.CoreEndpoints", "sdkserver.UserEndpoints", "sdkserver.PayEndpoints"};

    /** Answers one request with the text to send back. */
    public interface Endpoint {
        String handle(Request request) throws Exception;
    }

    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> SIGNED = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static void register(String path, boolean signed, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
        SIGNED.put(path, signed);
    }

    /** Starts the server once and returns its port. */
    public static synchronized int start() {
        if (server == null) {
            for (String group : GROUPS) {
                try {
                    Class.forName(group);
                } catch (ClassNotFoundException e) {
                    // 这一组接口还没有写
                }
            }
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", SdkServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "sdk-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** {"result":result,"msg":msg,"data":data} (data left out when null). */
    public static String answer(int result, String msg, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("msg", msg);
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /** The registered path that answers this path: itself, or a registered "dir/" above it. */
    private static String route(String path) {
        if (ENDPOINTS.containsKey(path)) {
            return path;
        }
        for (String key : ENDPOINTS.keySet()) {
            if (key.endsWith("/") && path.startsWith(key)) {
                return key;
            }
        }
        return null;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Request request = new Request(exchange);
            String route = route(request.path);
            if (route == null) {
                status = 404;
                body = answer(404, "no such path: " + request.path, null);
            } else if (SIGNED.get(route) && !request.signOk()) {
                body = answer(403, "sign error", null);
            } else {
                body = ENDPOINTS.get(route).handle(request);
            }
            System.out.println("SDK server " + request.host + request.path + " " + request.params + " -> " + body);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = answer(500, String.valueOf(e), null);
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
