/*
 * Gives the UI layer access to StickerDB and AnistickerDB storage by forwarding every call to one
 * DataRepository. Reads return LiveData that the UI observes, and writes pass straight through
 * without results.
 */
package com.telredex.app.asset_studio.util.room;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.telredex.app.asset_studio.util.room.model.AnistickerDB;
import com.telredex.app.asset_studio.util.room.model.StickerDB;

import java.util.List;

public class DataViewModel extends AndroidViewModel {

    private DataRepository mDataRepository;

    public DataViewModel(@NonNull Application application) {
        super(application);
        // The repository is built once with the application context. Because the ViewModel
        // outlives configuration changes, the same repository and its LiveData are reused across
        // those changes.
        mDataRepository = new DataRepository(application);
    }

    // Sticker operations
    public LiveData<List<StickerDB>> getAllSticker() {
        // Returns the repository's LiveData as is, so observers see each later change to the
        // sticker table.
        return mDataRepository.getAllSticker();
    }

    public void insertSticker(StickerDB StickerDB) {
        mDataRepository.insertSticker(StickerDB);
    }

    public void deleteItem(StickerDB StickerDB) {
        mDataRepository.deleteItem(StickerDB);
    }

    /**
     * Takes a boxed Long and passes it on unchanged.
     */
    public void deleteItemById(Long id) {
        mDataRepository.deleteItemById(id);
    }

    // Anisticker operations
    public LiveData<List<AnistickerDB>> getAllAnisticker() {
        return mDataRepository.getAllAnisticker();
    }

    public void insertAnisticker(AnistickerDB AnistickerDB) {
        mDataRepository.insertAnisticker(AnistickerDB);
    }

}
