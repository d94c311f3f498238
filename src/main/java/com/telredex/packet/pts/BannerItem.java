/*
 * A Serializable banner record of public strings and an animation URL array, with a fixed
 * serialVersionUID.
 */
package com.telredex.packet.pts;

import java.io.Serializable;

public class BannerItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String adType;
	public String img_url;
	public String link_url;
	public String inform;
	public String showtime;
	public String packageName;
	public String[] animUrl;
}
