package com.telredex.app.pts.main.interfaces;

import com.telredex.packet.pts.CollectionThemeItem;
import com.telredex.packet.pts.ThemeItem;

/**
 * Receives the theme a user picked from a collection.
 */
public interface ISendCollectionThemeListener {

	public void onSendTheme(CollectionThemeItem[] themeBanners, ThemeItem item, int position);
}
