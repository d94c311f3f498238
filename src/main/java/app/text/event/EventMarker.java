/*
 * Empty marker interface, declaring no members, that TextEventHub implements.
 */
package app.text.event;

public interface EventMarker {
}
