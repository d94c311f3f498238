/*
 * Runs the eat game on Robolectric's paused main looper, moving time forward in frame-sized steps
 * with run. The full-flow test starts from the Play tab and waits until a main_game layer in the
 * cocos2d director's running scene takes touches. It then holds one touch until FriendGameHandler
 * has a score under the user's key, and checks that score against User_constants.game_score and
 * the ranking screen. The other tests check the score added each tick on a bare main_game, and the
 * back key's confirm dialog.
 */
package com.telredex.app.pts.main.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import fakenet.FakeNet;
import fakenet.handler.FriendGameHandler;

@RunWith(RobolectricTestRunner.class)
public class EatGameTest {
    private Application app;

    @Before
    public void setUp() {
        FakeNet.install();
        FakeNet.handler(FriendGameHandler.class).reset();
        app = RuntimeEnvironment.getApplication();
        // Cleared because the flow test waits on it becoming non-null, and a value left by another
        // test would break that wait.
        User_constants.game_score = null;
    }

    /** Play zone → intro → game selection → splash → a round held until the last kid is caught → score posted → ranking. */
    @Test
    public void roundEndsWithItsScorePostedAndShownInTheRanking() throws Exception {
        // 77 is the user index that later appears in the score key 1/2/77 and in the ranking text.
        Pref.save(app, "login_idx", 77); // signed in, as the login keeps it
        Pref.save(app, "login_account", "eater@pts.example");
        AppDriver d = AppDriver.launch(null);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap("tab_play");
        d.tap(app.getString(R.string.game_jone));
        d.tap("play_game1");
        d.tap("intro_start");
        // Searches the game selection's fragments for the game1 page and clicks its game_start,
        // which must open the splash.
        for (androidx.fragment.app.Fragment f : ((GameSelectActivity) d.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof GameSelectActivity.game1) f.getView().findViewById(R.id.game_start).performClick(); // the eat game's page
        }
        d.settle();
        Activity game = d.top();
        assertTrue(game instanceof game_splash);
        View surface = game.findViewById(android.R.id.content);
        // The content view's first child is the game's drawing surface, which gets the held touch
        // below.
        surface = ((android.view.ViewGroup) surface).getChildAt(0);

        Eat_game.main_game round = null;
        // Up to 300 steps of 0.1 s, about 30 s of game time; after each step the running scene is
        // scanned again until the round layer exists and takes touches.
        for (int i = 0; i < 300 && (round == null || !round.isTouchEnabled()); i++) { // splash, tutorial, ready, go
            run(0.1);
            for (org.cocos2d.nodes.CCNode n : org.cocos2d.nodes.CCDirector.sharedDirector().getRunningScene().getChildren()) {
                if (n instanceof Eat_game.main_game) round = (Eat_game.main_game) n;
            }
        }
        assertNotNull("the round never started", round);
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0)); // hold: the kids eat
        FriendGameHandler server = FakeNet.handler(FriendGameHandler.class);
        // Up to 600 steps of 0.5 s, about 300 s of game time, waiting for a score under the key
        // that ends in the user index 77.
        for (int i = 0; i < 600 && server.scores.get("1/2/77") == null; i++) {
            run(0.5);
            if (User_constants.game_score != null) Thread.sleep(20); // the post runs on its own thread
        }
        assertNotNull("the round never ended with a posted score", server.scores.get("1/2/77"));
        // game_score holds the score as text; the posted record's first element must be the same
        // number.
        long score = Long.parseLong(User_constants.game_score);
        assertTrue(score > 0);
        assertEquals(score, server.scores.get("1/2/77")[0]);

        d.back(); // out of the game and the game selection, back in the Play zone
        d.back();
        d.tap("play_game1");
        d.tap("intro_ranking");
        assertTrue(d.top() instanceof GameRakingActivity);
        // The ranking row must show ". 77", two spaces, then the score.
        assertTrue(d.screen(), d.screen().contains(". 77  " + score));
    }

    /** Each score tick gives the kids alive + 311 + the equipment's fever bonus, and 100 more in fever. */
    @Test
    public void scoreTickRule() {
        User_constants.user_equip = "1";
        User_constants.weapon1 = "1";
        User_constants.weapon2 = "1";
        Robolectric.buildActivity(Eat_game.class).setup(); // the director the layers are built in
        Eat_game.main_game round = new Eat_game.main_game();
        round.score_schedule(0.05f);
        // A fresh round has 3 alive, so the first tick adds 3 + 311 + 44 = 358.
        assertEquals(3 + 311 + 44, round.score);
        round.alive_num = 1;
        round.score_schedule(0.05f);
        // With 1 alive the tick adds 1 + 311 + 44 = 356, for 714 in all.
        assertEquals(358 + 1 + 311 + 44, round.score);
        round.is_fevertime = true;
        round.score_schedule(0.05f);
        // Fever adds 100 to the tick: 356 + 100 = 456 on top of 714, making 1170.
        assertEquals(358 + 356 + 1 + 311 + 44 + 100, round.score);
    }

    /** The back key asks first: the game goes on until the answer is yes. */
    @Test
    public void backKeyLeavesTheGameOnlyOnYes() {
        Activity game = Robolectric.buildActivity(Eat_game.class).setup().get();
        // Both the down and the up are sent, as with a real key press.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs the posted work so the dialog is showing before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Before the answer the game goes on, so the activity is not finishing yet.
        assertFalse(game.isFinishing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    private static void run(double seconds) {
        // 60 steps of 17 ms per second of game time: 0.5 gives 30 steps, about 510 ms, and 0.1
        // gives 6 steps, about 102 ms.
        for (int i = 0; i < seconds * 60; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
    }
}
