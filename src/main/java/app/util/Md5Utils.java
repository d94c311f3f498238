/*
 * Computes MD5 digests of strings as 32 lowercase hex characters. md5Utf8 hashes the UTF-8 bytes,
 * hexes them with bytesToHex, and returns null on any failure. md5 hashes the platform default
 * encoding and returns "" for empty input or when the algorithm is missing.
 */
package app.util;

import android.text.TextUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5Utf8(String keyStr) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = keyStr.getBytes("UTF-8");
            md5.update(bytes, 0, bytes.length);
            byte[] md5Bytes = md5.digest();
            return bytesToHex(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes two characters per byte, high nibble first, with no separators; an empty array gives
     * "".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking after the shift removes sign extension. Byte 0xA3 (-93) shifts and masks to
            // 10, giving 'a'; its low nibble 3 gives '3', so the pair is "a3".
            int temp = ((aByte >> 4) & 0xF);
            char hexchar;
            if (temp > 9) {
                hexchar = (char) ((temp - 10) + 'a');
            } else {
                hexchar = (char) (temp + '0');
            }
            sb.append(hexchar);
            temp = aByte & 0xF;
            if (temp > 9) {
                hexchar = (char) ((temp - 10) + 'a');
            } else {
                hexchar = (char) (temp + '0');
            }
            sb.append(hexchar);
        }
        return sb.toString();
    }

    public static String md5(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes without a charset uses the platform default, which can give a different
            // digest from md5Utf8 for non-ASCII text.
            byte[] digest = md.digest(s.getBytes());
            String hexString = "";
            for (byte b : digest) {
                String str = Integer.toHexString(b & 0xff);
                // Pads values below 16, so 0x0F gives "0f" and every byte takes exactly two
                // characters.
                if (str.length() == 1) {
                    str = '0' + str;
                }
                hexString += str;
            }
            return hexString;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
