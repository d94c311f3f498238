/*
 * Replacement server (stand-in for the main packet server's theme requests, POST /pts/server and
 * /api/server on port 201, and the share-link service on port 602): theme lists by server type,
 * category, recommendation, collection group, keyword, tag and maker; the theme and package
 * details; likes per user (theme_like / theme_like_cancel); the download requests, which hand out
 * a one-time ticket that POST /pts/download exchanges for the file; the download counter; and
 * short share links. Jelly purchases (BrowseRestHandler) are kept here in a per-account ledger so
 * that the detail answers isPurchased. Only its own `req` values are answered; others get null.
 * Seed: stubs/server/data/browse/.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class BrowsePtsHandler implements Handler {
    static final String PTS = "com.telredex.packet.pts.";
    static final String IMG = "http://app.themeshop.example:201/pts/img/";
    static final String DOWNLOAD_URL = "http://app.service.example:201/pts/download";

    /** Themes by id, in seed order, with the server-only fields (categoryId, tags, members). */
    public final Map<Integer, JsonObject> themes = new LinkedHashMap<>();
    public JsonObject categories, collections, makers;
    /** Accounts of this area's seed (browse/accounts.json), beside the account server's. */
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** Session id → account, beside the sessionId the login gives an account (a test may add one). */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Theme id → user idxs that like it. */
    public final Map<Integer, Set<String>> likes = new ConcurrentHashMap<>();
    /** Account → theme ids bought with jellies. */
    public final Map<String, Set<Integer>> purchases = new ConcurrentHashMap<>();
    /** Download ticket → theme id, one use each. */
    public final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** Short link code → the theme's pts:// link. */
    public final Map<String, String> shortLinks = new ConcurrentHashMap<>();

    public BrowsePtsHandler() {
        reset();
    }

    public void reset() {
        themes.clear();
        for (JsonElement e : JsonParser.parseString(FakeNet.data("browse/themes.json")).getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            int id = t.get("id").getAsInt();
            t.addProperty("thumbUrl", IMG + id + ".png");
            t.addProperty("image1Url", IMG + id + "_1.png");
            t.addProperty("image2Url", IMG + id + "_2.png");
            if (t.has("fileName")) t.addProperty("fileSize", (long) file(t).length);
            if (!t.has("vipTheme")) t.addProperty("vipTheme", false);
            themes.put(id, t);
        }
        categories = JsonParser.parseString(FakeNet.data("browse/categories.json")).getAsJsonObject();
        collections = JsonParser.parseString(FakeNet.data("browse/collections.json")).getAsJsonObject();
        makers = JsonParser.parseString(FakeNet.data("browse/makers.json")).getAsJsonObject();
        accounts.clear();
        for (JsonElement e : JsonParser.parseString(FakeNet.data("browse/accounts.json")).getAsJsonArray()) {
            accounts.put(e.getAsJsonObject().get("firebaseId").getAsString(), e.getAsJsonObject());
        }
        sessions.clear();
        likes.clear();
        purchases.clear();
        tickets.clear();
        shortLinks.clear();
    }

    @Override
    public Response handle(Request r) throws Exception {
        if (r.port == 602 && "GET".equals(r.method) && r.path.endsWith("/share_url.so")) return shareUrl(r);
        if (r.port == 201 && "GET".equals(r.method) && "/pts/download".equals(r.path)) return fetch(r.param("ticket"));
        if (r.port != 201 || !"POST".equals(r.method)) return null;
        if ("/pts/download".equals(r.path)) return download(r);
        if (!r.path.endsWith("/pts/server") && !r.path.endsWith("/api/server")) return null;
        JsonObject packet = r.json().getAsJsonObject();
        if (!CorePtsHandler.REQUEST.equals(CorePtsHandler.string(packet, "type"))) return null;
        JsonObject request = packet.getAsJsonObject("data");
        String serverType = CorePtsHandler.string(request, "serverType");
        if ("sorimoa".equals(serverType)) return null; // the alarm sounds: RingPtsHandler
        JsonObject p = request.getAsJsonObject("params");
        String req = CorePtsHandler.string(p, "req");
        if (req == null) return null;
        String user = CorePtsHandler.string(p, "user_id");
        switch (req) {
            case "category_list":
                return packet("[L" + PTS + "CategoryItem;", categories.has(serverType) ? categories.get(serverType) : new JsonArray());
            case "item_list_and_category_menu": {
                JsonObject o = new JsonObject();
                o.add("categoryList", categories.has(serverType) ? categories.get(serverType) : new JsonArray());
                return packet(PTS + "Result$ThemeSimpleList", o);
            }
            case "recommend_list":
                return packet(PTS + "Result$ThemeRecommendList", recommendList(serverType, user));
            case "recommend_keyword":
                return packet("[L" + PTS + "RecommendItem;", recommendList(serverType, user).get("recommendItem"));
            case "item_list_recent":
            case "item_list_themebot_recent":
                return themeList(byType(serverType), RECENT, user);
            case "item_list_pop":
            case "item_list_themebot_pop":
                return themeList(byType(serverType), POPULAR, user);
            case "item_list_recent_vip":
                return themeList(byType(serverType).and(t -> bool(t, "vipTheme")), RECENT, user);
            case "item_list_recent_pay":
                return themeList(byType(serverType).and(t -> price(t) > 0), RECENT, user);
            case "item_list_category":
            case "category_item_list_recent":
                return themeList(byType(serverType).and(inCategory(p)), RECENT, user);
            case "category_item_list_pop":
            case "category_item_list_pop_daily":
                return themeList(byType(serverType).and(inCategory(p)), POPULAR, user);
            case "search_item":
                return themeList(byType(serverType).and(matches(CorePtsHandler.string(p, "keyword"))), RECENT, user);
            case "search_multi_item":
                return themeList(matches(CorePtsHandler.string(p, "keyword")), RECENT, user);
            case "search_tag_item": {
                String tag = CorePtsHandler.string(p, "tag_name");
                return themeList(t -> tags(t).contains(tag), RECENT, user);
            }
            case "maker_search_theme_list": {
                String maker = CorePtsHandler.string(p, "makerId") != null ? CorePtsHandler.string(p, "makerId") : CorePtsHandler.string(p, "pts_user_idx");
                return themeList(t -> t.has("makerId") && t.get("makerId").getAsString().equals(maker), RECENT, CorePtsHandler.string(p, "user_idx"));
            }
            case "req_theme_list_more":
                return themeList(inGroup(CorePtsHandler.string(p, "group_idx")), RECENT, CorePtsHandler.string(p, "user_idx"));
            case "item_detail_info":
            case "item_pack_detail_info":
                return detail(CorePtsHandler.string(p, "id"), user);
            case "theme_like":
            case "theme_like_cancel":
                return like(req, CorePtsHandler.string(p, "theme_idx"), CorePtsHandler.string(p, "user_idx"));
            case "download_item":
            case "download_hd_item":
            case "download_custom_item":
                return downloadItem(CorePtsHandler.string(p, "id"), CorePtsHandler.string(p, "sid"));
            case "download_url": {
                // a link for the phone's browser (the app sends it on by Kakao Link)
                Response ticket = downloadItem(CorePtsHandler.string(p, "id"), CorePtsHandler.string(p, "sid"));
                JsonObject d = JsonParser.parseString(new String(ticket.body, "UTF-8")).getAsJsonObject().getAsJsonObject("data");
                if ("0".equals(CorePtsHandler.string(d, "result"))) d.addProperty("url", DOWNLOAD_URL + "?ticket=" + d.get("path").getAsString());
                return packet(PTS + "DownloadItem", d);
            }
            case "download_count": {
                JsonObject t = themes.get(integer(CorePtsHandler.string(p, "id")));
                if (t == null) return string("-1");
                t.addProperty("downloadCount", t.get("downloadCount").getAsInt() + 1);
                return string("0");
            }
            default:
                if (req.startsWith("req_collection_list_")) {
                    return packet("[L" + PTS + "CollectionItem;", collections.has(req) ? collections.get(req) : new JsonArray());
                }
                return null;
        }
    }

    static final Comparator<JsonObject> RECENT = Comparator.comparingLong((JsonObject t) -> t.get("modifyDate").getAsLong()).reversed();
    static final Comparator<JsonObject> POPULAR = Comparator.comparingInt((JsonObject t) -> t.get("downloadCount").getAsInt()).reversed();

    Predicate<JsonObject> byType(String serverType) {
        return t -> t.get("serverType").getAsString().equals(serverType);
    }

    static Predicate<JsonObject> inCategory(JsonObject params) {
        String id = CorePtsHandler.string(params, "categoryId");
        return t -> t.get("categoryId").getAsString().equals(id);
    }

    /** A collection group holds the themes its elements name. */
    Predicate<JsonObject> inGroup(String group) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JsonElement> page : collections.entrySet()) {
            for (JsonElement c : page.getValue().getAsJsonArray()) {
                if (!c.getAsJsonObject().get("group_idx").getAsString().equals(group)) continue;
                for (JsonElement el : c.getAsJsonObject().getAsJsonArray("collectionElementItem")) {
                    ids.add(el.getAsJsonObject().get("theme_idx").getAsString());
                }
            }
        }
        return t -> ids.contains(t.get("id").getAsString());
    }

    /** Title or a tag contains the keyword (case-insensitive); an empty keyword matches nothing. */
    static Predicate<JsonObject> matches(String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        return t -> {
            if (k.isEmpty()) return false;
            if (t.get("title").getAsString().toLowerCase(Locale.ROOT).contains(k)) return true;
            for (String tag : tags(t)) if (tag.toLowerCase(Locale.ROOT).contains(k)) return true;
            return false;
        };
    }

    static List<String> tags(JsonObject t) {
        List<String> list = new ArrayList<>();
        if (t.has("tags")) for (JsonElement e : t.getAsJsonArray("tags")) list.add(e.getAsString());
        return list;
    }

    static boolean bool(JsonObject t, String name) {
        return t.has(name) && t.get(name).getAsBoolean();
    }

    static int price(JsonObject t) {
        return t.get("jellies").getAsInt() + t.get("point").getAsInt();
    }

    static Integer integer(String s) {
        try {
            return Integer.valueOf(s);
        } catch (Exception e) {
            return null;
        }
    }

    /** The matching themes, sorted, as ThemeItem[] with like_ck for the user. */
    public List<JsonObject> select(Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : themes.values()) if (filter.test(t)) list.add(t);
        list.sort(order);
        return list;
    }

    JsonArray items(List<JsonObject> list, String user) {
        JsonArray a = new JsonArray();
        for (JsonObject t : list) a.add(item(t, user));
        return a;
    }

    /** The theme as the app's ThemeItem sees it. */
    JsonObject item(JsonObject t, String user) {
        JsonObject o = t.deepCopy();
        o.remove("categoryId");
        o.remove("tags");
        o.remove("members");
        o.remove("icons");
        o.addProperty("like_ck", user != null && likes.getOrDefault(t.get("id").getAsInt(), Set.of()).contains(user));
        return o;
    }

    Response themeList(Predicate<JsonObject> filter, Comparator<JsonObject> order, String user) {
        return packet("[L" + PTS + "ThemeItem;", items(select(filter, order), user));
    }

    /** One row per category of the type, holding its themes by popularity. */
    JsonObject recommendList(String serverType, String user) {
        JsonArray rows = new JsonArray();
        if (categories.has(serverType)) {
            for (JsonElement c : categories.getAsJsonArray(serverType)) {
                JsonObject cat = c.getAsJsonObject();
                JsonObject p = new JsonObject();
                p.addProperty("categoryId", cat.get("id").getAsString());
                List<JsonObject> list = select(byType(serverType).and(inCategory(p)), POPULAR);
                if (list.isEmpty()) continue;
                JsonObject row = new JsonObject();
                row.addProperty("title", cat.get("name").getAsString());
                row.addProperty("keyword", cat.get("name").getAsString());
                row.addProperty("categoryId", cat.get("id").getAsInt());
                row.add("item", items(list, user));
                rows.add(row);
            }
        }
        JsonObject o = new JsonObject();
        o.add("recommendItem", rows);
        return o;
    }

    Response detail(String id, String user) {
        JsonObject t = themes.get(integer(id));
        if (t == null) return packet(PTS + "Result$ThemeDetailInfo", null);
        int themeId = t.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.add("themeItem", item(t, user));
        String account = accountOfIdx(user);
        o.addProperty("isPurchased", account != null && purchases.getOrDefault(account, Set.of()).contains(themeId));
        Set<String> likers = likes.getOrDefault(themeId, Set.of());
        o.addProperty("like_ck", user != null && likers.contains(user));
        o.addProperty("like_count", String.valueOf(likers.size()));
        String maker = t.has("makerId") ? t.get("makerId").getAsString() : null;
        if (maker != null && makers.has(maker)) o.add("profile", makers.get(maker));
        if (t.has("members")) {
            // A package lists its member themes as the recommendation.
            List<JsonObject> members = new ArrayList<>();
            for (JsonElement m : t.getAsJsonArray("members")) members.add(themes.get(m.getAsInt()));
            o.add("recommandItem", items(members, user));
        } else {
            o.add("recommandItem", items(select(byType(t.get("serverType").getAsString())
                    .and(x -> x.get("categoryId").equals(t.get("categoryId")) && x != t), POPULAR), user));
        }
        o.add("themesOfTheCreator", items(select(x -> maker != null && x != t && x.has("makerId")
                && x.get("makerId").getAsString().equals(maker), RECENT), user));
        JsonArray tags = new JsonArray();
        for (String tag : tags(t)) {
            JsonObject tt = new JsonObject();
            tt.addProperty("tag_name", tag);
            tt.addProperty("tag_kind", "0");
            tags.add(tt);
        }
        o.add("tag", tags);
        return packet(PTS + "Result$ThemeDetailInfo", o);
    }

    /** "0" done, "-1" no user or no such theme. */
    Response like(String req, String themeIdx, String userIdx) {
        Integer id = integer(themeIdx);
        if (id == null || !themes.containsKey(id) || userIdx == null || userIdx.isEmpty() || "0".equals(userIdx) || "null".equals(userIdx)) {
            return string("-1");
        }
        Set<String> likers = likes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
        if ("theme_like".equals(req)) likers.add(userIdx);
        else likers.remove(userIdx);
        return string("0");
    }

    /**
     * DownloadItem: result "0" with a ticket (path) and the url to fetch it from; "-1" no such
     * file; a priced theme needs a session ("400" without one) whose account bought it with
     * jellies, or has the points, which are taken ("2001" too few).
     */
    Response downloadItem(String id, String sid) {
        JsonObject t = themes.get(integer(id));
        JsonObject d = new JsonObject();
        if (t == null || !t.has("fileName")) {
            d.addProperty("result", "-1");
            return packet(PTS + "DownloadItem", d);
        }
        int price = price(t);
        if (price > 0) {
            String account = accountOfSession(sid);
            if (account == null) {
                d.addProperty("result", "400");
                return packet(PTS + "DownloadItem", d);
            }
            boolean bought = purchases.getOrDefault(account, Set.of()).contains(t.get("id").getAsInt());
            int points = t.get("point").getAsInt();
            if (!bought && points > 0) {
                JsonObject wallet = wallet(account);
                if (wallet == null || wallet.get("jellies").getAsInt() < points) {
                    d.addProperty("result", "2001");
                    return packet(PTS + "DownloadItem", d);
                }
                wallet.addProperty("jellies", wallet.get("jellies").getAsInt() - points);
                d.addProperty("point", points);
            } else if (!bought && !member(account)) {
                d.addProperty("result", "2001");
                return packet(PTS + "DownloadItem", d);
            }
        }
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, t.get("id").getAsString());
        d.addProperty("result", "0");
        d.addProperty("path", ticket);
        d.addProperty("url", DOWNLOAD_URL);
        return packet(PTS + "DownloadItem", d);
    }

    /** The account server's account, else one of this area's seed accounts, or null. */
    public JsonObject account(String account) {
        if (account == null) return null;
        JsonObject a = FakeNet.handler(CoreAccountHandler.class).accounts.get(account);
        return a != null ? a : accounts.get(account);
    }

    /** All accounts: the account server's, then this area's seed accounts. */
    Iterable<JsonObject> allAccounts() {
        List<JsonObject> all = new ArrayList<>(FakeNet.handler(CoreAccountHandler.class).accounts.values());
        all.addAll(accounts.values());
        return all;
    }

    /** The account (firebaseId) of a user idx, the app's user_id; null for none. */
    public String accountOfIdx(String idx) {
        if (idx == null) return null;
        for (JsonObject a : allAccounts()) {
            if (idx.equals(CorePtsHandler.string(a, "idx"))) return CorePtsHandler.string(a, "firebaseId");
        }
        return null;
    }

    /** The account of a login session, or null. */
    public String accountOfSession(String sid) {
        if (sid == null) return null;
        if (sessions.containsKey(sid)) return sessions.get(sid);
        for (JsonObject a : allAccounts()) {
            if (sid.equals(CorePtsHandler.string(a, "sessionId"))) return CorePtsHandler.string(a, "firebaseId");
        }
        return null;
    }

    /** The jelly wallet of an account, or null. */
    public JsonObject wallet(String account) {
        JsonObject a = account(account);
        return a == null ? null : a.getAsJsonObject("wallet");
    }

    /** Members (grade PLUS or FREE) take jelly themes without buying them, as the app does. */
    boolean member(String account) {
        JsonObject w = wallet(account);
        String grade = w == null || !w.has("membership") ? "" : w.getAsJsonObject("membership").get("grade").getAsString();
        return "PLUS".equals(grade) || "FREE".equals(grade);
    }

    Response download(Request r) {
        JsonObject packet = r.json().getAsJsonObject();
        String ticket = CorePtsHandler.string(packet.getAsJsonObject("data").getAsJsonObject("params"), "path");
        return fetch(ticket);
    }

    /** The file of a one-time ticket. */
    Response fetch(String ticket) {
        String id = ticket == null ? null : tickets.remove(ticket);
        if (id == null) return Response.status(404, "Not Found");
        return Response.bytes(file(themes.get(Integer.valueOf(id))), "application/octet-stream");
    }

    /**
     * A theme's file: an .apk is an APK whose manifest names the theme's package; an icon theme's
     * zip holds its pictures (icon_preview, back_preview, background and one per app icon) as
     * ".ic" files, a PNG's bytes inverted; any other file is a zip holding the theme's name.
     */
    static byte[] file(JsonObject t) {
        String name = t.get("fileName").getAsString();
        try {
            if (name.endsWith(".apk")) return apk(t.get("pkgName").getAsString());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                if (t.has("icons")) {
                    for (JsonElement icon : t.getAsJsonArray("icons")) {
                        byte[] png = ShellHomeHandler.png((name + icon.getAsString()).hashCode());
                        for (int i = 0; i < png.length; i++) png[i] = (byte) ~png[i];
                        zip.putNextEntry(new ZipEntry(icon.getAsString() + ".ic"));
                        zip.write(png);
                    }
                } else {
                    zip.putNextEntry(new ZipEntry("theme.txt"));
                    zip.write(name.getBytes("UTF-8"));
                }
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An APK holding only a manifest that names the package, packed by this machine's aapt. */
    static byte[] apk(String pkg) throws Exception {
        Path dir = Files.createTempDirectory("apk");
        Path manifest = Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"" + pkg + "\"/>");
        Path apk = dir.resolve(pkg + ".apk");
        if (new ProcessBuilder("aapt", "package", "-M", manifest.toString(), "-F", apk.toString()).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("aapt could not pack " + pkg);
        }
        byte[] bytes = Files.readAllBytes(apk);
        Files.delete(apk);
        Files.delete(manifest);
        Files.delete(dir);
        return bytes;
    }

    /** {"data": short url}; the code leads to the theme's detail link. */
    Response shareUrl(Request r) {
        Integer id = integer(r.param("idx"));
        if (id == null || !themes.containsKey(id)) return Response.status(404, "Not Found");
        String code = Integer.toString(shortLinks.size() + 1, 36) + Integer.toString(id, 36);
        shortLinks.put(code, "pts://detail?serverType=" + r.param("server_type") + "&themeId=" + id);
        JsonObject o = new JsonObject();
        o.addProperty("data", "http://short.example/" + code);
        return Response.json(o.toString());
    }

    static Response string(String s) {
        return packet("java.lang.String", new JsonPrimitive(s));
    }

    static Response packet(String type, JsonElement data) {
        return CorePtsHandler.packet(type, data);
    }
}
