package com.telredex.app.backgroundbulider;

import android.os.Environment;

import java.io.File;

/**
 * The background maker's working folder in external storage and the background image it edits there.
 */
public class FileManager {
	public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/backgroundbuilder";
	public static final String BACKGROUND_PATH = BASE_PATH + "/background.png";

	// 작업 폴더 생성: the first save writes into it
	public static void makeBasePath() {
		new File(BASE_PATH).mkdirs();
	}

	// 파일 경로 삭제
	public static void removeFilePath(String filePath) {
		deleteRecursive(new File(filePath));
	}

	private static void deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) deleteRecursive(child);
		}
		file.delete();
	}
}
