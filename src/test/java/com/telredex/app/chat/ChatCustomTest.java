package com.telredex.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The custom chat screen, reached by the link a push hands to the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class ChatCustomTest {

    @Test
    public void sentLineShowsOnTheChosenSide() {
        // a signed-in user: the screen's first speaker shows the account's picture
        Application app = RuntimeEnvironment.getApplication();
        Pref.save(app, "login_type", "kakao");
        Pref.save(app, "login_account", "kakao-user-3");
        Pref.save(app, "login_img_url", "http://img.example/profile.png");
        AppDriver d = AppDriver.launch("pts://activity?clsName=com.telredex.app.chat.ChatCustomActivity&needLogin=true");
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        assertTrue(d.screen(), d.top() instanceof ChatCustomActivity);
        ChatCustomActivity chat = (ChatCustomActivity) d.top();

        d.tap("change_viewtype"); // right → left
        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("안녕 철수야");
        d.tap("send");
        ChatItem sent = null;
        for (ChatItem item : chat.getChatItemList()) if ("안녕 철수야".equals(item.getText())) sent = item;
        assertEquals(ViewType.LEFT_CONTENT, sent.getViewType());
        assertTrue(d.screen(), d.screen().contains("안녕 철수야"));
    }

    @Test
    public void pickedSpeakerStaysAndNoLineIsAddedUnsent() {
        AppDriver d = AppDriver.launch("pts://activity?clsName=com.telredex.app.chat.ChatCustomActivity");
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        ChatCustomActivity chat = (ChatCustomActivity) d.top();
        d.tap("user2");
        for (int i = 0; i < 3; i++) d.settle(); // the user looks at the screen a moment
        assertTrue(d.screen(), d.screen().contains("설정 배역 : 김철수"));
        assertEquals(4, chat.getChatItemList().size()); // the four opening lines
    }

    /** The chat's timer ends when its screen is destroyed; the test leaves the screen open, so it ends here. */
    @org.junit.After
    @SuppressWarnings("deprecation")
    public void endTheProcessTimer() {
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) t.stop();
    }
}
