/*
 * Drives the app from the launcher's consent dialog into the main activity and checks which
 * fragment is current and which bottom tab view is selected after taps, start links and back
 * presses. Each test enters through startAndAgree, which launches with an optional link and
 * accepts the consent. main then asserts that the top activity is the main screen and casts it,
 * and assertTab checks a fragment class and a tab's selected flag together. The fragment tag stack
 * is read directly: a tab resets it to one entry, while an opened page sits above Home until back
 * pops it.
 */
package com.telredex.app.pts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.fragment.CommonBrowserFragment;
import com.telredex.app.pts.main.fragment_new.CommonThemeMainFragment_new;
import com.telredex.app.pts.main.fragment_new.Home_fragment;
import com.telredex.app.pts.main.fragment_new.Info_fragment;
import com.telredex.app.pts.main.fragment_new.Make_fragment;
import com.telredex.app.pts.main.fragment_new.Play_fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The main shell: the start to Home, the bottom tabs, links handed to the launcher, the fragment
 * stack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class MainShellTest {

    /** The launcher, then "agree to all" and start in the consent dialog. */
    private static AppDriver startAndAgree(String link) {
        // A null link gives the plain start; a string is handed to the launcher as its start link,
        // before the two consent taps.
        AppDriver d = AppDriver.launch(link);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        return d;
    }

    /**
     * Fails with the screen's description as the message when the top activity is not the main
     * one, so a consent dialog left open shows in the failure.
     */
    private static PhoneThemeShopMainActivity_new main(AppDriver d) {
        Activity top = d.top();
        assertTrue(d.screen(), top instanceof PhoneThemeShopMainActivity_new);
        return (PhoneThemeShopMainActivity_new) top;
    }

    /**
     * Compares exact classes with equals, so a subclass of the expected fragment would fail; the
     * tab's view must also report itself selected.
     */
    private static void assertTab(PhoneThemeShopMainActivity_new m, Class<?> screen, int tabId) {
        assertEquals(screen, m.getCurrentFragment().getClass());
        assertTrue(m.findViewById(tabId).isSelected());
    }

    @Test
    public void startShowsHomeWithTheServersTopicsAndTabsSwitchScreens() {
        AppDriver d = startAndAgree(null);
        PhoneThemeShopMainActivity_new m = main(d);
        assertTab(m, Home_fragment.class, R.id.tab_home);
        assertNotNull(d.screen(), d.find("새로 나온 카카오톡 테마"));
        // the menu row and the five topics the server has for the home of this OS
        RecyclerView list = (RecyclerView) d.find("main_listview");
        // The count is exact, so one topic more or fewer from the fake server fails here.
        assertEquals(6, list.getAdapter().getItemCount());

        d.tap("tab_mypage");
        assertTab(m, Info_fragment.class, R.id.tab_mypage);
        // Switching tabs must clear the old tab's selection as well as set the new one.
        assertFalse(m.findViewById(R.id.tab_home).isSelected());
        d.tap("tab_play");
        assertTab(m, Play_fragment.class, R.id.tab_play);
        d.tap("tab_make");
        assertTab(m, Make_fragment.class, R.id.tab_make);
        assertNotNull(d.find("카카오톡 테마 만들기"));
        // Home is reached again after three other tabs; the stack size below shows those tabs were
        // not stacked on top of each other.
        d.tap("tab_home");
        assertTab(m, Home_fragment.class, R.id.tab_home);
        // a tab replaces the stack: back on it asks before leaving
        assertEquals(1, m.mFragTagStack.size());
    }

    @Test
    public void tabLinkGivenToTheLauncherLandsOnMyPage() {
        AppDriver d = startAndAgree("pts://tab?screen=mypage");
        PhoneThemeShopMainActivity_new m = main(d);
        assertTab(m, Info_fragment.class, R.id.tab_mypage);
        assertFalse(m.findViewById(R.id.tab_home).isSelected());
    }

    @Test
    public void backClosesTheOpenedPageThenAsksBeforeLeaving() {
        // The browse link opens a page above Home, and the home tab stays selected while that page
        // shows.
        AppDriver d = startAndAgree("pts://browse?url=http://app.service.example/pts_etc/notice.view?kind=newnotice");
        PhoneThemeShopMainActivity_new m = main(d);
        assertEquals(CommonBrowserFragment.class, m.getCurrentFragment().getClass());
        assertTrue(m.findViewById(R.id.tab_home).isSelected());

        // The first back pops the page, so Home is current, visible again, and the only stack
        // entry.
        d.back();
        assertEquals(Home_fragment.class, m.getCurrentFragment().getClass());
        assertFalse(m.getCurrentFragment().isHidden());
        assertEquals(1, m.mFragTagStack.size());

        // With one entry left, back shows the leaving question instead of finishing.
        d.back();
        assertNotNull(d.screen(), d.find("폰테마샵을 종료하시겠습니까?"));
        // Cancel closes the question and keeps the activity; a further back asks again, and ok
        // finishes.
        d.tap("btn_exit_cancel");
        assertFalse(m.isFinishing());
        assertNull(d.find("폰테마샵을 종료하시겠습니까?"));
        d.back();
        d.tap("btn_exit_ok");
        assertTrue(m.isFinishing());
    }

    /** The banner of the leaving dialog opens its pts link in the app: the start's exit banner names the kakao themes. */
    @Test
    public void theLeavingDialogsBannerOpensItsLinkInTheApp() {
        AppDriver d = startAndAgree(null);
        PhoneThemeShopMainActivity_new m = main(d);
        d.back();
        // The banner view in the leaving dialog is tapped; the dialog closes and the link's
        // fragment opens inside the main activity with SERVER_TYPE "kt30" in its arguments.
        d.tap("image");
        assertNull(d.screen(), d.find("폰테마샵을 종료하시겠습니까?"));
        assertEquals(CommonThemeMainFragment_new.class, m.getCurrentFragment().getClass());
        assertEquals("kt30", m.getCurrentFragment().getArguments().getString("SERVER_TYPE"));
    }
}
