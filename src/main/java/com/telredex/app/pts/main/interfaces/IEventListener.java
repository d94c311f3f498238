package com.telredex.app.pts.main.interfaces;

import com.telredex.packet.pts.GiftItem;

/**
 * Receives an event code from a popup, with the gift item it concerns (or null).
 */
public interface IEventListener {

	public void onIEvent(int event, GiftItem item);
}
