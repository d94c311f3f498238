/*
 * Callback that PairNotifier invokes with the two int values passed to dispatchPair.
 */
package app.pair.event;

public interface PairListener {
    void onPair(int from, int to);
}
