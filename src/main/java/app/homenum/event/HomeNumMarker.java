/*
 * Empty marker interface, declaring no members, that HomeNumHub implements.
 */
package app.homenum.event;

public interface HomeNumMarker {
}
