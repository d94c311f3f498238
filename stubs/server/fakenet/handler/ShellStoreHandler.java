/*
 * Replacement server (stand-in for the phone-case shop's server on port 705): POST /Pts_Case/server
 * packets — the phone models (req_phone_info_new), the case types (req_case_info_new), the coupons
 * (req_coupon_info; VIP coupons only with vipyn=Y), the last delivery address of a device
 * (req_delivery_info) and the order tracking (req_order_tracking: memberyn Y = a member's orders by
 * user_id, N = a guest's order by name, phone and order number, YInfo = one order by number);
 * POST /Case/req_order.app (multipart order with its two images) answers the new order number;
 * GET /Case/pay_req.app?order_num= is the payment page. Payment is not rebuilt: the page answers
 * unpaid (its only link is pts://payment?result=fail) unless a test sets {@link #approvePayments}.
 * Seed: stubs/server/data/store/shop.json.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

/**
 * Every request not on port 705 answers null. Store packets are read and written through
 * CorePtsHandler. Phones and cases come straight from the seed; coupons are copies with the vip
 * flag removed. Orders live only in the orders list. req_order.app needs a known model_cd and
 * case_cd, a non-empty file part, a name and an address, and otherwise answers -1. It numbers an
 * order as today's yyyyMMdd plus the list size plus one, zero-padded to four digits, such as 0001
 * for the first order. Stored orders are answered through item(), which drops user_id, device_id
 * and orduser_hp. req_delivery_info gives the device's latest order. A guest lookup must match
 * both name and phone. An approved payment page sets pay_state to Y.
 */
public class ShellStoreHandler implements Handler {
    static final String PTS = "com.telredex.packet.pts.";

    public JsonObject shop;
    /** Orders in arrival order, each an OrderItem plus the server-only user_id and device_id. */
    public final List<JsonObject> orders = new ArrayList<>();
    /** Set by a test to let the payment page approve; the stand-in answers unpaid otherwise. */
    public volatile boolean approvePayments;

    public ShellStoreHandler() {
        shop = JsonParser.parseString(FakeNet.data("store/shop.json")).getAsJsonObject();
    }

    @Override
    public Response handle(Request r) throws Exception {
        if (r.port != 705) return null;
        if ("POST".equals(r.method) && r.path.endsWith("/Pts_Case/server")) return server(r);
        if ("POST".equals(r.method) && r.path.endsWith("/Case/req_order.app")) return order(r);
        if ("GET".equals(r.method) && r.path.endsWith("/Case/pay_req.app")) return payPage(r.param("order_num"));
        return null;
    }

    private Response server(Request r) {
        JsonObject packet = r.json().getAsJsonObject();
        if (!CorePtsHandler.REQUEST.equals(CorePtsHandler.string(packet, "type"))) return null;
        JsonObject p = packet.getAsJsonObject("data").getAsJsonObject("params");
        String req = CorePtsHandler.string(p, "req");
        if (req == null) return null;
        switch (req) {
            case "req_phone_info_new":
                return CorePtsHandler.packet("[L" + PTS + "PhoneItem;", shop.get("phones"));
            case "req_case_info_new":
                return CorePtsHandler.packet("[L" + PTS + "CaseItem;", shop.get("cases"));
            case "req_coupon_info": {
                boolean vip = "Y".equals(CorePtsHandler.string(p, "vipyn"));
                JsonArray out = new JsonArray();
                for (JsonElement e : shop.getAsJsonArray("coupons")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    if (c.remove("vip").getAsBoolean() && !vip) continue;
                    out.add(c);
                }
                return CorePtsHandler.packet("[L" + PTS + "CouponItem;", out);
            }
            case "req_delivery_info": {
                JsonObject last = null;
                for (JsonObject o : orders) {
                    if (o.get("device_id").getAsString().equals(CorePtsHandler.string(p, "device_id"))) last = o;
                }
                return CorePtsHandler.packet(PTS + "OrderItem", last == null ? null : item(last));
            }
            case "req_order_tracking":
                return tracking(p);
            default:
                return null;
        }
    }

    private Response tracking(JsonObject p) {
        String member = CorePtsHandler.string(p, "memberyn");
        String num = CorePtsHandler.string(p, "order_num");
        if ("Y".equals(member)) {
            JsonArray out = new JsonArray();
            String user = CorePtsHandler.string(p, "user_id");
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (user != null && user.equals(CorePtsHandler.string(orders.get(i), "user_id"))) out.add(item(orders.get(i)));
            }
            return CorePtsHandler.packet("[L" + PTS + "OrderItem;", out);
        }
        for (JsonObject o : orders) {
            if (!o.get("order_num").getAsString().equals(num)) continue;
            boolean guest = "N".equals(member);
            if (guest && !(o.get("orduser_nm").getAsString().equals(CorePtsHandler.string(p, "orduser_nm"))
                    && o.get("orduser_hp").getAsString().equals(CorePtsHandler.string(p, "orduser_hp")))) break;
            return CorePtsHandler.packet(PTS + "OrderItem", item(o));
        }
        return CorePtsHandler.packet(PTS + "OrderItem", null);
    }

    /** The OrderItem fields of a stored order. */
    private static JsonObject item(JsonObject o) {
        JsonObject i = o.deepCopy();
        i.remove("user_id");
        i.remove("device_id");
        i.remove("orduser_hp");
        return i;
    }

    private synchronized Response order(Request r) throws Exception {
        JsonObject f = new JsonObject();
        boolean images = false;
        for (Request.Part part : r.parts()) {
            if (part.filename != null) {
                images |= part.data.length > 0;
            } else {
                f.addProperty(part.name, new String(part.data, StandardCharsets.UTF_8));
            }
        }
        String model = find("phones", "model_cd", str(f, "model_cd"), "model_nm");
        String kase = find("cases", "case_cd", str(f, "case_cd"), "case_nm");
        if (model == null || kase == null || !images || str(f, "orduser_nm") == null || str(f, "recipient_addr1") == null) {
            return Response.text("-1");
        }
        JsonObject o = new JsonObject();
        String num = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + String.format(Locale.US, "%04d", orders.size() + 1);
        o.addProperty("order_num", num);
        o.addProperty("indate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        o.addProperty("orduser_nm", dec(f, "orduser_nm"));
        o.addProperty("orduser_hp", str(f, "orduser_hp"));
        o.addProperty("model_nm", model);
        o.addProperty("case_nm", kase);
        o.addProperty("qty", str(f, "qty"));
        o.addProperty("tot_amount", str(f, "tot_amount"));
        o.addProperty("delivery_fee", str(f, "delivery_fee"));
        o.addProperty("pay_amount", str(f, "tot_payments"));
        o.addProperty("paymethod", str(f, "pay_method"));
        o.addProperty("pay_state", "N");
        o.addProperty("proc_state", "1");
        o.addProperty("recipient_nm", dec(f, "recipient_nm"));
        o.addProperty("recipient_hp1", str(f, "recipient_hp1"));
        o.addProperty("recipient_hp2", str(f, "recipient_hp2"));
        o.addProperty("recipient_postnum", dec(f, "recipient_postnum"));
        o.addProperty("recipient_addr1", dec(f, "recipient_addr1"));
        o.addProperty("recipient_addr2", dec(f, "recipient_addr2"));
        o.addProperty("recipient_memo", dec(f, "recipient_memo"));
        o.addProperty("user_id", str(f, "user_id"));
        o.addProperty("device_id", str(f, "device_id"));
        orders.add(o);
        return Response.text(num);
    }

    private Response payPage(String num) {
        JsonObject order = null;
        for (JsonObject o : orders) if (o.get("order_num").getAsString().equals(num)) order = o;
        if (order == null) return Response.status(404, "Not Found");
        String result = approvePayments ? "success" : "fail";
        if (approvePayments) order.addProperty("pay_state", "Y");
        return Response.html("<html><body><p>" + order.get("case_nm").getAsString() + " " + order.get("pay_amount").getAsString()
                + "</p><a id=\"done\" href=\"pts://payment?result=" + result + "\">OK</a></body></html>");
    }

    private String find(String list, String key, String value, String name) {
        for (JsonElement e : shop.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject().get(name).getAsString();
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        return CorePtsHandler.string(o, name);
    }

    private static String dec(JsonObject o, String name) throws Exception {
        String v = str(o, name);
        return v == null ? null : URLDecoder.decode(v, "UTF-8");
    }
}
