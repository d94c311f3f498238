/*
 * Empty marker interface, declaring no members, that PairNotifier implements.
 */
package app.pair.event;

public interface PairMarker {
}
