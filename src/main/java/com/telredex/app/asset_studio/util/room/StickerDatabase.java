/*
 * Declares the Room database over the StickerDB and AnistickerDB tables at schema version 1; Room
 * generates the implementation and the DataDAO it returns.
 */
package com.telredex.app.asset_studio.util.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.telredex.app.asset_studio.util.room.model.AnistickerDB;
import com.telredex.app.asset_studio.util.room.model.StickerDB;

/** The sticker tables behind DataDAO. */
@Database(entities = {StickerDB.class, AnistickerDB.class}, version = 1, exportSchema = false)
public abstract class StickerDatabase extends RoomDatabase {
    public abstract DataDAO dataDAO();
}
