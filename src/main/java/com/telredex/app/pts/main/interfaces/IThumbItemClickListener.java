package com.telredex.app.pts.main.interfaces;

import com.telredex.packet.pts.ThemeItem;

/**
 * Receives a click on a theme thumbnail, or a request to open an inner page.
 */
public interface IThumbItemClickListener {

	public void onThumbClicked(ThemeItem item, String serverType, int position, ThemeItem[] items);

	public void onMoveInnerFragment(String fragmentTag);
}
