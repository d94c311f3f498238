package com.telredex.app.pts.main.interfaces;

import com.telredex.packet.pts.ThemeItem;

/**
 * Receives the theme a user picked or liked in a list.
 */
public interface ISendThemeListener {

	public void onSendTheme(ThemeItem[] themes, ThemeItem item, int position);

	public void onLikeTheme(ThemeItem item);
}
