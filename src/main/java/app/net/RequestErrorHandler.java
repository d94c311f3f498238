package app.net;

import app.gamehost.GameView;
import app.util.ToastHelper;

/**
 * What a game screen does after a request of its presenter failed: the waiting view goes away,
 * and a server's reason is shown.
 */
public class RequestErrorHandler {

    public static void handleConnectError(GameView view) {
        if (view != null) {
            view.dismissLoading();
        }
    }

    public static void handleBusinessError(GameView view, String message) {
        if (view != null) {
            view.dismissLoading();
        }
        ToastHelper.showShort(message);
    }
}
