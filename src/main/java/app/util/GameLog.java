/*
 * Appends timestamped lines to a text file in the directory that StoragePaths.getLogDirPath
 * returns, opening and closing the file on every call.
 */
package app.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GameLog {

    public static String logFileName = "GameLog.txt";
    /**
     * Only the time of day is written, so lines from different days cannot be told apart.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public static void log(String prefix, String message) {
        writeLog(prefix, message);
    }

    public static void writeLog(String prefix, String message) {
        Date date = new Date();
        String time = timeFormat.format(date);
        // For example, prefix "NET" and message "ok" at 14:03:07 give "Time: 14:03:07 NET ok"
        // followed by a newline.
        String finalMessage = "Time: " + time + " " + prefix + " " + message + "\n";
        FileWriter fileWriter = null;
        try {
            // The true flag opens the file in append mode; getLogDirPath creates the directory
            // first if it is missing.
            fileWriter = new FileWriter(StoragePaths.getLogDirPath() + File.separator + logFileName, true);
            fileWriter.write(finalMessage);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the write failed; write and close failures are only printed.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
