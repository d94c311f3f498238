/*
 * Maps a server type string to one of six mini icon drawables, grouped by the kind of theme.
 */
package com.telredex.packet.pts;

import com.telredex.app.pts.a.R;

/** The small icon that marks a theme's kind in package lists. */
public class MiniIcons {

	public static int getMiniIconResId(String serverType) {
		// Every "kr" is removed first, so a type that differs only by that text gets the same icon
		// as its base type. Null becomes "" because switching on a null String would throw.
		String type = serverType == null ? "" : serverType.replace("kr", "");
		switch (type) {
		case ServerType.KT30:
		case ServerType.KT30_PC:
		case ServerType.KTP:
		case ServerType.KS:
		case ServerType.KTUSER:
			return R.drawable.mini_icon_talk;
		case ServerType.BG:
		case ServerType.LBG:
		case ServerType.KTP_BG:
		case ServerType.BG_MAKER:
		case ServerType.DIY_BG:
		case ServerType.GIF_WALLPAPER:
			return R.drawable.mini_icon_wallpaper;
		case ServerType.NFONT:
		case ServerType.BG_MAKER_FONT:
			return R.drawable.mini_icon_font;
		case ServerType.PTS_KEYBOARD:
		case ServerType.PTS_KEYBOARD_PC:
			return R.drawable.mini_icon_keyboard;
		case ServerType.PTS_LOCKER:
		case ServerType.CHARGE_LOCK:
		case ServerType.DODOL_LOCKER:
		case ServerType.GOLOCKER:
			return R.drawable.mini_icon_lock;
		// Any unlisted type, including the empty string, gets the generic icon.
		default:
			return R.drawable.mini_icon_etc;
		}
	}
}
