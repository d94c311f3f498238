/*
 * Stores the ids of placed clock widgets in a one-column SQLite table keyed by id. A caller
 * constructs the object, calls open, uses insert, delete or getAll, and then calls close. Those
 * three calls need open first, because mDb stays null until then.
 */
package com.telredex.app.pts.widget.clock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/** The clock widgets placed on the home screen, one row per widget id. */
public class WidgetToClockDB {
    private static final String TABLE = "widget_clock";

    public static class WidgetToClockRow {
        public int widgetId;
    }

    private final SQLiteOpenHelper mHelper;
    private SQLiteDatabase mDb;

    public WidgetToClockDB(Context context) {
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "widget_clock.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // widget_id is the primary key, so each id is stored at most once.
                db.execSQL("CREATE TABLE " + TABLE + " (widget_id INTEGER PRIMARY KEY)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        mDb = mHelper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper closes the database that open obtained from it.
        mHelper.close();
    }

    public void insert(int widgetId) {
        ContentValues values = new ContentValues();
        values.put("widget_id", widgetId);
        // CONFLICT_IGNORE turns inserting an id that is already stored into a no-op instead of an
        // error.
        mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void delete(int widgetId) {
        mDb.delete(TABLE, "widget_id = ?", new String[]{String.valueOf(widgetId)});
    }

    public ArrayList<WidgetToClockRow> getAll() {
        ArrayList<WidgetToClockRow> rows = new ArrayList<>();
        // Returns every row ordered by widget id, ascending.
        Cursor c = mDb.query(TABLE, new String[]{"widget_id"}, null, null, null, null, "widget_id");
        while (c.moveToNext()) {
            WidgetToClockRow row = new WidgetToClockRow();
            row.widgetId = c.getInt(0);
            rows.add(row);
        }
        c.close();
        return rows;
    }
}
