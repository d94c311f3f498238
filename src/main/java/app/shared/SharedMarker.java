/*
 * Empty marker interface that declares no members.
 */
package app.shared;

public interface SharedMarker {
}
