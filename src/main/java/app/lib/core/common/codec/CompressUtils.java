/*
 * Turns gzip- or zlib-compressed bytes into text: each public method wraps the bytes in the
 * matching java.util.zip stream and hands it to readAll, which reads the stream to its end and
 * decodes the result with the given charset name. Neither method throws; a failure gives null.
 */
package app.lib.core.common.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Unpacks gzip and zlib bodies to text.
 */
public class CompressUtils {

    public static String decompressGzip(byte[] data, String charset) {
        try {
            return readAll(new GZIPInputStream(new ByteArrayInputStream(data)), charset);
        } catch (IOException e) {
            // Wrong format, corrupt or truncated data, and an unknown charset name
            // (UnsupportedEncodingException is an IOException) all end here with null.
            return null;
        }
    }

    public static String decompressZlib(byte[] data, String charset) {
        try {
            return readAll(new InflaterInputStream(new ByteArrayInputStream(data)), charset);
        } catch (IOException e) {
            return null;
        }
    }

    private static String readAll(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString(charset);
    }
}
