/*
 * Replacement server (stand-in for the eat game's ranking server, port 8080 under /v1/game/, and
 * the share-game page on port 602). POST /v1/game/score keeps each account's best score and its
 * total of all rounds per service and game (serviceId, gameId, serviceAccountId, score) and
 * answers {"result":{status ("12" for a new best), maxScore, expPercent}}; POST /v1/game/user
 * answers the ranking {"result":{"rankDTO":{"topScoreList":[{gameUserId, rank, score, level}]}}}
 * (best scores, highest first, ten at most; the level is 1 + total / 100000, expPercent the part of
 * the current level). GET /event/share_game.so is the page the game's share text links to.
 * Seed: stubs/server/data/friend/game.json (scores of service 1, game 2).
 */
package fakenet.handler;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class FriendGameHandler implements Handler {
    static final int LEVEL_SCORE = 100000;

    /** Best score and total per "serviceId/gameId/serviceAccountId". */
    public final Map<String, long[]> scores = new LinkedHashMap<>();

    public FriendGameHandler() {
        reset();
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        scores.clear();
        for (JsonElement e : JsonParser.parseString(FakeNet.data("friend/game.json")).getAsJsonObject().getAsJsonArray("scores")) {
            long score = e.getAsJsonObject().get("score").getAsLong();
            scores.put("1/2/" + e.getAsJsonObject().get("serviceAccountId").getAsString(), new long[]{score, score});
        }
    }

    @Override
    public synchronized Response handle(Request r) throws Exception {
        if (r.port == 602 && "/event/share_game.so".equals(r.path)) {
            return Response.html("<html><body><h1>쳐묵쳐묵</h1><p>폰테마샵 플레이존에서 친구와 점수를 겨뤄보세요.</p></body></html>");
        }
        if (r.port != 8080 || !"POST".equals(r.method)) return null;
        String game = r.param("serviceId") + "/" + r.param("gameId") + "/";
        String account = r.param("serviceAccountId");
        if ("/v1/game/score".equals(r.path)) {
            long score;
            try {
                score = Long.parseLong(r.param("score"));
            } catch (RuntimeException e) {
                return Response.status(400, "score must be a number");
            }
            if (account == null || score < 0) return Response.status(400, "no account or score");
            long[] kept = scores.get(game + account);
            boolean best = kept == null || score > kept[0];
            kept = kept == null ? new long[]{score, score} : new long[]{Math.max(kept[0], score), kept[1] + score};
            scores.put(game + account, kept);
            JsonObject result = new JsonObject();
            result.addProperty("status", best ? "12" : "0");
            result.addProperty("maxScore", String.valueOf(kept[0]));
            result.addProperty("expPercent", String.valueOf(kept[1] % LEVEL_SCORE * 100 / LEVEL_SCORE));
            return answer(result);
        }
        if ("/v1/game/user".equals(r.path)) {
            List<Map.Entry<String, long[]>> list = new ArrayList<>();
            for (Map.Entry<String, long[]> e : scores.entrySet()) if (e.getKey().startsWith(game)) list.add(e);
            list.sort((a, b) -> Long.compare(b.getValue()[0], a.getValue()[0]));
            JsonArray top = new JsonArray();
            for (int i = 0; i < list.size() && i < 10; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("gameUserId", list.get(i).getKey().substring(game.length()));
                o.addProperty("rank", String.valueOf(i + 1));
                o.addProperty("score", String.valueOf(list.get(i).getValue()[0]));
                o.addProperty("level", String.valueOf(1 + list.get(i).getValue()[1] / LEVEL_SCORE));
                top.add(o);
            }
            JsonObject rank = new JsonObject();
            rank.add("topScoreList", top);
            JsonObject result = new JsonObject();
            result.add("rankDTO", rank);
            return answer(result);
        }
        return null;
    }

    private static Response answer(JsonObject result) {
        JsonObject o = new JsonObject();
        o.add("result", result);
        return Response.json(o.toString());
    }
}
