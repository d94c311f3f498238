/*
 * Builds a custom theme end to end. First the theme files are laid out from the app's assets, as a
 * finished download leaves them. Then a colour is picked in CustomThemeMakeActivity and written to
 * the theme's colours file, and saving builds an APK that is handed to the installer as an
 * ACTION_VIEW intent. The resulting file is checked with apksig for a valid signature and with the
 * aapt tool for the chosen colour and the theme's package name.
 */
package com.telredex.app.pts.customtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telredex.app.kakaobulider.parser.KakaoParser;
import com.telredex.app.kakaobulider.util.FileManager;
import com.telredex.app.pts.AppDriver;
import com.telredex.packet.pts.ThemePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import fakenet.FakeNet;

/** The custom KakaoTalk theme: a colour is chosen and the theme is built into a signed APK for the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class CustomThemeMakeTest {

    @Test
    public void chosenColourIsBuiltIntoAnApkForTheInstaller() throws Exception {
        // The jar the build compiles against is fetched from the replacement server, so FakeNet
        // has to be installed first.
        FakeNet.install();
        Application app = RuntimeEnvironment.getApplication();
        // what the custom theme's detail lays out when its download ends (ThemePath.unZipCustomTheme)
        FileManager.copyAssets(app, "kakaotheme", app.getCacheDir().getPath());
        FileManager.unzipFolder(app.getCacheDir() + "/" + FileManager.ASSETS_ZIP, ThemePath.THEME_PATH_CUSTOM_THEME + "/theme");
        // The APK is written into this download folder under external storage, so the folder must
        // exist before the build.
        new File(android.os.Environment.getExternalStorageDirectory(), "data/" + app.getPackageName() + "/apk_download").mkdirs();

        AppDriver d = new AppDriver();
        d.start(new Intent(app, CustomThemeMakeActivity.class));
        d.settle();
        d.tap("안 읽은 수 색상");
        ViewGroup palette = (ViewGroup) d.find("llPalette");
        // In the palette's view tree, the first row's second cell holds the red swatch as its
        // first child. A change to the palette layout moves this path.
        View red = ((ViewGroup) ((ViewGroup) palette.getChildAt(0)).getChildAt(1)).getChildAt(0);
        red.performClick();
        d.settle();
        // The pick is written at once: the colours file, read back, holds #df3327 for the unread
        // count.
        assertEquals("#df3327", KakaoParser.getStringFromColors(ThemePath.THEME_PATH_CUSTOM_THEME + "/theme" + KakaoParser.PATH_COLORS,
                KakaoParser.theme_chatroom_unread_count_color));

        // Save, then confirm. The build runs in the background, so the loop settles up to 20
        // times, looking for an ACTION_VIEW intent among those sent outside the app.
        d.tap("title_right_btn");
        d.tap("확인");
        Intent install = null;
        for (int i = 0; i < 20 && install == null; i++) {
            d.settle();
            for (Intent e : d.external) if (Intent.ACTION_VIEW.equals(e.getAction())) install = e;
        }
        assertNotNull(d.screen(), install);
        // the jar that the theme is built against comes over TLS
        assertTrue(FakeNet.install().log.toString(), FakeNet.install().log.contains("GET https://file2.example:443/img/maker/android-api8.jar"));
        assertTrue(String.valueOf(install.getData()), String.valueOf(install.getData()).endsWith(".apk"));
        // the APK handed over is the theme: its package and the chosen colour read back from the file
        File apk = new File(new File(android.os.Environment.getExternalStorageDirectory(), "data/" + app.getPackageName() + "/apk_download"),
                install.getData().getLastPathSegment());
        assertTrue(new com.android.apksig.ApkVerifier.Builder(apk).build().verify().isVerified());
        String resources = aapt("dump", "--values", "resources", apk.getPath());
        // aapt prints colours as ARGB, so #df3327 shows up with an ff alpha as #ffdf3327.
        assertTrue(resources, resources.contains("theme_chatroom_unread_count_color") && resources.contains("#ffdf3327"));
        assertTrue(aapt("dump", "badging", apk.getPath()).contains("package: name='" + KakaoParser.getPackageName(ThemePath.THEME_PATH_CUSTOM_THEME + "/theme") + "'"));
    }

    /**
     * Runs the aapt binary found on PATH with the given arguments and returns stdout and stderr
     * merged as UTF-8 text. If aapt is missing, start throws an IOException.
     */
    private static String aapt(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "aapt";
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        return new String(p.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
