package com.telredex.app.asset_studio.util.room.model.object;

/**
 * Columns shared by the sticker tables: the thumbnail path, the sticker type and the creation time.
 */
public class ObjectDB {
    protected String thumb;
    protected int type;
    protected long time;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
