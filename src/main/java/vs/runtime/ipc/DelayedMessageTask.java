package vs.runtime.ipc;

import android.os.Message;

/**
 * Hands the game id to the service's handler with a one-second delay.
 */
public class DelayedMessageTask implements Runnable {
    public final String gameId;
    public final RuntimeServiceStub service;

    public DelayedMessageTask(RuntimeServiceStub service, String gameId) {
        this.service = service;
        this.gameId = gameId;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 0;
        // gameId must parse as a decimal int. Otherwise NumberFormatException ends this thread and
        // nothing is queued.
        message.arg1 = Integer.valueOf(gameId);
        RuntimeServiceStub.getHandler(service).sendMessageDelayed(message, 1000);
    }
}
