/*
 * Replacement server (stand-in for the account server's POST /connect on port 8443, beside
 * CoreAccountHandler, and its wallet/membership paths): sign-up (Packet$Regist), login per login
 * type (Packet$Login: "pts" checks the AES256Util-encoded e-mail and the password, the social
 * types find or create the account of their Firebase id), find password (REQUEST_FIND_PW sets a
 * new temporary password), change of user info and password (REQUEST_CHANGE_USER_INFO),
 * drop-out (REQUEST_DROP_OUT), the cover pictures to choose from ("back_url_list"); GET
 * /wallet/jellies/charges and /wallet/jellies/usages (userToken = the account's e-mail; GET /wallet
 * itself is BrowseRestHandler's), POST /membership/invitation (each code once, gives PLUS/GUEST) and
 * POST /purchase/membership/free (the trial for 150 jellies).
 * On the packet server (port 201): request_mypage (POST /pts_sns/sns) answers the profile of a user
 * idx, like_item_list (POST /pts/server) the themes of a server type that the user liked
 * (BrowsePtsHandler's themes and likes); on port 602 the recommend-user request
 * (/app_admin/recommend_req.app2). The profile and cover pictures are plain generated PNGs.
 * The accounts live in CoreAccountHandler's map (key = login_account, the app's firebaseId),
 * extended here with idx, pw, profile and jelly history; seed stubs/server/data/accounts/.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class AccountsHandler implements Handler {
    static final String P = "com.telredex.packet.iad.Packet$";
    static final String STRING = "java.lang.String";

    private final AtomicInteger nextIdx = new AtomicInteger(1000);
    /** Recommend codes (ServerList.URL_RECOMMAND_USER): advertising id (or the code itself) → code; code → the code it named. */
    public final Map<String, String> userKeys = new ConcurrentHashMap<>();
    public final Map<String, String> recommendedBy = new ConcurrentHashMap<>();
    /** Invitation code → {host{name}, usedBy}. */
    public final Map<String, JsonObject> invitations = new ConcurrentHashMap<>();
    private boolean seeded;

    /** For tests: the seed accounts and invitations again (core's accounts too). */
    public synchronized void reset() {
        FakeNet.handler(CoreAccountHandler.class).reset();
        invitations.clear();
        userKeys.clear();
        recommendedBy.clear();
        seeded = false;
    }

    /**
     * Core's account map (by login_account); its seed accounts get this area's fields (password,
     * profile, jelly history, idx) whenever they lack them, also after core's own reset.
     */
    public synchronized Map<String, JsonObject> accounts() {
        Map<String, JsonObject> accounts = FakeNet.handler(CoreAccountHandler.class).accounts;
        JsonObject seed = JsonParser.parseString(FakeNet.data("accounts/accounts.json")).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject extra = e.getAsJsonObject();
            JsonObject account = accounts.get(extra.get("firebaseId").getAsString());
            if (account == null || account.has("idx")) continue;
            for (Map.Entry<String, JsonElement> f : extra.entrySet()) account.add(f.getKey(), f.getValue());
            account.addProperty("idx", nextIdx.incrementAndGet());
        }
        if (!seeded) {
            seeded = true;
            for (JsonElement e : seed.getAsJsonArray("invitations")) {
                invitations.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
            }
        }
        return accounts;
    }

    @Override
    public Response handle(Request r) throws Exception {
        if (r.port == 201 && "POST".equals(r.method)
                && ("/pts_sns/sns".equals(r.path) || "/pts/server".equals(r.path))) return packetServer(r);
        if (r.port == 602 && "/app_admin/recommend_req.app2".equals(r.path)) return recommend(r);
        if (r.port != 8443) return null;
        if ("GET".equals(r.method) && r.path.startsWith("/wallet/jellies/")) return wallet(r);
        if ("GET".equals(r.method) && r.path.matches("/(cover|profile)/[^/]+\\.png")) {
            return Response.bytes(ShellHomeHandler.png(r.path.hashCode()), "image/png");
        }
        if ("POST".equals(r.method) && "/membership/invitation".equals(r.path)) return invitation(r);
        if ("POST".equals(r.method) && "/purchase/membership/free".equals(r.path)) return freeMembership(r);
        if (!"POST".equals(r.method) || !"/connect".equals(r.path)) return null;
        JsonObject packet;
        try {
            packet = r.json().getAsJsonObject();
        } catch (RuntimeException notAPacket) {
            return null;
        }
        String type = CorePtsHandler.string(packet, "type");
        if (STRING.equals(type) && "back_url_list".equals(CorePtsHandler.string(packet, "data"))) {
            JsonObject covers = new JsonObject();
            covers.add("back_url", JsonParser.parseString(FakeNet.data("accounts/covers.json")));
            return CorePtsHandler.packet(P + "BACK_ITEM", covers);
        }
        if (type == null || !type.startsWith(P)) return null;
        JsonObject data = packet.has("data") && packet.get("data").isJsonObject()
                ? packet.getAsJsonObject("data") : new JsonObject();
        switch (type.substring(P.length())) {
            case "Regist": return regist(data);
            case "Login": return login(data);
            case "REQUEST_FIND_PW": return findPassword(data);
            case "REQUEST_CHANGE_USER_INFO": return changeUserInfo(data);
            case "REQUEST_DROP_OUT": return dropOut(data);
            default: return null;
        }
    }

    private synchronized Response regist(JsonObject d) throws Exception {
        String email = decoded(d, "id");
        if (email == null || CorePtsHandler.string(d, "pw") == null) return string("-1");
        if (accounts().containsKey(email)) return string("200");
        JsonObject a = newAccount(email, "pts");
        a.addProperty("pw", CorePtsHandler.string(d, "pw"));
        a.addProperty("nick", CorePtsHandler.string(d, "nick"));
        a.add("sex", d.get("sex"));
        a.add("birth", d.get("birth"));
        accounts().put(email, a);
        return string("0");
    }

    private synchronized Response login(JsonObject d) throws Exception {
        String userType = CorePtsHandler.string(d, "user_type");
        JsonObject a;
        if ("pts".equals(userType)) {
            a = accounts().get(String.valueOf(decoded(d, "id")));
            if (a == null || !"pts".equals(CorePtsHandler.string(a, "user_type"))) return accountInfo(null, "600");
            if (!password(a, CorePtsHandler.string(d, "pw"))) return accountInfo(null, "500");
        } else {
            String snsId = CorePtsHandler.string(d, "id");
            if (snsId == null || userType == null) return Response.status(400, "no login id");
            a = bySnsId(snsId);
            if (a == null) {
                String email = CorePtsHandler.string(d, "sns_id");
                a = newAccount(email == null || email.isEmpty() ? snsId : email, userType);
                a.addProperty("snsId", snsId);
                a.addProperty("nick", CorePtsHandler.string(d, "user_name"));
                accounts().put(CorePtsHandler.string(a, "email"), a);
            }
            a.addProperty("user_type", userType);
        }
        a.add("uuid", d.get("uuid"));
        a.addProperty("sessionId", UUID.randomUUID().toString());
        return accountInfo(a, "0");
    }

    private synchronized Response findPassword(JsonObject d) {
        JsonObject a = accounts().get(String.valueOf(CorePtsHandler.string(d, "email")));
        if (a == null || !"pts".equals(CorePtsHandler.string(a, "user_type"))) return string("-1");
        // The temporary password would go out by mail; it replaces the old one.
        a.addProperty("pw", UUID.randomUUID().toString().substring(0, 10));
        return string("0");
    }

    private synchronized Response changeUserInfo(JsonObject d) {
        JsonObject a = byIdx(CorePtsHandler.string(d, "id"));
        if (a == null) return accountInfo(null, "-1");
        String pw = CorePtsHandler.string(d, "pw");
        if (pw != null) {
            if (!password(a, CorePtsHandler.string(d, "now_pw"))) return accountInfo(null, "500");
            a.addProperty("pw", pw);
        }
        String type = CorePtsHandler.string(d, "user_type");
        if ("del_img".equals(type)) a.add("img_url", JsonNull.INSTANCE);
        if ("del_cover_img".equals(type)) a.add("back_url", JsonNull.INSTANCE);
        for (String f : new String[]{"nick", "introduce", "homepage", "back_url"}) {
            if (d.has(f) && !d.get(f).isJsonNull()) a.add(f, d.get(f));
        }
        if (d.has("imageData") && !d.get("imageData").isJsonNull()) {
            // ProfileCropActivity names the profile picture "img"; the cover screen sends its picture untyped
            String kind = "img".equals(type) ? "profile" : "cover";
            a.addProperty("cover".equals(kind) ? "back_url" : "img_url",
                    "https://app.example:8443/" + kind + "/" + CorePtsHandler.string(a, "idx") + ".png");
        }
        return accountInfo(a, "0");
    }

    private synchronized Response dropOut(JsonObject d) {
        JsonObject a = byIdx(CorePtsHandler.string(d, "user_idx"));
        if (a == null || !password(a, CorePtsHandler.string(d, "pw"))) return string("-1");
        accounts().remove(CorePtsHandler.string(a, "firebaseId"));
        return string("0");
    }

    private synchronized Response wallet(Request r) {
        JsonObject a = accounts().get(String.valueOf(r.param("userToken")));
        if (a == null) return Response.status(404, "no such account");
        JsonObject data = new JsonObject();
        if ("/wallet/jellies/charges".equals(r.path)) {
            data.add("charges", list(a, "charges"));
        } else if ("/wallet/jellies/usages".equals(r.path)) {
            data.add("usages", list(a, "usages"));
        } else {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 2000);
        o.add("data", data);
        return Response.json(o.toString());
    }

    private synchronized Response invitation(Request r) {
        JsonObject o = new JsonObject();
        JsonObject invitation = invitations.get(String.valueOf(r.param("inviteCode")));
        JsonObject a = accounts().get(String.valueOf(r.param("userToken")));
        if (invitation == null || a == null) {
            o.addProperty("code", 4040);
        } else if (invitation.has("usedBy")) {
            o.addProperty("code", 4094);
        } else {
            invitation.addProperty("usedBy", CorePtsHandler.string(a, "firebaseId"));
            JsonObject membership = a.getAsJsonObject("wallet").getAsJsonObject("membership");
            membership.addProperty("grade", "PLUS");
            membership.addProperty("role", "GUEST");
            membership.addProperty("experienced", true);
            JsonObject data = new JsonObject();
            data.add("host", invitation.get("host"));
            o.addProperty("code", 2000);
            o.add("data", data);
        }
        return Response.json(o.toString());
    }

    /**
     * The free membership trial for 150 jellies ({userToken}): 2000 taken (grade FREE, experienced),
     * 400 no such account, 2001 too few jellies, 4094 already a member (PLUS or FREE).
     */
    private synchronized Response freeMembership(Request r) {
        JsonObject o = new JsonObject();
        JsonObject a = accounts().get(String.valueOf(CorePtsHandler.string(r.json().getAsJsonObject(), "userToken")));
        JsonObject wallet = a == null ? null : a.getAsJsonObject("wallet");
        String grade = wallet == null ? "" : CorePtsHandler.string(wallet.getAsJsonObject("membership"), "grade");
        if (wallet == null) {
            o.addProperty("code", 400);
        } else if ("PLUS".equals(grade) || "FREE".equals(grade)) {
            o.addProperty("code", 4094);
        } else if (wallet.get("jellies").getAsInt() < 150) {
            o.addProperty("code", 2001);
        } else {
            wallet.addProperty("jellies", wallet.get("jellies").getAsInt() - 150);
            wallet.getAsJsonObject("membership").addProperty("grade", "FREE");
            wallet.getAsJsonObject("membership").addProperty("experienced", true);
            o.addProperty("code", 2000);
        }
        return Response.json(o.toString());
    }

    /** request_mypage (sns server) and like_item_list (main packet server); other requests: null. */
    private synchronized Response packetServer(Request r) {
        JsonElement body;
        try {
            body = r.json();
        } catch (RuntimeException notJson) {
            return null;
        }
        if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("data")
                || !body.getAsJsonObject().get("data").isJsonObject()) return null;
        JsonObject data = body.getAsJsonObject().getAsJsonObject("data");
        JsonElement p = data.has("getParams") ? data.get("getParams") : data.get("params");
        if (p == null || !p.isJsonObject()) return null;
        JsonObject params = p.getAsJsonObject();
        String req = CorePtsHandler.string(params, "req");
        String userIdx = CorePtsHandler.string(params, "user_idx");
        if ("/pts_sns/sns".equals(r.path) && "request_mypage".equals(req)) {
            JsonObject a = byIdx(userIdx);
            JsonObject page = new JsonObject();
            page.addProperty("result_set", a == null ? "-1" : "0");
            if (a != null) {
                JsonObject profile = new JsonObject();
                profile.add("name", a.get("nick"));
                profile.add("imageUrl", a.get("img_url"));
                profile.add("introduce", a.get("introduce"));
                profile.add("homepage", a.get("homepage"));
                profile.add("back_url", a.get("back_url"));
                page.add("makerProfile", profile);
            }
            return CorePtsHandler.packet("com.telredex.packet.pts.SnsResponse$ResponseMyPage", page);
        }
        if ("/pts/server".equals(r.path) && "like_item_list".equals(req)) {
            final String serverType = CorePtsHandler.string(data, "serverType");
            BrowsePtsHandler themes = FakeNet.handler(BrowsePtsHandler.class);
            JsonArray liked = new JsonArray();
            for (JsonObject t : themes.themes.values()) {
                boolean likes = userIdx != null && themes.likes.getOrDefault(t.get("id").getAsInt(),
                        java.util.Collections.<String>emptySet()).contains(userIdx);
                if (likes && (serverType == null || serverType.equals(CorePtsHandler.string(t, "serverType")))) {
                    liked.add(themes.item(t, userIdx));
                }
            }
            return CorePtsHandler.packet("[Lcom.telredex.packet.pts.ThemeItem;", liked);
        }
        return null;
    }

    /**
     * The recommend-user request: the device is known by its code (user_key) or, before it has
     * one, by its advertising id. Without a recommender it answers the device's code (made on first
     * use); with one, "0" when that code exists, is not the device's own and the device named none
     * before, else "-1".
     */
    private synchronized Response recommend(Request r) {
        String own = r.param("user_key"), adid = r.param("adid");
        if (own == null || !userKeys.containsValue(own)) {
            own = adid == null || adid.isEmpty() ? null : userKeys.get(adid);
            if (own == null) {
                own = "PTS" + nextIdx.incrementAndGet();
                userKeys.put(adid == null || adid.isEmpty() ? own : adid, own);
            }
        }
        String recommender = r.param("recommend_user_key");
        if (recommender == null || recommender.isEmpty()) return Response.text(own);
        if (recommender.equals(own) || !userKeys.containsValue(recommender) || recommendedBy.containsKey(own)) {
            return Response.text("-1");
        }
        recommendedBy.put(own, recommender);
        return Response.text("0");
    }

    private JsonObject newAccount(String email, String userType) {
        JsonObject a = JsonParser.parseString("{\"blockLevel\":0,\"point\":0,\"charges\":[],\"usages\":[],"
                + "\"wallet\":{\"jellies\":0,\"membership\":{\"grade\":\"FREE\",\"role\":\"\",\"experienced\":false,"
                + "\"autoRenewing\":false}}}").getAsJsonObject();
        a.addProperty("firebaseId", email);
        a.addProperty("email", email);
        a.addProperty("user_type", userType);
        a.addProperty("idx", nextIdx.incrementAndGet());
        a.addProperty("regDate", System.currentTimeMillis());
        return a;
    }

    private JsonObject bySnsId(String snsId) {
        for (JsonObject a : accounts().values()) {
            if (snsId.equals(CorePtsHandler.string(a, "snsId"))) return a;
        }
        return null;
    }

    private JsonObject byIdx(String idx) {
        for (JsonObject a : accounts().values()) {
            if (idx != null && idx.equals(CorePtsHandler.string(a, "idx"))) return a;
        }
        return null;
    }

    /** Whether the account has a password and it is this one. */
    private static boolean password(JsonObject a, String sent) {
        String pw = CorePtsHandler.string(a, "pw");
        return pw != null && pw.equals(sent);
    }

    private static JsonArray list(JsonObject a, String name) {
        return a.has(name) ? a.getAsJsonArray(name) : new JsonArray();
    }

    /** The field as sent, or AES256Util-decoded when the packet says isEncode. */
    private static String decoded(JsonObject d, String name) throws Exception {
        String value = CorePtsHandler.string(d, name);
        boolean encoded = d.has("isEncode") && d.get("isEncode").getAsBoolean();
        return value == null || !encoded ? value : CoreAccountHandler.aesDecode(value);
    }

    private static Response string(String result) {
        return CorePtsHandler.packet(STRING, new JsonPrimitive(result));
    }

    private static Response accountInfo(JsonObject a, String result) {
        JsonObject info = new JsonObject();
        info.addProperty("result", result);
        if (a != null) {
            info.add("id", a.get("idx"));
            for (String f : new String[]{"email", "nick", "introduce", "homepage", "img_url", "back_url",
                    "sessionId", "point", "regDate", "blockLevel", "wallet"}) {
                if (a.has(f)) info.add(f, a.get(f));
            }
            info.add("cover_url", a.get("back_url"));
        }
        return CorePtsHandler.packet(P + "AccountInfo", info);
    }
}
