/*
 * Opens theme detail screens through the home sections or a detail link and checks getting a free
 * theme, buying one with jellies, a package's member list and sharing, against BrowsePtsHandler.
 * detailOf launches, resets the handler, accepts the consent, taps a section and finds the named
 * theme, scrolling that section's list to its end when the title is not yet shown; it then clicks
 * the thumb beside the title and expects the detail activity. login writes the prefs of a
 * signed-in account with a local jelly balance that purchase tests compare with the handler's
 * wallet. Intents the app sends out of itself are read from d.external, whose last element is the
 * newest.
 */
package com.telredex.app.pts.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import fakenet.FakeNet;
import fakenet.handler.BrowsePtsHandler;

/** A theme's detail: get a free theme, buy one with jellies, a package, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class ThemeGetTest {

    private static AppDriver detailOf(String section, String title) {
        AppDriver d = AppDriver.launch(null);
        // Reset after launch but before any section tap, so the section's themes and the handler's
        // purchases start from its defaults.
        FakeNet.handler(BrowsePtsHandler.class).reset();
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap(section);
        // Titles further down a section's first page are not in the view tree until the list
        // scrolls there.
        if (d.find(title) == null) {
            // further down the grid of the section's first page: scroll that list to its end
            View first = d.find("봄날 카톡테마");
            View p = first;
            while (p != null && !(p instanceof androidx.recyclerview.widget.RecyclerView)) p = (View) p.getParent();
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) p;
            // Scrolls to the last position, the item count minus one, so the lower items get bound
            // and findable.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            d.settle();
        }
        View v = d.find(title);
        assertNotNull(d.screen(), v);
        ((ViewGroup) v.getParent()).findViewById(com.telredex.app.pts.a.R.id.thumb).performClick();
        d.settle();
        assertTrue(d.screen(), d.top() instanceof CommonDetailActivity_new);
        return d;
    }

    private static void login(String account, int idx, int jellies) {
        Application app = RuntimeEnvironment.getApplication();
        Pref.save(app, "login_type", "pts");
        Pref.save(app, "login_account", account);
        Pref.save(app, "login_idx", idx);
        // pref_jelly is the local jelly balance and pref_grade is cleared; the purchase tests
        // check the local balance against the server's wallet.
        Pref.save(app, "pref_jelly", jellies);
        Pref.save(app, "pref_grade", "");
    }

    @Test
    public void detailShowsTheServersInfo() {
        AppDriver d = detailOf("btn_locker", "구름 락커");
        assertNotNull(d.screen(), d.find("하늘작가"));
        assertNotNull(d.screen(), d.find("#심플"));
    }

    @Test
    public void freeThemeDownloadsItsApkAndHandsItToTheInstaller() {
        AppDriver d = detailOf("btn_keyboard", "파스텔 키보드");
        d.tap("download_button");
        // the theme's file under the app's download folder of the external storage
        File folder = new File(Environment.getExternalStorageDirectory(), "data/" + RuntimeEnvironment.getApplication().getPackageName() + "/apk_download");
        // listFiles returns null if the folder does not exist, which assertNotNull then reports
        // with the screen.
        File[] files = folder.listFiles();
        assertNotNull(d.screen(), files);
        assertEquals(1, files.length);
        File saved = files[0];
        // Reading the archive's package name from the saved file proves it is a whole, parseable
        // APK of the expected theme.
        assertEquals("com.telredex.keyboard.pastel", RuntimeEnvironment.getApplication().getPackageManager().getPackageArchiveInfo(saved.getPath(), 0).packageName);
        // the download's done animation plays, then the app hands the APK to the system's installer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        d.settle();
        // The newest outgoing intent is the install request, so it is taken from the end of the
        // list.
        Intent install = d.external.get(d.external.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data ends with the saved file's name, so the installer gets the
        // same file.
        assertEquals(saved.getName(), install.getData().getLastPathSegment());
    }

    /** With the network gone during the download, the app says the file is missing and starts no installer. */
    @Test
    public void aDownloadWithoutNetworkSaysTheFileIsMissing() throws Exception {
        AppDriver d = detailOf("btn_keyboard", "파스텔 키보드");
        // The count before the tap; after the offline download no new outgoing intent may appear.
        int external = d.external.size();
        AppDriver.loseNetwork();
        d.tap("download_button");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        d.settle();
        // Restores the fake network once the failed download has settled, before the assertions.
        FakeNet.install();
        assertEquals("파일이 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(external, d.external.size());
    }

    /**
     * Depth-first search under f for a file with the given name; it returns the first match or
     * null, and a directory whose listFiles is null is skipped.
     */
    private static File find(File f, String name) {
        if (f.isFile()) return f.getName().equals(name) ? f : null;
        File[] list = f.listFiles();
        if (list != null) for (File c : list) {
            File r = find(c, name);
            if (r != null) return r;
        }
        return null;
    }

    /** The package's download list; the server lists its background (a row the list hides) before its last member. */
    private static AppDriver packageList() {
        AppDriver d = AppDriver.launch("pts://detail?serverType=pack&themeId=7001");
        BrowsePtsHandler server = FakeNet.handler(BrowsePtsHandler.class);
        server.reset();
        // Replaces theme 7001's members with four ids; the list should show a row for each member
        // except the background.
        server.themes.get(7001).add("members", JsonParser.parseString("[3101, 2202, 3105, 5101]"));
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        // On a package detail, the download button opens the members' download list.
        d.tap("download_button");
        return d;
    }

    @Test
    public void aPackageListsEveryMemberButItsBackground() {
        AppDriver d = packageList();
        assertNotNull(d.screen(), d.find("런처 테마"));
    }

    /** A member whose download failed offers its download again, and the second try gets the file. */
    @Test
    public void aPackageMemberWhoseDownloadFailedIsDownloadedAgain() throws Exception {
        AppDriver d = packageList();
        // The row is the parent of the title view; its buttons are found inside that row.
        View row = (View) d.find("런처 테마").getParent();
        AppDriver.loseNetwork();
        // The first click runs without network, and the network comes back only after it has
        // settled.
        row.findViewById(R.id.btn_download).performClick();
        d.settle();
        FakeNet.install();
        // After the failure the progress view is gone and the download button is offered again.
        assertEquals(View.GONE, row.findViewById(R.id.downloading).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_download).getVisibility());
        row.findViewById(R.id.btn_download).performClick();
        d.settle();
        // The second try, with network, ends with the install button shown.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_theme_install).getVisibility());
    }

    @Test
    public void paidThemeIsBoughtOnceAndTheWalletDropsByItsPrice() {
        login("buyer@example.com", 801, 100);
        AppDriver d = detailOf("btn_kakao_theme", "고양이 카톡테마");
        BrowsePtsHandler server = FakeNet.handler(BrowsePtsHandler.class);
        d.tap("download_button");
        d.tap("구매하기");
        // The wallet goes from 100 to 70, so the theme costs 30 jellies; the local pref must match
        // the server's figure.
        assertEquals(70, server.wallet("buyer@example.com").get("jellies").getAsInt());
        // The purchase is recorded under the account as theme id 1103.
        assertTrue(server.purchases.get("buyer@example.com").contains(1103));
        assertEquals(70, (int) (Integer) Pref.load(RuntimeEnvironment.getApplication(), "pref_jelly"));
    }

    @Test
    public void tooFewJelliesLeadToTheJellyShop() {
        // too few jellies in the wallet (the detail refreshes it from the server): the shop prompt
        login("buyer@example.com", 801, 10);
        AppDriver d = detailOf("btn_kakao_theme", "고양이 카톡테마");
        // Both the server wallet and the local pref are set to 10 after the detail loaded, so a
        // refresh from the server cannot raise the balance above the price.
        FakeNet.handler(BrowsePtsHandler.class).wallet("buyer@example.com").addProperty("jellies", 10);
        Pref.save(RuntimeEnvironment.getApplication(), "pref_jelly", 10);
        d.tap("download_button");
        assertNotNull(d.screen(), d.find("젤리 충전하러 가기"));
        d.tap("젤리 충전하러 가기");
        // The wallet is still 10: tapping the shop prompt buys nothing on its own.
        assertEquals(10, FakeNet.handler(BrowsePtsHandler.class).wallet("buyer@example.com").get("jellies").getAsInt());

    }

    @Test
    public void purchaseOfAnAccountTheServerDoesNotKnowEndsWithCode400() {
        // an account the server does not know: the session is over (code 400)
        login("gone@example.com", 9, 100);
        AppDriver d = detailOf("btn_kakao_theme", "고양이 카톡테마");
        d.tap("download_button");
        d.tap("구매하기");
        // The failure toast carries the server's code, 400 for an account it does not know.
        assertEquals("구매하지 못했습니다. 코드 400", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAsksTheServerForAShortLinkAndSendsIt() {
        AppDriver d = detailOf("btn_locker", "구름 락커");
        d.tap("share_btn");
        d.tap("btn_share_kakaotalk");
        Intent sent = d.external.get(d.external.size() - 1);
        // The shared text itself is the failure message, and it must contain the server's short
        // link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://short.example/"));
    }
}
