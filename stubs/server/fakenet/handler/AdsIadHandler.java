/*
 * Replacement server (stand-in for the ad reward server's POST /ads on port 8443 that the jelly
 * shop, com.telredex.app.iad, calls under the hosts server.example, ads.service.example,
 * api.ads-service.example and ads.example): the ad list, each ad's steps, shown steps, the point
 * claim and the run check, survey answers, account info, point history by month and the ranking
 * and real-time statistics, with a point ledger. The requests carry no session, only the device id
 * of the claim and run check, so the ledger is the phone's: one per device, and the requests
 * without an id are the last device's. It also serves the ads' images and videos as generated
 * placeholders. Seed: stubs/server/data/ads/iad.json.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class AdsIadHandler implements Handler {
    static final String P = "com.telredex.packet.iad.Packet$";
    static final Set<String> HOSTS = Set.of("server.example", "ads.service.example", "api.ads-service.example", "ads.example");

    /** One device's ledger: shown steps, claimed ads, survey answers and point history. */
    public static final class Ledger {
        public final long regDate;
        public final Set<String> shown = new LinkedHashSet<>();
        public final Set<Integer> claimed = new LinkedHashSet<>();
        public final Map<String, JsonElement> surveys = new HashMap<>();
        /** adTitle, date (ms), point. */
        public final List<Object[]> history = new ArrayList<>();
        /** Whether the theme maker's pro version was bought here (REQUEST_PREMIUM_PAY). */
        public boolean ktmPro;

        Ledger(long regDate) {
            this.regDate = regDate;
        }

        public int total() {
            int sum = 0;
            for (Object[] h : history) sum += (Integer) h[2];
            return sum;
        }
    }

    private final JsonObject seed = JsonParser.parseString(FakeNet.data("ads/iad.json")).getAsJsonObject();
    public final Map<String, Ledger> ledgers = new HashMap<>();
    private String lastDevice = "local";

    /** A new phone: no ledgers, and the requests without a device id are nobody's yet. */
    public synchronized void newPhone() {
        ledgers.clear();
        lastDevice = "local";
    }

    @Override
    public synchronized Response handle(Request r) throws Exception {
        if (HOSTS.contains(r.host) && "GET".equals(r.method) && r.path.startsWith("/img/")) return Response.bytes(ShellHomeHandler.png(r.path.hashCode()), "image/png");
        if (HOSTS.contains(r.host) && "GET".equals(r.method) && r.path.startsWith("/media/")) return Response.bytes(WallpaperVideoHandler.mp4(r.path), "video/mp4");
        if (!HOSTS.contains(r.host) || r.port != 8443 || !"/ads".equals(r.path)) return null;
        if (!"POST".equals(r.method)) return Response.status(405, "Method Not Allowed");
        JsonObject packet = r.json().getAsJsonObject();
        String type = packet.get("type").getAsString();
        JsonElement data = packet.get("data");

        if ("java.lang.String".equals(type)) {
            String command = data.getAsString();
            if ("get_ad_list".equals(command)) {
                JsonArray list = new JsonArray();
                for (JsonElement ad : ads()) list.add(ad.getAsJsonObject().get("info"));
                return reply("[L" + P + "AdInfo;", list);
            }
            if ("get_account_info".equals(command)) {
                JsonObject info = new JsonObject();
                info.addProperty("result", "0");
                info.addProperty("regDate", ledger(lastDevice).regDate);
                info.addProperty("point", ledger(lastDevice).total());
                return reply(P + "AccountInfo", info);
            }
            return text("2003");
        }
        JsonObject d = data.getAsJsonObject();
        switch (type.substring(type.indexOf('$') + 1)) {
            case "REQUEST_AD_LIST": {
                JsonObject ad = ad(d.get("adInfoId").getAsInt());
                if (ad == null) return reply("[L" + P + "Ad;", new JsonArray());
                JsonArray steps = new JsonArray();
                for (JsonElement e : ad.getAsJsonArray("steps")) {
                    JsonObject step = e.getAsJsonObject().deepCopy();
                    step.addProperty("isShown", ledger(lastDevice).shown.contains(step.get("adId").getAsString()));
                    steps.add(step);
                }
                return reply("[L" + P + "Ad;", steps);
            }
            case "REQUEST_AD_SHOWN": {
                JsonObject ad = ad(d.get("adInfoId").getAsInt());
                if (ad == null) return text("1001");
                for (JsonElement e : ad.getAsJsonArray("steps")) {
                    JsonObject step = e.getAsJsonObject();
                    if (step.get("type").getAsString().equals(d.get("adtype").getAsString())) {
                        ledger(lastDevice).shown.add(step.get("adId").getAsString());
                        return text("0");
                    }
                }
                return text("1001");
            }
            case "REQUEST_GET_POINT":
                device(d, "deviceId");
                return text(claim(d.get("adInfoId").getAsInt(), "0"));
            case "REQUEST_IADD_RUN":
                device(d, "ud_id");
                return text(claim(d.get("ad_base_idx").getAsInt(), "1003"));
            case "SurveyResult":
                ledger(lastDevice).surveys.put(d.get("surveyId").getAsString(), d.get("items"));
                return text("0");
            case "REQUEST_POINT_HISTORY": {
                String month = d.get("yyyyMM").getAsString();
                JsonArray list = new JsonArray();
                for (Object[] h : ledger(lastDevice).history) {
                    if (month.equals(new SimpleDateFormat("yyyyMM", Locale.KOREA).format(new Date((Long) h[1])))) list.add(history(h));
                }
                return reply("[L" + P + "PointHistory;", list);
            }
            case "REQUEST_USER_STATISTICS":
                return reply("[L" + P + "UserStatistics;", statistics("rank".equals(d.get("type").getAsString())));
            case "REQUEST_PREMIUM_PAY":
                return text(premiumPay(Integer.parseInt(d.get("type").getAsString())));
            default:
                return text("2003");
        }
    }

    /** The point claim: suspended 1002, claimed before 1000, a step not shown yet 1001, else credited (ok). */
    private String claim(int adInfoId, String ok) {
        JsonObject ad = ad(adInfoId);
        if (ad == null) return "1001";
        if (ad.has("suspended") && ad.get("suspended").getAsBoolean()) return "1002";
        Ledger ledger = ledger(lastDevice);
        if (ledger.claimed.contains(adInfoId)) return "1000";
        for (JsonElement e : ad.getAsJsonArray("steps")) {
            if (!ledger.shown.contains(e.getAsJsonObject().get("adId").getAsString())) return "1001";
        }
        JsonObject info = ad.getAsJsonObject("info");
        ledger.claimed.add(adInfoId);
        ledger.history.add(0, new Object[]{info.get("title").getAsString(), System.currentTimeMillis(), Integer.parseInt(info.get("point").getAsString())});
        return ok;
    }

    /** The theme maker's pro version: its price (the request's type) is taken from the points, "0"; too few, "2001". */
    private String premiumPay(int price) {
        Ledger ledger = ledger(lastDevice);
        if (ledger.total() < price) return "2001";
        ledger.history.add(0, new Object[]{"테마 메이커 프로", System.currentTimeMillis(), -price});
        ledger.ktmPro = true;
        return "0";
    }

    /** "rank": everyone by total points; "realtime": everyone's latest claim, newest first. */
    private JsonArray statistics(boolean rank) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("others")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject latest = o.getAsJsonObject("latest");
            rows.add(stat(o.get("nick").getAsString(), o.get("totalPoint").getAsInt(), new Object[]{latest.get("adTitle").getAsString(),
                    System.currentTimeMillis() - latest.get("minutesAgo").getAsLong() * 60000, latest.get("point").getAsInt()}));
        }
        for (Map.Entry<String, Ledger> e : ledgers.entrySet()) {
            if (!e.getValue().history.isEmpty()) rows.add(stat("나", e.getValue().total(), e.getValue().history.get(0)));
        }
        if (rank) {
            rows.sort((a, b) -> b.get("totalPoint").getAsInt() - a.get("totalPoint").getAsInt());
        } else {
            rows.sort((a, b) -> Long.compare(b.getAsJsonObject("latestHistory").get("date").getAsLong(),
                    a.getAsJsonObject("latestHistory").get("date").getAsLong()));
        }
        JsonArray list = new JsonArray();
        rows.forEach(list::add);
        return list;
    }

    private static JsonObject stat(String nick, int total, Object[] latest) {
        JsonObject o = new JsonObject();
        o.addProperty("nick", nick);
        o.addProperty("totalPoint", total);
        o.add("latestHistory", history(latest));
        return o;
    }

    private static JsonObject history(Object[] h) {
        JsonObject o = new JsonObject();
        o.addProperty("adTitle", (String) h[0]);
        o.addProperty("date", (Long) h[1]);
        o.addProperty("point", (Integer) h[2]);
        return o;
    }

    /** A request that names its device: the requests before it without an id were this device's. */
    private void device(JsonObject d, String key) {
        if (!d.has(key) || d.get(key).isJsonNull()) return;
        String id = d.get(key).getAsString();
        if ("local".equals(lastDevice) && ledgers.containsKey(lastDevice) && !ledgers.containsKey(id)) ledgers.put(id, ledgers.remove(lastDevice));
        lastDevice = id;
    }

    private Ledger ledger(String device) {
        return ledgers.computeIfAbsent(device,
                k -> new Ledger(System.currentTimeMillis() - seed.get("regDaysAgo").getAsLong() * 24 * 3600 * 1000));
    }

    private JsonArray ads() {
        return seed.getAsJsonArray("ads");
    }

    private JsonObject ad(int id) {
        for (JsonElement e : ads()) {
            if (e.getAsJsonObject().getAsJsonObject("info").get("_id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static Response text(String result) {
        return reply("java.lang.String", new com.google.gson.JsonPrimitive(result));
    }

    private static Response reply(String type, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        return Response.json(o.toString());
    }
}
