/*
 * Empty marker interface, declaring no members, that SignalHub implements.
 */
package app.signal.event;

public interface SignalMarker {
}
