/*
 * Hands the UI the sticker and animated-sticker lists as LiveData straight from the DAO, and sends
 * every insert and delete to one shared background thread. All instances share one Room database,
 * built by the first constructor call.
 */
package com.telredex.app.asset_studio.util.room;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.telredex.app.asset_studio.util.room.model.AnistickerDB;
import com.telredex.app.asset_studio.util.room.model.StickerDB;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the sticker tables as LiveData and writes them off the main thread.
 */
public class DataRepository {
    private static StickerDatabase database;
    /**
     * One thread for all instances, so writes run one at a time in the order they were submitted.
     */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final DataDAO dao;

    public DataRepository(Application application) {
        // The lock keeps two repositories made at the same time from building two databases over
        // the same file.
        synchronized (DataRepository.class) {
            if (database == null) {
                database = Room.databaseBuilder(application, StickerDatabase.class, "sticker.db").build();
            }
        }
        dao = database.dataDAO();
    }

    public LiveData<List<StickerDB>> getAllSticker() {
        return dao.getAllSticker();
    }

    public void insertSticker(StickerDB sticker) {
        // Returns at once; Room's LiveData from getAllSticker reports the new row after the write
        // commits.
        writer.execute(() -> dao.insertSticker(sticker));
    }

    public void deleteItem(StickerDB sticker) {
        writer.execute(() -> dao.deleteItem(sticker));
    }

    public void deleteItemById(Long id) {
        writer.execute(() -> dao.deleteByItemId(id));
    }

    public LiveData<List<AnistickerDB>> getAllAnisticker() {
        return dao.getAllAnisticker();
    }

    public void insertAnisticker(AnistickerDB anisticker) {
        writer.execute(() -> dao.insertAnisticker(anisticker));
    }
}
