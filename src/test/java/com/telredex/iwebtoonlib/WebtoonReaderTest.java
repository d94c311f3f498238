/*
 * Exercises the webtoon reader against FakeNet's WebtoonApiHandler, whose coin, purchase and
 * bookmark maps are cleared before each test, so user 7 starts with none. Each test opens
 * IWebtoonMainActivity as a signed-in user through openReader, then drives the screens by their
 * visible text through AppDriver. The until helper settles the main looper while the server's
 * answers arrive. The tests cover the media list and pay type, free and paid episodes with a coin
 * purchase, server-side bookmarks, and a bookmark mark that survives a rebind.
 */
package com.telredex.iwebtoonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.AppDriver;
import com.telredex.iwebtoonlib.activity.IWebtoonActivity;
import com.telredex.iwebtoonlib.activity.IWebtoonEpisodeViewActivity;
import com.telredex.iwebtoonlib.activity.IWebtoonMainActivity;
import com.telredex.iwebtoonlib.model.WebtoonLibInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import fakenet.FakeNet;
import fakenet.handler.WebtoonApiHandler;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1600dp")
public class WebtoonReaderTest {
    private WebtoonApiHandler server;
    private AppDriver app;

    @Before
    public void setUp() {
        FakeNet.install();
        server = FakeNet.handler(WebtoonApiHandler.class);
        server.coins.clear();
        server.bought.clear();
        server.bookmarks.clear();
        app = new AppDriver();
    }

    /** What a pts://webtoon?mediaId=pts link hands to the reader for a signed-in user. */
    private void openReader(String userId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IWebtoonMainActivity.class);
        i.putExtra(IWebtoonMainActivity.IWEBTOON_INFO, new WebtoonLibInfo("pts", userId));
        app.start(i);
        app.settle();
    }

    /** Loops the main looper until the condition holds, as the app's answers from the server arrive. */
    private boolean until(java.util.function.BooleanSupplier condition) {
        // Settles at most 20 times, then returns the final check instead of asserting it, so each
        // caller decides whether a timeout fails; inRow, for one, asserts afterwards.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) app.settle();
        return condition.getAsBoolean();
    }

    private boolean shows(String text) {
        return until(() -> app.screen().contains(text));
    }

    /** The view with this id name in the list row that shows this text. */
    private View inRow(String text, String id) {
        shows(text);
        View t = app.find(text);
        assertNotNull(text + " not shown:\n" + app.screen(), t);
        // Climbs from the text view until reaching a view whose parent is a RecyclerView; that
        // view is the row, which is then searched downward for the id. Because the match is by
        // simple class name, a RecyclerView subclass with another name would not count as the
        // list.
        for (View row = t; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (((View) row.getParent()).getClass().getSimpleName().equals("RecyclerView")) return find(row, id);
        }
        throw new AssertionError(text + " is in no list row");
    }

    /**
     * Depth-first search in child order; returns the first view under v with this id name, or null
     * when there is none.
     */
    private static View find(View v, String id) {
        if (id.equals(AppDriver.idName(v))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = find(((ViewGroup) v).getChildAt(i), id);
                if (r != null) return r;
            }
        }
        return null;
    }

    private void tap(View v) {
        v.performClick();
        app.settle();
    }

    @Test
    public void linkOpensReaderWithMediaListAndBanner() {
        openReader("7");
        assertTrue(app.top() instanceof IWebtoonMainActivity);
        shows("우주 택배");
        String screen = app.screen();
        assertTrue(screen, screen.contains("고양이 카페") && screen.contains("우주 택배") && screen.contains("전체 웹툰"));
        // The main screen leaves the server's pay type in the ICONNECT_IWEBTOON_MEDIA preferences;
        // the empty default would mean it was never written.
        assertEquals("코인", RuntimeEnvironment.getApplication()
                .getSharedPreferences("ICONNECT_IWEBTOON_MEDIA", 0).getString("PAY_TYPE", ""));
    }

    @Test
    public void freeEpisodeOpensAndPaidOneNeedsCoinsThenOpensAfterPurchase() {
        openReader("7");
        shows("고양이 카페");
        app.tap("고양이 카페");
        assertTrue(app.screen(), app.top() instanceof IWebtoonActivity);
        // the episode list's request carries the user and media ids over TLS
        assertTrue(FakeNet.install().log.toString(), FakeNet.install().log.contains("GET https://api.example:201/api/info/webtoon/pts?wtNum=1&userId=7"));

        // Episode 1 is free, so tapping its title image opens the viewer right away, and the
        // episode's HTML is loaded into its WebView.
        tap(inRow("1화", "webtoon_episode_title_image"));
        Activity viewer = app.top();
        assertTrue(app.screen(), viewer instanceof IWebtoonEpisodeViewActivity);
        WebView wv = viewer.findViewById(R.id.episode_wv);
        assertTrue(until(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("1화 개업"));
        app.back();

        tap(inRow("3화", "webtoon_episode_title_image"));
        // With no coins in the server's map, the paid third episode brings up a dialog instead of
        // the viewer; cancelling it leaves the episode list on top.
        assertTrue(app.screen(), shows("코인이 부족합니다"));
        app.tap("취소");
        assertTrue(app.top() instanceof IWebtoonActivity);

        // Gives user 7 five coins; the dialog then shows a price of 3, and after the purchase the
        // server holds 5 - 3 = 2.
        server.coins.put("7", 5);
        tap(inRow("3화", "webtoon_episode_title_image"));
        assertTrue(app.screen(), shows("3코인"));
        app.tap("확인");
        until(() -> app.top() instanceof IWebtoonEpisodeViewActivity && app.screen().contains("3화 새 손님"));
        viewer = app.top();
        assertTrue(app.screen(), viewer instanceof IWebtoonEpisodeViewActivity);
        assertEquals("3화 새 손님", ((TextView) viewer.findViewById(R.id.episode_title)).getText().toString());
        assertEquals(Integer.valueOf(2), server.coins.get("7"));
    }

    @Test
    public void bookmarkIsKeptOnTheServerPerUser() {
        openReader("7");
        tap(inRow("우주 택배", "btn_webtoon_bookmark"));
        // Bookmarks are kept on the server per user id; here user 7 marks media 2.
        until(() -> server.bookmarks.containsKey("7"));
        assertEquals(Set.of(2), server.bookmarks.get("7"));

        app.tap("내 즐겨찾기");
        // The favourites tab cuts the list down to bookmarked media, so the unmarked title drops
        // out.
        until(() -> !app.screen().contains("고양이 카페"));
        String screen = app.screen();
        assertTrue(screen, screen.contains("우주 택배") && !screen.contains("고양이 카페"));

        tap(inRow("우주 택배", "btn_webtoon_bookmark"));
        // The second tap unmarks it, leaving user 7 with an empty set rather than no entry, which
        // get("7").isEmpty() needs.
        assertTrue(until(() -> server.bookmarks.get("7").isEmpty()));
    }

    @Test
    public void bookmarkedRowStillShowsItsMarkWhenBoundAgain() {
        openReader("7");
        tap(inRow("우주 택배", "btn_webtoon_bookmark"));
        assertTrue(until(() -> drawn((ImageView) inRow("우주 택배", "btn_webtoon_bookmark")) == R.drawable.ico_webtoon_bookmark_on));

        // the row scrolled off and back: bound again from the list's webtoons
        ((RecyclerView) app.top().findViewById(R.id.iwebtoon_recyclerview)).getAdapter().notifyDataSetChanged();
        app.settle();
        assertEquals(R.drawable.ico_webtoon_bookmark_on, drawn((ImageView) inRow("우주 택배", "btn_webtoon_bookmark")));
    }

    private static int drawn(ImageView v) {
        // getCreatedFromResId gives the drawable resource the image was set from, which tells the
        // on mark from the off one.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }
}
