/*
 * Replacement server (stand-in for the PTS Talk community servers, talk_server and
 * talk_data_server on any host, e.g. app.example/etc/*, service.example/pts_etc/*): keeps the
 * posts in memory, each with its replies, likes (per writer key) and reports, and the notices of
 * each writer. talk_server takes TalkRequest packets ({"type":…TalkRequest,"data":{"getParams":…}}):
 * request_talk_list / request_talk_individual_list (startRow, 20 a page, newest first),
 * request_talk_info, request_talk_reply_list, request_talk_reply_insert, request_talk_like,
 * request_talk_report, request_reply_report, request_mytalk_list, request_mylike_list,
 * request_mynotice_info, request_stamp_gr_list, request_stamp_list. talk_data_server takes a
 * multipart post (req_type "write": email, nick, img_url, talk_contents, picture talk_img; answers
 * "first" for a writer's first post, else "success") and the Packet$Reply delete of a reply.
 * A writer is the key the app sends as "email" (the app encrypts it; the server never decodes it).
 * Post pictures are served at GET /etc/talk_img/<talk_idx>.png. Seed: stubs/server/data/playtalk/talks.json.
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class PlayTalkTalkHandler implements Handler {
    static final String TALK_REQUEST = "com.telredex.ptstalk.packet.TalkRequest";
    static final String REPLY = "com.telredex.ptstalk.packet.Packet$Reply";
    static final String BEANS = "com.telredex.packet.pts.";
    private static final int PAGE = 20;

    /** One post and what hangs on it. */
    public static final class Post {
        public String idx, email, nick, imgUrl, indate, contents, talkImg;
        public byte[] picture;
        public final Set<String> likes = new LinkedHashSet<>();
        public final List<JsonObject> replies = new ArrayList<>();
        public int reports;
    }

    /** Posts by index, oldest first. */
    public final List<Post> posts = new ArrayList<>();
    /** Notices per writer key. */
    public final Map<String, List<JsonObject>> notices = new ConcurrentHashMap<>();
    private JsonArray stampGroups;
    private int nextTalk;
    private int nextReply;

    public PlayTalkTalkHandler() {
        reset();
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        posts.clear();
        notices.clear();
        nextTalk = 1;
        nextReply = 1;
        JsonObject seed = JsonParser.parseString(FakeNet.data("playtalk/talks.json")).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("talks")) {
            JsonObject t = e.getAsJsonObject();
            Post p = new Post();
            p.idx = s(t, "talk_idx");
            p.email = s(t, "email");
            p.nick = s(t, "nick");
            p.imgUrl = s(t, "img_url");
            p.indate = s(t, "indate");
            p.contents = s(t, "talk_contents");
            p.talkImg = s(t, "talk_img");
            for (JsonElement l : t.getAsJsonArray("likes")) p.likes.add(l.getAsString());
            for (JsonElement r : t.getAsJsonArray("replies")) {
                JsonObject reply = r.getAsJsonObject().deepCopy();
                reply.addProperty("talk_idx", p.idx);
                p.replies.add(reply);
                nextReply = Math.max(nextReply, Integer.parseInt(s(reply, "reply_idx")) + 1);
            }
            posts.add(p);
            nextTalk = Math.max(nextTalk, Integer.parseInt(p.idx) + 1);
        }
        stampGroups = seed.getAsJsonArray("stamp_groups");
    }

    @Override
    public synchronized Response handle(Request r) throws Exception {
        if ("GET".equals(r.method) && r.path.startsWith("/etc/talk_img/") && r.path.endsWith(".png")) {
            Post p = post(r.path.substring("/etc/talk_img/".length(), r.path.length() - 4));
            return p == null || p.picture == null ? Response.status(404, "no picture") : Response.bytes(p.picture, "image/png");
        }
        if (!"POST".equals(r.method)) return null;
        if (r.path.endsWith("/talk_data_server")) return dataServer(r);
        if (!r.path.endsWith("/talk_server")) return null;
        JsonObject packet = json(r);
        if (packet == null || !TALK_REQUEST.equals(CorePtsHandler.string(packet, "type"))) return null;
        JsonObject params = packet.getAsJsonObject("data").getAsJsonObject("getParams");
        String req = s(params, "req");
        String email = s(params, "email");
        Post post = post(s(params, "talk_idx"));
        if (req == null) return Response.status(400, "no req");
        switch (req) {
            case "request_talk_list":
            case "request_talk_individual_list": {
                int start = parse(s(params, "startRow"));
                JsonArray list = new JsonArray();
                for (int i = posts.size() - 1 - start; i >= 0 && list.size() < PAGE; i--) list.add(bean(posts.get(i)));
                return CorePtsHandler.packet("[L" + BEANS + "PtsTalkBean;", list);
            }
            case "request_mytalk_list":
            case "request_mylike_list": {
                JsonArray list = new JsonArray();
                for (int i = posts.size() - 1; i >= 0; i--) {
                    Post p = posts.get(i);
                    boolean mine = "request_mytalk_list".equals(req) ? p.email.equals(email) : p.likes.contains(email);
                    if (email != null && mine) list.add(bean(p));
                }
                return CorePtsHandler.packet("[L" + BEANS + "PtsTalkBean;", list);
            }
            case "request_talk_info": {
                if (post == null) return Response.status(404, "no post");
                JsonObject b = bean(post);
                return CorePtsHandler.packet(BEANS + "PtsTalkBean2", b);
            }
            case "request_talk_reply_list": {
                JsonArray list = new JsonArray();
                if (post != null) for (JsonObject reply : post.replies) list.add(reply);
                return CorePtsHandler.packet("[L" + BEANS + "PtsTalkReplyBean;", list);
            }
            case "request_talk_reply_insert": {
                if (post == null || email == null || s(params, "reply_contents") == null) return answer("fail");
                JsonObject reply = new JsonObject();
                reply.addProperty("talk_idx", post.idx);
                reply.addProperty("reply_idx", String.valueOf(nextReply++));
                reply.addProperty("email", email);
                reply.addProperty("nick", s(params, "nick"));
                reply.addProperty("img_url", s(params, "img_url"));
                reply.addProperty("indate", now());
                reply.addProperty("reply_contents", s(params, "reply_contents"));
                reply.addProperty("mention", s(params, "mention"));
                reply.addProperty("mention_nick", s(params, "mention_nick"));
                post.replies.add(reply);
                notify(post.email, email, post, s(params, "nick"), "님이 댓글을 남겼습니다.");
                String mention = s(params, "mention");
                if (mention != null && !mention.equals(post.email)) notify(mention, email, post, s(params, "nick"), "님이 회원님을 언급했습니다.");
                return answer("success");
            }
            case "request_talk_like": {
                if (post == null || email == null) return answer("fail");
                if (!post.likes.add(email)) return answer("duplicate");
                return answer("success");
            }
            case "request_talk_report": {
                if (post == null || email == null) return answer("-1");
                post.reports++;
                return answer("0");
            }
            case "request_reply_report":
                return answer(post == null ? "fail" : "success");
            case "request_mynotice_info": {
                JsonArray list = new JsonArray();
                List<JsonObject> mine = email == null ? null : notices.get(email);
                if (mine != null) for (int i = mine.size() - 1; i >= 0; i--) list.add(mine.get(i));
                return CorePtsHandler.packet("[L" + BEANS + "PtsTalkUserNoticeBean;", list);
            }
            case "request_stamp_gr_list": {
                JsonArray list = new JsonArray();
                for (JsonElement g : stampGroups) {
                    JsonObject o = new JsonObject();
                    o.addProperty("stamp_gr_cd", s(g.getAsJsonObject(), "stamp_gr_cd"));
                    o.addProperty("stamp_img", s(g.getAsJsonObject(), "stamp_img"));
                    list.add(o);
                }
                return CorePtsHandler.packet("[L" + BEANS + "PtsTalkStampGroupBean;", list);
            }
            case "request_stamp_list": {
                JsonArray list = new JsonArray();
                for (JsonElement g : stampGroups) {
                    String group = s(g.getAsJsonObject(), "stamp_gr_cd");
                    if (!group.equals(s(params, "stamp_gr_cd"))) continue;
                    for (JsonElement code : g.getAsJsonObject().getAsJsonArray("stamps")) {
                        JsonObject o = new JsonObject();
                        o.addProperty("stamp_gr_cd", group);
                        o.addProperty("stamp_cd", code.getAsString());
                        o.addProperty("stamp_img", "http://app.themeshop.example:201/pts/img/stamp_" + group + "_" + code.getAsString() + ".png");
                        list.add(o);
                    }
                }
                return CorePtsHandler.packet("[L" + BEANS + "PtsTalkStampBean;", list);
            }
            default:
                return null;
        }
    }

    private Response dataServer(Request r) {
        if (!r.parts().isEmpty()) {
            Map<String, byte[]> form = new ConcurrentHashMap<>();
            for (Request.Part part : r.parts()) if (part.name != null) form.put(part.name, part.data);
            if (!"write".equals(text(form, "req_type"))) return Response.status(400, "unknown req_type");
            String email = text(form, "email");
            String contents = text(form, "talk_contents");
            byte[] picture = form.get("talk_img");
            if (email == null || ((contents == null || contents.trim().isEmpty()) && picture == null)) return answer("fail");
            boolean first = true;
            for (Post p : posts) if (p.email.equals(email)) first = false;
            Post p = new Post();
            p.idx = String.valueOf(nextTalk++);
            p.email = email;
            p.nick = text(form, "nick");
            p.imgUrl = text(form, "img_url");
            p.indate = now();
            p.contents = contents;
            if (picture != null) {
                p.picture = picture;
                p.talkImg = "http://" + r.host + "/etc/talk_img/" + p.idx + ".png";
            }
            posts.add(p);
            return answer(first ? "first" : "success");
        }
        JsonObject packet = json(r);
        if (packet == null || !REPLY.equals(CorePtsHandler.string(packet, "type"))) return null;
        JsonObject reply = packet.getAsJsonObject("data");
        Post post = post(s(reply, "talk_idx"));
        if (!"delete".equals(s(reply, "req_type")) || post == null) return answer("fail");
        for (JsonObject o : post.replies) {
            if (o.get("reply_idx").getAsString().equals(s(reply, "reply_idx"))) {
                post.replies.remove(o);
                return answer("success");
            }
        }
        return answer("fail");
    }

    /** The body as a JSON object, or null when it is none. */
    static JsonObject json(Request r) {
        try {
            JsonElement e = r.json();
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void notify(String receiver, String sender, Post post, String senderNick, String text) {
        if (receiver == null || receiver.equals(sender)) return;
        JsonObject n = new JsonObject();
        n.addProperty("talk_idx", post.idx);
        n.addProperty("sender_nick", senderNick);
        n.addProperty("receiver_email", receiver);
        n.addProperty("notice_contents", text);
        n.addProperty("talk_img", post.talkImg);
        n.addProperty("indate", now());
        notices.computeIfAbsent(receiver, k -> new ArrayList<>()).add(n);
    }

    public Post post(String idx) {
        if (idx == null) return null;
        for (Post p : posts) if (p.idx.equals(idx)) return p;
        return null;
    }

    private static JsonObject bean(Post p) {
        JsonObject o = new JsonObject();
        o.addProperty("talk_idx", p.idx);
        o.addProperty("nick", p.nick);
        o.addProperty("img_url", p.imgUrl);
        o.addProperty("indate", p.indate);
        o.addProperty("talk_contents", p.contents);
        o.addProperty("talk_img", p.talkImg);
        o.addProperty("like_cnt", String.valueOf(p.likes.size()));
        return o;
    }

    private static Response answer(String s) {
        return CorePtsHandler.packet("java.lang.String", new JsonPrimitive(s));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] b = form.get(name);
        return b == null ? null : new String(b, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String s(JsonObject o, String name) {
        return CorePtsHandler.string(o, name);
    }
}
