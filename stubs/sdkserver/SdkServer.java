/*
 * Stand-in for the SDK's game server (not here): answers the server-info and shop-list requests
 * on 127.0.0.1, computing each reply from the request and the apps in stubs/sdkserver/apps.json.
 * Server info: a bad sign gives HTTP 403 and an unknown appId HTTP 404. Shop list: Status 1 with
 * the app's products, 1002 for an unknown appId, 1003 without a userId.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One handler serves every path under /sdk-thran-server/json/ and picks the reply by the path's
 * ending, after form() splits the urlencoded body into a map. For server info, the appId field is
 * itself JSON read for its appId, and the sign must match the MD5 of appId plus SIGN_KEY, in
 * either case. Any exception gives HTTP 500 with its text, and an empty body is sent with length
 * -1.
 */
public class SdkServer {
    static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static HttpServer start(int port) throws Exception {
        JSONObject apps = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/sdkserver/apps.json")), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sdk-thran-server/json/", exchange -> {
            int status = 500;
            String body = "";
            try {
                Map<String, String> form = form(exchange);
                String path = exchange.getRequestURI().getPath();
                if (path.endsWith("/getServerInfo.action")) {
                    String appId = new JSONObject(form.getOrDefault("appId", "{}")).optString("appId");
                    JSONObject app = apps.optJSONObject(appId);
                    status = !md5(appId + SIGN_KEY).equalsIgnoreCase(form.get("sign")) ? 403 : app == null ? 404 : 200;
                    body = status != 200 ? "refused" : new JSONObject(app.getJSONObject("serverInfo").toString())
                            .put("result", "0").put("appId", appId).toString();
                } else if (path.endsWith("/getShopList.action")) {
                    JSONObject app = apps.optJSONObject(form.getOrDefault("appId", ""));
                    String userId = form.getOrDefault("userId", "");
                    JSONObject reply = new JSONObject().put("Status", app == null ? "1002" : userId.isEmpty() ? "1003" : "1");
                    if (app != null && !userId.isEmpty()) {
                        reply.put("userId", userId).put("extendStr", form.get("extendStr")).put("shopList", app.getJSONArray("shopList"));
                    }
                    status = 200;
                    body = reply.toString();
                } else {
                    status = 404;
                }
            } catch (Exception e) {
                body = e.toString();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
