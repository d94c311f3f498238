/*
 * Replacement server (stand-in for the KakaoTalk theme maker's API at api.example, catalog.example,
 * theme-api.example, thememaker.example and assets.service.example, path /api/v1/...): menus, categories
 * and items from data/kotlin/thememaker.json; user themes with their upload URLs and uploaded files,
 * likes, visibility, share and download links, all kept in memory. The upload URLs point at
 * upload.example, which keeps what is PUT there. Images under /img/ (and the background maker's fixed
 * images, files.example/img/public/bgKR/...) are plain generated placeholders.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

/**
 * upload.example goes to each theme's file store. The fixed bgKR paths, and /img/ on the listed
 * hosts, get one 48x48 solid PNG. /api/v1/... paths on those hosts, with repeated slashes
 * collapsed, go to the seeded menus, categories, items and user themes. Seeded themes start
 * complete. A theme made by upload-url is owned by the userToken and gets the next id. It stays
 * out of lists and plain GETs until upload-complete, which only the owner may call, and only after
 * theme.zip was PUT. Lists hold complete themes only, and the public list only visible ones,
 * sorted by like count for orderType hot and by id descending otherwise. Every JSON answer is
 * {"data":{key:value},"code":2000}.
 */
public class ThemeMakerApiHandler implements Handler {
    private static final Set<String> HOSTS = Set.of("api.example", "catalog.example", "theme-api.example",
            "thememaker.example", "assets.service.example");

    /** A theme a user made. */
    public static final class Theme {
        public int id;
        public String title = "";
        public String owner;
        public boolean visible;
        public boolean complete;
        public final Set<String> likes = ConcurrentHashMap.newKeySet();
        /** Uploaded files by name: theme.zip, screenshot1.png .. screenshot4.png */
        public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    }

    private final JsonObject seed = JsonParser.parseString(FakeNet.data("kotlin/thememaker.json")).getAsJsonObject();
    public final List<Theme> themes = new CopyOnWriteArrayList<>();
    private int nextId = 1;

    public ThemeMakerApiHandler() {
        for (JsonElement e : seed.getAsJsonArray("themes")) {
            JsonObject o = e.getAsJsonObject();
            Theme t = new Theme();
            t.id = o.get("id").getAsInt();
            t.title = o.get("title").getAsString();
            t.owner = o.get("owner").getAsString();
            t.visible = o.get("visible").getAsBoolean();
            t.complete = true;
            for (JsonElement l : o.getAsJsonArray("likes")) t.likes.add(l.getAsString());
            themes.add(t);
            nextId = Math.max(nextId, t.id + 1);
        }
    }

    @Override
    public Response handle(Request r) throws Exception {
        if ("upload.example".equals(r.host)) return upload(r);
        // the background maker's fixed start images
        if ("files.example".equals(r.host) && r.path.startsWith("/img/public/bgKR/")) return image();
        if (!HOSTS.contains(r.host)) return null;
        if (r.path.startsWith("/img/")) return image();
        String[] p = r.path.replaceAll("/+", "/").split("/");
        if (p.length < 4 || !"api".equals(p[1]) || !"v1".equals(p[2])) return null;
        String token = r.param("userToken");
        switch (p[3]) {
            case "menus":
                if (p.length == 4) return data("menus", seed.getAsJsonArray("menus"));
                return data("categories", orEmpty(seed.getAsJsonObject("categories").get(p[4])));
            case "categories":
                return data("items", orEmpty(seed.getAsJsonObject("items").get(p[4])));
            case "user-theme":
                return userTheme(r, p, token);
            default:
                return null;
        }
    }

    private Response userTheme(Request r, String[] p, String token) {
        if (p.length == 4) { // the public list, newest or most liked first
            List<Theme> list = new java.util.ArrayList<>();
            for (Theme t : themes) if (t.complete && t.visible) list.add(t);
            if ("hot".equalsIgnoreCase(r.param("orderType"))) list.sort((a, b) -> b.likes.size() - a.likes.size());
            else list.sort((a, b) -> b.id - a.id);
            return items(list, token);
        }
        if ("upload-url".equals(p[4])) {
            if (token == null || token.isEmpty()) return Response.status(401, "no user");
            Theme t = new Theme();
            synchronized (this) {
                t.id = nextId++;
            }
            t.owner = token;
            themes.add(t);
            JsonObject userTheme = new JsonObject();
            userTheme.addProperty("theme", fileUrl(t, "theme.zip"));
            for (int i = 1; i <= 4; i++) userTheme.addProperty("screenshot" + i, fileUrl(t, "screenshot" + i + ".png"));
            JsonObject item = new JsonObject();
            item.addProperty("id", t.id);
            item.add("userTheme", userTheme);
            return data("userItem", item);
        }
        if ("users".equals(p[4])) {
            String owner = "self".equals(p[5]) ? token : p[5];
            List<Theme> list = new java.util.ArrayList<>();
            for (Theme t : themes) {
                if (t.complete && t.owner.equals(owner) && (t.visible || t.owner.equals(token))) list.add(t);
            }
            return items(list, token);
        }
        Theme t = find(p[4]);
        if (t == null) return Response.status(404, "no theme");
        String action = p.length > 5 ? p[5] : "";
        JsonObject body = "PUT".equals(r.method) && r.body.length > 0 ? r.json().getAsJsonObject() : new JsonObject();
        switch (action) {
            case "upload-complete":
                if (!t.owner.equals(body.get("userToken").getAsString())) return Response.status(403, "not the maker");
                if (!t.files.containsKey("theme.zip")) return Response.status(409, "theme not uploaded");
                t.title = body.get("title").getAsString();
                t.visible = body.get("visible").getAsBoolean();
                t.complete = true;
                return data("userItem", item(t, token));
            case "visible":
                if (!t.owner.equals(body.get("userToken").getAsString())) return Response.status(403, "not the maker");
                t.visible = body.get("visible").getAsBoolean();
                return data("userItem", item(t, token));
            case "rebuild-complete":
                return data("userItem", item(t, token));
            case "like":
                if (token == null || token.isEmpty()) return Response.status(401, "no user");
                if ("DELETE".equals(r.method)) t.likes.remove(token);
                else t.likes.add(token);
                return data("userItem", item(t, token));
            case "share":
                return data("url", "http://thememaker.example/share/" + t.id);
            case "download":
                return data("url", fileUrl(t, "theme.zip"));
            case "download-short-url":
                return data("url", "http://s.example/t" + t.id);
            case "":
                if ("DELETE".equals(r.method)) {
                    if (!t.owner.equals(token)) return Response.status(403, "not the maker");
                    themes.remove(t);
                    return data("userItem", item(t, token));
                }
                if (!t.complete || !t.visible && !t.owner.equals(token)) return Response.status(404, "no theme");
                return data("userItem", item(t, token));
            default:
                return null;
        }
    }

    /** PUT stores an uploaded file of a theme that asked for upload URLs; GET hands it out. */
    private Response upload(Request r) {
        String[] p = r.path.split("/"); // /user-theme/{id}/{file}
        Theme t = p.length == 4 ? find(p[2]) : null;
        if (t == null) return Response.status(404, "no upload");
        if ("PUT".equals(r.method)) {
            t.files.put(p[3], r.body);
            return Response.text("");
        }
        byte[] b = t.files.get(p[3]);
        return b == null ? Response.status(404, "no file") : Response.bytes(b, "application/octet-stream");
    }

    private Theme find(String id) {
        for (Theme t : themes) if (String.valueOf(t.id).equals(id)) return t;
        return null;
    }

    private static String fileUrl(Theme t, String name) {
        return "http://upload.example/user-theme/" + t.id + "/" + name;
    }

    private JsonObject item(Theme t, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(t.id));
        o.addProperty("title", t.title);
        JsonElement name = seed.getAsJsonObject("users").get(t.owner);
        o.addProperty("userName", name == null ? t.owner : name.getAsString());
        o.addProperty("thumbnail", t.files.containsKey("screenshot1.png") ? fileUrl(t, "screenshot1.png") : "http://thememaker.example/img/" + t.id + ".png");
        o.addProperty("liked", token != null && t.likes.contains(token));
        o.addProperty("likeCount", t.likes.size());
        o.addProperty("visible", t.visible);
        o.addProperty("mine", t.owner.equals(token));
        return o;
    }

    private Response items(List<Theme> list, String token) {
        JsonArray a = new JsonArray();
        for (Theme t : list) a.add(item(t, token));
        return data("userItems", a);
    }

    private static JsonElement orEmpty(JsonElement e) {
        return e == null ? new JsonArray() : e;
    }

    private static Response data(String key, Object value) {
        JsonObject data = new JsonObject();
        if (value instanceof JsonElement) data.add(key, (JsonElement) value);
        else data.addProperty(key, String.valueOf(value));
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.addProperty("code", 2000);
        return Response.json(o.toString());
    }

    private static Response image() throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, 0x7E57C2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Response.bytes(out.toByteArray(), "image/png");
    }
}
