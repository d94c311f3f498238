package vs.sdk.internal.core.listener.activity;

/**
 * Marks a screen whose lifecycle the platform follows.
 */
public interface ActivityListener {
}
