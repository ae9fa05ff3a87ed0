// Stand-in for the app server's controllers: the user, fans, live, index and pay actions, working on the in-memory Store.
package apiserver;

import com.alipay.sdk.app.PayTask;
import com.drarafen.single.utils.LiveMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imlib.IMHub;
import io.rong.imlib.model.Conversation.ConversationType;

import apiserver.Store.Live;
import apiserver.Store.Order;
import apiserver.Store.User;

class Actions {

    static class Reply {
        final int status;
        final String msg;
        final JsonElement data;

        Reply(int status, String msg, JsonElement data) {
            this.status = status;
            this.msg = msg;
            this.data = data;
        }
    }

    private static class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("user.getVerifycationCode",
            "user.register", "user.login", "user.resetPass", "user.wxLogin", "user.qqLogin", "user.search",
            "user.otherInfo", "live.hotLive", "live.newLive", "live.onlinePeople", "live.contributionTop",
            "index.bannerList", "pay.productList", "pay.payTypeList"));

    private final Store st;
    private Map<String, String> p;
    private User cur;

    Actions(Store st) {
        this.st = st;
    }

    Reply call(String ca, Map<String, String> params, User user) {
        p = params;
        cur = user;
        try {
            refuseIf(cur == null && !PUBLIC.contains(ca), 501, "请先登录");
            return new Reply(200, "", act(ca));
        } catch (Refusal r) {
            return new Reply(r.status, r.getMessage(), shape(ca, cur));
        }
    }

    Reply refused(String ca, int status, String msg) {
        return new Reply(status, msg, shape(ca, null));
    }

    private JsonElement act(String ca) {
        switch (ca) {
            case "user.getVerifycationCode": return sendCode();
            case "user.register": return register();
            case "user.login": return login();
            case "user.resetPass": return resetPass();
            // A WeChat code is exchanged with the sign-in service, whose stand-in has one account.
            case "user.wxLogin": return thirdLogin("code", "", "2", "微信用户");
            case "user.qqLogin": return thirdLogin("openid", p("openid"), "4", "QQ用户");
            case "user.info": return info();
            case "user.set": return set();
            case "user.uploadPhoto": return uploadPhoto();
            case "user.search": return search();
            case "user.otherInfo": return profile(target("to_user_id", 201), false);
            case "user.showCardInfo": return card();
            case "fans.add": return edge(st.follows, true, "不能关注自己");
            case "fans.del": return edge(st.follows, false, "不能关注自己");
            case "live.addBlack": return edge(st.blacks, true, "不能拉黑自己");
            case "live.delBlack": return edge(st.blacks, false, "不能拉黑自己");
            case "live.hotLive": return liveList(0);
            case "live.newLive": return liveList(1);
            case "live.attentionLive": return liveList(2);
            case "live.enter": return enter();
            case "live.create": return create();
            case "live.startLiveSuccess": return startLiveSuccess();
            case "live.livePing5": case "live.livePing": return livePing();
            case "live.userPing5": return userPing();
            case "live.quit": return quit();
            case "live.lighten": return lighten();
            case "live.barrage": return spend(1, false);
            case "live.gift": return gift();
            case "live.onlinePeople": return onlinePeople();
            case "live.contributionTop": return contributors(p("live_user_id"), 100);
            case "live.shareInfo": return shareInfo();
            case "live.share": cur.shareNum++; return JsonNull.INSTANCE;
            case "live.addGag": return roomRole(st.gags, true, false);
            case "live.delGag": return roomRole(st.gags, false, false);
            case "live.setManager": return roomRole(st.managers, true, true);
            case "live.delManager": return roomRole(st.managers, false, true);
            case "index.bannerList": return st.seed.get("banners");
            case "pay.productList": return products();
            case "pay.payTypeList": return st.seed.get("pay_types");
            case "pay.createOrder": return createOrder();
            case "pay.checkAliPay": return checkAliPay();
            case "pay.checkWxPay": return checkWxPay();
            default: throw new Refusal(201, "未知接口");
        }
    }

    // ---- data shapes ----

    private JsonElement shape(String ca, User u) {
        switch (ca) {
            case "live.hotLive": case "live.newLive": case "live.attentionLive": case "user.search":
            case "live.contributionTop": case "index.bannerList": case "pay.productList": case "pay.payTypeList":
                return new JsonArray();
            case "user.info": case "user.set": case "user.uploadPhoto": case "pay.checkAliPay": case "pay.checkWxPay":
                return u != null ? self(u) : blankUser();
            case "user.otherInfo":
                return blankUser();
            case "live.enter": case "live.create": case "live.quit":
                return room(null, null, u, "");
            case "live.onlinePeople":
                JsonObject h = new JsonObject();
                h.add("head_list", new JsonArray());
                return h;
            case "live.shareInfo":
                return share("", "", st.base, defaultImg());
            default:
                return JsonNull.INSTANCE;
        }
    }

    private String defaultImg() {
        return st.seed.get("default_avatar").getAsString();
    }

    private JsonObject blankUser() {
        JsonObject o = new JsonObject();
        o.addProperty("sex", "0");
        o.addProperty("level", "0");
        o.addProperty("head_img", defaultImg());
        o.addProperty("small_head_img", defaultImg());
        o.add("contribution_list", new JsonArray());
        return o;
    }

    private JsonObject profile(User u, boolean self) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("live_id", u.liveId);
        o.addProperty("nick_name", u.nick);
        o.addProperty("sex", u.sex);
        o.addProperty("city", u.city);
        o.addProperty("head_img", u.head);
        o.addProperty("small_head_img", u.head);
        o.addProperty("level", String.valueOf(level(u)));
        o.addProperty("star_id", String.valueOf(1 + Math.min(4, u.recvCorn / 1000)));
        o.addProperty("user_third_type", u.thirdType);
        o.addProperty("certification_name", "");
        o.addProperty("fans_num", String.valueOf(st.count(st.follows, null, u.id)));
        o.addProperty("attention_num", String.valueOf(st.count(st.follows, u.id, null)));
        o.addProperty("recv_corn_num", String.valueOf(u.recvCorn));
        o.addProperty("use_gold_num", String.valueOf(u.useGold));
        if (self) {
            o.addProperty("support_num", String.valueOf(st.count(st.follows, u.id, null)));
            o.addProperty("phone", u.phone);
            o.addProperty("left_gold_num", String.valueOf(u.leftGold));
            o.addProperty("recharge_gold_num", String.valueOf(u.rechargeGold));
            o.addProperty("left_corn_num", String.valueOf(u.leftCorn));
            o.addProperty("exp_num", String.valueOf(u.exp));
            o.addProperty("view_time_num", String.valueOf(u.viewTime));
            o.addProperty("show_time_num", String.valueOf(u.showTime));
            o.addProperty("share_num", String.valueOf(u.shareNum));
            o.addProperty("show_register_step_two", u.stepTwo);
            o.addProperty("rongyun_token", u.rongToken);
        }
        return o;
    }

    private static int level(User u) {
        return Math.min(120, 1 + u.exp / 1000);
    }

    private JsonObject self(User u) {
        JsonObject o = profile(u, true);
        o.add("contribution_list", contributors(u.id, 3));
        return o;
    }

    private JsonArray contributors(String hostId, int max) {
        List<Map.Entry<String, Integer>> es = new ArrayList<>();
        for (Map.Entry<String, Integer> e : st.contrib.entrySet()) {
            if (e.getKey().endsWith("|" + hostId)) {
                es.add(e);
            }
        }
        es.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, Integer> e : es.subList(0, Math.min(max, es.size()))) {
            JsonObject o = profile(st.users.get(e.getKey().split("\\|")[0]), false);
            o.addProperty("contribution_num", String.valueOf(e.getValue()));
            o.addProperty("gold_num", String.valueOf(e.getValue()));
            arr.add(o);
        }
        return arr;
    }

    private JsonObject room(Live l, User host, User viewer, String giftVersion) {
        JsonObject o = new JsonObject();
        o.addProperty("status", l == null ? "0" : l.status);
        o.addProperty("pull_live_url", l == null ? "" : "rtmp://127.0.0.1/live/" + l.key);
        if (host != null) {
            o.addProperty("live_user_id", host.id);
            o.addProperty("nick_name", host.nick);
            o.addProperty("head_img", host.head);
            o.addProperty("small_head_img", host.head);
            o.addProperty("star_id", String.valueOf(1 + Math.min(4, host.recvCorn / 1000)));
        }
        if (l != null && viewer == host) {
            o.addProperty("push_live_url", "rtmp://127.0.0.1/live/" + l.key);
        }
        String members = String.valueOf(l == null ? 0 : l.members.size());
        String corn = String.valueOf(l == null ? 0 : l.recvCorn);
        long end = l == null ? 0 : l.ended > 0 ? l.ended : System.currentTimeMillis();
        o.addProperty("total_member", members);
        o.addProperty("recv_corn_num", corn);
        o.addProperty("last_online_count", members);
        o.addProperty("last_lighten_count", String.valueOf(l == null ? 0 : l.lighters.size()));
        o.addProperty("last_show_time_count", String.valueOf(l == null ? 0 : (end - (l.started > 0 ? l.started : l.created)) / 60000));
        o.addProperty("last_recv_corn_num", corn);
        boolean follows = host != null && viewer != null && st.follows.contains(viewer.id + "|" + host.id);
        o.addProperty("had_attention", follows ? "1" : "0");
        o.add("sys_msg", st.seed.get("sys_msg"));
        String version = st.seed.get("gift_version").getAsString();
        o.addProperty("gift_version", version);
        if (!version.equals(giftVersion)) {
            o.add("gift_list", st.seed.get("gifts"));
        }
        JsonObject ui = viewer == null ? blankUser() : profile(viewer, true);
        if (viewer != null && host != null) {
            ui.addProperty("is_gag", st.gags.contains(host.id + "|" + viewer.id) ? "1" : "0");
            ui.addProperty("is_manager", st.managers.contains(host.id + "|" + viewer.id) ? "1" : "0");
            ui.addProperty("contribution_num", String.valueOf(st.contribution(viewer.id, host.id)));
        }
        o.add("user_info", ui);
        return o;
    }

    private JsonObject share(String title, String des, String link, String img) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("des", des);
        o.addProperty("link", link);
        o.addProperty("imgUrl", img);
        return o;
    }

    // ---- helpers ----

    private static void refuseIf(boolean cond, int status, String msg) {
        if (cond) {
            throw new Refusal(status, msg);
        }
    }

    private String p(String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private User target(String key, int status) {
        User u = st.users.get(p(key));
        refuseIf(u == null, status, "用户不存在");
        return u;
    }

    private Live openLive(String hostId) {
        Live l = st.openLiveOf(hostId);
        refuseIf(l == null, 201, "直播已结束");
        return l;
    }

    private JsonObject userData(User u) {
        JsonObject o = new JsonObject();
        o.add("userInfo", profile(u, true));
        o.addProperty("token", st.newSession(u));
        o.addProperty("show_register_step_two", u.stepTwo);
        o.addProperty("rongyun_token", u.rongToken);
        return o;
    }

    private void useCode(String phone, String type) {
        String code = st.codes.get(phone + "|" + type);
        refuseIf(code == null || !code.equals(p("code")), 201, "验证码错误");
        st.codes.remove(phone + "|" + type);
    }

    // ---- user ----

    private JsonElement sendCode() {
        String phone = p("phone");
        String type = p("type");
        refuseIf(phone.isEmpty(), 201, "请输入手机号");
        boolean known = st.byPhone(phone) != null;
        refuseIf(type.equals("1") && !known, 201, "该手机号未注册");
        refuseIf(!type.equals("1") && known, 201, "该手机号已注册");
        String code = String.format("%06d", st.random.nextInt(1000000));
        st.codes.put(phone + "|" + type, code);
        st.lastCodes.put(phone, code);
        // The code is only printed to the console here, where a real server sends it to the phone
        // by text message.
        System.out.println("[apiserver] SMS code for " + phone + " (type '" + type + "'): " + code);
        return JsonNull.INSTANCE;
    }

    private JsonElement register() {
        String phone = p("phone");
        refuseIf(st.byPhone(phone) != null, 201, "该手机号已注册");
        refuseIf(p("password").isEmpty(), 201, "请输入密码");
        useCode(phone, "");
        User u = st.newUser("用户" + phone.substring(Math.max(0, phone.length() - 4)), "1");
        u.phone = phone;
        u.password = p("password");
        u.stepTwo = "1";
        return userData(u);
    }

    private JsonElement login() {
        User u = st.byPhone(p("phone"));
        refuseIf(u == null || !p("password").equals(u.password), 201, "手机号或密码错误");
        return userData(u);
    }

    private JsonElement resetPass() {
        User u = st.byPhone(p("phone"));
        refuseIf(u == null, 201, "该手机号未注册");
        refuseIf(p("password").isEmpty(), 201, "请输入密码");
        useCode(u.phone, "1");
        u.password = p("password");
        st.sessions.values().removeIf(id -> id.equals(u.id));
        u.token = null;
        return JsonNull.INSTANCE;
    }

    private JsonElement thirdLogin(String key, String openid, String thirdType, String nick) {
        refuseIf(p(key).isEmpty(), 201, "登录失败");
        User u = st.byThird(thirdType, openid);
        if (u == null) {
            u = st.newUser(nick, thirdType);
            u.openid = openid;
        }
        return userData(u);
    }

    private JsonElement info() {
        return self(cur);
    }

    private JsonElement set() {
        refuseIf(p("nick_name").trim().isEmpty(), 201, "请填写昵称");
        cur.nick = p("nick_name").trim();
        cur.sex = p("sex").equals("2") ? "2" : "1";
        cur.stepTwo = "-1";
        return self(cur);
    }

    private JsonElement uploadPhoto() {
        String s = p("imgFile");
        s = s.substring(s.indexOf(',') + 1).replace('-', '+').replace('_', '/');
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            b = new byte[0];
        }
        boolean png = b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        boolean jpg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff;
        refuseIf(!png && !jpg, 201, "上传失败");
        String name = "up/" + cur.id + "_" + st.hex(4) + (png ? ".png" : ".jpg");
        st.uploads.put(name, b);
        cur.head = st.base + "img/" + name;
        return self(cur);
    }

    private JsonElement search() {
        String q = p("search_name").trim();
        JsonArray arr = new JsonArray();
        for (User u : st.users.values()) {
            if (!q.isEmpty() && arr.size() < 50 && (u.nick.contains(q) || u.liveId.equals(q) || u.id.equals(q))) {
                arr.add(profile(u, false));
            }
        }
        return arr;
    }

    private JsonElement card() {
        User t = target("target_user_id", 201);
        String room = p("live_user_id");
        boolean inRoom = st.users.containsKey(room);
        boolean mayGag = cur.id.equals(room) || st.managers.contains(room + "|" + cur.id);
        JsonObject o = new JsonObject();
        o.add("user_info", profile(t, false));
        o.addProperty("is_self", t == cur ? "1" : "0");
        o.addProperty("had_attention", st.follows.contains(cur.id + "|" + t.id) ? "1" : "0");
        o.addProperty("had_add_black", st.blacks.contains(cur.id + "|" + t.id) ? "1" : "0");
        o.addProperty("had_gag", st.gags.contains(room + "|" + t.id) ? "1" : "0");
        o.addProperty("had_set_manager", st.managers.contains(room + "|" + t.id) ? "1" : "0");
        o.addProperty("show_gag_btn", inRoom && t != cur && !t.id.equals(room) && mayGag ? "1" : "0");
        o.addProperty("show_manager_btn", inRoom && t != cur && cur.id.equals(room) ? "1" : "0");
        return o;
    }

    private JsonElement edge(Set<String> edges, boolean add, String selfMsg) {
        User t = target("to_user_id", 501);
        refuseIf(t == cur, 501, selfMsg);
        if (add) {
            edges.add(cur.id + "|" + t.id);
        } else {
            edges.remove(cur.id + "|" + t.id);
        }
        return JsonNull.INSTANCE;
    }

    // ---- live ----

    private JsonElement liveList(int kind) {
        List<Live> ls = new ArrayList<>();
        for (Live l : st.lives.values()) {
            if ("1".equals(l.status) && (kind != 2 || st.follows.contains(cur.id + "|" + l.host.id))) {
                ls.add(l);
            }
        }
        if (kind == 1) {
            ls.sort((a, b) -> b.seq - a.seq);
        } else {
            ls.sort((a, b) -> b.online.size() - a.online.size());
        }
        int size = kind == 1 ? 21 : 20;
        int page = p("page").matches("\\d+") ? Math.max(1, Integer.parseInt(p("page"))) : 1;
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(ls.size(), page * size); i++) {
            Live l = ls.get(i);
            JsonObject o = profile(l.host, false);
            o.addProperty("view_num", String.valueOf(l.online.size()));
            o.addProperty("province", l.province);
            o.addProperty("city", l.city.isEmpty() ? l.host.city : l.city);
            arr.add(o);
        }
        return arr;
    }

    private JsonElement enter() {
        User host = target("live_user_id", 201);
        refuseIf(st.blacks.contains(host.id + "|" + cur.id), 201, "你已被主播拉黑");
        Live l = st.lives.get(host.id);
        if (l != null && "1".equals(l.status) && host != cur) {
            l.members.add(cur.id);
            l.online.put(cur.id, System.currentTimeMillis());
        }
        return room(l, host, cur, p("gift_version"));
    }

    private JsonElement create() {
        Live l = st.openLiveOf(cur.id);
        if (l == null) {
            l = st.openLive(cur, p("province"), p("city"), p("latlng"));
        }
        return room(l, cur, cur, p("gift_version"));
    }

    private JsonElement startLiveSuccess() {
        Live l = openLive(cur.id);
        if (l.started == 0) {
            l.started = System.currentTimeMillis();
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement livePing() {
        Live l = st.openLiveOf(cur.id);
        refuseIf(l == null, 501, "直播已结束");
        l.lastPing = System.currentTimeMillis();
        return JsonNull.INSTANCE;
    }

    private void leaveTime(Live l, long now) {
        Long prev = l.online.get(cur.id);
        if (prev != null) {
            cur.viewTime += (int) ((now - prev) / 60000);
        }
    }

    private JsonElement userPing() {
        Live l = openLive(p("live_user_id"));
        long now = System.currentTimeMillis();
        leaveTime(l, now);
        l.online.put(cur.id, now);
        return JsonNull.INSTANCE;
    }

    private JsonElement quit() {
        User host = target("live_user_id", 201);
        Live l = st.lives.get(host.id);
        if (l != null && "1".equals(l.status)) {
            long now = System.currentTimeMillis();
            if (host == cur) {
                l.status = "0";
                l.ended = now;
                l.online.clear();
                cur.showTime += (int) ((now - (l.started > 0 ? l.started : l.created)) / 60000);
            } else {
                leaveTime(l, now);
                l.online.remove(cur.id);
            }
        }
        return room(l, host, cur, "");
    }

    private JsonElement lighten() {
        openLive(p("live_user_id")).lighters.add(cur.id);
        return JsonNull.INSTANCE;
    }

    private JsonElement gift() {
        for (JsonElement g : st.seed.getAsJsonArray("gifts")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(p("gift_id"))) {
                return spend(g.getAsJsonObject().get("gold_num").getAsInt(), true);
            }
        }
        throw new Refusal(201, "礼物不存在");
    }

    private JsonElement spend(int price, boolean gift) {
        Live l = openLive(p("live_user_id"));
        User host = l.host;
        refuseIf(!gift && st.gags.contains(host.id + "|" + cur.id), 201, "你已被禁言");
        refuseIf(cur.leftGold < price, 201, "余额不足");
        cur.leftGold -= price;
        cur.useGold += price;
        host.recvCorn += price;
        host.leftCorn += price;
        l.recvCorn += price;
        if (gift) {
            int level = level(cur);
            cur.exp += price * 10;
            st.contrib.put(cur.id + "|" + host.id, st.contribution(cur.id, host.id) + price);
            if (level(cur) > level) {
                JsonObject up = new JsonObject();
                up.addProperty("type", "6");
                up.add("user_info", profile(cur, false));
                IMHub.post("system", ConversationType.CHATROOM, host.id, new LiveMessage(up.toString()));
            }
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement onlinePeople() {
        Live l = st.openLiveOf(p("live_user_id"));
        List<User> us = new ArrayList<>();
        if (l != null) {
            for (String id : l.online.keySet()) {
                us.add(st.users.get(id));
            }
        }
        String hostId = p("live_user_id");
        us.sort((a, b) -> st.contribution(b.id, hostId) - st.contribution(a.id, hostId));
        JsonArray arr = new JsonArray();
        for (User u : us.subList(0, Math.min(30, us.size()))) {
            JsonObject o = profile(u, false);
            o.addProperty("contribution_num", String.valueOf(st.contribution(u.id, hostId)));
            arr.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("head_list", arr);
        return o;
    }

    private JsonElement shareInfo() {
        User h = p("live_user_id").isEmpty() ? cur : target("live_user_id", 201);
        return share(h.nick + "正在直播", "快来看" + h.nick + "的直播", st.base + "viewlive?id=" + h.id, h.head);
    }

    private JsonElement roomRole(Set<String> roles, boolean add, boolean managerChange) {
        User t = target(managerChange ? "user_id" : "to_user_id", 501);
        String room = p("live_user_id");
        refuseIf(!st.users.containsKey(room), 501, "请在直播间内操作");
        boolean allowed = cur.id.equals(room) || (!managerChange && st.managers.contains(room + "|" + cur.id));
        refuseIf(!allowed, 501, "没有权限");
        refuseIf(t.id.equals(room), 501, "不能对主播操作");
        if (add) {
            roles.add(room + "|" + t.id);
        } else {
            roles.remove(room + "|" + t.id);
        }
        return JsonNull.INSTANCE;
    }

    // ---- pay ----

    private JsonElement products() {
        JsonArray arr = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("products")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("gold_num");
            arr.add(o);
        }
        return arr;
    }

    private JsonElement createOrder() {
        JsonObject product = null;
        for (JsonElement e : st.seed.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(p("product_id"))) {
                product = e.getAsJsonObject();
            }
        }
        refuseIf(product == null, 201, "商品不存在");
        refuseIf(!p("pay_type").equals("1") && !p("pay_type").equals("2"), 201, "不支持的支付方式");
        Order order = new Order();
        order.no = System.currentTimeMillis() + st.hex(4);
        order.userId = cur.id;
        order.product = product;
        st.orders.put(order.no, order);
        JsonObject o = new JsonObject();
        if (p("pay_type").equals("2")) {
            // Alipay's order string also carries the partner and seller ids, a notify URL, the
            // service name and an RSA sign with its sign_type. This one carries only out_trade_no,
            // subject and total_fee, and PayTask.pay here reads only out_trade_no.
            o.addProperty("app_pay_url", "out_trade_no=\"" + order.no + "\"&subject=\"" + product.get("name").getAsString()
                    + "\"&total_fee=\"" + product.get("price").getAsString() + "\"");
            return o;
        }
        order.prepayId = "wx" + st.hex(12);
        String nonce = st.hex(8);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        o.addProperty("appid", "YOUR_WX_APP_ID");
        o.addProperty("partnerid", "1900000000");
        o.addProperty("prepayid", order.prepayId);
        o.addProperty("noncestr", nonce);
        o.addProperty("timestamp", ts);
        o.addProperty("package", "Sign=WXPay");
        // WeChat Pay computes the app payment sign over the sorted key=value pairs of appid,
        // noncestr, package, partnerid, prepayid and timestamp plus the merchant key. Here it is
        // an MD5 of four fields simply joined, and the app id and partner id are fixed.
        o.addProperty("sign", ApiServer.md5("YOUR_WX_APP_ID" + nonce + order.prepayId + ts));
        return o;
    }

    private JsonElement credit(Order order, boolean paidAtProvider) {
        refuseIf(order == null || !order.userId.equals(cur.id), 201, "订单不存在");
        if (!order.paid) {
            refuseIf(!paidAtProvider, 201, "订单未支付");
            order.paid = true;
            int gold = order.product.get("gold_num").getAsInt();
            cur.leftGold += gold;
            cur.rechargeGold += gold;
        }
        return self(cur);
    }

    private JsonElement checkAliPay() {
        Matcher m = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(p("alipay_param"));
        Order order = m.find() ? st.orders.get(m.group(1)) : null;
        return credit(order, order != null && PayTask.queryPaid(order.no));
    }

    private JsonElement checkWxPay() {
        Order order = null;
        for (Order o : st.orders.values()) {
            if (p("prepay_id").equals(o.prepayId)) {
                order = o;
            }
        }
        return credit(order, order != null && WXAPIFactory.queryPaid(order.prepayId));
    }
}
