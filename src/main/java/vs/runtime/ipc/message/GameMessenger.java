package vs.runtime.ipc.message;

import android.content.Context;

import com.cocos.vs.interfacefactory.FactoryManage;

import app.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes a runtime game's statistics records (a step and its value) on to the platform's
 * statistics on the host side.
 */
public class GameMessenger {

    /** A step the game reached, e.g. "startGame" with its time. */
    public static void sendNotice(Context context, String type, String data) {
        send("runtime_game_notice", type, data);
    }

    /** A record about a game, e.g. its id and details. */
    public static void sendMessage(Context context, String type, String data) {
        send("runtime_game_message", type, data);
    }

    private static void send(String event, String type, String data) {
        Map<String, String> params = new HashMap<>();
        params.put(type, data);
        FactoryManage.getInstance().getStatisticsFactory().onCustom(event, JsonUtils.mapToJson(params));
    }
}
