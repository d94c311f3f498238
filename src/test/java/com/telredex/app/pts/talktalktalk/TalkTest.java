/*
 * Drives the Talk screens against the fake talk server while the preferences hold a signed-in
 * account. signedIn resets the handler before each test, so each test starts with two posts and
 * its counts are measured from there. talkTab gets past the consent dialog after a plain launch
 * and opens the tab. The link test instead launches straight into a post's detail screen.
 */
package com.telredex.app.pts.talktalktalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.util.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import fakenet.FakeNet;
import fakenet.handler.PlayTalkTalkHandler;

/**
 * The Talk tab: the server's posts, newest first, a written post in the list, a reply on its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class TalkTest {
    private PlayTalkTalkHandler server;

    @Before
    public void signedIn() {
        FakeNet.install();
        // reset restores the seeded posts; the counts below assume exactly two before anything is
        // written.
        server = FakeNet.handler(PlayTalkTalkHandler.class);
        server.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        // These preference keys make the app treat the user as signed in, so the write and reply
        // screens need no login screen.
        Pref.save(ctx, "login_account", "talker@example.com");
        Pref.save(ctx, "login_idx", 7);
        Pref.save(ctx, "login_nick_name", "토커");
    }

    private static AppDriver talkTab() {
        AppDriver d = AppDriver.launch(null);
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        d.tap("tab_talk");
        return d;
    }

    @Test
    public void writtenPostIsListedAndItsDetailTakesAReply() {
        AppDriver d = talkTab();
        assertNotNull(d.screen(), d.find("출석 이벤트 오늘도 참여했어요"));

        d.tap("btn_go_new_write");
        ((EditText) d.find("et_talk_contents")).setText("오늘의 테마 추천합니다");
        d.tap("btn_talk_upload");
        // Two seeded posts plus the one just written.
        assertEquals(3, server.posts.size());
        // the account's e-mail and post go over TLS
        assertTrue(FakeNet.install().log.contains("POST https://app.example:443/etc/talk_data_server"));
        assertNotNull(d.screen(), d.find("오늘의 테마 추천합니다"));

        d.tap("오늘의 테마 추천합니다");
        ((EditText) d.find("et_reply")).setText("좋아요!");
        d.tap("btn_reply_send");
        // Index 2 is the third post, the one this test wrote, because the handler adds new posts
        // at the end of its list.
        PlayTalkTalkHandler.Post post = server.posts.get(2);
        assertEquals(1, post.replies.size());
        assertEquals("좋아요!", post.replies.get(0).get("reply_contents").getAsString());
        // the user scrolls down to the replies
        RecyclerView replies = (RecyclerView) d.find("rv_talk_detail");
        // A RecyclerView only creates views for rows near the screen, so the reply text cannot be
        // found until the list scrolls to its last item.
        replies.scrollToPosition(replies.getAdapter().getItemCount() - 1);
        d.settle();
        assertNotNull(d.screen(), d.find("좋아요!"));
    }

    /** A talk link that carries one more parameter opens the post its talk_idx names. */
    @Test
    public void talkLinkWithAnotherParameterOpensItsPost() {
        AppDriver d = AppDriver.launch("pts://talk?talk_idx=1&from=push");
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        assertNotNull(d.screen(), d.find("rv_talk_detail"));
        assertNotNull(d.screen(), d.find("이번 달 새 배경화면 어때요?"));
    }

    @Test
    public void emptyPostIsNotSent() {
        AppDriver d = talkTab();
        d.tap("btn_go_new_write");
        d.tap("btn_talk_upload");
        // Still two: an empty body sends nothing to the server.
        assertEquals(2, server.posts.size());
        assertNotNull("still on the write screen", d.find("btn_talk_upload"));
    }
}
