package com.telredex.app.asset_studio.util.room.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.telredex.app.asset_studio.util.room.model.object.ObjectDB;

@Entity
public class AnistickerDB extends ObjectDB {

    @NonNull
    @PrimaryKey(autoGenerate = true)
    private long id;

    private String frames;
    private int speed;

    /**
     * Room builds rows loaded from the table with this no-argument constructor.
     */
    public AnistickerDB() {
    }

    @Ignore
    public AnistickerDB(String thumb, String frames, int type) {
        this.thumb = thumb;
        this.frames = frames;
        this.type = type;
        // Stamps the creation moment in epoch milliseconds.
        time = System.currentTimeMillis();
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFrames(String frames) {
        this.frames = frames;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public long getId() {
        return this.id;
    }

    public String getFrames() {
        return this.frames;
    }

    public int getSpeed() {
        return this.speed;
    }
}
