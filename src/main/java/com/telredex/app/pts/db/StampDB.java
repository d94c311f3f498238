/*
 * Records stamps as rows holding a package name and a name string, each with an autoincrement idx.
 * open() must be called before any query or write, since they all use mDB, and close() closes it
 * through the helper. Rows pass between code and table as StampRow objects: getContentValues
 * writes pkg and nameNum, and makeRowFromCursor reads them back by column position.
 * checkAndDeleteIcons compares the newest stored rows with the theme package list from
 * EThemeManager and deletes rows whose package is not in it.
 */
package com.telredex.app.pts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telredex.app.pts.util.EThemeManager;

import java.util.ArrayList;
import java.util.List;

public class StampDB 
{
	private final Context mContext;
	private DatabaseHelper mDBHelper;
    private SQLiteDatabase mDB;

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "stamp_db";	

    public StampDB(Context context)
    {
    	mContext = context;
    }
    
    public StampDB open() throws SQLException 
    {
    	mDBHelper = new DatabaseHelper(mContext);
    	mDB = mDBHelper.getWritableDatabase();

        return this;
    }

    public void close()
    {
        mDBHelper.close();
    }    
    
	public static class StampTable 
	{
		public static final String TABLE_NAME = "stamp";		
		
		public static final String KEY_IDX = "idx";
		public static final String KEY_PKG = "package";		
		public static final String KEY_NAME = "name";

		public static String[] getColumns() 
		{
			return new String[] {KEY_IDX ,KEY_PKG, KEY_NAME};
		}

		public static String getCreateString() 
		{
			return "create table " + TABLE_NAME 
					+ " (" + KEY_IDX + " integer primary key autoincrement, "
					+ KEY_PKG + " TEXT not null,"
					+ KEY_NAME + " TEXT not null"					
					+ ");";
		}

		public static String getDropString() 
		{
			return "DROP TABLE IF EXISTS " + TABLE_NAME;
		}
	}

	/**
	 * Inner, non-static class, so a row is created through an instance, as in db.new StampRow().
	 */
	public class StampRow 
	{
		public long idx;
		public String pkg;
		public String nameNum;		

		public StampRow() 
		{
		}

		/**
		 * idx is left out, so insert lets SQLite assign the autoincrement key and update never
		 * changes the key it is matched by.
		 */
		public ContentValues getContentValues() 
		{
			ContentValues values = new ContentValues();

			
			values.put(StampTable.KEY_PKG, this.pkg);
			values.put(StampTable.KEY_NAME, this.nameNum);			
			
			return values;
		}
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{			
			db.execSQL(StampTable.getCreateString());
		}

		/**
		 * A version change drops the table and recreates it empty, so all stored stamps are lost.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			db.execSQL(StampTable.getDropString());			
			onCreate(db);
		}
	}
	
	public long insert(StampRow attachment) 
	{
		ContentValues initialValues = attachment.getContentValues();
		return this.mDB.insert(StampTable.TABLE_NAME, null, initialValues);
	}
	
	/**
	 * Returns the idx of the first row matching both package and name, or -1 when the cursor is
	 * null or has no rows.
	 */
	public long getIconIdx(String pkg, String nameNum){
		String[] params = {pkg, nameNum};

		Cursor c = mDB.query(StampTable.TABLE_NAME, StampTable.getColumns(), StampTable.KEY_PKG + "= ? and " + StampTable.KEY_NAME + "=?", params, null, null, null, null);

		if (c == null) 
			return -1;
		
		if (c.getCount() > 0) 
		{
			c.moveToFirst();
			StampRow row = makeRowFromCursor(c);
			c.close();
			return row.idx;
		}
		c.close();
		
		return -1;
	}

	public boolean delete(long rowID) 
	{
		// rowID is a long, so building the where clause by concatenation yields a numeric literal
		// such as idx=5; the result is true only if a row was deleted.
		String strWhere = StampTable.KEY_IDX + "=" + rowID;
		long result = mDB.delete(StampTable.TABLE_NAME, strWhere, null);
		return (result > 0);
	}
	
	public void deleteAll()
	{		
		mDB.delete(StampTable.TABLE_NAME, null, null);
	}

	public boolean update(StampRow stickerRow) 
	{
		ContentValues args = stickerRow.getContentValues();
		String strWhere = StampTable.KEY_IDX + "=" + stickerRow.idx;
		long result = mDB.update(StampTable.TABLE_NAME, args, strWhere, null);
		return (result > 0);
	}

	/**
	 * Positions follow getColumns: 0 is idx, 1 is package, 2 is name.
	 */
	private StampRow makeRowFromCursor(Cursor c) 
	{
		StampRow result = new StampRow();
		result.idx = c.getLong(0);
		result.pkg = c.getString(1);		
		result.nameNum = c.getString(2);		
		return result;
	}

	public ArrayList<StampRow> getAll() 
	{
		int max = 28;
		// Returns at most the 28 rows with the highest idx, newest first; on an empty table
		// moveToFirst fails, isAfterLast is true, and an empty list comes back.
		Cursor c = mDB.query(StampTable.TABLE_NAME, StampTable.getColumns(), null, null, null, null, StampTable.KEY_IDX + " DESC", String.valueOf(max));
		
		if (c == null) 
			return null;
		
		ArrayList<StampRow> result = new ArrayList<StampRow>();

		c.moveToFirst();
		while (!c.isAfterLast()) 
		{
			result.add(makeRowFromCursor(c));
			c.moveToNext();
		}
		c.close();
		
		return result;
	}
	
	// Removes stamps whose theme package is no longer installed
	public void checkAndDeleteIcons()
	{
		EThemeManager themeManager = new EThemeManager(mContext);
		List<String> packageNames = themeManager.getThemePackageList();
		ArrayList<StampRow> icons = getAll();		
		int count = 0;
		for(StampRow row : icons)
		{
			if(count > 28)
			{
				break;
			}
			boolean isExist = false;
			// A row is kept when its package equals any listed theme package name exactly;
			// otherwise its idx is deleted.
			for(String pkg : packageNames)
			{
				if(row.pkg.equals(pkg))
				{
					isExist = true;
					break;
				}
			}
			
			if(!isExist)
			{
				// Deleting while looping is fine here, because icons is a list already copied out
				// of the cursor, not a live view of the table.
				delete(row.idx);
			}
			else
			{
				count ++;
			}
		}
	}
}
