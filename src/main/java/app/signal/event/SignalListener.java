/*
 * Listener type held by SignalHub; it declares no methods.
 */
package app.signal.event;

public interface SignalListener {
}
