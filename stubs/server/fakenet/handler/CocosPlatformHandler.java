/*
 * Replacement server (stand-in for the game platform's API server, POST http://gamebox.example/api/<name>):
 * every request is {service, dataContent}, every answer {result, desc, dataContent}. Users are made at
 * their first login (by the host's open id) and get a token; calls that carry a user whose token does not
 * match answer 10007. Plays are recorded per user and drive the often-played list, the played-games
 * module and the online counts. Gifts hand each user one code (a "unique" gift's stock runs out), orders get
 * an id and are kept, ad shows and error reports are kept. Game list, banners, modules, gifts, service
 * contacts and ad positions come from stubs/server/data/cocos/platform.json; images are generated solid PNGs
 * and an H5 game's zip (GET /games/<id>/<version>.zip, one index.html that talks to the platform's JS bridge)
 * and a runtime game's package (GET /cpk/<id>.<version>.cpk) are built on request.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class CocosPlatformHandler implements Handler {
    public static final String HOST = "gamebox.example";

    public final JsonObject seed = JsonParser.parseString(FakeNet.data("cocos/platform.json")).getAsJsonObject();
    /** open id -> user */
    public final Map<String, JsonObject> usersByOpenId = new HashMap<>();
    public final Map<Integer, JsonObject> users = new HashMap<>();
    /** user id -> game ids in the order of their plays (one entry a play) */
    public final Map<Integer, List<Integer>> plays = new HashMap<>();
    /** every request's service name, in order */
    public final List<String> services = new ArrayList<>();
    /** user id + ":" + gift id -> the code that user got */
    public final Map<String, String> redeemed = new HashMap<>();
    public final List<JsonObject> orders = new ArrayList<>();
    public final List<JsonObject> adShows = new ArrayList<>();
    public final List<JsonObject> errorReports = new ArrayList<>();
    private int nextUserId = 1001;

    @Override
    public synchronized Response handle(Request r) throws Exception {
        if (!HOST.equals(r.host)) return null;
        if ("GET".equals(r.method) && r.path.startsWith("/img/")) return Response.bytes(png(r.path.hashCode()), "image/png");
        if ("GET".equals(r.method) && r.path.startsWith("/games/") && r.path.endsWith(".zip")) return gameZip(r.path);
        if ("GET".equals(r.method) && r.path.startsWith("/cpk/") && r.path.endsWith(".cpk")) return runtimePackage(r.path);
        if (!"POST".equals(r.method) || !r.path.startsWith("/api/")) return null;
        JsonObject body = r.json().getAsJsonObject();
        services.add(body.has("service") ? body.get("service").getAsString() : "");
        JsonObject in = body.has("dataContent") && body.get("dataContent").isJsonObject() ? body.getAsJsonObject("dataContent") : new JsonObject();
        String name = r.path.substring("/api/".length());
        if ("login".equals(name)) return ok(login(in));
        if ("gameList".equals(name)) return ok(gameList());
        if ("homeInfo".equals(name)) return ok(homeInfo(in.has("userId") ? users.get(in.get("userId").getAsInt()) : null));
        if ("refreshOnlineNum".equals(name)) return ok(onlineNum());
        if ("uploadBehaviorError".equals(name)) {
            errorReports.add(in);
            return ok(new JsonObject());
        }
        // the rest act for a logged-in user
        JsonObject user = in.has("userId") ? users.get(in.get("userId").getAsInt()) : null;
        if (user == null || !in.has("authToken") || !user.get("authToken").getAsString().equals(in.get("authToken").getAsString())) {
            return fail(10007, "token invalid");
        }
        int userId = user.get("userId").getAsInt();
        switch (name) {
            case "modifyUserInfo":
                for (String k : new String[]{"nickName", "photoUrl", "sex", "birthday", "address"}) {
                    if (in.has(k) && !in.get(k).isJsonNull()) user.add(k, in.get(k));
                }
                return ok(new JsonObject());
            case "recordPlayedGame":
                int gameId = in.get("gameId").getAsInt();
                if (game(gameId) == null) return fail(1, "no such game");
                plays.computeIfAbsent(userId, k -> new ArrayList<>()).add(gameId);
                return ok(new JsonObject());
            case "oftenGameList":
                JsonArray often = new JsonArray();
                for (int id : oftenPlayed(userId)) {
                    JsonObject g = new JsonObject();
                    g.addProperty("gameId", id);
                    often.add(g);
                }
                JsonObject out = new JsonObject();
                out.add("playGamesList", often);
                return ok(out);
            case "gameGiftList":
                return ok(giftList(userId, in.get("gameId").getAsInt()));
            case "giftRedeemCode":
                return redeem(userId, in.get("gameId").getAsInt(), in.get("giftId").getAsInt());
            case "customerServiceContact":
                JsonObject contact = new JsonObject();
                JsonElement qq = seed.getAsJsonObject("serviceContact").get(in.get("gameId").getAsString());
                contact.addProperty("serviceQQInfo", qq == null ? "" : qq.getAsString());
                return ok(contact);
            case "recommendGameList":
            case "crossSpreadGameList":
                JsonArray games = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("gameList")) {
                    int id = e.getAsJsonObject().get("gameId").getAsInt();
                    if (in.has("gameId") && in.get("gameId").getAsInt() == id) continue;
                    JsonObject g = new JsonObject();
                    g.addProperty("gameId", id);
                    g.add("icon", e.getAsJsonObject().get("gameImageUrl"));
                    games.add(g);
                }
                JsonObject list = new JsonObject();
                list.add("gameList", games);
                return ok(list);
            case "trade":
                JsonObject order = in.deepCopy();
                order.addProperty("upperOrderId", "order-" + (orders.size() + 1));
                orders.add(order);
                JsonObject payInfo = new JsonObject();
                payInfo.addProperty("orderId", order.get("upperOrderId").getAsString());
                payInfo.addProperty("gameId", Integer.parseInt(in.get("gameId").getAsString()));
                payInfo.add("goodsName", in.get("goodsName"));
                payInfo.add("goodsDesc", in.get("goodsDesc"));
                payInfo.addProperty("orderAmount", Integer.parseInt(in.get("orderAmount").getAsString()));
                payInfo.add("cpNotifyUrl", in.get("cpNotifyUrl"));
                JsonObject payLoad = new JsonObject();
                payLoad.add("payInfo", payInfo);
                payLoad.add("sign", in.get("cpSign"));
                JsonObject trade = new JsonObject();
                trade.add("cpOrderId", in.get("cpOrderId"));
                trade.addProperty("upperOrderId", order.get("upperOrderId").getAsString());
                trade.addProperty("payLoad", payLoad.toString());
                return ok(trade);
            case "admobPositionList":
                return ok(seed.getAsJsonObject("adPositions").deepCopy());
            case "checkCocosAdUnit":
                for (JsonElement u : seed.getAsJsonArray("adUnits")) {
                    if (u.getAsString().equals(in.get("cocoUnitId").getAsString())) return ok(new JsonObject());
                }
                return fail(1, "ad unit not configured");
            case "recordShowSuccessAd":
                adShows.add(in);
                return ok(new JsonObject());
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject in) {
        String openId = in.has("channelOpenId") ? in.get("channelOpenId").getAsString() : "";
        JsonObject user = usersByOpenId.get(openId);
        boolean register = user == null;
        if (register) {
            user = new JsonObject();
            user.addProperty("userId", nextUserId++);
            user.addProperty("nickName", in.has("channelNickName") && !in.get("channelNickName").getAsString().isEmpty()
                    ? in.get("channelNickName").getAsString() : "player" + user.get("userId").getAsInt());
            user.addProperty("channelOpenId", openId);
            usersByOpenId.put(openId, user);
            users.put(user.get("userId").getAsInt(), user);
        }
        user.addProperty("authToken", UUID.randomUUID().toString());
        JsonObject out = user.deepCopy();
        out.addProperty("isRegister", register ? 1 : 0);
        return out;
    }

    private JsonObject gameList() {
        JsonObject out = new JsonObject();
        out.add("gameList", seed.getAsJsonArray("gameList").deepCopy());
        return out;
    }

    private JsonObject homeInfo(JsonObject user) {
        JsonObject out = new JsonObject();
        out.add("bannerList", seed.getAsJsonArray("bannerList").deepCopy());
        out.add("configGameModuleList", seed.getAsJsonArray("configGameModuleList").deepCopy());
        out.add("battleUrlList", seed.getAsJsonArray("battleUrlList").deepCopy());
        // the user's played games (none before a login or a first play)
        JsonObject played = new JsonObject();
        played.addProperty("moduleId", "played");
        played.addProperty("type", 1);
        played.addProperty("title", "Recently played");
        JsonArray ids = new JsonArray();
        for (int id : user == null ? new ArrayList<Integer>() : oftenPlayed(user.get("userId").getAsInt())) {
            JsonObject g = new JsonObject();
            g.addProperty("gameId", id);
            ids.add(g);
        }
        played.add("gameList", ids);
        out.add("playedGamesModule", played);
        return out;
    }

    /** The players of each module game: users who have played that game. */
    private JsonObject onlineNum() {
        JsonArray list = new JsonArray();
        for (JsonElement m : seed.getAsJsonArray("configGameModuleList")) {
            for (JsonElement e : m.getAsJsonObject().getAsJsonArray("gameList")) {
                JsonObject g = e.getAsJsonObject();
                int count = 0;
                for (List<Integer> p : plays.values()) {
                    if (p.contains(g.get("gameId").getAsInt())) count++;
                }
                JsonObject n = new JsonObject();
                n.addProperty("moduleGameId", g.get("moduleGameId").getAsInt());
                n.addProperty("onlineCount", count);
                list.add(n);
            }
        }
        JsonObject out = new JsonObject();
        out.add("gameList", list);
        out.addProperty("notice", "");
        return out;
    }

    /** A user's games, most played first (ties: most recent first). */
    private List<Integer> oftenPlayed(int userId) {
        List<Integer> p = plays.getOrDefault(userId, new ArrayList<>());
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (int i = p.size() - 1; i >= 0; i--) counts.merge(p.get(i), 1, Integer::sum);
        List<Integer> ids = new ArrayList<>(counts.keySet());
        ids.sort((a, b) -> counts.get(b) - counts.get(a));
        return ids;
    }

    private JsonObject giftList(int userId, int gameId) {
        JsonArray out = new JsonArray();
        JsonArray gifts = seed.getAsJsonObject("gifts").getAsJsonArray(String.valueOf(gameId));
        if (gifts != null) {
            for (JsonElement e : gifts) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                g.addProperty("status", redeemed.containsKey(userId + ":" + g.get("giftId").getAsInt()) ? 1 : 0);
                out.add(g);
            }
        }
        JsonObject list = new JsonObject();
        list.add("gameGiftList", out);
        return list;
    }

    /** One code a user and gift: asking again gives the same code; a unique gift's stock runs out. */
    private Response redeem(int userId, int gameId, int giftId) {
        JsonArray gifts = seed.getAsJsonObject("gifts").getAsJsonArray(String.valueOf(gameId));
        JsonObject gift = null;
        for (JsonElement e : gifts == null ? new JsonArray() : gifts) {
            if (e.getAsJsonObject().get("giftId").getAsInt() == giftId) gift = e.getAsJsonObject();
        }
        if (gift == null) return fail(1, "no such gift");
        String key = userId + ":" + giftId;
        boolean unique = "unique".equals(gift.get("category").getAsString());
        if (!redeemed.containsKey(key)) {
            if (unique && gift.get("remainAmount").getAsInt() <= 0) return fail(2, "gift is gone");
            redeemed.put(key, "G" + giftId + "-" + UUID.randomUUID().toString().substring(0, 8).toUpperCase());
            if (unique) gift.addProperty("remainAmount", gift.get("remainAmount").getAsInt() - 1);
        }
        JsonObject out = new JsonObject();
        out.addProperty("redeemCode", redeemed.get(key));
        out.addProperty("remainAmount", gift.get("remainAmount").getAsInt());
        out.addProperty("way", "Enter the code in the game's gift page");
        return ok(out);
    }

    /** An H5 game of the list as a zip: its index.html calls the bridge's init when loaded. */
    private Response gameZip(String path) throws Exception {
        int gameId = Integer.parseInt(path.split("/")[2]);
        JsonObject game = game(gameId);
        if (game == null) return Response.status(404, "no such game");
        String html = "<!DOCTYPE html><html><head><title>" + game.get("gameName").getAsString() + "</title></head>"
                + "<body><script>window.GameSDK={nativeCallback:function(cmd,msg){document.title=cmd;}};"
                + "prompt('js://callNative?cmd=init&param={}');</script></body></html>";
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("index.html"));
            zip.write(html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Response.bytes(bytes.toByteArray(), "application/zip");
    }

    /** A runtime game's package (GET /cpk/<id>.<version>.cpk): a zip holding its main.js. */
    private Response runtimePackage(String path) throws Exception {
        String name = path.substring("/cpk/".length());
        JsonObject game = game(Integer.parseInt(name.substring(0, name.indexOf('.'))));
        if (game == null) return Response.status(404, "no such game");
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("main.js"));
            zip.write(("GameSDK.callNative('init', '{}'); // " + game.get("gameName").getAsString()).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Response.bytes(bytes.toByteArray(), "application/octet-stream");
    }

    /** A 16x16 PNG of one colour taken from the seed. */
    private static byte[] png(int seed) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) image.setRGB(x, y, 0x404040 | (seed & 0xBFBFBF));
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private JsonObject game(int gameId) {
        for (JsonElement e : seed.getAsJsonArray("gameList")) {
            if (e.getAsJsonObject().get("gameId").getAsInt() == gameId) return e.getAsJsonObject();
        }
        return null;
    }

    private static Response ok(JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("result", 0);
        out.addProperty("desc", "ok");
        out.add("dataContent", data);
        return Response.json(out.toString());
    }

    private static Response fail(int code, String desc) {
        JsonObject out = new JsonObject();
        out.addProperty("result", code);
        out.addProperty("desc", desc);
        return Response.json(out.toString());
    }
}
