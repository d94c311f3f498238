/*
 * Replacement server (stand-in for the webtoon API the reader library calls at api.example:201,
 * webtoon.example:201 and bookmark.example:201, path /api/...): media info, webtoon list, webtoon info
 * with its episodes, episode contents, availability, purchase against a coin balance per user and
 * bookmarks per user, all kept in memory and seeded from data/kotlin/webtoon.json.
 * Images under /img/ are plain generated placeholders.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

/**
 * Only port 201 on the three hosts is answered; /img/ paths give a 64x32 PNG whose hue comes from
 * the path's hashCode. The route is the second path segment, joined with the third when there are
 * five or more segments: /api/info/webtoon/x gives info/webtoon and /api/purchaseEpisode/x gives
 * purchaseEpisode. A missing userId is the empty user, which cannot bookmark. An episode is open
 * when free or bought. Availability answers 5501 for an open episode, 5502 when it is affordable
 * and 5503 when coins are too few. A purchase, under the handler's lock, answers 5501 or 5503, or
 * takes epPreviewFee coins and answers 5510. A bookmark toggles: 0201 added, 0202 removed.
 */
public class WebtoonApiHandler implements Handler {
    private final JsonObject seed = JsonParser.parseString(FakeNet.data("kotlin/webtoon.json")).getAsJsonObject();
    /** Coin balance per user id. */
    public final Map<String, Integer> coins = new ConcurrentHashMap<>();
    /** Bought episode numbers (epNum) per user id. */
    public final Map<String, Set<Integer>> bought = new ConcurrentHashMap<>();
    /** Bookmarked webtoon numbers per user id. */
    public final Map<String, Set<Integer>> bookmarks = new ConcurrentHashMap<>();

    public WebtoonApiHandler() {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("coins").entrySet()) {
            coins.put(e.getKey(), e.getValue().getAsInt());
        }
    }

    @Override
    public Response handle(Request r) throws Exception {
        if (r.port != 201 || !r.host.matches("(api|webtoon|bookmark)\\.example")) return null;
        if (r.path.startsWith("/img/")) return image(r.path);
        String[] p = r.path.split("/");
        if (p.length < 4 || !"api".equals(p[1])) return null;
        String user = r.param("userId") == null ? "" : r.param("userId");
        String route = p[2] + (p.length > 4 ? "/" + p[3] : "");
        switch (route) {
            case "info/media":
                return Response.json(seed.get("media"));
            case "list/webtoon": {
                JsonArray out = new JsonArray();
                for (JsonElement w : seed.getAsJsonArray("webtoons")) {
                    int wtNum = w.getAsJsonObject().get("wtNum").getAsInt();
                    boolean marked = marks(user).contains(wtNum);
                    if ("BOOKMARK".equals(r.param("cmd")) && !marked) continue;
                    JsonObject o = webtoonFields(w.getAsJsonObject());
                    o.addProperty("isSubscribe", marked ? "1" : "0");
                    out.add(o);
                }
                return Response.json(out);
            }
            case "info/webtoon": {
                JsonObject w = webtoon(intParam(r, "wtNum"));
                if (w == null) return Response.status(404, "no webtoon");
                JsonObject o = webtoonFields(w);
                o.addProperty("isSubscribe", marks(user).contains(intParam(r, "wtNum")) ? "T" : "F");
                JsonArray list = new JsonArray();
                for (JsonElement e : w.getAsJsonArray("episodes")) list.add(episode(w, e.getAsJsonObject(), user, false));
                o.add("webtoonEpisodeList", list);
                return Response.json(o);
            }
            case "info/contents": {
                JsonObject w = webtoon(intParam(r, "wtNum"));
                JsonObject ep = w == null ? null : find(w, intParam(r, "epSeq"));
                if (ep == null) return Response.status(404, "no episode");
                if (!open(ep, user)) return Response.status(403, "episode not bought");
                return Response.json(episode(w, ep, user, true));
            }
            case "checkAvailableEpisode": {
                JsonObject w = webtoon(intParam(r, "wtNum"));
                JsonObject ep = w == null ? null : find(w, intParam(r, "epSeq"));
                if (ep == null) return Response.status(404, "no episode");
                JsonObject o = episode(w, ep, user, false);
                o.addProperty("resultCode", open(ep, user) ? "5501"
                        : coins.getOrDefault(user, 0) >= fee(ep) ? "5502" : "5503");
                return Response.json(o);
            }
            case "purchaseEpisode": {
                JsonObject ep = byNum(intParam(r, "epNum"));
                JsonObject o = new JsonObject();
                if (ep == null) return Response.status(404, "no episode");
                synchronized (this) {
                    if (open(ep, user)) {
                        o.addProperty("resultCode", "5501");
                    } else if (coins.getOrDefault(user, 0) < fee(ep)) {
                        o.addProperty("resultCode", "5503");
                    } else {
                        coins.put(user, coins.getOrDefault(user, 0) - fee(ep));
                        bought.computeIfAbsent(user, k -> new HashSet<>()).add(ep.get("epNum").getAsInt());
                        o.addProperty("resultCode", "5510");
                    }
                }
                return Response.json(o);
            }
            case "bookmark": {
                if (user.isEmpty()) return Response.status(400, "no user");
                Set<Integer> set = bookmarks.computeIfAbsent(user, k -> new HashSet<>());
                int wtNum = intParam(r, "wtNum");
                JsonObject o = new JsonObject();
                synchronized (set) {
                    boolean removed = set.remove(wtNum);
                    if (!removed) set.add(wtNum);
                    o.addProperty("resultCode", removed ? "0202" : "0201");
                }
                return Response.json(o);
            }
            default:
                return null;
        }
    }

    private Set<Integer> marks(String user) {
        return bookmarks.getOrDefault(user, new HashSet<>());
    }

    private static int intParam(Request r, String name) {
        try {
            return Integer.parseInt(r.param(name));
        } catch (Exception e) {
            return -1;
        }
    }

    private static int fee(JsonObject ep) {
        return Integer.parseInt(ep.get("epPreviewFee").getAsString());
    }

    /** A free episode, or one the user bought. */
    private boolean open(JsonObject ep, String user) {
        return ep.get("free").getAsBoolean() || bought.getOrDefault(user, new HashSet<>()).contains(ep.get("epNum").getAsInt());
    }

    private JsonObject webtoon(int wtNum) {
        for (JsonElement w : seed.getAsJsonArray("webtoons")) {
            if (w.getAsJsonObject().get("wtNum").getAsInt() == wtNum) return w.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject find(JsonObject w, int epSeq) {
        for (JsonElement e : w.getAsJsonArray("episodes")) {
            if (e.getAsJsonObject().get("epSeq").getAsInt() == epSeq) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject byNum(int epNum) {
        for (JsonElement w : seed.getAsJsonArray("webtoons")) {
            for (JsonElement e : w.getAsJsonObject().getAsJsonArray("episodes")) {
                if (e.getAsJsonObject().get("epNum").getAsInt() == epNum) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject webtoonFields(JsonObject w) {
        JsonObject o = w.deepCopy();
        o.remove("episodes");
        return o;
    }

    /** The episode as the API answers it; the episodes of a webtoon are listed newest first. */
    private JsonObject episode(JsonObject w, JsonObject ep, String user, boolean withContents) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"epNum", "epSeq", "epEpisode", "epTitle", "epType", "epPreviewFee", "epOpenDate", "epOpenDateDiff"}) {
            o.add(k, ep.get(k));
        }
        o.add("wtNum", w.get("wtNum"));
        o.addProperty("epTitleImage", "http://webtoon.example:201/img/ep-" + ep.get("epNum").getAsInt() + ".png");
        o.addProperty("isFree", open(ep, user) ? "T" : "F");
        JsonArray eps = w.getAsJsonArray("episodes");
        int i = 0;
        while (eps.get(i).getAsJsonObject() != ep) i++;
        JsonObject prev = i + 1 < eps.size() ? eps.get(i + 1).getAsJsonObject() : null;
        JsonObject next = i > 0 ? eps.get(i - 1).getAsJsonObject() : null;
        o.addProperty("prevEpSeq", prev == null ? -1 : prev.get("epSeq").getAsInt());
        o.addProperty("nextEpSeq", next == null ? -1 : next.get("epSeq").getAsInt());
        o.addProperty("prevIsFree", prev != null && open(prev, user) ? "T" : "F");
        o.addProperty("nextIsFree", next != null && open(next, user) ? "T" : "F");
        if (withContents) o.add("webtoonContentsHtml", ep.get("html"));
        return o;
    }

    private static Response image(String path) throws Exception {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Response.bytes(out.toByteArray(), "image/png");
    }
}
