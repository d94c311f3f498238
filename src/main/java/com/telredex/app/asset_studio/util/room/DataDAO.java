/*
 * Room data access interface for two tables, StickerDB and AnistickerDB. It offers inserts and
 * live reads for both, and deletions only for StickerDB.
 */
package com.telredex.app.asset_studio.util.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telredex.app.asset_studio.util.room.model.AnistickerDB;
import com.telredex.app.asset_studio.util.room.model.StickerDB;

import java.util.List;

@Dao
public interface DataDAO {

    /**
     * With IGNORE, a row whose primary key already exists is skipped without error instead of
     * replacing the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertSticker(StickerDB StickerDB);

    /**
     * Room re-runs this query and pushes a new list to observers whenever the StickerDB table
     * changes.
     */
    @Query("SELECT * FROM StickerDB")
    LiveData<List<StickerDB>> getAllSticker();

    @Query("DELETE FROM StickerDB")
    void deleteAll();

    /**
     * Deleting an id that matches no row changes nothing.
     */
    @Query("DELETE FROM StickerDB WHERE id = :itemId")
    void deleteByItemId(long itemId);

    @Delete()
    void deleteItem(StickerDB StickerDB);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAnisticker(AnistickerDB AnistickerDB);

    @Query("SELECT * FROM AnistickerDB")
    LiveData<List<AnistickerDB>> getAllAnisticker();



}
