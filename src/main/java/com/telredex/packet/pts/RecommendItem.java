/*
 * A Serializable recommendation with a title, a keyword, an optional category id and the themes it
 * lists.
 */
package com.telredex.packet.pts;

import java.io.Serializable;

public class RecommendItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String keyword;
	public Integer categoryId;
	public ThemeItem[] item;
}
