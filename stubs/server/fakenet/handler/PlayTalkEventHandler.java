/*
 * Replacement server (stand-in for the Play zone's event, banner and VIP/ad servers):
 * - banner API: GET /pts/banner/playzone (the Play zone's event banners, {data:{eventBanners}})
 *   and GET /pts/banner/funny (the "funny" row, a JSON array);
 * - attend_event (any host, paths …/attend_event): request_attendancebook checks the account in
 *   once a day (a check-in gives one black kong coupon) and answers the month's book;
 *   request_my_coupon, request_gift_list (gifts, coupons, winners' board), request_get_gift and
 *   request_get_gift_oncemore (a roulette spin: costs roulette_cost coupons, draws a gift by weight,
 *   logs a win; the answer's gitem.idx is the gift's idx in the list, log_idx the log's number),
 *   request_gift_again (the spin a won "one more" gift, result 002, gives: free while one is
 *   unused), request_gift_log_list, request_gift_tel (phone number for a won coupon, found by its
 *   log_idx alone, as the app sends no account with it),
 *   request_recommend / request_recommend_gift (once each);
 * - new_black_bean: request_check_join_ranking (one entry per account in the ranking event),
 *   request_ranking_list (the entrants by black kong), request_check_winning (the first
 *   ranking_winners entrants win);
 * - VIP / ad server (…/pts_ad, …/ad_list): REQUEST_AD_LIST (the ads whose completion the account
 *   has not reported), REQUEST_AD_COMPLETE (kind vip/rec: the account's VIP time grows by vip_days
 *   from its end or now, once an ad; kind delete: the app was removed, the VIP given for it ends),
 *   REQUEST_RUN_AD_DOWN_COMPLETE, REQUEST_USER_COUPON (USER_INFO[]: VIP coupons), the String
 *   packet "banner" (BANNER_LIST[]).
 * The account is the device_ad_id the app sends (else device_id, else user_idx).
 * Seed: stubs/server/data/playtalk/playzone.json.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class PlayTalkEventHandler implements Handler {
    static final String PKG = "com.telredex.packet.pts.";
    static final String IMG = "http://app.themeshop.example:201/pts/img/";

    /** What the server knows of one account. */
    public static final class Account {
        public int coupons;
        /** yyyyMM → days checked in. */
        public final Map<String, Set<Integer>> attendance = new ConcurrentHashMap<>();
        public final List<JsonObject> giftLog = new ArrayList<>();
        public final Set<String> completedAds = new TreeSet<>();
        public long vipEnd;
        public boolean recommended, recommendGift, joinedRanking;
        public String userIdx;
        /** Won "one more" spins not used yet. */
        public int oneMore;
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The roulette's draws come from here; a test may seed it. */
    public Random random = new Random();
    /** The date the check-in uses; null is the real date. */
    public volatile Date today;
    private JsonObject seed;
    private int nextLog;

    public PlayTalkEventHandler() {
        reset();
    }

    public synchronized void reset() {
        accounts.clear();
        seed = JsonParser.parseString(FakeNet.data("playtalk/playzone.json")).getAsJsonObject();
        random = new Random();
        today = null;
        nextLog = 1;
    }

    @Override
    public synchronized Response handle(Request r) throws Exception {
        if ("GET".equals(r.method) && "/pts/banner/playzone".equals(r.path)) {
            JsonObject data = new JsonObject();
            data.add("eventBanners", seed.getAsJsonArray("eventBanners"));
            JsonObject body = new JsonObject();
            body.add("data", data);
            return Response.json(body.toString());
        }
        if ("GET".equals(r.method) && "/pts/banner/funny".equals(r.path)) {
            return Response.json(seed.getAsJsonArray("funny").toString());
        }
        if (!"POST".equals(r.method)) return null;
        boolean attend = r.path.endsWith("/attend_event");
        boolean blackBean = r.path.endsWith("/new_black_bean");
        boolean vip = r.path.endsWith("/pts_ad") || r.path.endsWith("/ad_list");
        if (!attend && !blackBean && !vip) return null;
        JsonObject packet = PlayTalkTalkHandler.json(r);
        if (packet == null) return null;
        String type = CorePtsHandler.string(packet, "type");
        if (vip && "java.lang.String".equals(type) && "banner".equals(CorePtsHandler.string(packet, "data"))) {
            return CorePtsHandler.packet("[L" + PKG + "VipPacket$BANNER_LIST;", seed.getAsJsonArray("vip_banners"));
        }
        JsonObject data = packet.has("data") && packet.get("data").isJsonObject() ? packet.getAsJsonObject("data") : new JsonObject();
        if (attend && (PKG + "AttendEventRequest").equals(type)) return attend(data.getAsJsonObject("getParams"));
        if (blackBean && (PKG + "NewBlackBeanRequest").equals(type)) return blackBean(data.getAsJsonObject("getParams"));
        if (vip && type != null && type.startsWith(PKG + "VipPacket$")) return vip(type.substring((PKG + "VipPacket$").length()), data);
        return null;
    }

    private Response attend(JsonObject p) {
        String req = CorePtsHandler.string(p, "req");
        Account a = account(p);
        if (req == null || (a == null && !"request_gift_tel".equals(req))) return Response.status(400, "no req or account");
        switch (req) {
            case "request_attendancebook": {
                Calendar c = Calendar.getInstance();
                if (today != null) c.setTime(today);
                String month = new SimpleDateFormat("yyyyMM").format(c.getTime());
                Set<Integer> days = a.attendance.computeIfAbsent(month, k -> new TreeSet<>());
                if (days.add(c.get(Calendar.DAY_OF_MONTH))) a.coupons++;
                JsonObject items = new JsonObject();
                items.addProperty("count", days.size());
                for (int d : days) items.addProperty("d" + d, IMG + "attend_stamp.png");
                JsonObject book = new JsonObject();
                book.addProperty("date", new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
                book.addProperty("bg_img", IMG + "attend_bg_" + month + ".png");
                for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) book.addProperty("d" + d, IMG + "attend_" + month + "_" + d + ".png");
                JsonObject o = new JsonObject();
                o.addProperty("result_set", "0");
                o.add("aitems", items);
                o.add("attendance_book", book);
                return CorePtsHandler.packet(PKG + "AttendEventResponse$ResponseAttendanceBook", o);
            }
            case "request_my_coupon": {
                JsonObject o = new JsonObject();
                o.addProperty("coupon", String.valueOf(a.coupons));
                o.addProperty("date", new SimpleDateFormat("yyyyMMdd").format(today == null ? new Date() : today));
                return CorePtsHandler.packet(PKG + "AttendEventResponse$ResponseMyCoupon", o);
            }
            case "request_gift_list": {
                JsonArray glist = new JsonArray();
                for (JsonElement g : seed.getAsJsonArray("gifts")) {
                    if ("-111".equals(CorePtsHandler.string(g.getAsJsonObject(), "result_set"))) continue;
                    glist.add(gift(g.getAsJsonObject()));
                }
                JsonArray board = new JsonArray();
                for (Account other : accounts.values()) for (JsonObject log : other.giftLog) board.add(CorePtsHandler.string(log, "name") + " 당첨");
                JsonObject o = new JsonObject();
                o.addProperty("coupon", String.valueOf(a.coupons));
                o.add("glist", glist);
                o.add("board", board);
                return CorePtsHandler.packet(PKG + "AttendEventResponse$ResponseGiftList", o);
            }
            case "request_get_gift":
            case "request_get_gift_oncemore":
            case "request_gift_again": {
                boolean free = "request_gift_again".equals(req) && a.oneMore > 0;
                int cost = free ? 0 : seed.get("roulette_cost").getAsInt();
                JsonObject o = new JsonObject();
                if (a.coupons < cost) {
                    o.addProperty("result_set", "-222");
                    return CorePtsHandler.packet(PKG + "AttendEventResponse$ResponseGift", o);
                }
                a.coupons -= cost;
                if (free) a.oneMore--;
                JsonObject drawn = draw();
                String result = CorePtsHandler.string(drawn, "result_set");
                o.addProperty("result_set", result);
                if ("002".equals(result)) a.oneMore++;
                if (!"-111".equals(result)) {
                    JsonObject log = gift(drawn);
                    log.addProperty("log_idx", String.valueOf(nextLog++));
                    log.addProperty("wdate", CorePtsHandler.string(p, "wdate"));
                    a.giftLog.add(log);
                    o.add("gitem", log);
                }
                return CorePtsHandler.packet(PKG + "AttendEventResponse$ResponseGift", o);
            }
            case "request_gift_log_list": {
                JsonArray logs = new JsonArray();
                for (int i = a.giftLog.size() - 1; i >= 0; i--) logs.add(a.giftLog.get(i));
                JsonObject o = new JsonObject();
                o.add("gitem", logs);
                return CorePtsHandler.packet(PKG + "AttendEventResponse$ResponseGiftLogList", o);
            }
            case "request_gift_tel": {
                for (Account other : accounts.values()) for (JsonObject log : other.giftLog) {
                    if (log.get("log_idx").getAsString().equals(CorePtsHandler.string(p, "log_idx")) && CorePtsHandler.string(p, "tel") != null) {
                        log.addProperty("tel", CorePtsHandler.string(p, "tel"));
                        return string("0");
                    }
                }
                return string("-1");
            }
            case "request_recommend": {
                if (a.recommended) return string("1");
                a.recommended = true;
                a.coupons++;
                return string("0");
            }
            case "request_recommend_gift": {
                if (a.recommendGift) return string("1");
                a.recommendGift = true;
                a.coupons++;
                return string("0");
            }
            default:
                return null;
        }
    }

    private Response blackBean(JsonObject p) {
        String req = CorePtsHandler.string(p, "req");
        Account a = account(p);
        if ("request_ranking_list".equals(req)) {
            JsonArray list = new JsonArray();
            int rank = 1;
            for (Account e : ranking()) {
                JsonObject o = new JsonObject();
                o.addProperty("rank", String.valueOf(rank++));
                o.addProperty("nick", e.userIdx);
                o.addProperty("kong", String.valueOf(e.coupons));
                list.add(o);
            }
            return CorePtsHandler.packet("[Lcom.telredex.app.pts.main.fragment.EventKongRankFragment$RankItem;", list);
        }
        if ("request_check_winning".equals(req)) {
            if (a == null || !a.joinedRanking) return string("not join");
            List<Account> ranked = ranking();
            return string(ranked.indexOf(a) < seed.get("ranking_winners").getAsInt() ? "win" : "lose");
        }
        if (!"request_check_join_ranking".equals(req)) return null;
        JsonObject o = new JsonObject();
        if (a == null || CorePtsHandler.string(p, "user_idx") == null) {
            o.addProperty("result_set", "fail");
        } else if (a.joinedRanking) {
            o.addProperty("result_set", "duplicate join");
        } else {
            a.joinedRanking = true;
            a.userIdx = CorePtsHandler.string(p, "user_idx");
            o.addProperty("result_set", "join possible");
        }
        return CorePtsHandler.packet(PKG + "NewBlackBeanResponse$ResponseRankEventJoin", o);
    }

    /** The ranking event's entrants, most black kong first. */
    private List<Account> ranking() {
        List<Account> list = new ArrayList<>();
        for (Account e : accounts.values()) if (e.joinedRanking) list.add(e);
        list.sort((x, y) -> Integer.compare(y.coupons, x.coupons));
        return list;
    }

    private Response vip(String kind, JsonObject d) {
        Account a = account(d);
        if (a == null) return Response.status(400, "no account");
        switch (kind) {
            case "REQUEST_AD_LIST": {
                JsonArray ads = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("ads")) {
                    if (!a.completedAds.contains(CorePtsHandler.string(e.getAsJsonObject(), "ad_idx"))) ads.add(e);
                }
                return CorePtsHandler.packet("[L" + PKG + "VipPacket$AD_LIST;", ads);
            }
            case "REQUEST_AD_COMPLETE": {
                String ad = CorePtsHandler.string(d, "ad_idx");
                String k = CorePtsHandler.string(d, "kind");
                long period = seed.get("vip_days").getAsLong() * 24 * 60 * 60 * 1000;
                if ("delete".equals(k)) {
                    if (ad != null && a.completedAds.remove(ad)) a.vipEnd = Math.max(System.currentTimeMillis(), a.vipEnd - period);
                    return string("0");
                }
                if ("vip_no_ad".equals(k)) {
                    a.vipEnd = Math.max(a.vipEnd, System.currentTimeMillis()) + period;
                    return string("0");
                }
                if (ad == null || !known(ad)) return string("-1");
                if (!a.completedAds.add(ad)) return string("1");
                a.vipEnd = Math.max(a.vipEnd, System.currentTimeMillis()) + period;
                return string("0");
            }
            case "REQUEST_RUN_AD_DOWN_COMPLETE":
            case "REQUEST_RECOMMEND_AD_DOWN":
                return string(known(CorePtsHandler.string(d, "ad_idx")) ? "0" : "-1");
            case "REQUEST_USER_COUPON": {
                JsonObject info = new JsonObject();
                info.addProperty("coupon_count", String.valueOf(a.vipEnd > System.currentTimeMillis() ? a.completedAds.size() : 0));
                JsonArray list = new JsonArray();
                list.add(info);
                return CorePtsHandler.packet("[L" + PKG + "VipPacket$USER_INFO;", list);
            }
            default:
                return null;
        }
    }

    private boolean known(String ad) {
        for (JsonElement e : seed.getAsJsonArray("ads")) if (e.getAsJsonObject().get("ad_idx").getAsString().equals(ad)) return true;
        return false;
    }

    private JsonObject draw() {
        int total = 0;
        for (JsonElement g : seed.getAsJsonArray("gifts")) total += g.getAsJsonObject().get("weight").getAsInt();
        int n = random.nextInt(total);
        for (JsonElement g : seed.getAsJsonArray("gifts")) {
            n -= g.getAsJsonObject().get("weight").getAsInt();
            if (n < 0) return g.getAsJsonObject();
        }
        throw new IllegalStateException();
    }

    private static JsonObject gift(JsonObject g) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"gift_idx", "name", "img", "today_main"}) o.addProperty(f, CorePtsHandler.string(g, f));
        o.addProperty("idx", CorePtsHandler.string(g, "gift_idx"));
        return o;
    }

    /** The account of a request, made on first sight. */
    public Account account(JsonObject p) {
        String key = null;
        for (String f : new String[]{"device_ad_id", "device_id", "user_idx"}) {
            key = CorePtsHandler.string(p, f);
            if (key != null && !key.isEmpty()) break;
        }
        if (key == null || key.isEmpty()) return null;
        return accounts.computeIfAbsent(key, k -> {
            Account a = new Account();
            a.coupons = seed.get("start_coupons").getAsInt();
            return a;
        });
    }

    private static Response string(String s) {
        return CorePtsHandler.packet("java.lang.String", new JsonPrimitive(s));
    }
}
