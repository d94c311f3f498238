package com.telredex.app.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.apksig.ApkVerifier;
import com.telredex.app.kakaobulider.util.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import fakenet.FakeNet;

@RunWith(RobolectricTestRunner.class)

public class MakeApkTest {
    @Test
    public void themeProjectIsBuiltIntoASignedApk() throws Exception {
        FakeNet.install();
        Application app = RuntimeEnvironment.getApplication();
        // a KakaoTalk theme project, as the maker lays it out: the app's theme template
        File project = new File(app.getCacheDir(), "theme");
        project.mkdirs();
        FileManager.copyAssets(app, "kakaotheme", app.getCacheDir().getPath());
        FileManager.unzipFolder(app.getCacheDir() + "/" + FileManager.ASSETS_ZIP, project.getPath());

        // the app's download folder, which its theme downloads make
        new File(android.os.Environment.getExternalStorageDirectory(), "data/com.telredex.app.pts.a/apk_download").mkdirs();

        G.fnInit(app);
        final String[] result = new String[1];
        MakeApk make = new MakeApk();
        make.setOnMakeApkListener((success, path) -> result[0] = success + " " + path);
        make.makeApkFile(project.getPath(), "com.kakao.talk.theme.ptsmaker");
        for (int i = 0; i < 600 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(result[0]), result[0] != null && result[0].startsWith("true "));
        File apk = new File(result[0].substring(5));
        assertTrue(new ApkVerifier.Builder(apk).build().verify().isVerified());

        Process dump = new ProcessBuilder("aapt", "dump", "badging", apk.getPath()).redirectErrorStream(true).start();
        String badging = new String(dump.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, dump.waitFor());
        assertTrue(badging, badging.contains("package: name='com.kakao.talk.theme.ptsmaker'"));
        assertTrue(badging, badging.contains("application-label:'나의 카톡 테마'"));
    }
}
