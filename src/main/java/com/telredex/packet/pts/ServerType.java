/*
 * Holds public static final String constants, each a short key naming a kind of content, theme
 * target or service. The class has no methods, constructors or mutable state, so other code reads
 * the values directly. Each one is a compile-time constant, so its literal is copied into every
 * class that uses it. A changed value only takes effect in those callers after they are
 * recompiled. Compare keys with equals, not ==.
 */
package com.telredex.packet.pts;

public class ServerType {
	// pts
	public static final String PTS_MIRROR = "ptsmirror";
	/**
	 * Values in this group have no separator after the prefix, unlike the underscore-separated
	 * keys that follow. A key therefore cannot be built by joining a prefix and a word; take it
	 * from the constant.
	 */
	public static final String PTS_FLASH = "ptsflash";
	public static final String PTS_BATTERY = "ptsbattery";
	public static final String PTS_DDAY = "ptsdday";
	public static final String PTS_REALTIME_SEARCH = "ptsrealtimesearch";
	public static final String PTS_DIRECT_CONTACT = "ptsdirectcontact";

	public static final String PTS_LOCKER = "ptslocker";
	public static final String PTS_KEYBOARD = "ptskeyboard";
	public static final String PTS_KEYBOARD_PC = "pts_keyboard_pc";
	public static final String PTS_STAMP = "pts_stamp";
	public static final String PTS_CLOCK = "pts_clock";
	public static final String PTS_CLEANER = "pts_cleaner";
	/**
	 * The value drops the prefix the name suggests: PTS_STAMP_STORAGE holds "stamp_storage", not
	 * "pts_stamp_storage".
	 */
	public static final String PTS_STAMP_STORAGE = "stamp_storage";
	/**
	 * Each of these five values ends in "_collection", and BG_COLLECTION further down shares that
	 * suffix, so a suffix check matches all six.
	 */
	public static final String PTS_COLLECTION = "pts_collection";
	public static final String KEYBOARD_COLLECTION = "keyboard_collection";
	public static final String LAUNCHER_COLLECTION = "launcher_collection";
	public static final String LOCKER_COLLECTION = "locker_collection";
	/**
	 * The value is spelled "util_collection", with one l, although the constant name has two.
	 */
	public static final String UTILL_COLLECTION = "util_collection";

	public static final String DIY_STICKER = "diy_sticker";
	public static final String DIY_CASE = "diy_case";
	public static final String EVENT_WALLPAPER_MAKE = "event_wallpaper_make";
	public static final String KS = "ks";
	public static final String KT30 = "kt30";
	/**
	 * KT30_PC is the base key plus "_pc", the same pattern used by PTS_KEYBOARD_PC and
	 * DODOL_LAUNCHER_PC.
	 */
	public static final String KT30_PC = "kt30_pc";
	public static final String KTP = "ktp";
	/**
	 * As with the stamp storage key, the value is "tag_banner", without the "pts" prefix.
	 */
	public static final String PTS_TAG_BANNER = "tag_banner";
	public static final String KTUSER = "ktuser";
	public static final String VIP = "vip";
	public static final String KONG = "kong";
	public static final String BLACK_KONG_EVENT = "black_kong_event";

	public static final String FACEBOOK = "facebook";
	public static final String TWITTER = "twitter";
	public static final String ME2DAY = "me2day";
	public static final String PLUS_HOME = "plus_home";
	public static final String SOMNOTE = "som_note";

	public static final String MAIN = "main";

	public static final String ICONPACK = "iconpack";
	public static final String WIDGET = "widget";
	public static final String FALL_EFFECT = "fall_effect";
	public static final String LBG = "lbg";
	public static final String BG = "bg";
	public static final String ALARM = "alarm";
	public static final String KTP_BG = "ktp_bg";
	public static final String NFONT = "nfont";
	public static final String CHARGE_LOCK = "charge_lock";
	public static final String TAG = "tag";
	public static final String PACK = "pack";
	public static final String DODOL_LOCKER = "dodol_locker";
	public static final String DODOL_LAUNCHER = "dodol_launcher";
	public static final String DODOL_LAUNCHER_PC = "dodol_launcher_pc";
	public static final String DODOL = "dodol";
	public static final String DODOL_CALENDAR = "dodol_calendar";
	public static final String HOLA_LAUNCHER = "hola_launcher";
	public static final String BUZZ_LAUNCHER = "buzz_launcher";
	public static final String COVERING_PACK = "covering_pack";

	public static final String PTS_ICONSTYLE = "pts_iconstyle";

	public static final String GOWIDGET = "gowidget";
	public static final String GOLOCKER = "golocker";
	public static final String GOLAUNCHER = "golauncher";

	public static final String GIF_WALLPAPER = "gif_wallpaper";

	public static final String SORIMOA = "sorimoa";

	public static final String MUSICFLIP = "musicflip";

	public static final String GOCONTACT = "gocontact";

	public static final String PTS_SHOP = "pts_shop";

	public static final String DECO_ALRAM = " deco_alram";
	public static final String SNS_COLLECTION = " sns_collection";

	public static final String WIZMEMO = "wizmemo";
	public static final String TT = "tt";
	public static final String MAPL = "mapl";
	public static final String VOLUME_CONTROL = "vcontol";
	public static final String GOSMS = "gosms";
	public static final String ALSONG = "alsong";
	public static final String BG_COLLECTION = "bg_collection";
	public static final String BAND = "band";
	/**
	 * The value abbreviates the constant name, so searching for the name in lowercase will not
	 * find where this key is compared.
	 */
	public static final String FACEBOOK_COVER = "fb_cover";
	public static final String MAKE_BELL = "make_bell";
	/**
	 * The value says "wallpaper" where the name says BG, so a text search for "diy_bg" finds
	 * nothing.
	 */
	public static final String DIY_BG = "diy_wallpaper";
	public static final String PTS_LOCKER_ICON = "pts_lockericon";
	public static final String FLASH = "flash";
	public static final String DAY_WEEK_BAR = "day_week_bar";
	/**
	 * "bg_maker_font" starts with the BG_MAKER value, so a startsWith("bg_maker") test matches
	 * both keys; use equals to tell them apart.
	 */
	public static final String BG_MAKER_FONT = "bg_maker_font";
	public static final String BG_MAKER = "bg_maker";
	public static final String UBAR = "ubar";

	public static final String THEME_MP3 = "theme_mp3";
	public static final String MAGAZINE = "magazine";
	/**
	 * "themebot" is also the prefix of THEMEBOT_SHOP's value, so a prefix test on it matches both
	 * keys.
	 */
	public static final String THEMEBOT_THEME = "themebot";

	public static final String THEMEBOT_SHOP = "themebot_shop";
	public static final String KTM_SHOP = "ktm_shop";

	public static final String TELEGRAM = "telegram";
	public static final String INSTAGRAM = "instagram";
	public static final String COUPON_THEME = "coupon_theme";

}
