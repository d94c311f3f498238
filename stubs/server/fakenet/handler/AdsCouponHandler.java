/*
 * Replacement server (stand-in for the coupon ad network's host, adnetwork.couponad.example, that
 * com.nhn.couponad calls): end points, terms list and agreements, received-coupon count, badge,
 * target banner and impression counting, and the plain coupon pages, kept per advertising ID.
 * Seed: stubs/server/data/ads/coupon.json.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class AdsCouponHandler implements Handler {
    static final String HOST = "adnetwork.couponad.example";
    static final String BASE = "https://" + HOST;

    private final JsonObject seed = JsonParser.parseString(FakeNet.data("ads/coupon.json")).getAsJsonObject();
    /** Agreed terms codes per advertising ID. */
    public final Map<String, Set<String>> agreements = new ConcurrentHashMap<>();
    /** Received coupon ids per advertising ID. */
    public final Map<String, List<String>> received = new ConcurrentHashMap<>();
    /** Impressions counted per banner kind ("target", "default"). */
    public final Map<String, Integer> impressions = new ConcurrentHashMap<>();

    @Override
    public synchronized Response handle(Request r) {
        if (!HOST.equals(r.host)) return null;
        String adId = r.header("PAYCO-AD-NETWORK-ADID") == null ? "" : r.header("PAYCO-AD-NETWORK-ADID");
        if (!r.path.startsWith("/api/")) return page(r, adId);

        String pub = r.header("PAYCO-AD-NETWORK-PUB");
        if (pub == null || pub.isEmpty()) return envelope(401, "PAYCO-AD-NETWORK-PUB is missing", null);
        JsonObject body = new JsonObject();
        switch (r.path) {
            case "/api/v2/info/endpoint": {
                JsonObject e = new JsonObject();
                e.addProperty("entryPage", BASE + "/coupon/home");
                e.addProperty("receivedCouponsPage", BASE + "/coupon/received");
                e.addProperty("badgeApi", BASE + "/api/v2/badge");
                e.addProperty("receivedCouponsCountApi", BASE + "/api/v2/coupons/count");
                e.addProperty("agreeApi", BASE + "/api/v2/terms/agreeYn");
                e.addProperty("toastSdkId", "couponad-sdk");
                e.addProperty("defaultBannerViewApi", BASE + "/api/v2/banner/default/impression");
                e.addProperty("defaultBannerClickApi", BASE + "/coupon/home?from=defaultBanner");
                body.add("endpoints", e);
                return envelope(0, "SUCCESS", body);
            }
            case "/api/v2/terms": {
                if (!"GET".equals(r.method)) return envelope(405, "GET only", null);
                String callType = r.param("callType");
                if (!"APP_INIT".equals(callType) && !"APP_ACTIVE".equals(callType)) {
                    return envelope(400, "invalid callType " + callType, null);
                }
                // Only the terms this advertising ID has not agreed to yet are asked again.
                Set<String> agreed = agreements.getOrDefault(adId, new LinkedHashSet<>());
                JsonArray terms = new JsonArray();
                for (JsonElement t : seed.getAsJsonArray("terms")) {
                    if (!agreed.contains(t.getAsJsonObject().get("code").getAsString())) terms.add(t);
                }
                body.add("terms", terms);
                return envelope(0, "SUCCESS", body);
            }
            case "/api/v2/terms/agreements": {
                if (!"POST".equals(r.method)) return envelope(405, "POST only", null);
                String list = r.param("termsCodeList");
                if (list == null || list.isEmpty()) return envelope(400, "termsCodeList is empty", null);
                if (adId.isEmpty()) return envelope(400, "PAYCO-AD-NETWORK-ADID is missing", null);
                Set<String> known = new LinkedHashSet<>();
                for (JsonElement t : seed.getAsJsonArray("terms")) known.add(t.getAsJsonObject().get("code").getAsString());
                for (String code : list.split(",")) {
                    if (!known.contains(code)) return envelope(400, "unknown terms code " + code, null);
                }
                Set<String> agreed = agreements.computeIfAbsent(adId, k -> new LinkedHashSet<>());
                for (String code : list.split(",")) agreed.add(code);
                return envelope(0, "SUCCESS", body);
            }
            case "/api/v2/terms/agreeYn":
                body.addProperty("agreed", agreements.getOrDefault(adId, new LinkedHashSet<>()).size()
                        == seed.getAsJsonArray("terms").size());
                return envelope(0, "SUCCESS", body);
            case "/api/v2/coupons/count":
                body.addProperty("couponCount", received.getOrDefault(adId, new ArrayList<>()).size());
                return envelope(0, "SUCCESS", body);
            case "/api/v2/badge": {
                JsonObject badge = new JsonObject();
                badge.addProperty("type", received.getOrDefault(adId, new ArrayList<>()).isEmpty() ? "NONE" : "NEW");
                body.add("badge", badge);
                return envelope(0, "SUCCESS", body);
            }
            case "/api/v2/banner/target": {
                JsonObject t = seed.getAsJsonObject("targetBanner");
                String id = t.get("targetId").getAsString();
                JsonObject banner = new JsonObject();
                banner.addProperty("width", t.get("width").getAsInt());
                banner.addProperty("height", t.get("height").getAsInt());
                banner.addProperty("pageUrl", BASE + "/banner/target?targetId=" + id);
                banner.addProperty("viewUrl", BASE + "/api/v2/banner/target/impression?targetId=" + id);
                banner.addProperty("clickUrl", BASE + "/coupon/home?targetId=" + id);
                banner.addProperty("targetId", id);
                banner.addProperty("targetInfo", t.get("targetInfo").getAsString());
                body.add("banner", banner);
                return envelope(0, "SUCCESS", body);
            }
            case "/api/v2/banner/target/impression":
            case "/api/v2/banner/default/impression": {
                if (!"POST".equals(r.method)) return envelope(405, "POST only", null);
                impressions.merge(r.path.contains("target") ? "target" : "default", 1, Integer::sum);
                return envelope(0, "SUCCESS", body);
            }
            default:
                return Response.status(404, "Not Found");
        }
    }

    /** The coupon pages that the WebView of the coupon screen and the banner show. */
    private Response page(Request r, String adId) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        if (r.path.equals("/coupon/receive")) {
            String id = r.param("id");
            if (adId.isEmpty() || !couponIds().contains(id)) return Response.status(400, "Bad Request");
            List<String> mine = received.computeIfAbsent(adId, k -> new ArrayList<>());
            if (!mine.contains(id)) mine.add(id);
            html.append("쿠폰 받기</title></head><body><p>").append(title(id)).append(" 쿠폰을 받았습니다.</p>");
        } else if (r.path.equals("/coupon/home")) {
            html.append("쿠폰</title></head><body><ul>");
            for (String id : couponIds()) {
                html.append("<li><a href=\"").append(BASE).append("/coupon/receive?id=").append(id).append("\">")
                        .append(title(id)).append("</a></li>");
            }
            html.append("</ul>");
        } else if (r.path.equals("/coupon/received")) {
            html.append("받은 쿠폰</title></head><body><ul>");
            for (String id : received.getOrDefault(adId, new ArrayList<>())) html.append("<li>").append(title(id)).append("</li>");
            html.append("</ul>");
        } else if (r.path.equals("/banner/target")) {
            html.append("쿠폰 배너</title></head><body style=\"background:#fa2828;color:#fff\"><a href=\"")
                    .append(BASE).append("/coupon/home\">오늘의 쿠폰 보기</a>");
        } else if (r.path.startsWith("/terms/")) {
            html.append("약관</title></head><body><p>").append(r.path.substring(7)).append(" 약관</p>");
        } else {
            return Response.status(404, "Not Found");
        }
        return Response.html(html.append("</body></html>").toString());
    }

    private List<String> couponIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement c : seed.getAsJsonArray("coupons")) ids.add(c.getAsJsonObject().get("id").getAsString());
        return ids;
    }

    private String title(String id) {
        for (JsonElement c : seed.getAsJsonArray("coupons")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject().get("title").getAsString();
        }
        return id;
    }

    private static Response envelope(int code, String message, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("resultCode", code);
        header.addProperty("resultMessage", message);
        header.addProperty("isSuccessful", code == 0);
        JsonObject o = new JsonObject();
        o.add("header", header);
        o.add("body", body == null ? new JsonObject() : body);
        return Response.json(o.toString());
    }
}
