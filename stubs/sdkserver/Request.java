package sdkserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in SDK server's view of one request (the SDK server is not part of this project): the
 * host and path as sent, the form parameters (decoded) and the X-App-* headers (names in lower
 * case), and the check of X-App-Sign.
 */
public class Request {
    public final String host;
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, String> appHeaders = new TreeMap<>();

    Request(HttpExchange exchange) throws IOException {
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        String uriHost = exchange.getRequestURI().getHost();
        host = uriHost != null ? uriHost : hostHeader;
        path = exchange.getRequestURI().getPath();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            String name = e.getKey().toLowerCase(Locale.US);
            if (name.startsWith("x-app-")) {
                appHeaders.put(name, e.getValue().get(0));
            }
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buffer.write(b, 0, n);
        }
        String body = buffer.toString("UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        for (String form : new String[]{query, body}) {
            if (form == null || form.isEmpty()) {
                continue;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    /**
     * X-App-Sign: MD5 (lower-case hex) of the parameters sorted by name as "name=value&", then the
     * X-App-* headers but the sign sorted by lower-case name as "name=value&", then the app key.
     */
    public boolean signOk() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        for (Map.Entry<String, String> e : appHeaders.entrySet()) {
            if (!e.getKey().equals("x-app-sign")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append(ServerKeys.APP_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte d : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", d));
            }
            return hex.toString().equals(appHeaders.get("x-app-sign"));
        } catch (Exception e) {
            return false;
        }
    }
}
