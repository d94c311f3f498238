package vs.sdk.internal.core.shared;

/**
 * Marks the lobby screen as the one shared content returns to.
 */
public interface SharedCallback {
}
