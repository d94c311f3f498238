/*
 * Saves a server timestamp with the current local clock; a bad string throws before either save,
 * so neither is stored.
 */
package app.util;

public class PlayTimeRecorder {

    public static void recordPlayTime(String serverTime) {
        try {
            AppSettings.saveServerTime(Long.parseLong(serverTime));
            AppSettings.saveLocalTime(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
