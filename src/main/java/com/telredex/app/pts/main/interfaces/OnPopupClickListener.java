package com.telredex.app.pts.main.interfaces;

import com.telredex.packet.pts.ThemeItem;

/**
 * Receives the action a user chose in a popup, with its theme item (or null).
 */
public interface OnPopupClickListener {

	public void onPopupClickListener(int action, ThemeItem item);
}
