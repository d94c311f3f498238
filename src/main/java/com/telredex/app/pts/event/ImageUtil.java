/*
 * Loads bitmaps from a file cache in a caller-given folder, downloading an image when its cached
 * file cannot be decoded. Files are decoded either downsampled or at full size. getBitmap ties
 * getFile, decodeFile and CopyStream together. Static helpers read a text file into one string,
 * write a string to a file, and delete a file or folder tree.
 */
package com.telredex.app.pts.event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

public class ImageUtil {

	/**
	 * Target for the smallest side in decodeFile; it is public and mutable, so a change affects
	 * every later decode.
	 */
	public static int REQUIRED_SIZE = 70;

	/**
	 * Cache first: decodes the file for filepath (unsafe characters replaced) inside ItemListPath. Only if that yields null
	 * is filepath downloaded into the same file and decoded again. Any error returns null.
	 */
	public Bitmap getBitmap(String filepath, Context context, String ItemListPath) {
		// Every character outside letters, digits, dot, underscore and dash becomes an underscore;
		// for example, a:b/c.png gives a_b_c.png.
		File f = getFile(filepath.replaceAll("[^A-Za-z0-9._-]", "_"), context, ItemListPath);

		// getFile creates an empty file when none exists, which decodes to null and leads to the
		// download.
		Bitmap bm = decodeFile(f);

		if (bm != null) {
			return bm;
		}

		try {
			// Validates the address; throws on a malformed one
			@SuppressWarnings("unused")
			URL imageUrl = new URL(filepath);
			
			InputStream is = new BaseImageDownloader(context).getStream(filepath, null);

			try {
				OutputStream os = new FileOutputStream(f);
				try {
					CopyStream(is, os);
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
			bm = decodeFile(f);
			return bm;
		} catch (Throwable ex) {
			ex.printStackTrace();
			// Removes the possibly partial file so the next call downloads again.
			f.delete();
			return null;
		}
	}

	/**
	 * Copies in 1024-byte chunks until end of stream. An error is passed on, so a partial copy is
	 * not taken for a whole one. Neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];

		while (true) {
			// Returns up to 1024 bytes read, or -1 at end of stream.
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	/**
	 * Returns the file named url under ItemListPath and creates it empty if missing; a failed
	 * create is only logged, so the file may not exist.
	 */
	public File getFile(String url, Context context, String ItemListPath) {
		File sdCard = Environment.getExternalStorageDirectory();

		File f = new File(ItemListPath, url);

		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return f;
	}

	/**
	 * Reads only the bounds first, then decodes with a power-of-two inSampleSize, halving while
	 * both halved sides stay at least REQUIRED_SIZE. Example: 600x400 goes to 300x200 and then
	 * 150x100, and stops because halving again gives 75x50, below 70 on one side, so the scale is
	 * 4. Returns null on a missing file or a read error.
	 */
	public Bitmap decodeFile(File f) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;

			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream stream2 = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();

			return bitmap;

		} catch (FileNotFoundException ene) {
			Log.d("flb", ene.getMessage().toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Decodes at full size with no sampling; returns null on a missing file or a read error.
	 */
	public Bitmap decodeFile_Large(File f) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();
			FileInputStream stream2 = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, null);
			stream2.close();
			return bitmap;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Joins all lines with no separators between them; after an error it returns what was read so
	 * far, and an empty string if the file cannot be opened. Closing the Scanner also closes its
	 * stream.
	 */
	public static String ItemListSdcardRead(String fileName) {

		String msg = "";
		FileInputStream fis = null;
		Scanner scan = null;
		try {
			fis = new FileInputStream(fileName);
			scan = new Scanner(fis);
			while (scan.hasNext()) {
				msg = msg + scan.nextLine();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (scan != null) {
				scan.close();
			} else if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

		return msg;
	}

	/**
	 * Creates the folder if needed, then overwrites ItemListPath + jsonFileName, joined without a
	 * separator, so ItemListPath must end with a slash; errors are ignored.
	 */
	public static void ItemListSdcardWrite(String data, String ItemListPath, String jsonFileName) {

		File path = new File(ItemListPath);
		if (!path.exists()) {
			path.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(ItemListPath + jsonFileName, false);
			fos.write(data.getBytes());

		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Deletes a folder's contents recursively and then the path itself; child paths are built by
	 * appending names to fileName, so a folder path must end with a slash.
	 */
	public static void FileDelete(String fileName) {
		File file = new File(fileName);
		if (file.isDirectory()) {
			String[] Pathfileslist = file.list();
			for (int i = 0; i < Pathfileslist.length; i++) {
				File filedelete = new File(fileName + Pathfileslist[i]);
				if (filedelete.isDirectory()) {
					FileDelete(fileName + Pathfileslist[i] + "/");
				}
				filedelete.delete();
			}
		}
		file.delete();
	}
}
