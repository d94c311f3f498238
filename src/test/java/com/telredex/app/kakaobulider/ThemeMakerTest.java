/*
 * Drives the KakaoTalk theme maker through AppDriver, in Korean, against FakeNet's theme maker
 * handler. Without a login, the intro stays up with its login selector. Signed in, the home shows
 * the extracted template, its previews and the server's menu. A profile item is fetched through
 * the shadow DownloadManager, whose downloads the test finishes itself. Colour skins rewrite the
 * template's header colour, recreated screens keep working, and an upload stores a complete theme
 * whose detail takes a like. openMakersHome is the shared path to ThemeMainActivity.
 */
package com.telredex.app.kakaobulider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.kakaobulider.parser.KakaoParser;
import com.telredex.app.kakaobulider.util.FileManager;
import com.telredex.app.kakaobulider.view.ThemeDetailActivity;
import com.telredex.app.kakaobulider.view.ThemeEditActivity;
import com.telredex.app.kakaobulider.view.ThemeIntroActivity;
import com.telredex.app.kakaobulider.view.ThemeMainActivity;
import com.telredex.app.kakaobulider.view.ThemeUploadActivity;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import fakenet.FakeNet;
import fakenet.handler.ThemeMakerApiHandler;

/** The KakaoTalk theme maker from the app's start: Make tab → intro → home → editor, upload → detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class ThemeMakerTest {

    /** A signed-in user opens the maker from the Make tab. */
    private static AppDriver openMakersHome() {
        // The saved account is what lets go_thememake pass the intro; the first test, without it,
        // stays on the login selector.
        Pref.save(RuntimeEnvironment.getApplication(), "login_account", "kakao-user-3");
        AppDriver d = AppDriver.launch(null);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap("tab_make");
        d.tap("make_kakao_theme");
        d.tap("go_thememake");
        assertTrue(d.screen(), d.top() instanceof ThemeMainActivity);
        return d;
    }

    @Test
    public void notSignedInTheIntroAsksForTheLogin() {
        AppDriver d = AppDriver.launch(null);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap("tab_make");
        d.tap("make_kakao_theme");
        d.tap("go_thememake");
        assertTrue(d.screen(), d.top() instanceof ThemeIntroActivity);
        assertNotNull(d.screen(), d.find("btn_mask")); // the login selector
    }

    @Test
    public void makeTabOpensTheMakersHomeWithTheTemplatesPreviewsAndMenu() {
        AppDriver d = openMakersHome();
        // the template laid out for editing, the first preview drawn from it, the server's menu
        assertTrue(new File(FileManager.TEMP_PATH + "/res/values/colors.xml").exists());
        assertTrue(((ViewGroup) d.find("preview_pager")).getChildCount() > 0);
        assertTrue(d.screen(), d.screen().contains("컬러스킨") && d.screen().contains("말풍선"));
    }

    @Test
    public void recreatedHomeShowsEachPreviewInItsPage() {
        AppDriver d = openMakersHome();
        d.top().recreate();
        d.settle();
        View pager = d.find("preview_pager");
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; position 1
        // is the chat preview page.
        View chatPage = ((ThemeMainActivity) d.top()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView();
        // After recreation the chat room view in that page must still be visible.
        assertEquals(View.VISIBLE, chatPage.findViewById(com.telredex.app.pts.a.R.id.kakao_chat_room).getVisibility());
    }

    @Test
    public void chosenProfileItemLandsInTheTemplate() throws Exception {
        AppDriver d = openMakersHome();
        d.tap("프로필");
        assertTrue(d.screen(), d.top() instanceof ThemeEditActivity);
        d.tap("iv_thumb");
        d.tap("btn_save");

        // the phone's download manager: fetch each enqueued file and tell the app it is complete
        DownloadManager dm = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        // Shadow.extract gives access to the requests the app enqueued.
        ShadowDownloadManager sdm = Shadow.extract(dm);
        assertTrue(sdm.getRequestCount() > 0);
        int count = sdm.getRequestCount();
        // Download ids may have gaps, so ids are walked from 0 and null requests skipped until
        // count of them are done; with requests 0 and 2, id 1 is skipped and the loop ends after
        // id 2.
        for (long id = 0, done = 0; done < count; id++) {
            if (sdm.getRequest(id) == null) continue;
            done++;
            ShadowDownloadManager.ShadowRequest r = Shadow.extract(sdm.getRequest(id));
            // Each request's URI is fetched and copied to its destination path, replacing any file
            // already there.
            try (InputStream in = new URL(r.getUri().toString()).openStream()) {
                Files.copy(in, new File(r.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The app learns a download finished from this broadcast with its id, as the system
            // would send it; settle lets the app handle it before the next one.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            d.settle();
        }
        // The profile image file must now hold data, and the editor must have returned to the
        // maker's home.
        assertTrue(new File(FileManager.theme_profile_01_image).length() > 0);
        assertTrue(d.screen(), d.top() instanceof ThemeMainActivity);
    }

    @Test
    public void chosenColourSkinsColourTheEditedThemeAndTheSavedOneKeepsTheLast() {
        AppDriver d = openMakersHome();
        d.tap("컬러스킨");
        assertTrue(d.screen(), d.top() instanceof ThemeEditActivity);
        RecyclerView skins = (RecyclerView) d.find("recylerview");
        View header = d.find("hearder_layout");
        // The expected header colour for each skin, in list order.
        String[] headerColours = {"#80CBC4", "#FF8A65"}; // backgroundColor2 of the seed's two skins
        for (int i = 0; i < headerColours.length; i++) {
            // Clicking the list's child i picks skin i; the parser's colour table and the header's
            // background must both change to that skin's colour.
            skins.getChildAt(i).performClick();
            d.settle();
            assertEquals(headerColours[i], KakaoParser.getColorCode("theme_header_cell_color"));
            assertEquals(Color.parseColor(headerColours[i]), ((ColorDrawable) header.getBackground()).getColor());
        }
        d.tap("btn_save");
        assertTrue(d.screen(), d.top() instanceof ThemeMainActivity);
        // After saving, the template keeps the colour of the last skin picked.
        assertEquals("#FF8A65", KakaoParser.getColorCode("theme_header_cell_color"));
    }

    @Test
    public void recreatedEditorsListStillColoursTheTheme() {
        AppDriver d = openMakersHome();
        d.tap("컬러스킨");
        d.top().recreate();
        d.settle();
        ((RecyclerView) d.find("recylerview")).getChildAt(0).performClick();
        d.settle();
        assertEquals(Color.parseColor("#80CBC4"), ((ColorDrawable) d.find("hearder_layout").getBackground()).getColor());
    }

    @Test
    public void uploadedThemeIsOnTheServerAndItsDetailLikes() {
        AppDriver d = openMakersHome();
        d.tap("btn_upload");
        assertTrue(d.screen(), d.top() instanceof ThemeUploadActivity);
        d.tap("make_btn");
        // The upload goes over the network, so the test settles up to 10 times until the detail
        // screen is on top.
        for (int i = 0; i < 10 && !(d.top() instanceof ThemeDetailActivity); i++) d.settle();
        assertTrue(d.screen(), d.top() instanceof ThemeDetailActivity);

        ThemeMakerApiHandler server = FakeNet.handler(ThemeMakerApiHandler.class);
        // The uploaded theme is the last one in the server's list.
        ThemeMakerApiHandler.Theme uploaded = server.themes.get(server.themes.size() - 1);
        assertTrue(uploaded.complete && "kakao-user-3".equals(uploaded.owner));
        // The upload must carry five files.
        assertEquals(5, uploaded.files.size());
        // Waits up to 10 settles for the new theme's like count of zero to show.
        for (int i = 0; i < 10 && !d.screen().contains("좋아요 0"); i++) d.settle();
        assertTrue(d.screen(), d.screen().contains(uploaded.title) && d.screen().contains("좋아요 0"));
        d.tap("좋아요 0");
        assertTrue(uploaded.likes.contains("kakao-user-3"));
    }
}
