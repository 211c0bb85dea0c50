/*
 * Tests the playback record store as a guest sees it, with the login flag cleared. The first test
 * records three plays, two of them for the same video and index, and expects one entry for each,
 * newest first. The second test writes a record to the database, recreates the manager, records a
 * fresh play, and then restores from the database. It expects both records to be kept. Both tests
 * call destroy() before getInstance(), so records held by the singleton from earlier tests do not
 * carry over.
 */
package com.syrerio.cntraveler.fin.tv.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syrerio.cntraveler.fin.common.UserInfoManager;
import com.syrerio.cntraveler.fin.tv.database.bean.PlaybackRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackRecordManagerTest {

    @Test
    public void aGuestsRecordsKeepOnePerEpisodeNewestFirst() {
        UserInfoManager.gIsUserLogin = false;
        PlaybackRecordManager.destroy();
        PlaybackRecordManager manager = PlaybackRecordManager.getInstance();
        manager.setPlaybackRecord(new PlaybackRecord(1001, 1, 1000, 1500000));
        manager.setPlaybackRecord(new PlaybackRecord(1002, 1, 2000, 1320000));
        // Same video 1002 and index 1 as the line before, but with a later stop time. It must
        // replace the earlier entry rather than add one: the count stays 2, and 1002 with stop
        // time 5000 comes first.
        manager.setPlaybackRecord(new PlaybackRecord(1002, 1, 5000, 1320000));

        final List<PlaybackRecord> records = new ArrayList<PlaybackRecord>();
        // Records come back through a callback, and the assertions run straight after this call.
        // This assumes the callback has already run by then.
        manager.getPlaybackRecords(list -> records.addAll(list));
        assertEquals(2, records.size());
        assertEquals(1002, records.get(0).getVideoId());
        assertEquals(5000, records.get(0).getStopTime());
        assertEquals(1001, records.get(1).getVideoId());
    }

    @Test
    public void aRecordPlayedWhileTheStoredOnesAreReadIsKept() throws Exception {
        UserInfoManager.gIsUserLogin = false;
        UserInfoManager.gUserId = 7;
        Context context = RuntimeEnvironment.getApplication();
        PlaybackRecord stored = new PlaybackRecord(1001, 1, 1000, 1500000);
        stored.setUserId(7);
        stored.setUpdateTime(System.currentTimeMillis());
        // Writes the record straight to the database before the singleton is recreated, so the new
        // manager starts without it in memory.
        new PlaybackRecordDataBaseHelper(context).setRecordData(Collections.singletonList(stored));

        PlaybackRecordManager.destroy();
        PlaybackRecordManager manager = PlaybackRecordManager.getInstance();
        // The new play is recorded before the restore starts, so the restore finds a record
        // already in memory.
        manager.setPlaybackRecord(new PlaybackRecord(1002, 1, 2000, 1320000));
        manager.restoreRecordsFromDb(context);

        final List<PlaybackRecord> records = new ArrayList<PlaybackRecord>();
        // The restore finishes in the background. The loop polls up to 100 times, 20 ms apart
        // (about 2 s), until video 1001 shows up. If it never does, the size check below fails.
        for (int i = 0; i < 100 && !hasVideo(records, 1001); i++) {
            Thread.sleep(20);
            records.clear();
            manager.getPlaybackRecords(list -> records.addAll(list));
        }
        assertEquals(2, records.size());
        assertEquals(1002, records.get(0).getVideoId());
        assertEquals(1001, records.get(1).getVideoId());
    }

    private static boolean hasVideo(List<PlaybackRecord> records, long videoId) {
        for (PlaybackRecord r : records) {
            if (r.getVideoId() == videoId) {
                return true;
            }
        }
        return false;
    }
}
