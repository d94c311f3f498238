/*
 * Starts the vote popup activity directly. Tapping next with nothing chosen shows a prompt toast
 * and keeps the result panel hidden. After the first option is chosen, next shows the result panel
 * and hides the selection panel, and the share button finishes the activity.
 */
package com.telredex.app.pts.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The two-option vote popup, as a pts://activity link opens it: no result before a choice, the
 * result after one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class VoteFragmentPopupTest {

    @Test
    public void voteShowsTheResultOnlyAfterAChoice() {
        AppDriver d = new AppDriver();
        Activity vote = d.start(new Intent(RuntimeEnvironment.getApplication(), VoteFragmentPopup.class));
        // Lets the new activity finish its start before the first tap.
        d.settle();
        d.tap("btn_theme_vote_next");
        // The class's ko qualifier makes the app show its Korean prompt, which is the text
        // compared here.
        assertEquals("둘 중 하나 선택 하세요", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, vote.findViewById(R.id.layout_complete_bg).getVisibility());

        d.tap("layout_vote_selected_1");
        d.tap("btn_theme_vote_next");
        // The result panel shows only now, after a choice came before next.
        assertEquals(View.VISIBLE, vote.findViewById(R.id.layout_complete_bg).getVisibility());
        assertEquals(View.GONE, vote.findViewById(R.id.layout_selected_bg).getVisibility());
        d.tap("btn_sns");
        assertTrue(vote.isFinishing());
    }
}
