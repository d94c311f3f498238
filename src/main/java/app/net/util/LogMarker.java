/*
 * Empty marker interface, declaring no members, that LogConstants implements.
 */
package app.net.util;

public interface LogMarker {
}
