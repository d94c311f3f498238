/*
 * Turns a server type string into a user-visible theme-kind label. PC variants are first mapped to
 * their phone type. The type is then matched against groups of ServerType constants, and each
 * group shares one string resource. An unmatched type is returned unchanged.
 */
package com.telredex.app.pts.util;

import android.content.Context;

import com.telredex.app.pts.a.R;
import com.telredex.packet.pts.ServerType;

/**
 * The name users see for a server type (a theme kind); the type itself when it has none.
 */
public class ServerTypeNameMatcher {

    public static String getThemeName(Context context, String serverType) {
        // Because of this mapping, KT30_PC shows the same label as KT30, PTS_KEYBOARD_PC the
        // keyboard label and DODOL_LAUNCHER_PC the launcher label.
        String type = ServerRequestType.requestType(serverType);
        int res;
        if (ServerType.KT30.equals(type) || ServerType.KTP.equals(type) || ServerType.KS.equals(type)) {
            res = R.string.toolkit_type_kakaotalk;
        } else if (ServerType.BG.equals(type) || ServerType.LBG.equals(type) || ServerType.KTP_BG.equals(type)) {
            res = R.string.toolkit_type_wallpaper;
        } else if (ServerType.GIF_WALLPAPER.equals(type)) {
            res = R.string.toolkit_type_gif_wallpaper;
        } else if (ServerType.DODOL_LAUNCHER.equals(type) || ServerType.BUZZ_LAUNCHER.equals(type)
                || ServerType.HOLA_LAUNCHER.equals(type) || ServerType.GOLAUNCHER.equals(type) || ServerType.PLUS_HOME.equals(type)) {
            res = R.string.toolkit_type_launcher;
        } else if (ServerType.PTS_LOCKER.equals(type) || ServerType.CHARGE_LOCK.equals(type)
                || ServerType.DODOL_LOCKER.equals(type) || ServerType.GOLOCKER.equals(type)) {
            res = R.string.toolkit_type_locker;
        } else if (ServerType.PTS_KEYBOARD.equals(type)) {
            res = R.string.toolkit_type_keyboard;
        } else if (ServerType.PTS_CLOCK.equals(type) || ServerType.WIDGET.equals(type) || ServerType.GOWIDGET.equals(type)) {
            res = R.string.toolkit_type_widget;
        } else if (ServerType.PTS_STAMP.equals(type)) {
            res = R.string.toolkit_type_stamp;
        } else if (ServerType.NFONT.equals(type)) {
            res = R.string.toolkit_type_font;
        } else if (ServerType.ICONPACK.equals(type) || ServerType.PTS_ICONSTYLE.equals(type)) {
            res = R.string.toolkit_type_icon;
        } else if (ServerType.SORIMOA.equals(type) || ServerType.ALARM.equals(type)) {
            res = R.string.toolkit_type_ringtone;
        } else if (ServerType.PACK.equals(type) || ServerType.COVERING_PACK.equals(type)) {
            res = R.string.toolkit_type_pack;
        } else {
            // The caller's original string comes back, not the mapped one, so an unknown "X" is
            // shown as "X". A null type reaches here too and is returned as null.
            return serverType;
        }
        // Resolved in the caller's context, so the label follows that context's locale.
        return context.getString(res);
    }
}
