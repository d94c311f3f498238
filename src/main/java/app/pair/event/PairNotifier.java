/*
 * Lazily created singleton that forwards dispatchPair calls to one public listener field. With no
 * listener set, a dispatch is dropped, and assigning the field replaces any earlier listener.
 */
package app.pair.event;

public class PairNotifier implements PairMarker {
    public static PairNotifier instance;

    public static PairNotifier getInstance() {
        if (instance == null) {
            instance = new PairNotifier();
        }
        return instance;
    }

    public PairListener listener;

    public void dispatchPair(int from, int to) {
        if (listener != null) {
            listener.onPair(from, to);
        }
    }
}
