/*
 * Replacement server (stand-in for the app server's alarm sounds, server type "sorimoa", POST
 * /pts/server and /api/server on port 201): their categories, the lists by date, by downloads, by
 * category and by keyword, the download requests, which hand out a one-time ticket that POST
 * /sorimoa/download exchanges for the mp3, and the download counter.
 * Seed: stubs/server/data/ring/alarms.json and alarm.mp3.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class RingPtsHandler implements Handler {
    static final String PTS = "com.telredex.packet.pts.";
    static final String SERVER_TYPE = "sorimoa";
    static final String DOWNLOAD_URL = "http://app.service.example:201/sorimoa/download";

    public final Map<Integer, JsonObject> sounds = new LinkedHashMap<>();
    public JsonArray categories;
    /** Download ticket → sound id, one use each. */
    public final Map<String, Integer> tickets = new ConcurrentHashMap<>();

    public RingPtsHandler() {
        reset();
    }

    public void reset() {
        JsonObject seed = JsonParser.parseString(FakeNet.data("ring/alarms.json")).getAsJsonObject();
        categories = seed.getAsJsonArray("categories");
        sounds.clear();
        for (JsonElement e : seed.getAsJsonArray("items")) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("serverType", SERVER_TYPE);
            s.addProperty("fileName", s.get("id").getAsString() + ".mp3");
            s.addProperty("fileSize", FakeNet.dataFile("ring/alarm.mp3").length());
            sounds.put(s.get("id").getAsInt(), s);
        }
        tickets.clear();
    }

    @Override
    public Response handle(Request r) throws Exception {
        if (r.port != 201 || !"POST".equals(r.method)) return null;
        if ("/sorimoa/download".equals(r.path)) return download(r);
        if (!r.path.endsWith("/pts/server") && !r.path.endsWith("/api/server")) return null;
        JsonElement body = JsonParser.parseString(r.text());
        if (!body.isJsonObject()) return null;
        JsonObject packet = body.getAsJsonObject();
        if (!CorePtsHandler.REQUEST.equals(CorePtsHandler.string(packet, "type"))) return null;
        JsonObject request = packet.getAsJsonObject("data");
        if (!SERVER_TYPE.equals(CorePtsHandler.string(request, "serverType"))) return null;
        JsonObject p = request.getAsJsonObject("params");
        String req = CorePtsHandler.string(p, "req");
        if (req == null) return null;
        String category = CorePtsHandler.string(p, "categoryId");
        Predicate<JsonObject> inCategory = s -> s.get("categoryId").getAsString().equals(category);
        switch (req) {
            case "category_list":
                return CorePtsHandler.packet("[L" + PTS + "CategoryItem;", categories);
            case "item_list_recent":
                return list(s -> true, RECENT);
            case "item_list_pop":
                return list(s -> true, POPULAR);
            case "category_item_list_recent":
                return list(inCategory, RECENT);
            case "category_item_list_pop":
            case "category_item_list_pop_daily":
                return list(inCategory, POPULAR);
            case "search_item": {
                String k = String.valueOf(CorePtsHandler.string(p, "keyword")).trim().toLowerCase(Locale.ROOT);
                return list(s -> !k.isEmpty() && s.get("title").getAsString().toLowerCase(Locale.ROOT).contains(k), RECENT);
            }
            case "download_item": {
                JsonObject d = new JsonObject();
                Integer id = integer(CorePtsHandler.string(p, "id"));
                if (id == null || !sounds.containsKey(id)) {
                    d.addProperty("result", "-1");
                } else {
                    String ticket = UUID.randomUUID().toString();
                    tickets.put(ticket, id);
                    d.addProperty("result", "0");
                    d.addProperty("path", ticket);
                    d.addProperty("url", DOWNLOAD_URL);
                }
                return CorePtsHandler.packet(PTS + "DownloadItem", d);
            }
            case "download_count": {
                JsonObject s = sounds.get(integer(CorePtsHandler.string(p, "id")));
                if (s != null) s.addProperty("downloadCount", s.get("downloadCount").getAsInt() + 1);
                return CorePtsHandler.packet("java.lang.String", new com.google.gson.JsonPrimitive("0"));
            }
            default:
                return null;
        }
    }

    static final Comparator<JsonObject> RECENT = Comparator.comparingLong((JsonObject s) -> s.get("modifyDate").getAsLong()).reversed();
    static final Comparator<JsonObject> POPULAR = Comparator.comparingInt((JsonObject s) -> s.get("downloadCount").getAsInt()).reversed();

    static Integer integer(String s) {
        try {
            return Integer.valueOf(s);
        } catch (Exception e) {
            return null;
        }
    }

    /** The matching sounds, sorted, as ThemeItem[]. */
    Response list(Predicate<JsonObject> filter, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : sounds.values()) if (filter.test(s)) list.add(s);
        list.sort(order);
        JsonArray a = new JsonArray();
        for (JsonObject s : list) {
            JsonObject o = s.deepCopy();
            o.remove("categoryId");
            a.add(o);
        }
        return CorePtsHandler.packet("[L" + PTS + "ThemeItem;", a);
    }

    Response download(Request r) throws Exception {
        JsonObject packet = r.json().getAsJsonObject();
        String ticket = CorePtsHandler.string(packet.getAsJsonObject("data").getAsJsonObject("params"), "path");
        Integer id = ticket == null ? null : tickets.remove(ticket);
        if (id == null) return Response.status(404, "Not Found");
        return Response.bytes(Files.readAllBytes(FakeNet.dataFile("ring/alarm.mp3").toPath()), "audio/mpeg");
    }
}
