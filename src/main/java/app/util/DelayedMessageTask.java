/*
 * Runnable that queues a message with what 0 and the callback's code in arg1 on the shared
 * handler, to be delivered about 4000 ms after run is called.
 */
package app.util;

import android.os.Message;

public class DelayedMessageTask implements Runnable {
    public final DelayedReturnCallback listener;

    public DelayedMessageTask(DelayedReturnCallback callback) {
        listener = callback;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = listener.code;
        GameNavigator.getHandler().sendMessageDelayed(msg, 4000);
    }
}
