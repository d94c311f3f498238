package com.telredex.app.pts.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.ThemeBannerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings. load returns what save stored, in its own type (Boolean, Integer, Long,
 * Float, String or a Packet); a key never saved gives the typed default of that key (false, 0, 0L;
 * null for Strings and Packets, whose callers test for null), so callers may cast and unbox at once. Packets are kept as their JSON envelope in a second file.
 */
public class Pref {
    private static final String FILE = "pts_pref";
    private static final String FILE_PACKET = "pts_pref_packet";

    /** Keys whose name does not tell their type, with their default. */
    private static final Map<String, Object> DEFAULTS = new HashMap<>();
    static {
        for (String key : new String[]{"pref_experienced", "pref_autorenwing", "pref_upload_block", "pref_is_firebase",
                "pref_dont_show_install_popup__", "pref_fb_intro_done", "pref_payco_term_onetime",
                "pref_set_dimension_hint", "pref_use_duck_event", "pref_fack_event",
                "pref_str_maker_wallpaper", "pref_str_theme_maker_wallpaper", "pref_str_theme_upload_wallpaper"}) {
            DEFAULTS.put(key, false);
        }
        DEFAULTS.put("pref_key_str_receive_notice", true);
        for (String key : new String[]{"pref_jelly", "login_idx", "pref_eat_cnt", "pref_ex_cnt", "pref_strok_cnt",
                "pref_flb_ev_lv", "pref_flb_lv", "pref_free_ad", "pref_game_max", "pref_lb_bg_idx",
                "pref_str__array_downpopup_play_index"}) {
            DEFAULTS.put(key, 0);
        }
        for (String key : new String[]{"long_update_account", "pref_long_notification_time"}) {
            DEFAULTS.put(key, 0L);
        }
        // read with equals() before anything is stored; every other String key is tested for null
        for (String key : new String[]{"pref_grade", "pref_role", "pref_str__array_downpopup_build"}) {
            DEFAULTS.put(key, "");
        }
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The default of a key never saved: by the table, else by the type its name carries, else null (Strings, Packets). */
    static Object defaultOf(String key) {
        if (DEFAULTS.containsKey(key)) return DEFAULTS.get(key);
        if (key.startsWith("pref_key_bool") || key.startsWith("pref_bool")) return false;
        if (key.startsWith("pref_int_") || key.startsWith("pref_key_int_")) return 0;
        if (key.startsWith("pref_key_long_") || key.startsWith("pref_long_")) return 0L;
        return null;
    }

    public static Object load(Context context, String key) {
        Object value = prefs(context, FILE).getAll().get(key);
        if (value != null) return value;
        String packet = prefs(context, FILE_PACKET).getString(key, null);
        if (packet != null) return Packet.toPacket(packet);
        return defaultOf(key);
    }

    /** Stores the value under its own type; null removes the key, so load gives its default again. */
    public static void save(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, FILE).edit().remove(key);
        SharedPreferences.Editor packets = prefs(context, FILE_PACKET).edit().remove(key);
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Packet) packets.putString(key, new Gson().toJson(value));
        else if (value != null) editor.putString(key, value.toString());
        editor.commit();
        packets.commit();
    }

    /** The theme banners stored by the intro (app_info) that belong to the given request type. */
    public static ThemeBannerItem[] getThemeBanner(Context context, String serverType) {
        Object packet = load(context, "pref_key_cls_theme_banner");
        if (!(packet instanceof Packet) || !(((Packet<?>) packet).getData() instanceof ThemeBannerItem[])) return null;
        ArrayList<ThemeBannerItem> items = new ArrayList<>();
        for (ThemeBannerItem item : (ThemeBannerItem[]) ((Packet<?>) packet).getData()) {
            if (serverType == null || serverType.equals(item.serverType)) items.add(item);
        }
        return items.toArray(new ThemeBannerItem[0]);
    }

    private static final String FILE_EXECUTE_AD = "pts_pref_execute_ad";
    private static final String FILE_DELETE_CHECK_AD = "pts_pref_delete_check_ad";
    private static final String[] INSTALL_AD_KEYS = {"pref_key_vip_install_pkg", "pref_key_vip_install_idx",
            "pref_key_vip_install_adtype", "pref_key_vip_install_request", "pref_key_str_vip_install_ad_c_key",
            "pref_key_str_vip_install_icon_url", "pref_key_vip_install_adtitle"};

    /** The reward ad whose app the user is installing; AdNetworkReceiver reads it when the app arrives. */
    public static void saveInstallAd(Context context, String pkg, String idx, String adType, String request,
                                     String unused1, String unused2, String adCKey, String iconUrl, String title, int popupType) {
        String[] values = {pkg, idx, adType, request, adCKey, iconUrl, title};
        for (int i = 0; i < INSTALL_AD_KEYS.length; i++) save(context, INSTALL_AD_KEYS[i], values[i]);
    }

    public static void deleteInstallAd(Context context) {
        for (String key : INSTALL_AD_KEYS) save(context, key, null);
    }

    /** The offerwall ad (campaign key, package, network) the user joined; AdNetworkReceiver reports its install. */
    public static void addIadJoin(Context context, String key, String pkg, String type) {
        save(context, "pref_str_iad_key", key);
        save(context, "pref_str_iad_pkg", pkg);
        save(context, "pref_str_iad_type", type);
    }

    public static void resetIadJoin(Context context) {
        addIadJoin(context, null, null, null);
    }

    /** Installed ad apps that still have to be run once (package to ad idx). */
    public static void saveExecuteAd(Context context, String pkg, String idx) {
        prefs(context, FILE_EXECUTE_AD).edit().putString(pkg, idx).commit();
    }

    public static String getAdIdx(Context context, String pkg) {
        return prefs(context, FILE_EXECUTE_AD).getString(pkg, null);
    }

    /** A package still waiting to be run, or null. */
    public static String getExcutePackage(Context context) {
        for (String pkg : prefs(context, FILE_EXECUTE_AD).getAll().keySet()) return pkg;
        return null;
    }

    public static void deleteAd(Context context, String pkg) {
        prefs(context, FILE_EXECUTE_AD).edit().remove(pkg).commit();
    }

    public static void deleteAllWaitAd(Context context) {
        prefs(context, FILE_EXECUTE_AD).edit().clear().commit();
    }

    /** Rewarded ad apps whose removal is reported to the server (package to ad idx). */
    public static void saveVipDeleteCheckAd(Context context, String pkg, String idx) {
        prefs(context, FILE_DELETE_CHECK_AD).edit().putString(pkg, idx).commit();
    }

    public static String getVipDeleteCheckAdIdx(Context context, String pkg) {
        return prefs(context, FILE_DELETE_CHECK_AD).getString(pkg, null);
    }

    public static void deleteVipDeletecheckAd(Context context, String pkg) {
        prefs(context, FILE_DELETE_CHECK_AD).edit().remove(pkg).commit();
    }
}
