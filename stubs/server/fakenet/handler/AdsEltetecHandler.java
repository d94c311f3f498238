/*
 * Replacement server (stand-in for the offerwall provider's server, api.eltetec.example, that
 * com.eltetec.offerwall calls): popup configuration and targeting, the offer list, taking part
 * (attp) and completion (comp) with a point ledger per user, premium offer state, point balance and
 * use, point history, the single ad of the popup/banner/native views, inquiries, landing pages and
 * plain generated images. Seed: stubs/server/data/ads/eltetec.json.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class AdsEltetecHandler implements Handler {
    static final String HOST = "api.eltetec.example";

    /** One user's state: targeting, offers taken part in and completed, balance and history. */
    public static final class Account {
        public String carrier;
        public int sex;
        public String birth;
        public final Set<String> attempted = new LinkedHashSet<>();
        public final Set<String> completed = new LinkedHashSet<>();
        public int point;
        public final List<String[]> history = new ArrayList<>();
    }

    public final JsonObject seed = JsonParser.parseString(FakeNet.data("ads/eltetec.json")).getAsJsonObject();
    /** Accounts by app code and user id. */
    public final Map<String, Account> accounts = new HashMap<>();
    public final List<String> questions = new ArrayList<>();

    @Override
    public synchronized Response handle(Request r) throws Exception {
        if (!HOST.equals(r.host)) return null;
        if (r.path.startsWith("/img/")) return image(r.path);
        if (r.path.startsWith("/landing/")) {
            return Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + r.path.substring(9) + "</p></body></html>");
        }
        if (!r.path.startsWith("/offerwall/") || !"POST".equals(r.method)) return Response.status(404, "Not Found");

        String action = r.path.substring("/offerwall/".length());
        String appCode = r.param("app_code");
        String uid = r.param("uid");
        boolean known = false;
        for (JsonElement p : seed.getAsJsonArray("publishers")) known |= p.getAsString().equals(appCode);
        if (!known) return fail(9999, "등록되지 않은 매체입니다.");
        if (uid == null || uid.isEmpty()) return fail(9999, "사용자 정보가 없습니다.");
        Account account = accounts.computeIfAbsent(appCode + ":" + uid, k -> new Account());

        JsonObject reply = new JsonObject();
        reply.addProperty("status", "S");
        switch (action) {
            case "offer_popup":
            {
                // Asked until the user answers it, except on a day the user skipped it.
                String skipped = r.param("popup_date");
                boolean skippedToday = skipped != null && !"0".equals(skipped)
                        && day(Long.parseLong(skipped)).equals(day(System.currentTimeMillis()));
                reply.addProperty("popup", seed.get("targetPopup").getAsBoolean() && account.carrier == null && !skippedToday ? "Y" : "N");
                reply.add("view", seed.getAsJsonObject("view"));
                return Response.json(reply.toString());
            }
            case "offer_target": {
                String carrier = r.param("carrier");
                String sex = r.param("sex");
                String birth = r.param("birth");
                if (!("SKT".equals(carrier) || "KT".equals(carrier) || "LGT".equals(carrier))
                        || !("1".equals(sex) || "2".equals(sex)) || birth == null || !birth.matches("\\d{4}")) {
                    return fail(11, "맞춤 광고 정보가 올바르지 않습니다.");
                }
                account.carrier = carrier;
                account.sex = Integer.parseInt(sex);
                account.birth = birth;
                return Response.json(reply.toString());
            }
            case "offer_lists": {
                JsonArray list = new JsonArray();
                int accumulable = 0;
                for (JsonElement e : seed.getAsJsonArray("offers")) {
                    JsonObject o = e.getAsJsonObject();
                    String key = o.get("app_key").getAsString();
                    if (account.completed.contains(key)) continue;
                    JsonObject item = o.deepCopy();
                    item.addProperty("image_url", "https://" + HOST + "/img/" + key + ".png");
                    item.addProperty("icon_url", "https://" + HOST + "/img/" + key + "_icon.png");
                    item.addProperty("install_status", account.attempted.contains(key) ? "1" : "0");
                    list.add(item);
                    accumulable += o.get("point").getAsInt();
                }
                reply.add("item_list", list);
                reply.addProperty("accumulable", "적립 가능 " + new DecimalFormat("#,##0").format(accumulable) + " 포인트");
                return Response.json(reply.toString());
            }
            case "offer_attp": {
                JsonObject o = offer(r.param("app_key"));
                if (o == null) return fail(23, "종료된 광고입니다.");
                String key = o.get("app_key").getAsString();
                if (account.completed.contains(key)) return fail(21, "이미 참여를 완료한 광고입니다.");
                account.attempted.add(key);
                reply.addProperty("url", "https://" + HOST + "/landing/" + key);
                return Response.json(reply.toString());
            }
            case "offer_comp": {
                JsonObject o = offer(r.param("app_key"));
                if (o == null) return fail(23, "종료된 광고입니다.");
                String key = o.get("app_key").getAsString();
                if (account.completed.contains(key)) return fail(21, "이미 참여를 완료한 광고입니다.");
                if (!account.attempted.contains(key)) return fail(22, "참여 기록이 없습니다. 광고에 먼저 참여해 주세요.");
                int point = o.get("point").getAsInt();
                account.completed.add(key);
                account.point += point;
                account.history.add(0, new String[]{o.get("title").getAsString().replace("|", ""), now(), "+" + point});
                reply.addProperty("msg", point + " 포인트가 적립되었습니다.");
                return Response.json(reply.toString());
            }
            case "offer_detail": {
                JsonObject o = offer(r.param("app_key"));
                if (o == null) return fail(23, "종료된 광고입니다.");
                String key = o.get("app_key").getAsString();
                reply.addProperty("complete", account.completed.contains(key) ? "Y" : "N");
                reply.addProperty("try", account.attempted.contains(key) ? 1 : 0);
                reply.addProperty("before", o.get("before").getAsString());
                reply.addProperty("after", o.get("after").getAsString());
                return Response.json(reply.toString());
            }
            case "offer_point":
                reply.addProperty("point", account.point);
                return Response.json(reply.toString());
            case "offer_use_point": {
                int use;
                try {
                    use = Integer.parseInt(r.param("point"));
                } catch (NumberFormatException e) {
                    return fail(11, "사용할 포인트가 올바르지 않습니다.");
                }
                if (use <= 0) return fail(11, "사용할 포인트가 올바르지 않습니다.");
                if (use > account.point) return fail(23, "포인트가 부족합니다.");
                account.point -= use;
                account.history.add(0, new String[]{"포인트 사용", now(), "-" + use});
                reply.addProperty("point", account.point);
                return Response.json(reply.toString());
            }
            case "offer_point_lists": {
                JsonArray list = new JsonArray();
                for (String[] h : account.history) {
                    JsonObject item = new JsonObject();
                    item.addProperty("app_nm", h[0]);
                    item.addProperty("suc_date", h[1]);
                    item.addProperty("coin", h[2]);
                    list.add(item);
                }
                reply.add("item_list", list);
                return Response.json(reply.toString());
            }
            case "opop": {
                JsonObject ad = seed.getAsJsonObject("ad");
                JsonObject o = offer(ad.get("offer").getAsString());
                boolean available = o != null && !account.completed.contains(o.get("app_key").getAsString());
                reply.addProperty("pubkey", appCode);
                reply.addProperty("item_cnt", available ? 1 : 0);
                if (available) {
                    reply.addProperty("appkey", o.get("app_key").getAsString());
                    for (String k : new String[]{"app_icon", "open_img", "close_img", "land_open_img", "land_close_img", "banner_img"}) {
                        reply.addProperty(k, "https://" + HOST + "/img/" + ad.get(k).getAsString());
                    }
                    reply.addProperty("app_nm", o.get("title").getAsString().replace("|", ""));
                    reply.addProperty("context", ad.get("context").getAsString());
                    reply.addProperty("package_nm", o.get("package_nm").getAsString());
                }
                return Response.json(reply.toString());
            }
            case "offer_question": {
                String question = r.param("question");
                String email = r.param("email");
                if (question == null || question.isEmpty() || email == null || !email.contains("@")) {
                    return fail(11, "문의 내용과 이메일을 확인해 주세요.");
                }
                questions.add(uid + "|" + email + "|" + question);
                return Response.json(reply.toString());
            }
            default:
                return fail(9999, "알 수 없는 요청입니다.");
        }
    }

    /** The offer with this app key or id. */
    private JsonObject offer(String key) {
        if (key == null) return null;
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (key.equals(o.get("app_key").getAsString()) || key.equals(o.get("id").getAsString())) return o;
        }
        return null;
    }

    private static Response fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "F");
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return Response.json(o.toString());
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(new Date(millis));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA).format(new Date());
    }

    /** A plain solid image, its colour taken from the name so that images tell apart. */
    private static Response image(String path) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Response.bytes(out.toByteArray(), "image/png");
    }
}
