/*
 * Builds an APK from a project folder by running a fixed chain of external tool tasks: aapt
 * generates R.java, ECJ compiles it, DX converts the classes to classes.dex, aapt packages
 * resources into res.apk, ApkBuilder combines them into unsigned.apk, and ZipSigner produces
 * signed.apk, which is then copied to a download path. makeApkFile stores the folder and package
 * name in fields, clears old output and starts the first step. Each step records itself in
 * mCurrentProcess before launching its ToolTask. When a task reports finishing, a Handler message
 * uses that field to start the next step. After the last step, the registered listener is told
 * whether the copy succeeded.
 */
package com.telredex.app.ide;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class MakeApk implements ToolTask.OnTaskListener {

	private static String RES_APK = "res.apk";

	private static String APK_DOWNLOAD_PATH = Environment
			.getExternalStorageDirectory()
			+ "/data/com.telredex.app.pts.a/apk_download/signed.apk";
	private static String ANDROID_JAR = Environment
			.getExternalStorageDirectory() + "/iconnect/themebot/android-api8.jar";
	private static String UNSIGNED_APK = "unsigned.apk";
	private static String SIGNED_APK = "signed.apk";

	private static String AAPT = "AAPT";
	private static String ECJ = "ECJ";
	private static String DX = "DX";
	private static String APKBUILD = "ApkBuilder";
	private static String ZIPSIGNER = "ZipSigner";

	public static int MODE_MAKE_R = 0;
	public static int MODE_COMPILE = 1;
	public static int MODE_JAR_TO_DEX = 2;
	public static int MODE_MAKE_RESOURCE = 3;
	public static int MODE_APKBUILD = 4;
	public static int MODE_ZIPALIGN = 5;
	public static int MODE_CRUNCH_PNG = 6;

	/**
	 * Holds the step whose task is running; the handler reads it after each finish to choose the
	 * next step, so each step method sets it before starting its task.
	 */
	public int mCurrentProcess = 0;

	private String mFolderPath = null;
	private String mPackageName = null;

	private OnMakeApkFileListener mMakeApkFileListener;

	public interface OnMakeApkFileListener {
		void onFinished(boolean bSuccess, String zipPath);
	}

	public void makeApkFile(String folderPath, String packageName) {

		mFolderPath = folderPath;
		mPackageName = packageName;

		startProcess();
	}

	public void setOnMakeApkListener(OnMakeApkFileListener listen) {
		mMakeApkFileListener = listen;
	}

	//1. gen R.java
	private void startProcess() {
		// Clearing src and bin first means R.java, classes and packages from an earlier build
		// cannot be picked up by this run.
		deleteBinFolder(mFolderPath);
		makeR(mFolderPath, mPackageName);
	}

	private boolean makeR(String folderPath, String packageName) {
		mCurrentProcess = MODE_MAKE_R;
		String option = "package -m -J %s -M %s/AndroidManifest.xml -S %s -I %s";
		// For folderPath "/p" this yields "package -m -J /p/src -M /p/AndroidManifest.xml -S
		// /p/res -I " followed by the jar path, so R.java is written under /p/src.
		String command = String.format(option, folderPath + "/src",
				folderPath, folderPath + "/res", ANDROID_JAR);
		excuteToolTask(AAPT, command, 10);
		return false;
	}

	public boolean makeCrunchPngFile(String folderPath, String packageName) {
		mCurrentProcess = MODE_CRUNCH_PNG;
		String option = "crunch -V -S %s/res -I %s -C %s";
		String command = String.format(option, folderPath,
				ANDROID_JAR, folderPath);
		// A finish in MODE_CRUNCH_PNG matches no branch in the handler, so no further step follows
		// this task.
		excuteToolTask(AAPT, command, 0);
		return false;

	}

	//2.make res.apk(png png 9.png)
	public boolean makeResourceApkFile(String folderPath, String packageName) {
		mCurrentProcess = MODE_MAKE_RESOURCE;
		String option = "package -f -M %s/AndroidManifest.xml -S %s -I %s -F %s/bin/%s";
		String command = String.format(option, folderPath, folderPath + "/res",
				ANDROID_JAR, folderPath, RES_APK);

		excuteToolTask(AAPT, command, 40);
		return false;
	}

	//3.make class
	/**
	 * java ---> class
	 * 
	 * @param folderPath
	 * @param packageName
	 * @return
	 */
	private boolean compileJavaFile(String folderPath, String packageName) {
		mCurrentProcess = MODE_COMPILE;
		// For package "com.example.app", packPath is "com/example/app", so only
		// /p/src/com/example/app/R.java is compiled into /p/bin/classes.
		String packPath = packageName.replace(".", "/");
		String option = "-d %s/bin/classes -bootclasspath %s %s/src/%s/R.java";
		String command = String.format(option, folderPath, ANDROID_JAR,
				folderPath, packPath);
		excuteToolTask(ECJ, command, 20);
		return false;
	}

	//4.make dex
	/**
	 * class--> dex
	 * 
	 * @param folderPath
	 * @param packageName
	 * @return
	 */
	private boolean jarToDex(String folderPath, String packageName) {
		mCurrentProcess = MODE_JAR_TO_DEX;
		String option = "--dex --output=%s/bin/classes.dex --positions=lines %s/bin/classes";
		String command = String.format(option, folderPath, folderPath);
		excuteToolTask(DX, command, 30);
		return false;
	}

	/**
	 * package <- res.apk + classed.dex + res(src/**.png)
	 * 
	 * @param folderPath
	 * @return
	 */
	//make unsigned.apk 创建未签名的apk包
	private boolean apkBuilder(String folderPath) {
		mCurrentProcess = MODE_APKBUILD;
		// Output is bin/unsigned.apk, seeded from bin/res.apk, with bin/classes.dex added and
		// files from src included via -rf.
		String option = "%s/bin/%s -z %s/bin/%s -f %s/bin/classes.dex -rf %s/src -u";
		String command = String.format(option, folderPath, UNSIGNED_APK,
				folderPath, RES_APK, folderPath, folderPath);
		Log.d("tag", "apkBuilder "+command);
		excuteToolTask(APKBUILD, command, 50);
		return false;
	}

	/**
	 * Despite the parameter names, the first argument is a tool name constant such as AAPT and the
	 * second is the formatted argument string.
	 */
	private void excuteToolTask(String command, String option, int progress) {
		try {

			ToolTask t = new ToolTask();
			// The progress value is a fixed figure per step, from 10 for R generation up to 60 for
			// signing.
			t.setCurrentProgress(progress);
			t.setOnTaskListener(this);
			t.execute(new String[] { command, option });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * android zipAlign key sign
	 * 
	 * @param folderPath
	 * @return
	 */
	private boolean zipAlign(String folderPath) {
		mCurrentProcess = MODE_ZIPALIGN;
		String option = "-M auto-testkey -I %s -O %s";
		// Reads bin/unsigned.apk from the previous step and writes bin/signed.apk, which
		// sendToFile later looks for.
		String command = String.format(option, folderPath + "/bin/"
				+ UNSIGNED_APK, folderPath + "/bin/" + SIGNED_APK);
		excuteToolTask(ZIPSIGNER, command, 60);
		return false;
	}

	/**
	 * copy signed.apk
	 * 
	 * @param folderPath
	 * @return
	 */
	private boolean sendToFile(String folderPath) {

		String path = folderPath + "/bin/" + SIGNED_APK;
		File file = new File(path);
		// The result depends on whether signed.apk exists and is copied.
		if (file.exists()) {
			return copyFile(file, APK_DOWNLOAD_PATH);
		} else
			return false;

	}

	/**
	 * delete lastest build project
	 * 
	 * @param folderPath
	 */
	private void deleteBinFolder(String folderPath) {
		// delete project folder
		String path = folderPath + "/src";
		File f = new File(path);
		if (f.exists()) {
			deleteRecursive(f);
		}
		// The empty src folder is recreated because makeR writes R.java into it with -J.
		f.mkdir();

		String binpath = folderPath + "/bin";
		File bin = new File(binpath);
		if (bin.exists()) {
			deleteRecursive(bin);
		}
	}

	//每一个task都对应的有一个finish事件
	@Override
	public void onTaskFinish() {
		Log.d("tag", "on Task ");
		// Finishing only posts a message; the actual choice of next step happens in handleMessage.
		progressHandler.sendEmptyMessage(0);
	}

	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each branch starts the step after the one recorded, giving the order R, compile,
			// dex, resources, build, sign, then copy.
			if (mCurrentProcess == MODE_MAKE_R) {
				compileJavaFile(mFolderPath, mPackageName);
			} else if (mCurrentProcess == MODE_COMPILE) {
				jarToDex(mFolderPath, mPackageName);
			} else if (mCurrentProcess == MODE_JAR_TO_DEX) {
				makeResourceApkFile(mFolderPath, mPackageName);
			} else if (mCurrentProcess == MODE_MAKE_RESOURCE) {
				apkBuilder(mFolderPath);
			} else if (mCurrentProcess == MODE_APKBUILD) {

				// sign and auto zipaling
				zipAlign(mFolderPath);

			} else if (mCurrentProcess == MODE_ZIPALIGN) {
				// The listener receives the download path even when the copy returns false.
				boolean ret = sendToFile(mFolderPath);
				if (mMakeApkFileListener != null) {
					mMakeApkFileListener.onFinished(ret, APK_DOWNLOAD_PATH);
				}
			}
		}
	};

	public void deleteRecursive(File file) {
		if (file.isDirectory()) {
			File[] fileArr = file.listFiles();
			// Children are deleted first because a directory must be empty before delete can
			// remove it.
			for (File childFile : fileArr) {
				deleteRecursive(childFile);
			}
		}
		file.delete();
	}

	/**
	 * Returns false when the source is null or missing or the copy fails. The copy runs in 1024-byte chunks.
	 */
	public boolean copyFile(File source, String dstPath) {
		boolean bSuccess = false;
		if (source == null)
			return bSuccess;
		if (!source.exists())
			return bSuccess;

		// Both streams are closed by try-with-resources whether the copy ends normally or by an
		// exception.
		try (InputStream is = new FileInputStream(source); OutputStream os = new FileOutputStream(dstPath)) {
			byte buf[] = new byte[1024];
			int len;

			while ((len = is.read(buf, 0, 1024)) != -1) {
				os.write(buf, 0, len);
			}

			// Reached only after the whole source has been read to end of stream without an
			// exception.
			bSuccess = true;
		} catch (Exception e) {
          e.printStackTrace();
		}

		return bSuccess;
	}
}
