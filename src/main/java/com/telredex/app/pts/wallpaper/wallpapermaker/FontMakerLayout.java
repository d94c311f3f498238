package com.telredex.app.pts.wallpaper.wallpapermaker;

import android.content.Context;

/**
 * The font page of the wallpaper maker: WallPaperMakerView keeps a recent and a popular one; it
 * shows its items as the other maker pages do.
 */
public class FontMakerLayout extends WallPaperMakerLayout {

	public FontMakerLayout(Context context) {
		super(context);
	}
}
