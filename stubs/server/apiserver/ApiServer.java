// Stand-in for the app's API server: a local HTTP server answering HttpUtils' ?c=&a= requests from in-memory state.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class ApiServer {
    private static final String SALT = "TOKEN_SALT_PLACEHOLDER";

    private final HttpServer http;
    private final Store store;
    private final Actions actions;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        store = new Store(url());
        actions = new Actions(store);
        http.createContext("/", this::handle);
    }

    public static ApiServer start() {
        try {
            ApiServer server = new ApiServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code the server "sent" to this phone. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone);
        }
    }

    /** The session token of this phone's user, logging the user in when it has none. */
    public String tokenOf(String phone) {
        synchronized (store) {
            Store.User u = store.byPhone(phone);
            return u == null ? null : u.token != null ? u.token : store.newSession(u);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] out;
            if (path.startsWith("/img/")) {
                synchronized (store) {
                    out = store.uploads.get(path.substring(5));
                }
                if (out == null) {
                    out = read(ApiServer.class.getResourceAsStream("/apiserver" + path));
                }
                if (out == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", out[0] == (byte) 0x89 ? "image/png" : out[0] == (byte) 0x47 ? "image/gif" : "image/jpeg");
            } else {
                Map<String, String> query = form(ex.getRequestURI().getRawQuery());
                Map<String, String> params = new LinkedHashMap<>(query);
                if ("POST".equals(ex.getRequestMethod())) {
                    params.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
                }
                String ca = query.get("c") + "." + query.get("a");
                Actions.Reply r;
                synchronized (store) {
                    String userId = store.sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("token")));
                    try {
                        r = !signed(query) ? actions.refused(ca, 201, "签名错误")
                                : actions.call(ca, params, userId == null ? null : store.users.get(userId));
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        r = actions.refused(ca, 201, "服务器错误");
                    }
                }
                JsonObject env = new JsonObject();
                env.addProperty("status", r.status);
                env.addProperty("msg", r.msg);
                env.add("data", r.data);
                out = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private static boolean signed(Map<String, String> query) {
        TreeMap<String, String> sorted = new TreeMap<>(query);
        String given = sorted.remove("paramToken");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append(e.getValue());
        }
        return md5(sb.append(SALT).toString()).equals(given);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) {
                    m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bo.write(buf, 0, n);
        }
        in.close();
        return bo.toByteArray();
    }
}
