/*
 * A Serializable collection banner with a title, an image path, two labels, a link type and URL,
 * and a text color, all as strings.
 */
package com.telredex.packet.pts;

import java.io.Serializable;

public class CollectionBannerItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String servertype;
	public String banner_type;
	public String banner_title;
	public String banner_img_path;
	public String label1;
	public String label2;
	public String link_type;
	public String link_url;
	public String txtcolor;
}
