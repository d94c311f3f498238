package com.telredex.app.pts.util;

/**
 * Makes a downloaded file's name safe for the file system.
 */
public class FilenameCleaner {

    /** The name with every character a file name may not hold replaced by '_'. */
    public static String cleanFileName(String name) {
        StringBuilder clean = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            clean.append(c < 32 || "\"*/:<>?\\|".indexOf(c) >= 0 ? '_' : c);
        }
        return clean.toString();
    }
}
