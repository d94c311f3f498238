/*
 * Opens ThemeDetailActivity directly for item "1" with its tooltip off, against FakeNet's theme
 * maker handler. It checks that the screen shows the seeded theme's title, maker and like count.
 * Liking then adds the user to the server's likes and turns the button into a cancel, and
 * cancelling takes the like away. shows waits for each server answer before the screen is checked.
 */
package com.telredex.app.kakaobulider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telredex.app.kakaobulider.view.ThemeDetailActivity;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.util.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fakenet.FakeNet;
import fakenet.handler.ThemeMakerApiHandler;

@RunWith(RobolectricTestRunner.class)

public class ThemeDetailTest {
    private ThemeMakerApiHandler server;
    /**
     * JUnit makes a new test instance for each test, so each test has its own driver.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        FakeNet.install();
        server = FakeNet.handler(ThemeMakerApiHandler.class);
        Pref.save(RuntimeEnvironment.getApplication(), "login_account", "kakao-user-3");
    }

    /** Whether the screen shows the text once the app's answers from the server have arrived. */
    private boolean shows(String text) {
        // Settles up to 20 times until the text appears, then reports whether it shows, so a
        // caller can either assert on it or just wait.
        for (int i = 0; i < 20 && !app.screen().contains(text); i++) app.settle();
        return app.screen().contains(text);
    }

    @Test
    public void userThemeDetailShowsTheThemeAndLikesIt() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ThemeDetailActivity.class);
        i.putExtra("itemId", "1");
        i.putExtra("show_tooltip", false);
        app.start(i);
        app.settle();
        // The result is ignored here; the call only waits for the detail to load.
        shows("좋아요 1");
        String screen = app.screen();
        assertTrue(screen, screen.contains("봄날 테마") && screen.contains("테마장인") && screen.contains("좋아요 1"));

        app.tap("좋아요 1");
        assertTrue(server.themes.get(0).likes.contains("kakao-user-3"));
        // After the like, the button offers a cancel and the count goes from 1 to 2.
        assertTrue(app.screen(), shows("좋아요 취소 2"));

        app.tap("좋아요 취소 2");
        // Cancelling leaves the theme with one like again.
        assertEquals(1, server.themes.get(0).likes.size());
    }
}
