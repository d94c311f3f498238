/*
 * Two nested answer shapes: a result string with a maker profile, and an array of themes.
 */
package com.telredex.packet.pts;

/** Answers of the sns server. */
public class SnsResponse {

	public static class ResponseMyPage {
		public String result_set;
		public MakerProfile makerProfile;
	}

	public static class ResponseThemeList {
		public ThemeItem[] theme_item;
	}
}
