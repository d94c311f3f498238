/*
 * Replacement server (stand-in for the main packet server, port 201 of the app's api/app hosts):
 * the start chain's part of it. GET /pts/health answers "up", or the maintenance window while it
 * lasts; POST /app/server req=app_info answers the app configuration (Result.AppInfo) and counts the
 * clients by advertising id; POST /pts/server req=gcm_regist_new keeps the push token per device.
 * Packets are the app's envelope {"type": class name, "data": ...}. Seed: stubs/server/data/core/.
 */
package fakenet.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class CorePtsHandler implements Handler {
    static final String REQUEST = "com.telredex.packet.pts.Request";

    /** The next maintenance window (ISO dates, UTC), or null for none. */
    public volatile String maintenanceStart;
    public volatile String maintenanceEnd;
    /** The time the health check compares with the window; null is the real time. */
    public volatile Date now;
    /** The configuration app_info answers with. */
    public volatile JsonObject appInfo;
    /** app_info requests per advertising id (scode). */
    public final Map<String, Integer> appInfoClients = new ConcurrentHashMap<>();
    /** Push token per device id, from gcm_regist_new. */
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    public CorePtsHandler() {
        reset();
    }

    /** Back to the seed data. */
    public void reset() {
        JsonObject window = JsonParser.parseString(FakeNet.data("core/health.json")).getAsJsonObject().getAsJsonObject("maintenance");
        maintenanceStart = window == null ? null : window.get("startDate").getAsString();
        maintenanceEnd = window == null ? null : window.get("endDate").getAsString();
        now = null;
        appInfo = JsonParser.parseString(FakeNet.data("core/app_info.json")).getAsJsonObject();
        appInfoClients.clear();
        pushTokens.clear();
    }

    @Override
    public Response handle(Request r) throws Exception {
        if (r.port != 201) return null;
        if ("GET".equals(r.method) && "/pts/health".equals(r.path)) return health();
        if (!"POST".equals(r.method) || !("/app/server".equals(r.path) || "/pts/server".equals(r.path))) return null;

        JsonObject packet = envelope(r);
        if (packet == null || !REQUEST.equals(string(packet, "type")) || !(packet.get("data") instanceof JsonObject)) return null;
        JsonObject params = packet.getAsJsonObject("data").getAsJsonObject("params");
        String req = string(params, "req");
        if ("/app/server".equals(r.path) && "app_info".equals(req)) {
            appInfoClients.merge(String.valueOf(string(params, "scode")), 1, Integer::sum);
            return packet("com.telredex.packet.pts.Result$AppInfo", appInfo);
        }
        if ("/pts/server".equals(r.path) && "gcm_regist_new".equals(req)) {
            String device = string(params, "device_id");
            String token = string(params, "gcm_id");
            if (device == null || token == null) return packet("java.lang.String", new com.google.gson.JsonPrimitive("-1"));
            pushTokens.put(device, token);
            return packet("java.lang.String", new com.google.gson.JsonPrimitive("0"));
        }
        return null;
    }

    private Response health() throws Exception {
        JsonObject body = new JsonObject();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date time = now == null ? new Date() : now;
        if (maintenanceStart != null && maintenanceEnd != null
                && !time.before(iso.parse(maintenanceStart)) && time.before(iso.parse(maintenanceEnd))) {
            body.addProperty("status", "maintenance");
            body.addProperty("startDate", maintenanceStart);
            body.addProperty("endDate", maintenanceEnd);
        } else {
            body.addProperty("status", "up");
        }
        return Response.json(body.toString());
    }

    /** The request's packet envelope, or null when the body is none (another handler's request). */
    static JsonObject envelope(Request r) {
        try {
            JsonElement e = r.json();
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException notJson) {
            return null;
        }
    }

    static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Response packet(String type, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", data);
        return Response.json(o.toString());
    }
}
