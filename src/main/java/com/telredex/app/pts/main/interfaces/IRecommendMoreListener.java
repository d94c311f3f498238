package com.telredex.app.pts.main.interfaces;

import com.telredex.packet.pts.RecommendItem;
import com.telredex.packet.pts.ThemeItem;

/**
 * Receives a "more" request of a recommended row.
 */
public interface IRecommendMoreListener {

	public void onMore(int type, RecommendItem recommendItem, ThemeItem[] list, ThemeItem item);
}
