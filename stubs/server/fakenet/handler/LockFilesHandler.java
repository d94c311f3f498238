/*
 * Replacement server (stand-in for the charge-lock part of the app's servers): the static file host
 * files.example serves the two downloadable base themes of the charge lock screen
 * (GET /img/public/chargelock/charge_lock_theme_{2,3}.zip, seed files in stubs/server/data/lock/)
 * and counts the downloads; the packet server (port 201, POST /pts/server) answers
 * req=charge_lock_ord_sequence with the order of the sibling charge-lock apps (String[]), which a
 * test may change. Other requests get null.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class LockFilesHandler implements Handler {
    private static final String THEME_PATH = "/img/public/chargelock/";

    /** The app order charge_lock_ord_sequence answers, first = highest priority. */
    public volatile String[] order = {"com.telredex.app.pts.a"};
    /** Downloads per theme file name. */
    public final Map<String, Integer> downloads = new ConcurrentHashMap<>();

    @Override
    public Response handle(Request r) throws Exception {
        if ("files.example".equals(r.host) && "GET".equals(r.method) && r.path.startsWith(THEME_PATH)) {
            String name = r.path.substring(THEME_PATH.length());
            if (!name.matches("charge_lock_theme_[23]\\.zip")) return Response.status(404, "Not Found");
            downloads.merge(name, 1, Integer::sum);
            return Response.bytes(Files.readAllBytes(FakeNet.dataFile("lock/" + name).toPath()), "application/zip");
        }
        if (r.port != 201 || !"POST".equals(r.method) || !"/pts/server".equals(r.path)) return null;
        JsonObject packet = CorePtsHandler.envelope(r);
        if (packet == null || !CorePtsHandler.REQUEST.equals(CorePtsHandler.string(packet, "type"))
                || !(packet.get("data") instanceof JsonObject)) return null;
        JsonObject params = packet.getAsJsonObject("data").getAsJsonObject("params");
        if (!"charge_lock_ord_sequence".equals(CorePtsHandler.string(params, "req"))) return null;
        JsonArray list = new JsonArray();
        for (String pkg : order) list.add(pkg);
        return CorePtsHandler.packet("[Ljava.lang.String;", list);
    }
}
