/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package app.sdk.core.module.app.listener;

public interface Marker {

}
