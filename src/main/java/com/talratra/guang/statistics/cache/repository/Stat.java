/*
 * The Room entity for the single local table. Each public field is one column, and Room fills the
 * object through the no-argument constructor.
 */
package com.talratra.guang.statistics.cache.repository;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One tracked event waiting in the local store for its batch upload.
 */
@Entity
public class Stat {
    /**
     * With autoGenerate, inserting a row whose id is 0 lets SQLite assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String sessionId;

    public String eventName;

    public String content;

    public long statCacheTime;

    public boolean uploadEnable;

    public boolean uploadSuccess;

    public Stat() {
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the two upload flags.
        return "Stat{id=" + id + ", sessionId=" + sessionId + ", eventName=" + eventName
                + ", content=" + content + ", statCacheTime=" + statCacheTime + '}';
    }
}
