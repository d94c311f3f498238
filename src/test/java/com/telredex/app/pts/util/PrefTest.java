/*
 * Checks Pref's key-driven storage in Robolectric's application context. An unset key gives a
 * default whose type follows the key (Boolean, Integer, Long or an empty String), and other String
 * keys and packet keys give null. Saving null puts that default back. A saved Packet of
 * ThemeBannerItem comes back typed, and getThemeBanner filters it by server type.
 */
package com.telredex.app.pts.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.ThemeBannerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefTest {
    /**
     * Robolectric gives each test a fresh application and preferences, so values saved in one test
     * are not seen in another; the unset defaults checked below depend on that.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unsetKeysGiveTheTypedDefaultTheirCallersUnbox() {
        assertEquals(false, Pref.load(context, "pref_key_bool_charge_lock_theme_update"));
        assertEquals(false, Pref.load(context, "pref_experienced"));
        assertEquals(true, Pref.load(context, "pref_key_str_receive_notice"));
        // assertEquals(Object, Object) compares boxed values, so this 0 is an Integer and the 0L
        // below is a Long; a Long default for an int key would fail.
        assertEquals(0, Pref.load(context, "pref_int_ad_delay"));
        assertEquals(0, Pref.load(context, "pref_jelly"));
        assertEquals(0L, Pref.load(context, "pref_key_long_last_unlock_time"));
        assertEquals("", Pref.load(context, "pref_str__array_downpopup_build"));
        assertEquals("", Pref.load(context, "pref_grade"));
        // other Strings and Packets stay null, as their callers test (not logged in, no banner)
        assertNull(Pref.load(context, "login_account"));
        assertNull(Pref.load(context, "pref_key_vip_install_pkg"));
        assertNull(Pref.load(context, "pref_str_box_banner_info"));
    }

    @Test
    public void savedValuesKeepTheirTypeAndNullRestoresTheDefault() {
        Pref.save(context, "pref_int_ad_delay", 45);
        Pref.save(context, "login_account", "user@example.com");
        assertEquals(45, Pref.load(context, "pref_int_ad_delay"));
        assertEquals("user@example.com", Pref.load(context, "login_account"));

        // Null is not stored as null: the loads after it show the int key back at 0 and the String
        // key back at null.
        Pref.save(context, "pref_int_ad_delay", null);
        Pref.save(context, "login_account", null);
        assertEquals(0, Pref.load(context, "pref_int_ad_delay"));
        assertNull(Pref.load(context, "login_account"));
    }

    @Test
    public void packetsComeBackTypedAndThemeBannersFilterByServerType() {
        ThemeBannerItem kakao = new ThemeBannerItem();
        kakao.serverType = "kt30";
        kakao.linkUrl = "pts://theme?serverType=kt30";
        ThemeBannerItem wallpaper = new ThemeBannerItem();
        wallpaper.serverType = "bg";
        Pref.save(context, "pref_key_cls_theme_banner", new Packet<>(new ThemeBannerItem[]{kakao, wallpaper}));

        // Of the two saved banners, only the one whose serverType matches the argument comes back,
        // here kakao for kt30, while the stored packet still holds both.
        ThemeBannerItem[] banners = Pref.getThemeBanner(context, "kt30");
        assertEquals(1, banners.length);
        assertEquals("pts://theme?serverType=kt30", banners[0].linkUrl);
        assertEquals(2, ((ThemeBannerItem[]) ((Packet<?>) Pref.load(context, "pref_key_cls_theme_banner")).getData()).length);
    }
}
