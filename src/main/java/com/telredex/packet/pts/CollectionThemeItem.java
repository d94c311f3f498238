/*
 * A Serializable theme cell of a collection, with a server type, theme index, title and thumbnail
 * URL.
 */
package com.telredex.packet.pts;

import java.io.Serializable;

public class CollectionThemeItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String servertype;
	public String theme_idx;
	public String theme_title;
	public String thumb_url;
}
