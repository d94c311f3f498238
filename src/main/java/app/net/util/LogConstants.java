/*
 * Shared constants for formatting log text: separators built from the platform line separator,
 * fixed omitted-body notices, four level tags and a per-thread counter that starts at 0.
 */
package app.net.util;

public class LogConstants implements LogMarker {
    public static final String lineSeparator = System.getProperty("line.separator");
    public static final String doubleSeparator = lineSeparator + lineSeparator;

    public static final String[] omittedResponseBody = { lineSeparator, "Omitted response body" };
    public static final String[] omittedRequestBody = { lineSeparator, "Omitted request body" };

    public static ThreadLocal<Integer> threadCounter = new CounterThreadLocal();

    public static final String[] levelTags = { "-G-", "-A-", "-M-", "-E-" };
}
