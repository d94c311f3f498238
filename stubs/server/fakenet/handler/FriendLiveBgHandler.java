/*
 * Replacement server (stand-in for the live-background part of the packet server, port 201):
 * the PTS Friend requests. POST /pts_sns/livebg and /sns/livebg take LiveBgRequest packets
 * ({"type":…LiveBgRequest,"data":{"getParams":{"req":…}}}) and answer FlbItem packets, kept per
 * account (the login e-mail, else the advertising id): request_flb_start (1327, makes the user),
 * request_flb_createbg (1328, opens a friend box into a background with a random friend),
 * request_flb_buygiftbox (1329, a box for jelly), request_flb_endinglist (1330),
 * request_flb_delete (1331), request_flb_setname (1332), request_flb_givejelly (1334),
 * request_flb_endinginfo (1335) and request_flb_updatelevel (the wallpaper's level-ups; the final
 * level ends the friend). GET /flb/friend/<idx>.zip serves the friend's files (flb/info.ini and
 * one placeholder image per step and motion folder), /flb/thumb/<idx>.png and
 * /flb/ending/<idx>.png plain placeholder images. Seed: stubs/server/data/friend/livebg.json.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class FriendLiveBgHandler implements Handler {
    static final String BASE = "http://service.example:201/flb/";

    /** A PTS Friend account. */
    public static final class User {
        public final int idx;
        public int jelly;
        public int boxes;
        public final List<JsonObject> backgrounds = new ArrayList<>();

        User(int idx, int jelly) {
            this.idx = idx;
            this.jelly = jelly;
        }
    }

    private JsonObject seed;
    /** Users by their index, and by account key ("mail:" e-mail, "ad:" advertising id). */
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, User> accounts = new LinkedHashMap<>();
    private int nextUser;
    private int nextBackground;
    private final Random random = new Random();

    public FriendLiveBgHandler() {
        reset();
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        seed = JsonParser.parseString(FakeNet.data("friend/livebg.json")).getAsJsonObject();
        users.clear();
        accounts.clear();
        nextUser = 1;
        nextBackground = 1;
    }

    @Override
    public synchronized Response handle(Request r) throws Exception {
        if (r.port != 201) return null;
        if ("GET".equals(r.method) && r.path.startsWith("/flb/")) return file(r.path.substring(5));
        if (!"POST".equals(r.method) || !("/pts_sns/livebg".equals(r.path) || "/sns/livebg".equals(r.path))) return null;
        JsonObject packet = CorePtsHandler.envelope(r);
        if (packet == null || !"com.telredex.packet.pts.LiveBgRequest".equals(CorePtsHandler.string(packet, "type"))) return null;
        JsonObject p = packet.getAsJsonObject("data").getAsJsonObject("getParams");
        String req = CorePtsHandler.string(p, "req");
        if (req == null) return null;
        JsonObject out = new JsonObject();
        switch (req) {
            case "request_flb_start": {
                String mail = CorePtsHandler.string(p, "email");
                String ad = CorePtsHandler.string(p, "device_ad_id");
                User u = account(mail, ad);
                out.addProperty("user_status", u == null ? "new" : "old");
                if (u == null) {
                    u = new User(nextUser++, seed.get("start_jelly").getAsInt());
                    users.put(u.idx, u);
                }
                if (mail != null) accounts.put("mail:" + mail, u);
                if (ad != null) accounts.put("ad:" + ad, u);
                out.addProperty("result", "success");
                out.add("userItem", userItem(u));
                JsonArray list = new JsonArray();
                for (JsonObject bg : u.backgrounds) list.add(bg);
                for (int i = 0; i < u.boxes; i++) {
                    JsonObject box = new JsonObject();
                    box.addProperty("livebg_idx", -1);
                    list.add(box);
                }
                out.add("flbLiveBgItems", list);
                break;
            }
            case "request_flb_buygiftbox": {
                User u = account(CorePtsHandler.string(p, "email"), CorePtsHandler.string(p, "device_ad_id"));
                int price = seed.get("box_price").getAsInt();
                if (u != null && u.jelly >= price) {
                    u.jelly -= price;
                    u.boxes++;
                    out.addProperty("result", "success");
                } else {
                    out.addProperty("result", "fail");
                }
                break;
            }
            case "request_flb_createbg": {
                User u = users.get(toInt(CorePtsHandler.string(p, "lb_user_idx")));
                if (u == null || u.boxes == 0) {
                    out.addProperty("result", "fail");
                    break;
                }
                u.boxes--;
                JsonArray friends = seed.getAsJsonArray("friends");
                JsonObject friend = friends.get(random.nextInt(friends.size())).getAsJsonObject();
                String friendIdx = friend.get("friend_idx").getAsString();
                JsonObject bg = new JsonObject();
                bg.addProperty("livebg_idx", nextBackground++);
                bg.addProperty("livebg_nm", friend.get("name").getAsString());
                bg.addProperty("thumb_img_url", BASE + "thumb/" + friendIdx + ".png");
                bg.addProperty("friend_idx", friendIdx);
                bg.addProperty("friend_level", "1");
                bg.addProperty("friend_file", BASE + "friend/" + friendIdx + ".zip");
                bg.addProperty("end_yn", "N");
                u.backgrounds.add(bg);
                out.addProperty("result", "success");
                out.add("flbLiveBgItem", bg);
                break;
            }
            case "request_flb_setname": {
                JsonObject bg = background(toInt(CorePtsHandler.string(p, "livebg_idx")));
                String name = CorePtsHandler.string(p, "livebg_nm");
                if (bg != null && name != null) bg.addProperty("livebg_nm", name);
                out.addProperty("result", bg == null ? "fail" : "success");
                break;
            }
            case "request_flb_delete": {
                String ids = CorePtsHandler.string(p, "del_livebg_idxs");
                int n = 0;
                if (ids != null) {
                    for (String id : ids.split(",")) {
                        int idx = toInt(id.trim());
                        for (User u : users.values()) {
                            if (u.backgrounds.removeIf(bg -> bg.get("livebg_idx").getAsInt() == idx)) n++;
                        }
                    }
                }
                out.addProperty("result", n > 0 ? "success" : "fail");
                break;
            }
            case "request_flb_givejelly": {
                User u = account(null, CorePtsHandler.string(p, "device_ad_id"));
                int jelly = toInt(CorePtsHandler.string(p, "jelly"));
                if (u != null && jelly > 0) {
                    u.jelly += jelly;
                    out.addProperty("result", "success");
                } else {
                    out.addProperty("result", "fail");
                }
                break;
            }
            case "request_flb_endinglist": {
                User u = users.get(toInt(CorePtsHandler.string(p, "lb_user_idx")));
                JsonArray list = new JsonArray();
                if (u != null) {
                    for (JsonObject bg : u.backgrounds) if ("Y".equals(bg.get("end_yn").getAsString())) list.add(bg);
                }
                out.addProperty("result", u == null ? "fail" : "success");
                out.add("flbLiveBgItems", list);
                break;
            }
            case "request_flb_endinginfo": {
                JsonObject bg = background(toInt(CorePtsHandler.string(p, "livebg_idx")));
                out.addProperty("result", bg == null ? "fail" : "success");
                if (bg != null) out.add("flbLiveBgItem", bg);
                break;
            }
            case "request_flb_updatelevel": {
                JsonObject bg = background(toInt(CorePtsHandler.string(p, "livebg_idx")));
                if (bg == null) {
                    out.addProperty("result", "fail");
                    break;
                }
                int level = toInt(CorePtsHandler.string(p, "friend_level"));
                bg.addProperty("friend_level", String.valueOf(level));
                bg.addProperty("motion_nm", CorePtsHandler.string(p, "motion_idx"));
                if (level >= seed.get("final_level").getAsInt() && !"Y".equals(bg.get("end_yn").getAsString())) {
                    bg.addProperty("end_yn", "Y");
                    bg.addProperty("ending_img", BASE + "ending/" + bg.get("friend_idx").getAsString() + ".png");
                    bg.addProperty("ldate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
                }
                out.addProperty("result", "success");
                out.add("flbLiveBgItem", bg);
                break;
            }
            default:
                return null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("type", "com.telredex.packet.pts.FlbItem");
        answer.add("data", out);
        return Response.json(answer.toString());
    }

    private User account(String mail, String ad) {
        User u = mail == null ? null : accounts.get("mail:" + mail);
        return u != null || ad == null ? u : accounts.get("ad:" + ad);
    }

    private JsonObject background(int idx) {
        for (User u : users.values()) {
            for (JsonObject bg : u.backgrounds) if (bg.get("livebg_idx").getAsInt() == idx) return bg;
        }
        return null;
    }

    private JsonObject userItem(User u) {
        int endings = 0;
        for (JsonObject bg : u.backgrounds) if ("Y".equals(bg.get("end_yn").getAsString())) endings++;
        JsonObject o = new JsonObject();
        o.addProperty("lb_user_idx", String.valueOf(u.idx));
        o.addProperty("jelly", String.valueOf(u.jelly));
        o.addProperty("ending_cnt", String.valueOf(endings));
        return o;
    }

    private Response file(String name) throws Exception {
        int dot = name.lastIndexOf('.');
        int slash = name.indexOf('/');
        if (slash < 0 || dot < slash) return null;
        JsonObject friend = null;
        for (JsonElement f : seed.getAsJsonArray("friends")) {
            if (f.getAsJsonObject().get("friend_idx").getAsString().equals(name.substring(slash + 1, dot))) friend = f.getAsJsonObject();
        }
        if (friend == null) return Response.status(404, "no such friend");
        int rgb = Integer.parseInt(friend.get("color").getAsString().substring(1), 16);
        String kind = name.substring(0, slash);
        if (("thumb".equals(kind) || "ending".equals(kind)) && name.endsWith(".png")) {
            return Response.bytes(png(96, 96, "ending".equals(kind) ? rgb ^ 0xffffff : rgb), "image/png");
        }
        if (!"friend".equals(kind) || !name.endsWith(".zip")) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("flb/info.ini"));
            zip.write(seed.get("info_ini").getAsString().getBytes(StandardCharsets.UTF_8));
            for (int step = 1; step <= 4; step++) {
                String[] folders = {"move", "strok", "cathch"};
                for (int f = 0; f < folders.length; f++) {
                    for (int frame = 1; frame <= 2; frame++) {
                        zip.putNextEntry(new ZipEntry("flb/step" + step + "/" + folders[f] + "/frame" + frame + ".png"));
                        // each step a larger friend, each motion and frame its own shade
                        zip.write(png(100 + 40 * step, 100 + 40 * step, shade(rgb, f * 2 + frame)));
                    }
                }
            }
        }
        return Response.bytes(bytes.toByteArray(), "application/zip");
    }

    private static int shade(int rgb, int n) {
        int r = Math.max(0, ((rgb >> 16) & 0xff) - 18 * n), g = Math.max(0, ((rgb >> 8) & 0xff) - 18 * n), b = Math.max(0, (rgb & 0xff) - 18 * n);
        return (r << 16) | (g << 8) | b;
    }

    /** A plain PNG of one colour. */
    static byte[] png(int w, int h, int rgb) throws Exception {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (1 + w * 3) + 1 + x * 3;
                raw[o] = (byte) (rgb >> 16);
                raw[o + 1] = (byte) (rgb >> 8);
                raw[o + 2] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        java.io.DataOutputStream dh = new java.io.DataOutputStream(ihdr);
        dh.writeInt(w);
        dh.writeInt(h);
        dh.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        java.io.DataOutputStream d = new java.io.DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
