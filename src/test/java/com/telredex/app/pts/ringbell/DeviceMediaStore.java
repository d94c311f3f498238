/*
 * Serves media-store uris from one in-memory SQLite table, so the app under test can register
 * sound files by path and read them back as a phone would. install registers the provider under
 * the media authority. After that, inserts through any media uri land in the audio table, and
 * query, getType and openFile find a row by the numeric id at the end of the uri. row is the
 * test's own way to read a row back, and getType and openFile build on it.
 */
package com.telredex.app.pts.ringbell;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The phone's part: a media store that registers sound files by their path, as the phones this app
 * was written for do (Robolectric's own fake media store refuses the path column). One in-memory
 * table of sounds; getType and openFile answer for a row, as RingtoneManager asks them.
 */
public class DeviceMediaStore extends ContentProvider {
    /**
     * Memory-backed database owned by this instance, so its rows last only as long as the provider
     * object.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    public static DeviceMediaStore install() {
        // Registering under MediaStore.AUTHORITY makes the app's resolver calls on media uris
        // reach this class, with the table already built by onCreate.
        return Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, title_key TEXT,"
                + " _size INTEGER, mime_type TEXT, artist TEXT, album TEXT, album_id INTEGER, is_ringtone INTEGER,"
                + " is_alarm INTEGER, is_notification INTEGER, is_music INTEGER, date_modified INTEGER)");
        return true;
    }

    /** The row of a media uri, or null. */
    public ContentValues row(Uri uri) {
        // Goes through query, so a trailing numeric id narrows the result to that row; a uri
        // without an id returns the first row of the whole table.
        try (Cursor c = query(uri, null, null, null, null)) {
            if (!c.moveToFirst()) return null;
            ContentValues v = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(c, v);
            return v;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The uri's path is not used for storage; the new row id is appended to it, so row 1
        // inserted through EXTERNAL_CONTENT_URI comes back as that uri plus /1.
        return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = row(uri);
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = row(uri);
        if (row == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An all-digit last segment replaces whatever selection the caller passed, so .../media/3
        // becomes "_id = 3".
        if (uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id = " + ContentUris.parseId(uri);
            selectionArgs = null;
        }
        return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, selection, selectionArgs);
    }
}
