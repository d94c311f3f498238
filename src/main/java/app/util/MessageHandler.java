/*
 * Handler that turns each message with what 0 into a text event, passing arg1 to TextEventHub as a
 * decimal string.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import app.text.event.TextEventHub;

public final class MessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            TextEventHub.getInstance().dispatchText(String.valueOf(msg.arg1));
        }
    }
}
