package com.telredex.app.pts.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.google.gson.JsonObject;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.activity.BlockActivity;
import com.telredex.app.pts.main.fragment_new.SettingsFragment_new;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.util.Pref;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fakenet.FakeNet;
import fakenet.handler.AccountsHandler;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class AccountsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private AccountsHandler server;

    @Before
    public void setUp() {
        FakeNet.install();
        server = FakeNet.handler(AccountsHandler.class);
        server.reset();
        // SessionHolder is reached through static calls; disconnecting first keeps a session from
        // an earlier test from counting here.
        SessionHolder.disconnect();
        AppDriver.startProviders((android.app.Application) app);
    }

    /**
     * Opens the fragment by class name through the clsName extra, with its arguments under bundle.
     * It settles so the screen is ready when the caller taps.
     */
    private AppDriver open(Class<?> fragment, Bundle args) {
        AppDriver d = new AppDriver();
        Intent i = new Intent(app, DefaultFragmentActivity.class).putExtra("clsName", fragment.getName());
        if (args != null) i.putExtra("bundle", args);
        d.start(i);
        d.settle();
        return d;
    }

    private static void type(AppDriver d, String id, String text) {
        ((EditText) d.find(id)).setText(text);
    }

    private String toast() {
        // Only the newest toast is read, so each check has to follow the action that showed it.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens a fresh login screen; the two-argument overload reuses a screen already open, as the
     * refusals test does for several tries.
     */
    private AppDriver login(String email, String pw) {
        AppDriver d = open(LoginFragment.class, null);
        login(d, email, pw);
        return d;
    }

    private void login(AppDriver d, String email, String pw) {
        type(d, "edt_id", email);
        type(d, "edt_pw", pw);
        d.tap("btn_login");
    }

    @Test
    public void signUpWithEmailThenLogIn() {
        AppDriver d = open(LoginFragment.class, null);
        signUp(d, "new@example.com", "secret123", "새친구");
        assertEquals(app.getString(R.string.sucess_sign), toast());
        JsonObject account = server.accounts().get("new@example.com");
        assertEquals("secret123", account.get("pw").getAsString());
        assertEquals("새친구", account.get("nick").getAsString());

        login(d, "new@example.com", "secret123");
        assertEquals(app.getString(R.string.sucess_login), toast());
        assertEquals(AccountManager.TYPE_LOGIN_PTS, Pref.load(app, "login_type"));
        assertEquals("new@example.com", Pref.load(app, "login_account"));
        assertEquals("새친구", Pref.load(app, "login_nick_name"));
        assertEquals(account.get("sessionId").getAsString(), Pref.load(app, "session_info"));
        assertEquals(account.get("idx").getAsString(), AccountManager.getUserId(app));
    }

    /** A space typed after the same password in both fields is trimmed from both, not taken as a mismatch. */
    @Test
    public void signUpWithASpaceAfterThePasswordInBothFields() {
        signUp(open(LoginFragment.class, null), "space@example.com", "secret123 ", "띄어쓰기");
        assertEquals(app.getString(R.string.sucess_sign), toast());
        assertEquals("secret123", server.accounts().get("space@example.com").get("pw").getAsString());
    }

    /** The sign-up form filled with the same password in both fields, both terms agreed, sent. */
    private void signUp(AppDriver d, String id, String pw, String nick) {
        d.tap("btn_sign");
        type(d, "edt_id", id);
        type(d, "edt_pw", pw);
        type(d, "edt_pw_repeat", pw);
        type(d, "edt_nick", nick);
        ((DatePicker) d.find("date_birth")).updateDate(1990, 4, 5);
        d.tap("view_touch_privacy_left");
        d.tap("view_touch_agreement_left");
        d.tap("btn_regist");
    }

    @Test
    public void refusals_wrongPasswordUnknownAccountAndDuplicateSignUp() {
        AppDriver d = open(LoginFragment.class, null);
        login(d, "user@example.com", "wrongpass1");
        assertEquals(app.getString(R.string.invaild_pw), toast());
        login(d, "nobody@example.com", "password1");
        assertEquals(app.getString(R.string.invaild_id), toast());
        // Neither refusal stored a login type.
        assertNull(Pref.load(app, "login_type"));

        signUp(d, "user@example.com", "secret123", "둘째");
        // A duplicate e-mail shows its error under the id field, and the existing account's
        // password stays password1.
        assertEquals(app.getString(R.string.already_exist_id), ((TextView) d.find("txt_id_error")).getText().toString());
        assertEquals("password1", server.accounts().get("user@example.com").get("pw").getAsString());
    }

    /** Settings → account, without a login, shows the login selector; then the given login button. */
    private AppDriver selector(String button) {
        AppDriver d = open(SettingsFragment_new.class, null);
        d.tap("settings_account_layout");
        d.tap(button);
        return d;
    }

    @Test
    public void socialLoginsStoreTheirOwnLoginType() {
        selector("btn_kakao");
        assertEquals(AccountManager.TYPE_LOGIN_KAKAO, Pref.load(app, "login_type"));
        // the Firebase id of the sign-in stand-in's account: no e-mail is sent on a first login
        assertEquals("local-user", Pref.load(app, "login_account"));
        // The server created the account with the user_type of the button used and with the same
        // session id the app saved.
        JsonObject account = server.accounts().get("local-user");
        assertEquals("kakao", account.get("user_type").getAsString());
        assertEquals(account.get("sessionId").getAsString(), Pref.load(app, "session_info"));

        // Logging out first is needed, because the selector only appears when no one is logged in.
        open(AccountInfoFragment.class, null).tap("btn_logout");
        selector("btn_google");
        assertEquals(AccountManager.TYPE_LOGIN_GOOGLE, Pref.load(app, "login_type"));
        // The same account is reused, and its user_type now follows the latest button.
        assertEquals("google", server.accounts().get("local-user").get("user_type").getAsString());
    }

    @Test
    public void blockedAccountGoesToBlockActivity() {
        selector("btn_kakao");
        open(AccountInfoFragment.class, null).tap("btn_logout");
        // With blockLevel set on the server account, the next login goes to BlockActivity, which
        // carries the level in its intent.
        server.accounts().get("local-user").addProperty("blockLevel", 2);
        AppDriver d = selector("btn_kakao");
        assertTrue(d.top() instanceof BlockActivity);
        assertEquals(2, d.top().getIntent().getIntExtra("blockLevel", 0));
    }

    @Test
    public void findPasswordChangePasswordAndNickname() {
        AppDriver d = open(LoginFragment.class, null);
        // Forgot-password flow: the id is confirmed, a temporary password is sent, and the
        // server's stored password changes from password1.
        d.tap("txt_findpw");
        type(d, "edt_id", "user@example.com");
        d.tap("btn_ok");
        d.tap("btn_reset_password");
        assertEquals(app.getString(R.string.sent_temp_password), toast());
        String temp = server.accounts().get("user@example.com").get("pw").getAsString();
        assertFalse("password1".equals(temp));

        // The temporary password read from the server works for a normal login.
        login("user@example.com", temp);
        assertEquals(AccountManager.TYPE_LOGIN_PTS, Pref.load(app, "login_type"));

        AppDriver info = open(AccountInfoFragment.class, null);
        info.tap("password_layout");
        type(info, "edt_password", temp);
        type(info, "new_password", "another12");
        type(info, "new_password_repeat", "another12");
        // Changing the password needs the current temporary password plus two matching new ones;
        // the server then stores another12.
        info.tap("btn_ok");
        assertEquals(app.getString(R.string.sucess_change_password), toast());
        assertEquals("another12", server.accounts().get("user@example.com").get("pw").getAsString());

        Bundle nick = new Bundle();
        // The type argument tells EditNickNameFragment which value it edits; NICKNAME updates both
        // the server and the saved preference.
        nick.putInt("type", EditNickNameFragment.NICKNAME);
        AppDriver edit = open(EditNickNameFragment.class, nick);
        type(edit, "edt_nickname", "새이름");
        edit.tap("btn_ok");
        assertEquals("새이름", server.accounts().get("user@example.com").get("nick").getAsString());
        assertEquals("새이름", Pref.load(app, "login_nick_name"));
    }

    @Test
    public void logOutThenDropOut() {
        login("user@example.com", "password1");
        assertTrue(SessionHolder.loginIfAutoChecked(app));

        open(AccountInfoFragment.class, null).tap("btn_logout");
        assertNull(Pref.load(app, "login_type"));
        assertNull(Pref.load(app, "session_info"));
        assertFalse(SessionHolder.hasSession());

        login("user@example.com", "password1");
        AppDriver drop = open(UserInfoDropDown.class, null);
        type(drop, "drop_down_pw", "wrongpass1");
        // A wrong password is refused with not_match_pw and the account stays on the server. The
        // right password deletes the account and clears the saved login.
        drop.tap("btn_confirm");
        assertEquals(app.getString(R.string.not_match_pw), toast());
        assertNotNull(server.accounts().get("user@example.com"));
        type(drop, "drop_down_pw", "password1");
        drop.tap("btn_confirm");
        assertNull(server.accounts().get("user@example.com"));
        assertNull(Pref.load(app, "login_type"));

        login("user@example.com", "password1");
        // A dropped account cannot log in again, because the server no longer knows the e-mail.
        assertEquals(app.getString(R.string.invaild_id), toast());
    }

    @Test
    public void facebookLoginStoresFacebookType() throws Exception {
        AppDriver d = new AppDriver();
        // Starting the fragment makes it launch FacebookActivity, which the shadow application
        // records instead of showing.
        FragmentActivity host = (FragmentActivity) d.start(new Intent(app, DefaultFragmentActivity.class)
                .putExtra("clsName", FacebookLoginFragment.class.getName()));
        // Facebook's login screen cannot run offline: the test takes its place
        Intent facebook = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        FacebookLoginFragment login = null;
        // The fragment is found among those the host activity holds, so that its callbackManager
        // can be reached.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof FacebookLoginFragment) login = (FacebookLoginFragment) f;
        }
        // and hands the app's callback the result of a signed-in user
        Field callbacks = CallbackManagerImpl.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        FacebookCallback<LoginResult> callback = null;
        for (Object c : ((Map<?, ?>) callbacks.get(login.callbackManager)).values()) {
            Field f = c.getClass().getDeclaredField("val$callback");
            f.setAccessible(true);
            callback = (FacebookCallback<LoginResult>) f.get(c);
        }
        // A token for the account id local-facebook-user, marked as coming from a test user.
        AccessToken token = new AccessToken("local-facebook-token", "0", "local-facebook-user", null, null, null,
                AccessTokenSource.TEST_USER, null, null, null);
        // Calling onSuccess directly runs the app's login path as if the login screen had
        // returned, with empty granted and declined permission sets.
        callback.onSuccess(new LoginResult(token, new HashSet<String>(), new HashSet<String>()));
        d.settle();
        assertEquals(AccountManager.TYPE_LOGIN_FACEBOOK, Pref.load(app, "login_type"));
        // Here too the server account is keyed local-user, now with user_type facebook.
        assertEquals("facebook", server.accounts().get("local-user").get("user_type").getAsString());
    }
}
