/*
 * Groups playback records under one video. The record given to the constructor fixes videoId and
 * weekType, addRecord appends more records, and getRecord returns the first one as the
 * representative entry.
 */
package com.syrerio.cntraveler.fin.tv.favorities.struct;

import com.syrerio.cntraveler.fin.tv.database.bean.PlaybackRecord;

import java.util.ArrayList;
import java.util.List;

public class AlbumInfo {
    private long videoId;
    private int weekType;
    private List<PlaybackRecord> records;

    /**
     * A null record leaves videoId and weekType at 0 and the list null, so getTotalCount returns 0
     * and getRecord returns null.
     */
    public AlbumInfo(PlaybackRecord record) {
        if (record != null) {
            if (records == null) {
                records = new ArrayList<>();
            } else {
                records.clear();
            }

            videoId = record.getVideoId();
            weekType = record.getWeekType();
            records.add(record);
        }
    }

    /**
     * Creates the list on first use and does not compare the record's video id or week type with
     * the stored ones.
     */
    public void addRecord(PlaybackRecord record) {
        if (records == null) {
            records = new ArrayList<>();
        }

        records.add(record);
    }

    public int getTotalCount() {
        return records != null ? records.size() : 0;
    }

    public int getWeekType() {
        return weekType;
    }

    public long getVideoId() {
        return videoId;
    }

    public PlaybackRecord getRecord() {
        if (records != null && records.size() > 0) {
            return records.get(0);
        }

        return null;
    }
    @Override
    public String toString() {
        return "AlbumInfo[" +
                "videoId=" + videoId +
                ", weekType=" + weekType +
                ", records=" + records +
                "]";
    }
}
