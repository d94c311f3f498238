package com.telredex.app.ide;

import android.content.Context;
import android.os.Environment;

import com.telredex.app.pts.network.ServerList;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * Set-up of the tool chain that MakeApk runs through ToolTask: the framework jar the tools build
 * against (fetched from the server the first time) and the test key that "auto-testkey" signs with
 * (made once on this phone and kept in the app's files).
 */
public class G {
	public static final File ANDROID_JAR = new File(Environment.getExternalStorageDirectory(), "iconnect/themebot/android-api8.jar");

	private static final char[] KEY_PASSWORD = "testkey".toCharArray();
	private static File keyFile;

	public static void fnInit(Context context) {
		keyFile = new File(context.getFilesDir(), "testkey.p12");
	}

	/** Fetches the framework jar when it is not on the phone yet. */
	static synchronized void prepareAndroidJar() throws IOException {
		if (ANDROID_JAR.length() > 0) return;
		ANDROID_JAR.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerList.URL_ANDROID_API_8).openConnection();
		File part = new File(ANDROID_JAR.getPath() + ".part");
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		} finally {
			conn.disconnect();
		}
		if (!part.renameTo(ANDROID_JAR)) throw new IOException("Cannot move " + part + " to " + ANDROID_JAR);
	}

	/** The test key and its certificate, made on first use. */
	static synchronized KeyStore.PrivateKeyEntry testKey() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		if (keyFile.exists()) {
			try (InputStream in = new FileInputStream(keyFile)) {
				ks.load(in, KEY_PASSWORD);
			}
		} else {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			KeyPair pair = gen.generateKeyPair();
			X500Name name = new X500Name("CN=Android Test Key");
			Date from = new Date();
			Date to = new Date(from.getTime() + 30L * 365 * 24 * 3600 * 1000);
			X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
					name, BigInteger.valueOf(from.getTime()), from, to, name, pair.getPublic())
					.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
			ks.load(null, null);
			ks.setKeyEntry("testkey", pair.getPrivate(), KEY_PASSWORD, new Certificate[]{cert});
			try (OutputStream out = new FileOutputStream(keyFile)) {
				ks.store(out, KEY_PASSWORD);
			}
		}
		return new KeyStore.PrivateKeyEntry((PrivateKey) ks.getKey("testkey", KEY_PASSWORD), ks.getCertificateChain("testkey"));
	}
}
