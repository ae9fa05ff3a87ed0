// Stand-in for the app server's database: users, sessions, lives, relations and orders kept in memory, seeded from seed.json.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.rong.imlib.IMHub;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Store {

    static class User {
        String id, liveId, phone, password, thirdType = "1", openid = "", nick, sex = "0", city = "", head, token, rongToken;
        String stepTwo = "-1";
        int leftGold, useGold, rechargeGold, recvCorn, leftCorn, exp, viewTime, showTime, shareNum;
    }

    static class Live {
        User host;
        int seq, recvCorn;
        String status = "1", province, city, latlng, key;
        long created = System.currentTimeMillis(), started, lastPing, ended;
        final Set<String> members = new HashSet<>(), lighters = new HashSet<>();
        final Map<String, Long> online = new LinkedHashMap<>();
    }

    static class Order {
        String no, userId, prepayId;
        JsonObject product;
        boolean paid;
    }

    final String base;
    final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    final Map<String, Live> lives = new LinkedHashMap<>();
    final Set<String> follows = new HashSet<>(), blacks = new HashSet<>(), gags = new HashSet<>(), managers = new HashSet<>();
    final Map<String, Integer> contrib = new HashMap<>();
    final Map<String, Order> orders = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Random random = new SecureRandom();
    int nextId = 10001, seq;

    Store(String base) {
        this.base = base;
        seed = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/apiserver/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        absolutize(seed);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("nick_name").getAsString(), "1");
            u.phone = o.get("phone").getAsString();
            u.password = o.get("password").getAsString();
            u.sex = o.get("sex").getAsString();
            u.city = o.get("city").getAsString();
            u.head = o.get("head_img").getAsString();
            if (o.has("live")) {
                JsonObject l = o.getAsJsonObject("live");
                openLive(u, l.get("province").getAsString(), l.get("city").getAsString(), "");
            }
        }
    }

    private void absolutize(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (isPath(en.getValue())) {
                    en.setValue(new JsonPrimitive(base + en.getValue().getAsString().substring(1)));
                } else {
                    absolutize(en.getValue());
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isPath(a.get(i))) {
                    a.set(i, new JsonPrimitive(base + a.get(i).getAsString().substring(1)));
                } else {
                    absolutize(a.get(i));
                }
            }
        }
    }

    private static boolean isPath(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/");
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    User newUser(String nick, String thirdType) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.liveId = String.valueOf(20000000 + Integer.parseInt(u.id));
        u.nick = nick;
        u.thirdType = thirdType;
        u.head = seed.get("default_avatar").getAsString();
        u.rongToken = "rc" + u.id + hex(8);
        IMHub.registerUser(u.rongToken, u.id);
        users.put(u.id, u);
        return u;
    }

    String newSession(User u) {
        u.token = hex(16);
        sessions.put(u.token, u.id);
        return u.token;
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User byThird(String thirdType, String openid) {
        for (User u : users.values()) {
            if (thirdType.equals(u.thirdType) && openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    Live openLive(User host, String province, String city, String latlng) {
        Live l = new Live();
        l.host = host;
        l.seq = ++seq;
        l.province = province;
        l.city = city;
        l.latlng = latlng;
        l.key = host.id + "_" + hex(4);
        lives.put(host.id, l);
        return l;
    }

    Live openLiveOf(String hostId) {
        Live l = lives.get(hostId);
        return l != null && "1".equals(l.status) ? l : null;
    }

    int count(Set<String> edges, String from, String to) {
        int n = 0;
        for (String e : edges) {
            String[] p = e.split("\\|");
            if ((from == null || p[0].equals(from)) && (to == null || p[1].equals(to))) {
                n++;
            }
        }
        return n;
    }

    int contribution(String from, String to) {
        Integer v = contrib.get(from + "|" + to);
        return v == null ? 0 : v;
    }
}
