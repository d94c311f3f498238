/*
 * Reads a whole input stream as UTF-8 text in chunks of Constants.BUFFER_SIZE characters and
 * closes it afterwards.
 */
package com.nhn.couponad.util;

import com.nhn.couponad.Constants;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Utils for stream
 */
public class StreamUtils {
    public static String readStream(InputStream is) throws IOException {
        BufferedInputStream bis = null;
        InputStreamReader reader = null;

        try {
            bis = new BufferedInputStream(is);
            reader = new InputStreamReader(bis, "UTF-8");
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[Constants.BUFFER_SIZE];
            int read;
            // The reader may fill only part of the buffer, so only the first read characters are
            // appended.
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
            return sb.toString();
        } finally {
            // Closing the wrappers also closes the stream the caller passed in, even when reading
            // throws.
            if (bis != null) {
                bis.close();
            }

            if (reader != null) {
                reader.close();
            }
        }
    }
}
