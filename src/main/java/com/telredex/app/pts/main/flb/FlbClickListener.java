package com.telredex.app.pts.main.flb;

/**
 * Told which button of the PTS Friend notice was tapped (0 left, 1 right).
 */
public interface FlbClickListener {
	void OnItemClick(int position);
}
