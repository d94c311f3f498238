package com.telredex.app.pts.main.interfaces;

import android.view.View;

/**
 * Receives a page's scroll position so the host can move its flexible header.
 */
public interface IUpdateSpaceListener {

	public void setOnIUpdateSpace(int scrollY, View view);
}
