/*
 * Pairs a time value with a list of PlaybackRecord entries, both stored as given; time defaults to
 * 0 and the list to null, and toString prints both.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import com.syrerio.cntraveler.fin.tv.database.bean.PlaybackRecord;

import java.util.List;

public class JsonDatasRecordList {

    /**
     * A long with no unit fixed by this class.
     */
    long time;
    List<PlaybackRecord> userPlayRecords;

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setUserPlayRecords(List<PlaybackRecord> userPlayRecords) {
        this.userPlayRecords = userPlayRecords;
    }

    public List<PlaybackRecord> getUserPlayRecords() {
        return userPlayRecords;
    }

    @Override
    public String toString() {
        return "JsonDatasRecordList[" +
                "time=" + time +
                ", userPlayRecords=" + userPlayRecords +
                ']';
    }
}
