package com.telredex.app.pts.main.interfaces;

import android.view.View;

/**
 * Receives the scroll position of a page's scrollable view.
 */
public interface IScollChangeListener {

	public void onScrollChanged(int scrollY, View scrollView);
}
