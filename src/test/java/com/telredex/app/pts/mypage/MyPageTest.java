/*
 * Tests My page screens against the FakeNet accounts handler. Each test starts with the handler
 * reset and with the Pref values a login leaves. It then opens a screen by intent or deep link and
 * compares what the screen shows, what the handler holds, Pref, the latest toast and the network
 * log. FAQ web views are checked through their shadow clients. Two tests recreate the activity in
 * the middle of a flow and expect no crash and the same page afterwards.
 */
package com.telredex.app.pts.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.telredex.app.pts.AppDriver;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.activity.FaqActivity;
import com.telredex.app.pts.main.activity.MakeKakaoListActivity;
import com.telredex.app.pts.main.activity.Purchase_list_Activity;
import com.telredex.app.pts.main.activity.Usage_list_Activity;
import com.telredex.app.pts.main.activity.Voucher_list_Activity;
import com.telredex.app.pts.main.fragment_new.InfoEdit_fragment;
import com.telredex.app.pts.main.fragment_new.SettingsFragment_new;
import com.telredex.app.pts.util.Pref;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fakenet.FakeNet;
import fakenet.handler.AccountsHandler;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
    /**
     * The Robolectric application, used for Pref, intents and string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private AccountsHandler server;

    @Before
    public void setUp() {
        FakeNet.install();
        server = FakeNet.handler(AccountsHandler.class);
        // The reset comes before signedIn, which reads the account from the handler's data.
        server.reset();
        signedIn("user@example.com");
    }

    /** What a login leaves in Pref (the login itself is AccountsTest's). */
    private void signedIn(String email) {
        // The email must name a handler account, or a is null and the next get fails.
        JsonObject a = server.accounts().get(email);
        Pref.save(app, "login_type", "pts");
        Pref.save(app, "login_account", email);
        Pref.save(app, "login_idx", a.get("idx").getAsInt());
        Pref.save(app, "login_nick_name", a.get("nick").getAsString());
    }

    /**
     * A fresh driver per screen; settle runs before returning so callers can assert at once.
     */
    private AppDriver start(Intent intent) {
        AppDriver d = new AppDriver();
        d.start(intent);
        d.settle();
        return d;
    }

    @Test
    public void jellyChargesUsagesAndPurchasesComeFromTheWallet() {
        AppDriver d = start(new Intent(app, Usage_list_Activity.class));
        assertNotNull(d.find("젤리 충전"));
        assertNotNull(d.find("이벤트 적립"));
        d.tap("사용내역");
        assertNotNull(d.find("봄꽃 카톡테마"));

        AppDriver p = start(new Intent(app, Purchase_list_Activity.class));
        RecyclerView list = (RecyclerView) p.find("recycler");
        // The recycler's adapter is expected to hold two items.
        assertEquals(1 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void anInviteCodeWorksOnce() {
        // First use of the code: the user's membership grade becomes PLUS and the invitation
        // records who used it.
        start(new Intent(app, Voucher_list_Activity.class).putExtra("INVITECODE", "WELCOME2024"));
        JsonObject membership = server.accounts().get("user@example.com").getAsJsonObject("wallet").getAsJsonObject("membership");
        assertEquals("PLUS", membership.get("grade").getAsString());
        assertEquals("user@example.com", server.invitations.get("WELCOME2024").get("usedBy").getAsString());

        // The second account gets idx 999 so its stored login idx differs from the first user's.
        // pref_grade is emptied so a value left by the first redeem does not carry over.
        server.accounts().get("blocked@example.com").addProperty("idx", 999);
        Pref.save(app, "pref_grade", "");
        signedIn("blocked@example.com");
        start(new Intent(app, Voucher_list_Activity.class).putExtra("INVITECODE", "WELCOME2024"));
        JsonObject other = server.accounts().get("blocked@example.com").getAsJsonObject("wallet").getAsJsonObject("membership");
        // The grade stays empty and usedBy still names the first user: the code works only once.
        assertEquals("", other.get("grade").getAsString());
        assertEquals("user@example.com", server.invitations.get("WELCOME2024").get("usedBy").getAsString());
    }

    @Test
    public void editingTheProfileChangesItOnTheServer() {
        AppDriver d = start(new Intent(app, DefaultFragmentActivity.class).putExtra("clsName", InfoEdit_fragment.class.getName()));
        ((EditText) d.find("edit_name")).setText("바뀐이름");
        ((EditText) d.find("edit_introduce")).setText("새 소개");
        // Saving must update the nick and introduction on the server and the nick in Pref, then
        // close the screen (no top activity, or one that is finishing).
        d.tap("save");
        JsonObject a = server.accounts().get("user@example.com");
        assertEquals("바뀐이름", a.get("nick").getAsString());
        assertEquals("새 소개", a.get("introduce").getAsString());
        assertEquals("바뀐이름", Pref.load(app, "login_nick_name"));
        assertTrue(d.top() == null || d.top().isFinishing());
    }

    @Test
    public void deletingTheProfilePictureKeepsTheCover() {
        Pref.save(app, "login_img_url", "https://app.example:8443/profile/1.png");
        Pref.save(app, "cover_image", "https://app.example:8443/cover/1.png");
        AppDriver d = start(new Intent(app, DefaultFragmentActivity.class).putExtra("clsName", InfoEdit_fragment.class.getName()));
        // Profile button, then the option labelled with the delete string: the profile URL must
        // leave Pref while the cover URL stays as it was.
        d.tap("btn_profile");
        d.tap(app.getString(R.string.delete));
        assertNull(Pref.load(app, "login_img_url"));
        assertEquals("https://app.example:8443/cover/1.png", Pref.load(app, "cover_image"));
    }

    /** My page → settings → 프로필 커버 → a cover: the server keeps it and My page shows it. */
    @Test
    public void aChosenCoverGoesToTheServerAndShowsOnMyPage() {
        AppDriver d = AppDriver.launch("pts://tab?screen=mypage");
        d.tap("view_touch_agreement_all_left");
        d.tap("btn_ok");
        // The top-left pixel of My page's background before a cover is chosen; after going back it
        // must differ.
        int plain = pixel(d.find("background"));
        d.tap("setting_btn");
        d.tap("settings_profile_layout");
        GridView covers = (GridView) d.find("color_gridview");
        assertEquals(4, covers.getAdapter().getCount());
        // The cover URL saved on the server must match the one kept in Pref.
        d.tap("color_thumb");
        String chosen = server.accounts().get("user@example.com").get("back_url").getAsString();
        assertTrue(chosen, chosen.startsWith("https://app.example:8443/cover/"));
        assertEquals(chosen, Pref.load(app, "cover_image"));
        d.back();
        assertNotEquals(plain, pixel(d.find("background")));
    }

    private static int pixel(View image) {
        // Expects an ImageView showing a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // 1000 zero bytes in Glide's photo cache dir give the "1000 bytes" shown on open; clearing
        // must show "0 bytes" and leave the dir empty.
        File cache = Glide.getPhotoCacheDir(app);
        FileOutputStream out = new FileOutputStream(new File(cache, "cached-image"));
        out.write(new byte[1000]);
        out.close();
        AppDriver d = start(new Intent(app, DefaultFragmentActivity.class).putExtra("clsName", SettingsFragment_new.class.getName()));
        TextView size = (TextView) d.find("cache_delete_detail_count_text");
        assertEquals("1000 bytes", size.getText().toString());

        d.tap("settings_cache_delete_layout");
        assertEquals("0 bytes", size.getText().toString());
        assertEquals(0, cache.listFiles().length);
    }

    /** A turn of the phone while the cache and the downloaded APKs are cleared. */
    @Test
    public void aTurnOfThePhoneWhileClearingKeepsTheApp() {
        AppDriver d = start(new Intent(app, DefaultFragmentActivity.class).putExtra("clsName", SettingsFragment_new.class.getName()));
        // Both clears start, then the activity is recreated while they may still run;
        // crashesDuring must return an empty list.
        assertEquals(List.of(), AppDriver.crashesDuring(() -> {
            d.find("settings_cache_delete_layout").performClick();
            d.find("settings_apk_delete_layout").performClick();
            d.top().recreate();
            d.settle();
        }));
    }

    /** My page → the KakaoTalk themes I made: the list is asked for with the login token over TLS. */
    @Test
    public void myMadeThemesAreAskedForOverTls() {
        start(new Intent(app, MakeKakaoListActivity.class));
        List<String> log = List.copyOf(FakeNet.install().log);
        // Log lines read as "METHOD url"; one GET for the user's themes must go over https with a
        // userToken query, and no request may use plain http to that host.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.startsWith("GET https://theme-api.example:443/api/v1/user-theme/users/self?userToken=")));
        assertTrue(log.toString(), log.stream().noneMatch(l -> l.contains("http://theme-api.example")));
    }

    /** Settings → FAQ, the 1:1 inquiry page's photo picker, then a turn of the phone: the inquiry page comes back on its own address, and the picker closed without a photo crashes nothing. */
    @Test
    public void aTurnOfThePhoneKeepsTheFaqsInquiryPage() {
        AppDriver d = start(new Intent(app, DefaultFragmentActivity.class).putExtra("clsName", SettingsFragment_new.class.getName()));
        d.tap("settings_FAQ_layout");
        WebView page = faqPage(d.top(), 1);
        // The chooser is opened with a no-op callback and null params; the picker intent it sends
        // is taken from the driver's list before the activity is recreated.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> { }, null);
        d.settle();
        Intent picker = d.external.remove(d.external.size() - 1);
        d.top().recreate();
        d.settle();
        FaqActivity faq = (FaqActivity) d.top();
        // A cancelled result with no data is delivered to the recreated activity; its inquiry tab
        // must have reloaded the inquiry address.
        shadowOf(faq).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals("https://support.example/client/AOS/inquiry", shadowOf(faqPage(faq, 1)).getLastLoadedUrl());
    }

    /** The web view of the FAQ screen's page at the given tab (0: FAQ, 1: 1:1 inquiry). */
    private static WebView faqPage(Activity faq, int tab) {
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>" naming;
        // if that tab's fragment was never created, the lookup returns null and this throws.
        return ((FaqActivity) faq).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView().findViewById(R.id.web_view);
    }

    /** A link tapped in the FAQ page is loaded once, by the page itself with the service headers, not again by the WebView. */
    @Test
    public void aLinkInTheFaqIsLoadedOnceWithItsHeaders() {
        AppDriver d = start(new Intent(app, DefaultFragmentActivity.class).putExtra("clsName", SettingsFragment_new.class.getName()));
        d.tap("settings_FAQ_layout");
        WebView web = faqPage(d.top(), 0);
        String link = "https://support.example/client/AOS/faq/1";
        // Returning true tells the WebView not to load the link itself; the page's own load must
        // carry the account email in the unique_key header.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals("user@example.com", shadowOf(web).getLastAdditionalHttpHeaders().get("unique_key"));
    }

    @Test
    public void recommendCode_ownCodeFetchedThenAFriendsCodeTakenOnce() {
        // A friend's key is registered under another device, so the code "PTS777" exists on the
        // server.
        server.userKeys.put("friend-device", "PTS777");
        AppDriver d = start(new Intent(app, DefaultFragmentActivity.class).putExtra("clsName", SettingsFragment_new.class.getName()));
        d.tap("user_key_layout");
        // Opening the user-key screen must fetch this user's own key from the server and store it
        // in Pref.
        String own = (String) Pref.load(app, "pref_str_new_user_key");
        assertTrue(own, server.userKeys.containsValue(own));

        d.tap("recommand_friend");
        ((EditText) d.find("edt_recommend_code")).setText(own);
        d.tap("btn_ok");
        // Entering one's own key is rejected; the friend's key is accepted once and recorded
        // against the user's key, and a second attempt with it is rejected.
        assertEquals(app.getString(R.string.accounts_recommend_fail), ShadowToast.getTextOfLatestToast());
        ((EditText) d.find("edt_recommend_code")).setText("PTS777");
        d.tap("btn_ok");
        assertEquals(app.getString(R.string.accounts_recommend_done), ShadowToast.getTextOfLatestToast());
        assertEquals("PTS777", server.recommendedBy.get(own));

        d.tap("recommand_friend");
        ((EditText) d.find("edt_recommend_code")).setText("PTS777");
        d.tap("btn_ok");
        assertEquals(app.getString(R.string.accounts_recommend_fail), ShadowToast.getTextOfLatestToast());
    }
}
