/*
 * Callback that TextEventHub invokes with each dispatched string.
 */
package app.text.event;

public interface TextListener {
    void onText(String text);
}
