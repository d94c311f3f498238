/*
 * Stores ad-list and installed-icon records in a local SQLite database with two tables, created by
 * onCreate on first open. Each public method opens its own handle, runs one query or write, and
 * closes the handle in its finally block, so calls need no particular order and share no open
 * connection. Errors are logged, not thrown: lookups then return their defaults (empty string or
 * false), and writes are skipped. Icons are recorded by insertInstallIcon, checked by
 * isInstallIconInfo and pruned oldest-first by removeFirstIconInfo.
 */
package com.fennera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.fennera.manager.LogPrint;
import com.fennera.manager.Utils;

public class BaconDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mobonsdk.db";
    /**
     * Raising this makes the helper call onUpgrade with the old and new numbers; as written,
     * onUpgrade changes no table.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String AD_LIST = "adList";
    public static final String INSTALL_ICON_INFO = "IconInfo";

    /**
     * Column names shared by the CREATE statements and the queries below; the same SEQ, URL and
     * DATE names appear in both tables.
     */
    public static final String COL_SEQ = "SEQ";
    public static final String COL_URL = "URL";
    public static final String COL_ID = "ID";
    public static final String COL_SITE_CODE = "SITE_CODE";
    public static final String COL_ICON = "LOGO";
    public static final String COL_TITLE = "TITLE";
    public static final String COL_COUNT = "CNT";
    public static final String COL_DATE = "DATE";
    public static final String COL_USER_ID = "USER_ID";

    private Context mContext = null;

    public BaconDB(Context context) {
        super(context, DATABASE_NAME , null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * @param urlKey - divide ContentUrl
     * @return userId - UserId Data (AD_LIST)
     * */
    public String getUserId(String urlKey) {
        LogPrint.d("Call targetDB getUserId()");

        String userId = "";

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = this.getReadableDatabase();
            c = db.rawQuery("SELECT * FROM "+AD_LIST+" WHERE URL LIKE ?", new String[]{"%" + urlKey + "%"});
            // Only the first matching row's ID is read; with no ORDER BY, which row comes first
            // among several matches is not fixed. No match leaves the empty-string default.
            if (c.getCount() > 0 && c.moveToFirst()) {
                userId = c.getString(c.getColumnIndex(COL_ID));
            }
        } catch (Exception e) {
            LogPrint.e("getUserId() Exception!", e);
        } finally {
            try {
                if (db != null) {
                    if(db.inTransaction()) db.endTransaction();
                    db.close();
                }
                if (c != null) c.close();
            } catch (Exception e) {
                LogPrint.e("getUserId() DB Close Exception!", e);
            }
        }

        return userId;
    }

    /**
     * @param title, url
     * @return boolean (DB exist - true, no exist - false)
     */
    public boolean isInstallIconInfo(String title, String url) {
        LogPrint.d("Call targetDB isInstallIconInfo()");

        boolean isExist = false;

        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            String query;
            String pattern;
            db = this.getWritableDatabase();

            // Title takes precedence, and url is searched only when title is null or empty. For
            // example, title "" and url "pkg" runs URL LIKE '%pkg%'.
            if(!TextUtils.isEmpty(title)) {
                query = "SELECT * FROM "+INSTALL_ICON_INFO+" WHERE TITLE LIKE ?";
                pattern = "%" + title + "%";
            } else {
                query = "SELECT * FROM "+INSTALL_ICON_INFO+" WHERE URL LIKE ?";
                pattern = "%" + url + "%";
            }

            c = db.rawQuery(query, new String[]{pattern});
            // Any matching row counts, so a partial title match also reports the icon as present.
            if(c.getCount() > 0) isExist = true;
        } catch (Exception e) {
            LogPrint.e("isInstallIconInfo() Exception!", e);
        } finally {
            try {
                if (db != null) {
                    if(db.inTransaction()) db.endTransaction();
                    db.close();
                }
                if (c != null) c.close();
            } catch (Exception e) {
                LogPrint.e("isInstallIconInfo() DB Close Exception!", e);
            }
        }

        return isExist;
    }

    /**
     * @param title, url
     */
    public void insertInstallIcon(String title, String url) {
        LogPrint.d("Call targetDB insertInstallIcon()");

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put(COL_TITLE, title);
            cv.put(COL_URL, url);
            // DATE is stored as text. removeFirstIconInfo sorts on it as text and passes it to
            // Utils.isOverDays, so its format must sort chronologically and be readable there.
            cv.put(COL_DATE, Utils.getDateTime());

            // setTransactionSuccessful must run before the finally block's endTransaction for the
            // insert to commit; an exception skips it and the insert rolls back. The table has no
            // unique key besides SEQ, so duplicates are accepted.
            db.beginTransaction();
            db.insert(INSTALL_ICON_INFO, null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogPrint.e("insertInstallIcon()", e);
        } finally {
            try {
                if (db != null) {
                    if(db.inTransaction()) db.endTransaction();
                    db.close();
                }
            } catch (Exception e) {
                LogPrint.e("insertInstallIcon() - DB Close Exception!", e);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogPrint.d("BaconDB Crete", "onCreate() was called!");

        try {
            // IF NOT EXISTS makes a repeated call harmless. Text columns default to '' rather than
            // NULL. A failure is only logged, leaving the table missing, so later queries fail
            // inside their own catch blocks.
            db.execSQL("create table IF NOT EXISTS " + AD_LIST + "("
                    + COL_SEQ + " integer primary key autoincrement, "
                    + COL_URL + " text default '', "
                    + COL_ID + " text default '', "
                    + COL_SITE_CODE + " text default '', "
                    + COL_ICON + " text default '', "
                    + COL_DATE + " text default '');");

            db.execSQL("create table IF NOT EXISTS " + INSTALL_ICON_INFO + "("
                    + COL_SEQ + " integer primary key autoincrement, "
                    + COL_URL + " text default '', "
                    + COL_TITLE + " text default '', "
                    + COL_DATE + " text default '');");
        } catch(Exception e) {
            LogPrint.d("BaconDB : onCreate() - Exception" + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        LogPrint.d("BaconDB :: onUpgrade() 실행");
        LogPrint.d("BaconDB :: onUpgrade()", "oldVer: " + oldVer);
        LogPrint.d("BaconDB :: onUpgrade()", "newVer: " + newVer);

        // Returns on a null handle or a non-increasing version. Past this point only a log line
        // runs; no table is dropped or altered.
        if(db == null || newVer <= oldVer) return;

        LogPrint.d("BaconDB :: onUpgrade()", "DROP 실행!");
    }

    public void removeAllADList() {
        LogPrint.d("Call BaconDB removeAllADList()");

        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            // Removes every row. Because SEQ is AUTOINCREMENT, SQLite keeps counting from the
            // highest number used before, so new rows do not restart at 1.
            String query = String.format("DELETE FROM "+AD_LIST);
            db.beginTransaction();
            db.execSQL(query);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogPrint.e("removeAllADList() Exception!", e);
        } finally {
            try {
                if(db != null) {
                    if(db.inTransaction()) db.endTransaction();
                    db.close();
                }
            } catch (Exception e) {
                LogPrint.e("removeAllADList() :: close() Exception!", e);
            }
        }
    }

    /**
     * Deletes the oldest icon entry if it is older than the given number of days.
     */
    public void removeFirstIconInfo(int limitDay) {
        LogPrint.d("Call BaconDB removeFirstIconInfo()");

        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = this.getWritableDatabase();

            // Ascending text order puts the oldest DATE first, provided the stored format sorts
            // chronologically.
            String query = "SELECT * FROM " + INSTALL_ICON_INFO + " ORDER BY " + COL_DATE + " ASC;";
            c = db.rawQuery(query, null);

            if(c != null && c.getCount() > 0 && c.moveToFirst()) {
                String time = c.getString(c.getColumnIndex(COL_DATE));
                boolean isDayByDel = Utils.isOverDays(time, limitDay);
                // Deletes only when the oldest row has a non-empty date that Utils.isOverDays
                // reports as older than limitDay days. At most one title is pruned per call.
                if (!TextUtils.isEmpty(time) && isDayByDel) {
                    db = this.getWritableDatabase();
                    // Deletes by title rather than SEQ, so every row sharing the oldest row's
                    // title goes. For example, two rows titled "A" are both removed.
                    query = String.format("DELETE FROM " + INSTALL_ICON_INFO + " WHERE " + COL_TITLE + " = ?;");
                    db.beginTransaction();
                    db.execSQL(query, new Object[]{c.getString(c.getColumnIndex(COL_TITLE))});
                    db.setTransactionSuccessful();
                }
            } else if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            LogPrint.e("removeFirstIconInfo() Exception!", e);
        } finally {
            try {
                if (db != null) {
                    if(db.inTransaction()) db.endTransaction();
                    db.close();
                }
                if (c != null) c.close();
            } catch (Exception e) {
                LogPrint.e("removeFirstIconInfo() :: close() Exception!", e);
            }
        }
    }
}
