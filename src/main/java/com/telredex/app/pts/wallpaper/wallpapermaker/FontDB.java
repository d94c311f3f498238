/*
 * Keeps a local SQLite table of recently used fonts, each row holding an idx, image bytes, a font
 * URL and a created string. open() must run first: it builds the helper and stores a writable
 * database in the static field that insertDB, getAllColumns and closeDB use.
 */
package com.telredex.app.pts.wallpaper.wallpapermaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FontDB extends Object{
    /**
     * Schema names for the table; the _id column comes from BaseColumns and is filled by SQLite
     * autoincrement.
     */
    public static class FontData implements BaseColumns{
		public static final String DATABASE_NAME = "recentlyfont.db";
		public static final int DATABASE_VERSION = 1;
		public static final String TABLE_NAME = "recently_font";

		public static final String KEY_IDX = "idx";
		public static final String KEY_IMG_URL = "imageUrl";
		public static final String KEY_FONT_URL = "fontUrl";
		public static final String KEY_CREATE = "created";

		public static final String CREATE_DB = "create table recently_font(_id integer primary key autoincrement ,idx text ,imageUrl BLOB ,fontUrl text ,created text);";
    }

    /**
     * Static, so all FontDB instances share one handle, set by whichever open() call ran last.
     */
    public static SQLiteDatabase sqliteDataBase;

    private DataBaseHelper dataBaseHelper;
    private Context mContext;

    public FontDB(Context context){
        mContext = context;
    }

    private class DataBaseHelper extends SQLiteOpenHelper{

		public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(FontData.CREATE_DB);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising DATABASE_VERSION drops the table and rebuilds it empty, so every stored row
			// is lost on upgrade.
			db.execSQL("DROP TABLE IF EXISTS "+FontData.TABLE_NAME);
			onCreate(db);
		}
	}

    public FontDB open() throws SQLException{
        dataBaseHelper = new DataBaseHelper(mContext, FontData.DATABASE_NAME
        		, null, FontData.DATABASE_VERSION);
        sqliteDataBase = dataBaseHelper.getWritableDatabase();
        return this;
    }

    public void closeDB(){
        sqliteDataBase.close();
    }

    public void insertDB(String idx, byte[] imageUrl, String fontUrl, String created){
    	ContentValues contentValues = new ContentValues();
    	contentValues.put(FontData.KEY_IDX,idx);
    	contentValues.put(FontData.KEY_IMG_URL, imageUrl);
    	contentValues.put(FontData.KEY_FONT_URL, fontUrl);
    	contentValues.put(FontData.KEY_CREATE, created);
    	sqliteDataBase.insert(FontData.TABLE_NAME, null, contentValues);
    }

    public void deleteDB(String duplicateId) {
		// Fetches the writable database from the helper again, so this works after closeDB as long
		// as open() ran once; it removes every row whose idx equals the argument.
		sqliteDataBase = dataBaseHelper.getWritableDatabase();
		sqliteDataBase.delete(FontData.TABLE_NAME, "idx = ?", new String[]{ duplicateId });
	}

	/**
	 * All rows and columns with no ORDER BY, so row order is not guaranteed; the caller owns the
	 * Cursor and must close it.
	 */
	public Cursor getAllColumns(){
		return sqliteDataBase.query(FontData.TABLE_NAME, null, null, null, null, null, null);
	}

	public String getDate() {
        // Uses a 24-hour clock and the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }
}
