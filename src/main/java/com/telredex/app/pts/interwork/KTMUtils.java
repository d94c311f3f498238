/*
 * Static helpers for copying and deleting files, MD5 hex hashing, and a Base64-style encoding that
 * uses its own 64-character table. encodeKTMFileName combines them: it hashes its four inputs,
 * appends the encoded bcode, then appends one character of a second hash as a trailing check
 * character. The static initializer fills the table before any encode call.
 */
package com.telredex.app.pts.interwork;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KTMUtils {

	/**
	 * Creates dst if it is absent, then streams src into it in 1 KB chunks, overwriting what was
	 * there. The nested finally blocks close the raw streams even if a read or write throws.
	 */
	public static void copy(File src, File dst) throws IOException {
		if (!dst.exists()) {
			dst.createNewFile();
		}
		FileInputStream fis = new FileInputStream(src);
		try {
			BufferedInputStream bis = new BufferedInputStream(fis);
			FileOutputStream fos = new FileOutputStream(dst);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				byte[] buf = new byte[1024];
				int i = 0;
				while ((i = bis.read(buf)) > 0) {
					bos.write(buf, 0, i);
				}
				bos.flush();
				bos.close();
			} finally {
				fos.close();
			}
			bis.close();
		} finally {
			fis.close();
		}
	}

	/**
	 * Null gives false and a missing file gives true. A directory is emptied recursively first,
	 * and the children's results are ignored. The file is renamed to its path plus _del and the
	 * current milliseconds, and the result is that of deleting the renamed path.
	 */
	public static boolean delete(File file) {
		if (file == null) {
			return false;
		}

		if (!file.exists()) {
			return true;
		}

		if (file.isDirectory() && file.listFiles() != null) {
			File[] files = file.listFiles();
			for (File f : files) {
				delete(f);
			}
		}

		File to = new File(file.getAbsolutePath() + "_del" + System.currentTimeMillis());
		file.renameTo(to);
		return to.delete();
	}

	public static String getMD5Hash(String source) {
		MessageDigest md5;
		String hash = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(source.getBytes());
			// Signum 1 makes the digest positive. toString(16) drops leading zeros, so a digest
			// starting with byte 0x0a gives 31 hex characters instead of 32.
			hash = new BigInteger(1, md5.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Null only when MD5 is unavailable.
		return hash;
	}

	private static String base64_charset = "aKLM89QRSTUVNOjklmnopq_PrstuJ67W3wCXYZ~xyz012DEF45bcdevGHIfghiAB";
	/**
	 * The static block copies each character of the charset string into this array, so a 6-bit
	 * value n maps to the nth character.
	 */
	private static byte[] base64_data = new byte[64];

	static {
		for (int i = 0; i < 64; i++) {
			base64_data[i] = (byte)base64_charset.charAt(i);
		}
	}

	/**
	 * Null or empty input returns null rather than an empty string. Bytes come from the platform
	 * default charset.
	 */
	public static String getBase64(String source) {
		if (source == null || source.length() == 0) {
			return null;
		}

		return encodeBase64(source.getBytes(), base64_data);
	}

	private static String encodeBase64(byte[] data, byte[] chrset) {
		// Each full or partial 3-byte group takes 4 output bytes. For example, 5 input bytes make
		// one full group plus a remainder, giving 8.
		byte[] encoded = new byte[(data.length / 3) * 4 + (data.length % 3 > 0 ? 4 : 0)];

		int i;
		int j = 0; 
		int k = 0; 
		int l; 
		int i1;
		for (i = 0; i < data.length / 3; i++) {
			byte byte0 = data[j++];
			byte byte1 = data[j++];
			byte byte2 = data[j++];
			// The & masks drop the sign bits that Java's arithmetic shift carries in from negative
			// bytes, which keeps every index within 0–63.
			encoded[k++] = chrset[byte0 >> 2 & 0x3f];
			encoded[k++] = chrset[byte0 << 4 & 0x30 | byte1 >> 4 & 0xf];
			encoded[k++] = chrset[byte1 << 2 & 0x3c | byte2 >> 6 & 3];
			encoded[k++] = chrset[byte2 & 0x3f];
		}

		// A remainder of 1 gives two table characters and two pads. A remainder of 2 gives three
		// characters and one pad. The pad byte 61 is ASCII '='.
		switch (data.length % 3) {
			case 1: 
				byte byte3 = data[j];
				l = k + 1;
				encoded[k] = chrset[0x3f & byte3 >> 2];
				encoded[l++] = chrset[0x3f & byte3 << 4];
				encoded[l++] = 61;
				encoded[l] = 61;
				break;
			case 2: 
				byte byte4 = data[j++];
				byte byte5 = data[j];
				l = k + 1;
				encoded[k] = chrset[0x3f & byte4 >> 2];
				i1 = l + 1;
				encoded[l] = chrset[byte4 << 4 & 0x30 | byte5 >> 4 & 0xf];
				l = i1 + 1;
				encoded[i1] = chrset[0x3f & byte5 << 2];
				encoded[l] = 61;
				break;
		}

		return new String(encoded);
	}

	public static String encodeKTMFileName(String fileName, String bcode, long ts, String tp) {
		StringBuilder result = new StringBuilder();
		// ts is appended as decimal text. A null or empty bcode makes getBase64 return null, which
		// StringBuilder appends as the text null.
		String md5 = getMD5Hash(fileName + bcode + ts + tp);
		result.append(md5);
		result.append(getBase64(bcode));
		// The check character is the first hex digit of the MD5 of the first hash followed by the
		// encoded bcode.
		result.append(getMD5Hash(md5 + getBase64(bcode)).substring(0, 1));
		return result.toString();
	}
}
