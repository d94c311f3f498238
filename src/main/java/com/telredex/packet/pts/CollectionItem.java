/*
 * A Serializable collection page group with page and group identifiers and titles, two labels and
 * an array of cells. Each cell carries both banner fields and theme fields in one flat shape, so
 * one array can hold both kinds.
 */
package com.telredex.packet.pts;

import java.io.Serializable;

public class CollectionItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String collection_page_idx;
	public String page_title;
	public String page_showtype;
	public String servertype;
	public String group_idx;
	public String group_title;
	public String label1;
	public String label2;
	/**
	 * Null until assigned, so code that iterates it needs a null check.
	 */
	public CollectionElementItem[] collectionElementItem;

	/** One cell of a collection page: a banner or a theme. */
	public static class CollectionElementItem implements Serializable {
		/**
		 * A nested class is serialized on its own, so it needs its own serialVersionUID.
		 */
		private static final long serialVersionUID = 1L;

		public String servertype;
		public String banner_title;
		public String banner_img_path;
		public String label1;
		public String label2;
		public String link_type;
		public String link_url;
		public String txtcolor;
		public String bgcolor;
		public String theme_idx;
		public String theme_title;
		public String thumb_url;
	}
}
