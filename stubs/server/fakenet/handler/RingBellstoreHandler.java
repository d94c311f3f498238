/*
 * Replacement server (stand-in for the ringtone shop's open API, http://api.bellstore.co.kr/openapi/):
 * the XML song lists (newest, by rank, by category, search, a phone's purchases), paged; the
 * pre-listening parts; the purchase check; the carrier billing pages and the bought mp3. The
 * billing is a billing service: its pages answer unpaid, unless a test sets approvePayments.
 * Seed: stubs/server/data/ring/bells.json and bell.mp3.
 */
package fakenet.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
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

public class RingBellstoreHandler implements Handler {
    static final String BASE = "http://api.bellstore.co.kr/openapi/";
    static final int PAGE_SIZE = 20;

    public final List<JsonObject> songs = new ArrayList<>();
    /** Phone number → (song id → download key) of the songs it paid for. */
    public final Map<String, Map<String, String>> purchases = new ConcurrentHashMap<>();
    /** Only a test sets it: the billing page then charges the phone. */
    public volatile boolean approvePayments;

    public RingBellstoreHandler() {
        reset();
    }

    public void reset() {
        songs.clear();
        for (JsonElement e : JsonParser.parseString(FakeNet.data("ring/bells.json")).getAsJsonArray()) {
            songs.add(e.getAsJsonObject());
        }
        purchases.clear();
        approvePayments = false;
    }

    @Override
    public Response handle(Request r) throws Exception {
        if (!"api.bellstore.co.kr".equals(r.host) || !r.path.startsWith("/openapi/")) return null;
        String page = r.path.substring("/openapi/".length());
        String phone = r.param("phone") != null ? r.param("phone") : r.param("Phone");
        String lid = r.param("lid");
        switch (page) {
            case "TB_content_list.asp": {
                String category = r.param("Category");
                if ("A".equals(category)) return list(s -> true, Comparator.comparing((JsonObject s) -> s.get("DATE").getAsString()).reversed(), r, phone);
                if ("B".equals(category)) return list(s -> true, BY_RANK, r, phone);
                String sub = r.param("Subcategory");
                return list(s -> s.get("SUBCATEGORY").getAsString().equals(sub), BY_RANK, r, phone);
            }
            case "TB_content_search.asp":
                return list(matches(r.param("query")), BY_RANK, r, phone);
            case "TB_Bell_BuyList.asp":
                return list(s -> bought(phone).containsKey(s.get("LID").getAsString()), BY_RANK, r, phone);
            case "TB_Bell_BuyCheck.asp":
                return Response.text(bought(phone).containsKey(lid) ? "E003,기구매컨텐츠" : "S000,구매가능");
            case "TB_Bell_Charge.asp":
            case "TB_Ring_Setting.asp":
                return charge(phone, lid);
            case "TB_Bell_download.asp": {
                String key = r.param("key");
                if (key == null || !key.equals(bought(phone).get(lid))) return Response.text("E005,미구매컨텐츠");
                return Response.bytes(Files.readAllBytes(FakeNet.dataFile("ring/bell.mp3").toPath()), "audio/mpeg");
            }
            default:
                if (page.startsWith("prelisten/")) return Response.bytes(Files.readAllBytes(FakeNet.dataFile("ring/bell.mp3").toPath()), "audio/mpeg");
                return Response.status(404, "Not Found");
        }
    }

    static final Comparator<JsonObject> BY_RANK = Comparator.comparingInt((JsonObject s) -> s.get("RANKING").getAsInt());

    /** Song, singer or album contains the query (case-insensitive); an empty query matches nothing. */
    static Predicate<JsonObject> matches(String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        return s -> !q.isEmpty() && (s.get("SONG").getAsString() + "\n" + s.get("SINGER").getAsString() + "\n"
                + s.get("ALBUM").getAsString()).toLowerCase(Locale.ROOT).contains(q);
    }

    Map<String, String> bought(String phone) {
        return phone == null ? Map.of() : purchases.getOrDefault(phone, Map.of());
    }

    /** The billing page: unpaid, or (approvePayments) the phone pays and goes to the completion page. */
    Response charge(String phone, String lid) {
        if (!approvePayments || phone == null || songs.stream().noneMatch(s -> s.get("LID").getAsString().equals(lid))) {
            return Response.html("<html><body>E007,결제되지 않았습니다</body></html>");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        purchases.computeIfAbsent(phone, p -> new ConcurrentHashMap<>()).put(lid, key);
        return Response.status(302, "Found").header("Location", BASE + "app_bell_complete.asp?key=" + key);
    }

    /** One page (param page, from 1; pagesize, default 20) of the matching songs as the shop's XML. */
    Response list(Predicate<JsonObject> filter, Comparator<JsonObject> order, Request r, String phone) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject s : songs) if (filter.test(s)) all.add(s);
        all.sort(order);
        int size = r.param("pagesize") != null ? Integer.parseInt(r.param("pagesize")) : PAGE_SIZE;
        int from = Math.min(all.size(), (r.param("page") != null ? Integer.parseInt(r.param("page")) - 1 : 0) * size);
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<list total=\"" + all.size() + "\">\n");
        for (JsonObject s : all.subList(from, Math.min(all.size(), from + size))) {
            String id = s.get("LID").getAsString();
            x.append("<item>");
            tag(x, "LID", id);
            tag(x, "SINGER", s.get("SINGER").getAsString());
            tag(x, "SONG", s.get("SONG").getAsString());
            tag(x, "ALBUM", s.get("ALBUM").getAsString());
            for (int part = 1; part <= 3; part++) {
                tag(x, "PRELISTENURL" + part, BASE + "prelisten/" + id + "_" + part + ".mp3");
                tag(x, "LONG" + part, "1");
            }
            tag(x, "RANKING", s.get("RANKING").getAsString());
            tag(x, "BELLPRICE", s.get("BELLPRICE").getAsString());
            tag(x, "RINGPRICE", s.get("RINGPRICE").getAsString());
            tag(x, "BELLSTATUS", "Y");
            tag(x, "RINGSTATUS", "Y");
            if (bought(phone).containsKey(id)) tag(x, "BUYKEY", bought(phone).get(id));
            x.append("</item>\n");
        }
        return Response.bytes(x.append("</list>\n").toString().getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
    }

    static void tag(StringBuilder x, String name, String value) {
        x.append('<').append(name).append('>')
                .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }
}
