package com.telredex.app.pts.main.interfaces;

/**
 * Receives a click that needs no arguments (e.g. a popup's confirm button).
 */
public interface IClickEventListener {

	public void OnIClick();
}
