package com.telredex.app.pts.db;

import android.provider.BaseColumns;

/**
 * A recent search: the table of {@link SearchDB} and one row of it (index and searched name).
 */
public class SearchData implements BaseColumns{
		public static final String DB_NAME = "pts_search.db";
		public static final String DB_TABLE = "pts_search";
		public static final String SEARCH_NAME = "fileName";
		public static final String TODAY = "today";
		public static final String SEARCH_DB_CREATE = "create table " + DB_TABLE + "(" + _ID + " integer primary key autoincrement ,"
				+ SEARCH_NAME + " text ," + TODAY + " text);";
		public static final int DB_VERSION = 1;

	private int index;
	private String name;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
