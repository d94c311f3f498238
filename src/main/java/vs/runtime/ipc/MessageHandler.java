/*
 * Runs on the thread whose Looper was current when it was built. For what 0 it opens the game
 * whose id is in arg1 through GameNavigator, taking mode and type from GameInfoCache; it ignores
 * other codes.
 */
package vs.runtime.ipc;

import app.util.GameNavigator;

import android.os.Handler;
import android.os.Message;

import com.cocos.vs.core.bean.cache.GameInfoCache;

public class MessageHandler extends Handler {
    public final RuntimeServiceStub service;

    public MessageHandler(RuntimeServiceStub service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // arg1 carries the game id
                GameNavigator.openGame(service.messageService, msg.arg1, GameInfoCache.getInstance().getGameInfo(msg.arg1).getGameMode(), GameInfoCache.getInstance().getGameInfo(msg.arg1).getGameType());
                break;
        }
    }
}
