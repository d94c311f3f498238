/*
 * Runs one step of the on-phone build chain in doInBackground: the first parameter picks the tool,
 * and the second is its option line split on whitespace. Every step first makes sure the framework
 * jar is present. Any failure, exceptions included, becomes false; onPostExecute logs it with the
 * progress value the caller set, then calls the listener either way, so the listener gets no
 * result.
 */
package com.telredex.app.ide;

import android.os.AsyncTask;
import android.util.Log;

import com.android.apksig.ApkSigner;
import com.android.sdklib.build.ApkBuilder;

import org.eclipse.jdt.core.compiler.batch.BatchCompiler;

import java.io.File;
import java.io.PrintWriter;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs one build tool off the main thread: execute(toolName, optionLine), then tells its listener.
 * AAPT is the aapt program, ECJ the Eclipse compiler, DX the dexer, ApkBuilder the SDK's packager and
 * ZipSigner the APK signer (with the test key of G for "-M auto-testkey").
 */
public class ToolTask extends AsyncTask<String, Integer, Boolean> {
	private static final String TAG = "ToolTask";

	public interface OnTaskListener {
		void onTaskFinish();
	}

	private int mCurrentProgress;
	private OnTaskListener mListener;

	public void setCurrentProgress(int progress) {
		mCurrentProgress = progress;
	}

	public void setOnTaskListener(OnTaskListener listener) {
		mListener = listener;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String tool = params[0];
		// Trimming first stops leading spaces from making an empty first argument; an empty line
		// still gives one empty argument, and no argument can contain a space.
		List<String> args = new ArrayList<>(Arrays.asList(params[1].trim().split("\\s+")));
		try {
			G.prepareAndroidJar();
			switch (tool) {
				case "AAPT":
					args.add(0, "aapt");
					// Errors are merged into output, so one read drains both and aapt cannot block
					// on a full pipe.
					Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
					byte[] log = readAll(p.getInputStream());
					// waitFor comes after the read so the pipe is emptied first; the log is
					// printed only on a nonzero exit.
					if (p.waitFor() != 0) Log.e(TAG, new String(log));
					return p.exitValue() == 0;
				case "ECJ":
					// the dexer reads class files up to Java 6
					args.add(0, "-1.6");
					return BatchCompiler.compile(args.toArray(new String[0]), new PrintWriter(System.out), new PrintWriter(System.err), null);
				case "DX":
					// List.remove(Object) drops only the first "--dex".
					args.remove("--dex");
					com.android.dx.command.dexer.Main.Arguments dx = new com.android.dx.command.dexer.Main.Arguments();
					dx.parse(args.toArray(new String[0]));
					return com.android.dx.command.dexer.Main.run(dx) == 0;
				case "ApkBuilder":
					return buildApk(args);
				case "ZipSigner":
					return sign(args);
				default:
					// An unknown tool name gives false.
					return false;
			}
		} catch (Exception e) {
			Log.e(TAG, tool + " failed", e);
			return false;
		}
	}

	/** OUT.apk -z RES.apk -f CLASSES.dex -rf SRC_FOLDER [-u] */
	private static boolean buildApk(List<String> args) throws Exception {
		// The first argument is the output APK; a missing -z or -f gives null, new File(null)
		// throws, and the step ends as false.
		ApkBuilder builder = new ApkBuilder(new File(args.get(0)), new File(value(args, "-z")), new File(value(args, "-f")),
				(PrivateKey) null, (X509Certificate) null, null);
		String src = value(args, "-rf");
		// -rf is optional; its folder is added only when given.
		if (src != null) builder.addSourceFolder(new File(src));
		builder.sealApk();
		return true;
	}

	/** -M auto-testkey -I IN.apk -O OUT.apk */
	private static boolean sign(List<String> args) throws Exception {
		// Makes the key on first use and reloads it from the app's files after that.
		KeyStore.PrivateKeyEntry key = G.testKey();
		List<X509Certificate> certs = Collections.singletonList((X509Certificate) key.getCertificate());
		new ApkSigner.Builder(Collections.singletonList(new ApkSigner.SignerConfig.Builder("CERT", key.getPrivateKey(), certs).build()))
				.setInputApk(new File(value(args, "-I")))
				.setOutputApk(new File(value(args, "-O")))
				.setMinSdkVersion(8)
				.build()
				.sign();
		return true;
	}

	private static String value(List<String> args, String option) {
		int i = args.indexOf(option);
		// Returns the word after the option, or null when the option is absent or last;
		// ["out.apk", "-z", "res.apk"] with "-z" gives "res.apk".
		return i >= 0 && i + 1 < args.size() ? args.get(i + 1) : null;
	}

	private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	@Override
	protected void onPostExecute(Boolean success) {
		// success is never null here, since doInBackground returns only true or false.
		if (!success) Log.e(TAG, "tool step failed at progress " + mCurrentProgress);
		if (mListener != null) mListener.onTaskFinish();
	}
}
