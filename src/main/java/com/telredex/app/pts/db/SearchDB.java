/*
 * Keeps a list of search strings in a table whose name, column and create SQL come from
 * SearchData. open() must run first: it builds the helper and stores its writable database in a
 * static field shared by every SearchDB instance, which the insert, query and delete methods all
 * use. insertD adds a name only if it is not already stored, by scanning the whole table, and
 * closeDB closes the shared database.
 */
package com.telredex.app.pts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchDB{

	/**
	 * Static, so opening or closing through one instance changes the database every other instance
	 * uses.
	 */
	public static SQLiteDatabase sqliteDataBase;
	private Context mContext;
	private DataBaseHelper dataBaseHelper;

	public SearchDB(Context context) {
		mContext = context;
	}
	
	public SearchDB open() throws SQLException
	{
		dataBaseHelper = new DataBaseHelper(mContext, SearchData.DB_NAME, null,SearchData.DB_VERSION);
		sqliteDataBase = dataBaseHelper.getWritableDatabase();
		return this;
	}
	
	public void closeDB(){
		sqliteDataBase.close();
	}
	
	public long insertDB(String name){
		ContentValues values = new ContentValues();
		values.put(SearchData.SEARCH_NAME, name);
		return sqliteDataBase.insert(SearchData.DB_TABLE, null, values);
	}
	
	/**
	 * Reads column 1 of every row and compares each with equals, which is case-sensitive; returns
	 * 0 for a name already stored, otherwise the new row id, or -1 when the insert fails.
	 */
	public long insertD(String name){
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = getAllColumns();
	
		while(cursor.moveToNext()){
			list.add(cursor.getString(1));
		}
		cursor.close();
		
		
			for(Iterator iterator = list.iterator(); iterator.hasNext();){
				String search = (String)iterator.next();
				if(search.equals(name)){
					return 0;
				}
			}
		
		ContentValues values = new ContentValues();
		values.put(SearchData.SEARCH_NAME, name);
		return sqliteDataBase.insert(SearchData.DB_TABLE, null, values);
	}
	
	public void deleteDB(int id){
		// Fetches the writable database from the helper again, which reopens it after closeDB, but
		// needs open() to have set dataBaseHelper.
		sqliteDataBase = dataBaseHelper.getWritableDatabase();
		sqliteDataBase.delete(SearchData.DB_TABLE, "_ID =" + id, null);
	}
	
	public void deleteAllDB(){
		sqliteDataBase = dataBaseHelper.getWritableDatabase();
		sqliteDataBase.delete(SearchData.DB_TABLE, null, null);
		
	}
	
	/**
	 * The caller must close the returned cursor.
	 */
	public Cursor getAllColumns(){
		return sqliteDataBase.query(SearchData.DB_TABLE, null, null, null, null, null, null);
	}
	
	private class DataBaseHelper extends SQLiteOpenHelper{

		public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SearchData.SEARCH_DB_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	
	
}
