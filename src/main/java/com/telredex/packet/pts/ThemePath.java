/*
 * Prepares theme folders on external storage by holding path strings, clearing and recreating
 * directories, and extracting zip archives with zip4j. Every extraction goes through unzip, which
 * wipes its destination before extractAll runs. unZipTheme chains the helpers: it extracts each
 * zip beside the given one and reads the manifest's package attribute from the result. It then
 * renames the folder to that package when the new path stays inside the parent folder. All path
 * fields are mutable statics shared by every caller.
 */
package com.telredex.packet.pts;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.lingala.zip4j.core.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ThemePath {
	/**
	 * Paths up to the drawable entries are relative, with no leading slash. The two exceptions are
	 * built from the external storage root and resolved once, when the class is initialized.
	 */
	public static String THEME_PATH_DODOL_PHONE = "iconnect/dodolphone/.theme";
	public static String THEME_PATH_PTS_THEMEDDAY = "iconnect/themedday/.theme";
	public static String THEME_PATH_PTS_LOCK = "iconnect/ptslock/.theme";
	public static String THEME_PATH_PTS_FLASH = "iconnect/flashlight/.theme";
	public static String THEME_PATH_PTS_STAMP = "iconnect/emoticon/.theme";
	public static String THEME_PATH_PTS_CLOCK = "iconnect/clock/.theme";
	public static String THEME_PATH_PTS_CLEAN = "iconnect/.bc";
	public static String THEME_PATH_THEME_MP3 = "iconnect/theme_mp3/.theme";
	public static String THEME_PATH_PTS_KEYBOARD = "Android/data/com.wzdworks.themekeyboard/.theme";
	public static String THEME_PATH_CUSTOM_THEME = Environment.getExternalStorageDirectory() + "/iconnect/customtheme/.theme";

	public static String THEME_PATH_PHONE_CASE_THEME = Environment.getExternalStorageDirectory() + "/iconnect/phonecase/.temp/package";

	/**
	 * Each drawable path starts and ends with a separator, so root + constant + file name joins
	 * without doubled or missing slashes.
	 */
	public static String DRAWABLE_HDPI = "/theme/res/drawable-hdpi/";
	public static String DRAWABLE_XHDPI = "/theme/res/drawable-xhdpi/";
	public static String DRAWABLE_XHDPI_1280 = "/theme/res/drawable-xhdpi-1280x720/";

	private static final String PATH_MANIFEST = "/AndroidManifest.xml";

	/**
	 * Leaves an empty directory at strPath: any existing file or tree there is deleted first, then
	 * the path and missing parents are created.
	 */
	public static void deleateAndMakePath(String strPath) {
		File filePath = new File(strPath);
		if (filePath.exists())
			deleteRecursive(filePath);
		filePath.mkdirs();
	}

	/**
	 * Returns false when the zip file is missing or cannot be extracted.
	 */
	public static boolean unZipPhoneCaseTheme(String zipPath) {
		deleateAndMakePath(THEME_PATH_PHONE_CASE_THEME);

		File destPathFile = new File(THEME_PATH_PHONE_CASE_THEME);
		destPathFile.mkdirs();

		File sourcPathFile = new File(zipPath);
		// The target folder is already emptied here, so a missing zip still wipes the previous
		// phone case theme.
		if (!sourcPathFile.exists())
			return false;
		try {
			unzip(sourcPathFile, destPathFile);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean unZipCustomTheme(String strDir, String zipPath) {
		deleateAndMakePath(THEME_PATH_CUSTOM_THEME);

		File destPathFile = new File(THEME_PATH_CUSTOM_THEME);
		destPathFile.mkdirs();

		File sourcPathFile = new File(zipPath);
		if (!sourcPathFile.exists())
			return false;
		try {
			unzip(sourcPathFile, destPathFile);
		} catch (Exception e) {
			return true;
		}
		return true;
	}

	public static void unZipTheme(String dir, String zipPath) {
		File file = new File(zipPath);
		if (!file.exists())
			return;

		// Zips are looked up in the folder that holds zipPath, not in dir.
		String unZipPath = file.getParent();

		// Every zip in the same folder is extracted and renamed to its manifest package name
		File directory = new File(unZipPath);
		for (File entry : directory.listFiles()) {
			if (!entry.isDirectory() && entry.getAbsolutePath().contains(".zip")) {
				try {
					// Extracts next to the zip into a folder named without the last extension,
					// e.g. "red.zip" becomes <parent>/red.
					File destPathFile = new File(unZipPath + File.separator + getFileName(entry.getName()));
					unzip(entry, destPathFile);
					String packageName = getPackageName(unZipPath + File.separator + getFileName(entry.getName()));
					if (packageName != null) {
						File file2 = new File(unZipPath + File.separator + packageName);
						// Canonical paths make a package value whose ".." leads out of the parent
						// fail this test; the folder then keeps its zip-derived name.
						if (isInsideDirectory(directory, file2)) {
							if (file2.exists()) {
								deleteRecursive(file2);
							}
							destPathFile.renameTo(file2);
						}
					}
					// The zip is deleted only when unzip and the lookup finish without throwing;
					// otherwise it stays and the loop moves to the next entry.
					entry.delete();
				} catch (Exception e) {
				}
			}
		}
	}

	private static boolean isInsideDirectory(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The added separator stops a same-prefix sibling from passing: base /a/th with target
		// /a/th2 gives false, as does the base itself.
		return targetPath.startsWith(basePath + File.separator);
	}

	// file name without its extension
	private static String getFileName(String filename) {
		// Example: "a.b.zip" gives "a.b"; a name without a dot throws.
		return filename.substring(0, filename.lastIndexOf("."));
	}

	public static String getOnlyFileName(String fileName) {
		String strFileName = fileName;
		// Start is one past the last slash, or 0 when there is none; "/sd/x/red.zip" yields "red".
		int startIndex = strFileName.lastIndexOf("/");
		if (startIndex < 0)
			startIndex = 0;
		else
			startIndex++;
		// With no dot, or a last dot before the last slash, substring throws.
		int endIndex = strFileName.lastIndexOf(".");
		strFileName = strFileName.substring(startIndex, endIndex);
		return strFileName;
	}

	public static void unzip(File sourcFile, File destPathFile) throws Exception {
		try {

			ZipFile zipfile = new ZipFile(sourcFile);
			if (!destPathFile.exists()) { // 경로가 없다면
				destPathFile.mkdirs();
			} else {
				// 경로가 있다면 삭제후 생성함.
				deleteRecursive(destPathFile);
				destPathFile.mkdirs();
			}

			zipfile.setFileNameCharset("euc-kr"); // 글자 깨지는 현상 방지.
			zipfile.extractAll(destPathFile.getPath());
		} catch (Exception e) {
			// Errors are printed and then passed on to the caller.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * delete directory recursive
	 * 
	 * @param fileOrDirectory
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		// Children go first because File.delete does not remove a non-empty directory.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);
		}
		fileOrDirectory.delete();
	}

	/**
	 * AndroidManifest.xml 파싱해 패키지명 가져오기
	 */
	private static String getPackageName(String strUnzipDir) {
		StringBuilder sb = new StringBuilder(strUnzipDir);
		sb.append(PATH_MANIFEST);

		File fileConfig = new File(sb.toString());
		if (!fileConfig.exists()) {
			return null;
		}

		String strDisplayName = null;
		FileInputStream input = null;
		try {
			input = new FileInputStream(fileConfig);

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// A parser that lacks this feature throws, which is ignored so parsing continues.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			dbf.setExpandEntityReferences(false);

			DocumentBuilder db = dbf.newDocumentBuilder();

			Document doc = db.parse(input);

			// Only the first manifest element is read; if there is none, the next line throws and
			// the catch leaves the result null.
			Node element = doc.getElementsByTagName("manifest").item(0);

			Node node = element.getAttributes().getNamedItem("package");
			if (node != null) {
				strDisplayName = node.getTextContent();
			}

		} catch (Exception e) {
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
		}

		return strDisplayName;
	}

}
