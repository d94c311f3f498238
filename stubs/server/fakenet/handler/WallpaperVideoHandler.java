/*
 * Replacement server (stand-in for the short-video site whose links TickTokActivity takes from the
 * clipboard, plain HTTP on any *tiktok.com host): a video's page GET /@<user>/video/<id> with the
 * video's address in its "videoData" script, a short link GET vm.<host>/<code> that redirects to the
 * page, and the video file GET /video/<id>.mp4, a generated placeholder (an MP4 header and the id).
 * Videos come from the seed stubs/server/data/wallpaper/videos.json; each file download is counted.
 */
package fakenet.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class WallpaperVideoHandler implements Handler {
    static final String SITE = "tiktok.com";
    /** Videos by id, in seed order. */
    public final Map<String, JsonObject> videos = new LinkedHashMap<>();
    /** Video id → how often its file was fetched. */
    public final Map<String, Integer> downloads = new ConcurrentHashMap<>();

    public WallpaperVideoHandler() {
        for (JsonElement e : JsonParser.parseString(FakeNet.data("wallpaper/videos.json")).getAsJsonArray()) {
            videos.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
    }

    @Override
    public Response handle(Request r) throws Exception {
        if (!"GET".equals(r.method) || r.host == null || !(r.host.equals(SITE) || r.host.endsWith("." + SITE))) return null;
        String[] seg = r.path.substring(1).split("/");
        if (r.host.startsWith("vm.") && seg.length == 1) {
            for (JsonObject v : videos.values()) {
                if (v.get("code").getAsString().equals(seg[0])) {
                    return Response.status(302, "Found").header("Location", "http://www." + SITE + pagePath(v));
                }
            }
            return Response.status(404, "no such link");
        }
        if (seg.length == 3 && seg[0].startsWith("@") && "video".equals(seg[1])) {
            JsonObject v = videos.get(seg[2]);
            if (v == null || !seg[0].substring(1).equals(v.get("user").getAsString())) return Response.status(404, "no such video");
            return Response.html(page(v, "http://" + r.host + "/video/" + seg[2] + ".mp4"));
        }
        if (seg.length == 2 && "video".equals(seg[0]) && seg[1].endsWith(".mp4")) {
            String id = seg[1].substring(0, seg[1].length() - 4);
            if (!videos.containsKey(id)) return Response.status(404, "no such video");
            downloads.merge(id, 1, Integer::sum);
            return Response.bytes(mp4(id), "video/mp4");
        }
        return null;
    }

    static String pagePath(JsonObject v) {
        return "/@" + v.get("user").getAsString() + "/video/" + v.get("id").getAsString();
    }

    /** The video's page: its title, and the script whose videoData names the file. */
    static String page(JsonObject v, String fileUrl) {
        JsonObject data = new JsonObject();
        data.addProperty("id", v.get("id").getAsString());
        data.addProperty("duration", v.get("seconds").getAsInt());
        com.google.gson.JsonArray urls = new com.google.gson.JsonArray();
        urls.add(fileUrl);
        data.add("urls", urls);
        return "<!DOCTYPE html><html><head><title>" + v.get("title").getAsString() + "</title></head><body>"
                + "<script>window.__INIT__ = {\"videoData\": " + data + "};</script></body></html>";
    }

    /** A placeholder MP4: an ftyp box and an mdat box holding the video id. */
    static byte[] mp4(String id) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream s = new DataOutputStream(out);
        s.writeInt(20);
        s.writeBytes("ftypisom");
        s.writeInt(0x200);
        s.writeBytes("isom");
        byte[] body = ("video " + id).getBytes(StandardCharsets.UTF_8);
        s.writeInt(8 + body.length);
        s.writeBytes("mdat");
        s.write(body);
        return out.toByteArray();
    }
}
