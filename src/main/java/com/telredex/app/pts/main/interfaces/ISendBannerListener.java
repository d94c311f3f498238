package com.telredex.app.pts.main.interfaces;

import com.telredex.packet.pts.CollectionBannerItem;

/**
 * Receives the banner a user picked, with the list it belongs to.
 */
public interface ISendBannerListener {

	public void onSendTheme(CollectionBannerItem[] banners, CollectionBannerItem banner, int position);
}
