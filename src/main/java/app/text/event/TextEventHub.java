/*
 * Lazily created singleton that passes each dispatchText string to the listener set most recently.
 * A dispatch made while no listener is set is dropped.
 */
package app.text.event;

public class TextEventHub implements EventMarker {
    public static TextEventHub instance;

    public static TextEventHub getInstance() {
        if (instance == null) {
            instance = new TextEventHub();
        }
        return instance;
    }

    public void clear() {
        // A caller still holding the old hub now has a null listener, so its dispatches are
        // dropped, while getInstance() builds a new hub.
        instance = null;
        listener = null;
    }

    public TextListener listener;
    public void setListener(TextListener listener) {
        this.listener = listener;
    }

    public void dispatchText(String text) {
        if (listener != null) {
            listener.onText(text);
        }
    }
}
