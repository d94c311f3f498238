/*
 * Replacement server (stand-in for the REST side of browsing and buying): the search API
 * (GET /pts/search, /pts/search/keywords, /pts/search/{serverType} on port 201), the banner API
 * (GET /pts/banner), the jelly purchase and wallet API (POST /purchase/theme, GET /wallet on port
 * 8443), and a small replacement of the Naver shopping search (GET /v1/search/shop.json on
 * openapi.naver.com) that filters and sorts its seed items. Themes, accounts and the purchase
 * ledger are BrowsePtsHandler's. Seed: stubs/server/data/browse/{banners,shopping}.json.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class BrowseRestHandler implements Handler {

    @Override
    public Response handle(Request r) throws Exception {
        if ("openapi.naver.com".equals(r.host) && "/v1/search/shop.json".equals(r.path)) return shopping(r);
        if (r.port == 8443 && "POST".equals(r.method) && "/purchase/theme".equals(r.path)) return purchase(r);
        if (r.port == 8443 && "GET".equals(r.method) && "/wallet".equals(r.path)) return wallet(r);
        if (r.port != 201 || !"GET".equals(r.method)) return null;
        if ("/pts/banner".equals(r.path)) return banner(r);
        if ("/pts/search".equals(r.path)) return words(r.param("keyword"));
        if ("/pts/search/keywords".equals(r.path)) return types(r.param("name"));
        if (r.path.startsWith("/pts/search/")) return search(r);
        return null;
    }

    static BrowsePtsHandler pts() {
        return FakeNet.handler(BrowsePtsHandler.class);
    }

    static Response data(String name, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(name, value);
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Response.json(o.toString());
    }

    /** Suggestions: the tags and titles that contain the keyword. */
    Response words(String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        Set<String> words = new LinkedHashSet<>();
        if (!k.isEmpty()) {
            for (JsonObject t : pts().themes.values()) {
                for (String tag : BrowsePtsHandler.tags(t)) if (tag.toLowerCase(Locale.ROOT).contains(k)) words.add(tag);
                String title = t.get("title").getAsString();
                if (title.toLowerCase(Locale.ROOT).contains(k)) words.add(title);
            }
        }
        JsonArray a = new JsonArray();
        for (String w : words) a.add(w);
        return data("words", a);
    }

    /** The server types that have themes for the keyword, each with its count. */
    Response types(String name) {
        List<String> order = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (JsonObject t : pts().select(BrowsePtsHandler.matches(name), BrowsePtsHandler.RECENT)) {
            String type = t.get("serverType").getAsString();
            int i = order.indexOf(type);
            if (i < 0) {
                order.add(type);
                counts.add(1);
            } else {
                counts.set(i, counts.get(i) + 1);
            }
        }
        JsonArray types = new JsonArray();
        for (int i = 0; i < order.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("type", order.get(i));
            o.addProperty("count", counts.get(i));
            types.add(o);
        }
        JsonObject keyword = new JsonObject();
        keyword.addProperty("name", name);
        keyword.add("types", types);
        return data("keyword", keyword);
    }

    /** One page (page from 0, pageSize items) of the type's themes for the keyword. */
    Response search(Request r) {
        String serverType = r.path.substring("/pts/search/".length());
        int page, size;
        try {
            page = Integer.parseInt(r.param("page"));
            size = Integer.parseInt(r.param("pageSize"));
        } catch (Exception e) {
            return Response.status(400, "Bad Request");
        }
        BrowsePtsHandler pts = pts();
        List<JsonObject> all = pts.select(pts.byType(serverType).and(BrowsePtsHandler.matches(r.param("keyword"))), BrowsePtsHandler.RECENT);
        int from = Math.min(all.size(), Math.max(0, page) * size), to = Math.min(all.size(), from + size);
        return data("themes", pts.items(all.subList(from, to), r.param("user_id")));
    }

    /** The banners of a screen position for the OS ("ALL" banners show everywhere). */
    Response banner(Request r) {
        String position = r.param("position"), os = r.param("osType");
        if (position == null || os == null) return Response.status(400, "Bad Request");
        JsonArray banners = new JsonArray();
        for (JsonElement e : JsonParser.parseString(FakeNet.data("browse/banners.json")).getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            String bos = b.get("osType").getAsString();
            if (position.equals(b.get("position").getAsString()) && ("ALL".equals(bos) || bos.equals(os))) banners.add(b);
        }
        return data("banners", banners);
    }

    /**
     * Buys a jelly theme for the account of userToken: code 2000 bought (or already owned; the
     * jellies go once), 2001 too few jellies, 400 no such account (session expired), 404 no such
     * theme.
     */
    synchronized Response purchase(Request r) {
        JsonObject body = r.json().getAsJsonObject();
        String account = CorePtsHandler.string(body, "userToken");
        BrowsePtsHandler pts = pts();
        JsonObject wallet = pts.wallet(account);
        JsonObject o = new JsonObject();
        JsonObject theme = pts.themes.get(BrowsePtsHandler.integer(CorePtsHandler.string(body, "themeId")));
        if (wallet == null) {
            o.addProperty("code", 400);
        } else if (theme == null) {
            o.addProperty("code", 404);
        } else {
            Set<Integer> bought = pts.purchases.computeIfAbsent(account, k -> ConcurrentHashMap.newKeySet());
            int price = theme.get("jellies").getAsInt(), jellies = wallet.get("jellies").getAsInt();
            if (bought.contains(theme.get("id").getAsInt())) {
                o.addProperty("code", 2000);
            } else if (jellies < price) {
                o.addProperty("code", 2001);
            } else {
                wallet.addProperty("jellies", jellies - price);
                bought.add(theme.get("id").getAsInt());
                // the account's jelly history (the usage list of My page) gets the purchase
                JsonObject usage = new JsonObject();
                usage.addProperty("title", theme.get("title").getAsString());
                usage.addProperty("type", theme.get("serverType").getAsString());
                usage.addProperty("thumbUrl", theme.get("thumbUrl").getAsString());
                usage.addProperty("jellies", price);
                usage.addProperty("purchasedAt", System.currentTimeMillis());
                usage.add("refundedAt", com.google.gson.JsonNull.INSTANCE);
                JsonObject a = pts.account(account);
                if (!a.has("usages")) a.add("usages", new JsonArray());
                a.getAsJsonArray("usages").add(usage);
                o.addProperty("code", 2000);
            }
            o.addProperty("jellies", wallet.get("jellies").getAsInt());
        }
        return Response.json(o.toString());
    }

    /** {data: IosRegist (the account's id, uuid, block level and wallet)}; 401 for an unknown token. */
    Response wallet(Request r) {
        JsonObject a = pts().account(r.param("userToken"));
        if (a == null) return Response.status(401, "Unauthorized");
        JsonObject data = new JsonObject();
        for (String name : new String[]{"firebaseId", "uuid", "blockLevel", "wallet"}) {
            if (a.has(name)) data.add(name, a.get(name));
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return Response.json(o.toString());
    }

    /**
     * Naver shopping search: items whose title or mall contains the query, sorted by sort (sim
     * keeps the seed order, date newest first, asc/dsc by price), display items from start (1-based).
     */
    Response shopping(Request r) {
        String q = r.param("query") == null ? "" : r.param("query").toLowerCase(Locale.ROOT);
        int display = parse(r.param("display"), 10), start = parse(r.param("start"), 1);
        String sort = r.param("sort") == null ? "sim" : r.param("sort");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(FakeNet.data("browse/shopping.json")).getAsJsonArray()) {
            JsonObject i = e.getAsJsonObject();
            if (i.get("title").getAsString().toLowerCase(Locale.ROOT).contains(q)
                    || i.get("mallName").getAsString().toLowerCase(Locale.ROOT).contains(q)) items.add(i);
        }
        Comparator<JsonObject> byPrice = Comparator.comparingInt(i -> Integer.parseInt(i.get("lprice").getAsString()));
        if ("date".equals(sort)) items.sort(Comparator.comparingInt((JsonObject i) -> i.get("date").getAsInt()).reversed());
        else if ("asc".equals(sort)) items.sort(byPrice);
        else if ("dsc".equals(sort)) items.sort(byPrice.reversed());
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, start - 1); i < items.size() && page.size() < display; i++) page.add(items.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("total", items.size());
        o.addProperty("start", start);
        o.addProperty("display", page.size());
        o.add("items", page);
        return Response.json(o.toString());
    }

    static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }
}
