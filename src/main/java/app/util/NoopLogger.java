/*
 * Logging entry point whose method accepts its arguments and does nothing.
 */
package app.util;

public class NoopLogger {
    public static void log(String tag, String instanceId, String message) {
    }
}
