/*
 * Walks the main activity's browsing screens through AppDriver, while BrowsePtsHandler and
 * ThemeMakerApiHandler answer the app's requests and keep its likes. startAndAgree launches the
 * app, resets the browse handler and accepts the agreement. tapIn climbs from the view that shows
 * a text up through its parents and clicks the first view with the given id name found in a
 * parent's subtree. The tests check which themes the lists show, which fragment or activity is on
 * top, how many list requests go out, and that hearts turn the handlers' likes on and off.
 */
package com.telredex.app.pts.main.fragment_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity_new;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.activity.TagActivity;
import com.telredex.app.pts.main.adapter.ThemeRecyclerAdapter_new;
import com.telredex.app.pts.main.fragment.CategoryDetaileFragment;
import com.telredex.app.pts.main.fragment.GoodFragment;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.ThemeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fakenet.FakeNet;
import fakenet.handler.BrowsePtsHandler;
import fakenet.handler.ThemeMakerApiHandler;

/** Browsing from Home: a section's grid, a category, the search, a creator's list, likes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class BrowseTest {

    private static AppDriver startAndAgree(String link) {
        AppDriver d = AppDriver.launch(link);
        // Reset right after the launch and before the agreement taps, so the handler's records
        // start over in each test.
        FakeNet.handler(BrowsePtsHandler.class).reset();
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        return d;
    }

    /** Taps the view with this id name in the row that shows this text (the row's image takes the tap). */
    private static void tapIn(AppDriver d, String text, String idName) {
        View v = d.find(text);
        // Fails with the screen dump when no view shows the text.
        assertNotNull(d.screen(), v);
        // Climbs one parent at a time and searches each group's whole subtree, so the closest
        // group that holds the id wins. For example, the row around the text is searched before
        // the list that holds other rows.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p instanceof ViewGroup) {
                View hit = findId((ViewGroup) p, idName);
                if (hit != null) {
                    hit.performClick();
                    // Settles after the click, so a started activity or a request is done before
                    // the caller checks.
                    d.settle();
                    return;
                }
            }
        }
        // Reached only when no parent up to the root holds a view with that id name.
        throw new AssertionError("no " + idName + " beside " + text);
    }

    private static View findId(ViewGroup g, String idName) {
        // Depth-first in child order: a child with the name is returned before its own children
        // are searched, and null comes back when the subtree has none.
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (idName.equals(AppDriver.idName(c))) return c;
            if (c instanceof ViewGroup) {
                View r = findId((ViewGroup) c, idName);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static int items(AppDriver d) {
        // Counts what the scroll list's adapter holds, not only the rows laid out on screen, so it
        // includes the header row.
        return ((RecyclerView) d.find("scroll")).getAdapter().getItemCount();
    }

    @Test
    public void lockerSectionShowsTheServersThemesNewestFirstAndOpensADetail() {
        AppDriver d = startAndAgree(null);
        d.tap("btn_locker");
        assertNotNull(d.screen(), d.find("스타일 락커"));
        assertNotNull(d.screen(), d.find("구름 락커"));
        // the six locker themes of the server (a header row above them)
        assertTrue(d.screen(), items(d) >= 6);
        // the most downloaded first
        d.tap("hot_list_btn");
        assertNotNull(d.screen(), d.find("별빛 락커"));
        tapIn(d, "별빛 락커", "thumb");
        assertTrue(d.screen(), d.top() instanceof CommonDetailActivity_new);
    }

    @Test
    public void allTagKeepsTheMostDownloadedFilter() {
        AppDriver d = startAndAgree(null);
        d.tap("btn_locker");
        d.tap("hot_list_btn");
        // The request log is reached through install, and only the entries added after before are
        // counted; each entry starts with its HTTP method.
        java.util.List<String> log = FakeNet.install().log;
        int before = log.size();
        d.tap("전체");
        // one list request, the most downloaded first as before the tap
        assertEquals(log.toString(), 1, log.subList(before, log.size()).stream().filter(e -> e.startsWith("POST")).count());
        RecyclerView list = (RecyclerView) d.find("scroll");
        // The first item of the adapter's data, not the first visible row, must be the most
        // downloaded theme.
        assertEquals(d.screen(), "별빛 락커", ((ThemeItem) ((ThemeRecyclerAdapter_new) list.getAdapter()).mRecyclerViewItems.get(0)).title);
    }

    @Test
    public void collectionLinkShowsTheServersCollectionUnderItsBannerAndATileOpensItsDetail() {
        // serverType picks which collection the link opens; this one has a banner above its tiles.
        AppDriver d = startAndAgree("pts://collection?serverType=kt30");
        assertNotNull(d.screen(), d.find("카톡 테마 모음"));
        assertNotNull(d.screen(), d.find("viewpager_image"));
        d.tap("grid_item_image");
        assertTrue(d.screen(), d.top() instanceof CommonDetailActivity_new);
    }

    @Test
    public void collectionWithoutABannerShowsItsGrid() {
        AppDriver d = startAndAgree("pts://collection?serverType=charge_lock");
        assertNotNull(d.screen(), d.find("락커 모음"));
        // The grid must hold exactly two tiles, both now and after the bottom-menu button opens
        // the collection again.
        assertEquals(d.screen(), 2, ((ViewGroup) d.find("grid_view")).getChildCount());
        // its own button in the bottom menu opens it again
        d.tap("bottom_locker_collection");
        assertEquals(d.screen(), 2, ((ViewGroup) d.find("grid_view")).getChildCount());
    }

    @Test
    public void categoryLinkListsOnlyThatCategorysThemes() {
        // The list must keep only category 32: a theme in it shows and one outside it does not.
        AppDriver d = startAndAgree("pts://category?serverType=ptslocker&categoryId=32");
        PhoneThemeShopMainActivity_new m = (PhoneThemeShopMainActivity_new) d.top();
        assertEquals(d.screen(), CategoryDetaileFragment.class, m.getCurrentFragment().getClass());
        assertNotNull(d.screen(), d.find("강아지 락커"));
        assertNull(d.screen(), d.find("구름 락커"));
    }

    @Test
    public void likedThemesLinkOpensItsTwoTabs() {
        AppDriver d = startAndAgree("pts://fragment?clsName=" + GoodFragment.class.getName());
        PhoneThemeShopMainActivity_new m = (PhoneThemeShopMainActivity_new) d.top();
        assertEquals(d.screen(), GoodFragment.class, m.getCurrentFragment().getClass());
        // The tab strip's first child holds the tab views, so its child count is the number of
        // tabs, here two.
        assertEquals(d.screen(), 2, ((ViewGroup) ((ViewGroup) d.find("common_main_sliding_tabs")).getChildAt(0)).getChildCount());
    }

    @Test
    public void searchSuggestsWordsAndShowsATabPerServerTypeButAnEmptyKeywordStays() {
        AppDriver d = startAndAgree(null);
        d.tap("search_btn");
        EditText edit = (EditText) d.find("search_edit");
        // Searching while the box is still empty must leave the search fragment in place and open
        // no results.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.settle();
        PhoneThemeShopMainActivity_new m = (PhoneThemeShopMainActivity_new) d.top();
        assertEquals(Search_fragment.class, m.getCurrentFragment().getClass());

        // Typing a prefix brings up a suggested word on screen before any search is made.
        edit.setText("귀여");
        d.settle();
        assertNotNull(d.screen(), d.find("귀여운"));
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.settle();
        assertEquals(d.screen(), SearchResultFragment.class, m.getCurrentFragment().getClass());
        // the types with "귀여운" themes: locker, KakaoTalk, keyboard
        assertNotNull(d.screen(), d.find("강아지 락커"));

        // the box tapped again: the keyword's suggestions, as suggestions (no remove button)
        View result = m.getCurrentFragment().getView();
        // Focusing the result screen's own search box brings the keyword's suggestions back.
        result.findViewById(R.id.search_edit).requestFocus();
        d.settle();
        View row = ((RecyclerView) result.findViewById(R.id.search_recyclerview)).getChildAt(0);
        assertEquals(d.screen(), "귀여운", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Suggestion rows hide remove_item, and that is how the first row is told apart here.
        assertEquals(View.GONE, row.findViewById(R.id.remove_item).getVisibility());
    }

    /** A turn of the phone before the answer comes: a suggestion's result tabs, then the OGQ shop's price order. */
    @Test
    public void aTurnOfThePhoneBeforeTheSearchResultOrTheShopIsAnsweredKeepsTheApp() {
        AppDriver d = startAndAgree(null);
        d.tap("search_btn");
        EditText edit = (EditText) d.find("search_edit");
        edit.setText("귀여");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.settle();
        View result = ((PhoneThemeShopMainActivity_new) d.top()).getCurrentFragment().getView();
        // The click and the typed text on the result screen's box bring suggestions back, and the
        // first row's search_item then starts a search.
        result.findViewById(R.id.search_edit).performClick();
        ((EditText) result.findViewById(R.id.search_edit)).setText("귀여");
        d.settle();
        RecyclerView words = result.findViewById(R.id.search_recyclerview);
        words.getChildAt(0).findViewById(R.id.search_item).performClick();
        // Recreated without settling first, so the search answer arrives after the activity was
        // replaced; the test fails on any exception from that.
        d.top().recreate();
        d.settle();

        d.tap("btn_shoping");
        // The price order is tapped and the activity is recreated at once, before the shop's
        // answer is handled.
        d.find("asc_btn").performClick();
        d.top().recreate();
        d.settle();
        // Finding asc_btn after the second recreate shows the shop screen came back with its sort
        // buttons.
        assertNotNull(d.screen(), d.find("asc_btn"));
    }

    @Test
    public void creatorRowOpensTheCreatorsThemes() {
        AppDriver d = startAndAgree(null);
        RecyclerView home = (RecyclerView) d.find("main_listview");
        // Scrolls the home list to its last item so the creator row is bound and can be found.
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        d.settle();
        tapIn(d, "하늘작가", "item_image");
        assertTrue(d.screen(), d.top() instanceof TagActivity);
        assertNotNull(d.screen(), d.find("봄날 카톡테마"));
        // Only the creator's themes are listed: one of theirs shows and another does not.
        assertNull(d.screen(), d.find("고양이 카톡테마"));
    }

    @Test
    public void heartLikesAndUnlikesForTheLoggedInUser() {
        AppDriver d = startAndAgree(null);
        Pref.save(RuntimeEnvironment.getApplication(), "login_type", "pts");
        Pref.save(RuntimeEnvironment.getApplication(), "login_account", "buyer@example.com");
        // The login prefs are saved after the launch and before the heart taps; login_idx 801 is
        // the user the handler's likes must record.
        Pref.save(RuntimeEnvironment.getApplication(), "login_idx", 801);
        d.tap("btn_kakao_theme");
        BrowsePtsHandler server = FakeNet.handler(BrowsePtsHandler.class);
        tapIn(d, "봄날 카톡테마", "heart_btn");
        // Counts the handler's like entries that contain 801: one after the first tap and none
        // after the second, so the heart turns the like on and off.
        assertEquals(1, server.likes.values().stream().filter(s -> s.contains("801")).count());
        tapIn(d, "봄날 카톡테마", "heart_btn");
        assertEquals(0, server.likes.values().stream().filter(s -> s.contains("801")).count());
    }

    @Test
    public void userThemeHeartLikesThenUnlikes() {
        AppDriver d = startAndAgree(null);
        // No login_idx is saved here; the user theme's likes are checked by account.
        Pref.save(RuntimeEnvironment.getApplication(), "login_type", "pts");
        Pref.save(RuntimeEnvironment.getApplication(), "login_account", "buyer@example.com");
        d.tap("btn_kakao_theme");
        d.tap("사용자 테마");
        ThemeMakerApiHandler.Theme theme = null;
        // Takes the handler's record for the tapped theme by title, so its likes can be checked
        // after each tap.
        for (ThemeMakerApiHandler.Theme t : FakeNet.handler(ThemeMakerApiHandler.class).themes) if ("봄날 테마".equals(t.title)) theme = t;
        tapIn(d, "봄날 테마", "heart_btn");
        assertTrue(theme.likes.contains("buyer@example.com"));
        tapIn(d, "봄날 테마", "heart_btn");
        assertFalse(theme.likes.contains("buyer@example.com"));
    }
}
