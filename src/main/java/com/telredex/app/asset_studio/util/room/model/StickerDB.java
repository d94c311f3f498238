/*
 * A Room table row: ObjectDB's columns plus a generated id.
 */
package com.telredex.app.asset_studio.util.room.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.telredex.app.asset_studio.util.room.model.object.ObjectDB;

/** A sticker the user keeps. */
@Entity
public class StickerDB extends ObjectDB {
    /**
     * With autoGenerate, an id of 0 on insert makes Room assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
