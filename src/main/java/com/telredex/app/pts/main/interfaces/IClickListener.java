package com.telredex.app.pts.main.interfaces;

/**
 * Receives a click on one of several indexed choices.
 */
public interface IClickListener {

	public void onIClick(int index);
}
