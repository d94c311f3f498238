/*
 * Replacement server (stand-in for the app's home feed end point, GET /pts/home on the REST hosts
 * on :201): the topic rows of one screen position for one OS, from the seed
 * stubs/server/data/shell/home.json, and the topics' thumbnails as generated solid PNGs
 * (GET /pts/img/<id>.png).
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

/**
 * Every request that is not a GET on port 201 answers null. On that port, /pts/home on any host
 * keeps the seeded rows whose position matches and whose osType is the requested one or ALL, and
 * wraps them as {"data":{"topics":[...]}}. A .png path on IMAGE_HOST takes its colour from the
 * id's hashCode, so one id always gets the same picture.
 */
public class ShellHomeHandler implements Handler {
    static final String IMAGE_HOST = "app.themeshop.example";
    /** Every topic of every position; tests may add or remove rows. */
    public final JsonArray topics = JsonParser.parseString(FakeNet.data("shell/home.json")).getAsJsonObject().getAsJsonArray("topics");

    @Override
    public synchronized Response handle(Request r) throws Exception {
        if (!"GET".equals(r.method) || r.port != 201) return null;
        if ("/pts/home".equals(r.path)) return home(r);
        if (IMAGE_HOST.equals(r.host) && r.path.startsWith("/pts/img/") && r.path.endsWith(".png")) {
            String id = r.path.substring("/pts/img/".length(), r.path.length() - 4);
            return Response.bytes(png(id.hashCode()), "image/png");
        }
        return null;
    }

    private Response home(Request r) {
        String position = r.param("position");
        String osType = r.param("osType");
        if (position == null || osType == null) return Response.status(400, "position and osType are required");

        JsonArray rows = new JsonArray();
        for (JsonElement e : topics) {
            JsonObject t = e.getAsJsonObject();
            String os = t.get("osType").getAsString();
            if (position.equals(t.get("position").getAsString()) && ("ALL".equals(os) || os.equals(osType))) {
                rows.add(t);
            }
        }
        JsonObject data = new JsonObject();
        data.add("topics", rows);
        JsonObject body = new JsonObject();
        body.add("data", data);
        return Response.json(body.toString());
    }

    /** An 8x8 PNG of one colour taken from the seed. */
    static byte[] png(int seed) throws Exception {
        int w = 8;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            int o = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[o + 1 + x * 3] = (byte) (0x40 | (seed & 0xbf));
                raw[o + 2 + x * 3] = (byte) (0x40 | ((seed >> 8) & 0xbf));
                raw[o + 3 + x * 3] = (byte) (0x40 | ((seed >> 16) & 0xbf));
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[1024];
        int n = d.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream s = new DataOutputStream(out);
        s.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(s, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        byte[] idat = new byte[n];
        System.arraycopy(buf, 0, idat, 0, n);
        chunk(s, "IDAT", idat);
        chunk(s, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream s, String type, byte[] data) throws Exception {
        s.writeInt(data.length);
        s.writeBytes(type);
        s.write(data);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("ISO-8859-1"));
        crc.update(data);
        s.writeInt((int) crc.getValue());
    }
}
