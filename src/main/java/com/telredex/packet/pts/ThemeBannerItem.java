/*
 * A Serializable theme banner with an image URL, a link URL and a server type.
 */
package com.telredex.packet.pts;

import java.io.Serializable;

public class ThemeBannerItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String imgUrl;
	public String linkUrl;
	public String serverType;
}
