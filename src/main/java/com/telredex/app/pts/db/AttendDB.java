/*
 * Stores image blobs in one local SQLite file with two tables: attend_image rows keyed by an
 * integer date (plus a url and an attendance flag), and gift_image rows keyed by a text idx. Every
 * public method builds its own DatabaseHelper, opens the database, runs one statement and closes
 * both again, so no connection outlives a call and callers need no open or close step. Reads go
 * through rawQuery with a CursorHandler that turns the cursor into the result, while writes call
 * insert, update or delete directly. The date value 100 is the key of a single background image,
 * reached through the four background wrappers at the end.
 */
package com.telredex.app.pts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.telredex.app.pts.util.BitmapHelper;

public class AttendDB {	
	public static final String DB_ATTEND_DB = "attend_image.db";
	private static final int DB_VERSION = 1;	
	public static final String TABLE_IMAGE = "attend_image";	
	public static final String COL_IDX = "idx";
	public static final String COL_DATE = "date";
	public static final String COL_IMAGE = "image";
	public static final String COL_URL = "url";
	public static final String COL_ATTENDANCE = "attendance";
	
	public static final String TABLE_GIFT = "gift_image";	
	/**
	 * The gift table has its own integer id, and idx is plain TEXT with no unique rule, so
	 * inserting twice under one idx adds a second row and the read methods see whichever row the
	 * query returns first.
	 */
	public static final String CREATE_TABLE_GIFT = "CREATE  TABLE IF NOT EXISTS gift_image " +
			"(\"id\" INTEGER PRIMARY KEY  NOT NULL ," +
			" \"idx\" TEXT," +
			" \"image\" BLOB)";
	/**
	 * Written as the text "100" by insert and delete, and parsed to the Integer 100 for the read
	 * paths, so both sides address the same date value.
	 */
	private static final String ATTENDANCE_BACKGROUND_IDX = "100";
	/**
	 * Column order idx, date, image, url, attendance fixes the positional reads below: getBlob(2)
	 * is image and getInt(4) is attendance. Dates arrive as strings from insertImage, but the
	 * INTEGER affinity of date stores numeric text such as "100" as the number 100, which is why
	 * integer and string lookups match.
	 */
	private static final String CREATE_ATTEND_IMAGE = "CREATE  TABLE IF NOT EXISTS \"attend_image\" (\"idx\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , \"date\" INTEGER, \"image\" BLOB, \"url\" TEXT, \"attendance\" TEXT )";
	private final Context mContext;		
	public AttendDB(Context context) 
	{
		mContext = context;
	}
	/**
	 * onCreate runs only when the file does not exist yet; with DB_VERSION fixed at 1 and an empty
	 * onUpgrade, edits to the CREATE strings do not reach a file that was already created.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context, String attendDB) 
		{		
			super(context, attendDB, null, DB_VERSION);					
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) 
		{			
			db.execSQL(CREATE_ATTEND_IMAGE);
			db.execSQL(CREATE_TABLE_GIFT);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{			
		}
	}
	
	/**
	 * Runs on the open cursor, and its return value becomes rawQuery's result; it must not keep
	 * the cursor, because rawQuery closes it right after.
	 */
	public interface CursorHandler{
		Object handle(Cursor cur);
	}
	
	/**
	 * Binds arg to the ? placeholders in order and returns whatever handler builds. Returns null
	 * when handler is null or when any exception is thrown. The finally block closes cursor,
	 * database and helper each in its own try, so a null left by an earlier failure does not stop
	 * the remaining closes.
	 */
	public Object rawQuery(String sql,CursorHandler handler, String... arg){
		SQLiteDatabase db = null;
		DatabaseHelper dbFile = null;
		Cursor cursor = null;
		try {
			dbFile = new DatabaseHelper(mContext, DB_ATTEND_DB);
			db = dbFile.getWritableDatabase();
			cursor = db.rawQuery(sql, arg);
			if(handler != null){
				return handler.handle(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				cursor.close();
			} catch (Exception e1) {}
			try {
				db.close();
			} catch (Exception e1) {}
			try {
				dbFile.close();
			} catch (Exception e1) {}
		}
		return null;
	}
	
	public Bitmap getGiftImage(String idx)
	{
		try {			
			return (Bitmap) rawQuery("SELECT * FROM " + TABLE_GIFT + " WHERE idx=?", new CursorHandler() {				
				@Override
				public Object handle(Cursor cur) {
					if(cur.getCount() > 0)
					{
						cur.moveToFirst();
						// In gift_image, index 2 is the image column (id, idx, image); only the
						// first matching row is decoded.
						byte[] image = cur.getBlob(2);
						if(image != null)
						{
							return BitmapHelper.byteArrayToBitmap(image);
						}
					}
					
					return null;
				}
			},String.valueOf(idx));			
		} catch (Exception e) {
			return null;
		}
	}
	
	public boolean isGiftImageExist(String idx)
	{
		try {			
			// rawQuery returns null on failure, and unboxing that null as Boolean throws
			// NullPointerException, which the catch turns into true, so a failed query reports the
			// image as present.
			return (Boolean) rawQuery("SELECT * FROM " + TABLE_GIFT + " WHERE idx=?", new CursorHandler() {				
				@Override
				public Object handle(Cursor cur) {
					return cur.getCount() > 0;
				}
			}, idx);
		} catch (Exception e) {
			return true;
		}		
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, which is itself -1 when the insert fails;
	 * -1 is also returned for an exception before or during the insert.
	 */
	public long insertGiftImage(String idx, byte[] image)
	{
		SQLiteDatabase db = null;
		DatabaseHelper dbFile = null;
		try {			
			ContentValues cons = new ContentValues();
			cons.put(COL_IDX, idx);
			cons.put(COL_IMAGE, image);
			dbFile = new DatabaseHelper(mContext, DB_ATTEND_DB);
			db = dbFile.getWritableDatabase();
			return db.insert(TABLE_GIFT, null, cons);				
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}finally{
			try {
				db.close();
			} catch (Exception e1) {}
			try {
				dbFile.close();
			} catch (Exception e1) {}				
		}			
	}	
		
	// Removes the gift images stored under idx
	public boolean deleteGiftImage(String idx)
	{
		SQLiteDatabase db = null;
		DatabaseHelper dbFile = null;
		try {			
			dbFile = new DatabaseHelper(mContext, DB_ATTEND_DB);
			db = dbFile.getWritableDatabase();
			// Returns true whether or not any row matched; false comes only from an exception.
			db.delete(TABLE_GIFT, COL_IDX + "=?", new String[]{idx});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			try {
				db.close();
			} catch (Exception e1) {}
			try {
				dbFile.close();
			} catch (Exception e1) {}
		}										
		
		return true;
	}
	
	
	public Bitmap getAttendImage(Integer date)
	{
		try {			
			// A null date becomes the text "null" through String.valueOf(Object) and matches no
			// row, giving null.
			return (Bitmap) rawQuery("SELECT * FROM " + TABLE_IMAGE + " WHERE date=?", new CursorHandler() {				
				@Override
				public Object handle(Cursor cur) {
					if(cur.getCount() > 0)
					{
						cur.moveToFirst();
						byte[] image = cur.getBlob(2);
						if(image != null)
						{
							return BitmapHelper.byteArrayToBitmap(image);
						}
					}
					
					return null;
				}
			},String.valueOf(date));			
		} catch (Exception e) {
			return null;
		}
	}
		
	public boolean isAttendImageExist(Integer date, String url)
	{
		try {			
			// Both date and url must match, so a stored image for the same date under a different
			// url counts as absent; failure returns true through the same null-unboxing path as
			// the gift check.
			return (Boolean) rawQuery("SELECT * FROM " + TABLE_IMAGE + " WHERE date=? AND url=?", new CursorHandler() {				
				@Override
				public Object handle(Cursor cur) {
					return cur.getCount() > 0;
				}
			}, String.valueOf(date), url);
		} catch (Exception e) {
			return true;
		}		
	}
	
	public boolean deleteAttendImage(String date)
	{
		SQLiteDatabase db = null;
		DatabaseHelper dbFile = null;
		try {			
			dbFile = new DatabaseHelper(mContext, DB_ATTEND_DB);
			db = dbFile.getWritableDatabase();
			db.delete(TABLE_IMAGE, "date=?", new String[]{date});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			try {
				db.close();
			} catch (Exception e1) {}
			try {
				dbFile.close();
			} catch (Exception e1) {}
		}										
		
		return true;
	}
	
	/**
	 * Adds a row even when the date already has one, and getAttendImage then reads only the first
	 * match, so calling deleteAttendImage before insertImage keeps one row per date.
	 */
	public long insertImage(String date, byte[] image, String url)
	{
		SQLiteDatabase db = null;
		DatabaseHelper dbFile = null;
		try {			
			ContentValues cons = new ContentValues();
			cons.put(COL_DATE, date);
			cons.put(COL_IMAGE, image);
			cons.put(COL_URL, url);
			dbFile = new DatabaseHelper(mContext, DB_ATTEND_DB);
			db = dbFile.getWritableDatabase();
			return db.insert(TABLE_IMAGE, null, cons);	
			
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}finally{
			try {
				db.close();
			} catch (Exception e1) {}
			try {
				dbFile.close();
			} catch (Exception e1) {}				
		}			
	}	
		
	/**
	 * Clears attend_image only, including the background row under date 100; gift_image is left as
	 * is.
	 */
	public boolean deleteAllImage()
	{
		SQLiteDatabase db = null;
		DatabaseHelper dbFile = null;
		try {			
			dbFile = new DatabaseHelper(mContext, DB_ATTEND_DB);
			db = dbFile.getWritableDatabase();
			db.delete(TABLE_IMAGE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			try {
				db.close();
			} catch (Exception e1) {}
			try {
				dbFile.close();
			} catch (Exception e1) {}
		}										
		
		return true;
	}
	
	public boolean updateAttendance(int date, boolean attendance)
	{
		SQLiteDatabase db = null;
		DatabaseHelper dbFile = null;
		try {
			ContentValues cons = new ContentValues();
			// The Boolean is stored as 1 or 0, which isAttendance reads back as getInt(4) > 0.
			// Every row with that date is updated, and true is returned even when no row matched.
			cons.put(COL_ATTENDANCE, attendance);			
			dbFile = new DatabaseHelper(mContext, DB_ATTEND_DB);
			db = dbFile.getWritableDatabase();
			db.update(TABLE_IMAGE, cons,"date=?", new String []{String.valueOf(date)});
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally{
			try {
				db.close();
			} catch (Exception e1) {}
			try {
				dbFile.close();
			} catch (Exception e1) {}
		}
		return true;
	}
	
	public boolean isAttendance(int date)
	{
		try {			
			// A date with no row reads false, while an exception reads true through the
			// null-unboxing path, so the two cases are not the same.
			return (Boolean) rawQuery("SELECT * FROM " + TABLE_IMAGE + " WHERE date=?", new CursorHandler() {				
				@Override
				public Object handle(Cursor cur) {						
					if(cur.getCount() > 0)
					{
						cur.moveToFirst();
						// column 4 is "attendance"
						return cur.getInt(4) > 0;												
					}
					return false;
				}
			}, String.valueOf(date));			
		} catch (Exception e) {			
			return true;
		}
	}
	
	/**
	 * The four background methods reuse the date-keyed methods with date 100, so deleteAllImage
	 * also removes the background.
	 */
	public Bitmap getAttendanceBackGroundImage()
	{
		return getAttendImage(Integer.valueOf(ATTENDANCE_BACKGROUND_IDX));
	}
	
	public long insertAttendanceBakGroundImage(byte[] image, String url)
	{
		return insertImage(ATTENDANCE_BACKGROUND_IDX, image, url);
	}
	
	public boolean deleteAttendanceBackGroundImage()
	{
		return deleteAttendImage(ATTENDANCE_BACKGROUND_IDX);
	}
	
	public boolean isAttendanceBackGroundExist(String url)
	{
		return isAttendImageExist(Integer.valueOf(ATTENDANCE_BACKGROUND_IDX), url);
	}
	
}
