/*
 * A Serializable theme category with its id, name, type, thumbnail and item count, plus a nested
 * tag list for filter menus.
 */
package com.telredex.packet.pts;

import java.io.Serializable;

public class CategoryItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it stays null when no value is set, rather than reading as 0.
	 */
	public Integer id;
	public String name;
	public String categoryType;
	public String thumbUrl;
	public Integer itemCount;

	/** Tags of a category's filter menu. */
	public static class CategoryTag implements Serializable {
		private static final long serialVersionUID = 1L;

		public String[] tag;
	}
}
