package com.syrerio.cntraveler.service.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cntraveler.ServicesTestBase;
import com.syrerio.cntraveler.service.download.db.DownloadDBManager;
import com.syrerio.cntraveler.service.download.downloadInfo.DownloadInfo;
import com.syrerio.cntraveler.service.download.downloadInfo.VideoInfo;
import com.syrerio.cntraveler.service.download.listener.DownloadCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Offline downloads of a video's HLS segments from the backend stand-in into storage. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest extends ServicesTestBase {

    private DownloadManager manager;

    @Before
    public void freshManager() throws Exception {
        // the manager is a process-wide singleton that loads its list from the database once,
        // and the database is opened once, on the application of the test that first used it
        Field instance = DownloadManager.class.getDeclaredField("mInstance");
        // The field names must match the classes exactly, or setup fails with
        // NoSuchFieldException.
        instance.setAccessible(true);
        instance.set(null, null);
        Field helper = DownloadDBManager.class.getDeclaredField("mHelper");
        helper.setAccessible(true);
        helper.set(DownloadDBManager.INSTANCE, null);
        manager = DownloadManager.getInstance();
    }

    /**
     * The callbacks below report videoName, so video(1001, 1) shows up in events as "episode 1".
     */
    private static VideoInfo video(long albumId, int idx) {
        VideoInfo v = new VideoInfo();
        v.setAlbumId(albumId);
        v.setVideoId(idx);
        v.setAlbumName("album " + albumId);
        v.setVideoName("episode " + idx);
        return v;
    }

    /** The record as the database holds it, or null. */
    private static DownloadInfo stored(String key) {
        // This is a linear scan of every stored record, and it returns the first one whose task
        // key matches.
        for (DownloadInfo info : DownloadDBManager.INSTANCE.getAll()) {
            if (key.equals(info.getTaskKey())) {
                return info;
            }
        }
        return null;
    }

    private void waitForState(String key, int state) throws InterruptedException {
        waitFor("state " + state + " of " + key, () -> {
            DownloadInfo info = stored(key);
            return info != null && info.getState() == state;
        }, 150000);
    }

    @Test
    public void addedVideoIsDownloadedIntoStorageThenRemoved() throws Exception {
        // Synchronized so that appends from callbacks on another thread and the final comparison
        // do not interleave.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        manager.setmDownloadCallback(new DownloadCallback() {
            @Override
            public void onAdd(DownloadInfo info) {
                events.add("add " + info.getVideoName());
            }

            @Override
            public void onRemove(DownloadInfo info) {
                events.add("remove " + info.getVideoName());
            }
        });
        String key = DownloadManager.getTaskKey(1001, 1);

        manager.addTask(video(1001, 1), true, false);
        waitForState(key, DownloadManager.FINISH);

        DownloadInfo info = stored(key);
        assertEquals(150, info.getTsTotalCount());   // 1500 s in 10 s segments
        assertEquals(150, info.getTsDownloadCount());
        assertEquals(100, info.getProgress());
        File folder = new File(DownloadManager.getSavePath(1001, 1, false));
        // 150 segments plus index.m3u8 make 151 files.
        assertEquals(151, folder.listFiles().length);
        // Once finished, the URL handed back is the local playlist path instead of a remote one.
        assertEquals(new File(folder, "index.m3u8").getPath(), manager.getDownloadHttpUrl(1001, 1));
        assertTrue(logged("/content/queryVideoFiles", "videoId=1001&idx=1"));
        // Segments are numbered from 0, so seg149 is the last of the 150.
        assertTrue(logged("/cnt/1001/1/cn/video.ssm/seg149.ts", "200"));

        manager.removeTask(key);
        assertFalse(folder.exists());
        assertNull(stored(key));
        assertEquals(Arrays.asList("add episode 1", "remove episode 1"), events);
    }

    @Test
    public void pausedDownloadResumesWhereItStopped() throws Exception {
        String key = DownloadManager.getTaskKey(1002, 2);
        manager.addTask(video(1002, 2), true, false);
        // Waiting for five segments makes sure the pause lands partway through the download.
        waitFor("some segments", () -> {
            DownloadInfo info = stored(key);
            return info != null && info.getTsDownloadCount() >= 5;
        }, 30000);

        manager.pauseTask(key);
        waitForState(key, DownloadManager.PAUSE);
        File folder = new File(DownloadManager.getSavePath(1002, 2, false));
        int kept = folder.listFiles().length;
        // More than 5 files shows that segments were kept, and fewer than 129 shows the download
        // had not finished before the pause.
        assertTrue(kept > 5 && kept < 129);
        // An unchanged count after a second of idling shows nothing was written once paused.
        idle(1000);
        assertEquals(kept, folder.listFiles().length);

        // Adding the same video again resumes the existing task under the same key rather than
        // starting a new one.
        manager.addTask(video(1002, 2), true, false);
        waitForState(key, DownloadManager.FINISH);
        assertEquals(129, folder.listFiles().length);   // 1280 s: 128 segments and the playlist
        assertEquals(128, stored(key).getTsDownloadCount());
    }

    /** A download stopped and started again by restartTask goes on to the end. */
    @Test
    public void restartedDownloadGoesOnToTheEnd() throws Exception {
        String key = DownloadManager.getTaskKey(1002, 1);
        manager.addTask(video(1002, 1), true, false);
        // It waits for a running task with three segments done, so that restartTask acts on work
        // in progress.
        waitFor("downloading", () -> {
            DownloadInfo info = stored(key);
            return info != null && info.getState() == DownloadManager.DOWNLOADING && info.getTsDownloadCount() >= 3;
        }, 30000);

        manager.restartTask(key);
        waitForState(key, DownloadManager.FINISH);
    }

    /** The offline episode has no files to download: the task ends in ERROR. */
    @Test
    public void unavailableVideoEndsInError() throws Exception {
        String key = DownloadManager.getTaskKey(1008, 3);
        manager.addTask(video(1008, 3), true, false);
        waitForState(key, DownloadManager.ERROR);
        assertNull(manager.getDownloadHttpUrl(1008, 3));
    }

    /** A finished download missing a file on disk counts as failed, and the database learns it. */
    @Test
    public void finishedDownloadWithAFileGoneTurnsToError() throws Exception {
        String key = DownloadManager.getTaskKey(1004, 2);
        manager.addTask(video(1004, 2), true, false);
        waitForState(key, DownloadManager.FINISH);

        assertTrue(new File(DownloadManager.getSavePath(1004, 2, false), "seg0.ts").delete());
        // Asking for the URL checks the files on disk; finding seg0.ts gone, it writes ERROR with
        // progress 0 back to the database, as the next lines read.
        assertNull(manager.getDownloadHttpUrl(1004, 2));
        assertEquals(DownloadManager.ERROR, stored(key).getState());
        assertEquals(0, stored(key).getProgress());
    }

    /** Ids whose digits run together alike (album 1, video 23 and album 12, video 3) are two downloads. */
    @Test
    public void videosWhoseIdsJoinAlikeAreTwoDownloads() {
        // The keys must differ even though both pairs join to the digits "123", or the second add
        // would replace the first.
        manager.addTask(video(1, 23), false, false);
        manager.addTask(video(12, 3), false, false);
        assertEquals(23, stored(DownloadManager.getTaskKey(1, 23)).getVideoId());
        assertEquals(3, stored(DownloadManager.getTaskKey(12, 3)).getVideoId());
    }

    /** The state of a group of downloads: pause wins, then error, then downloading. */
    @Test
    public void groupStateFollowsItsMembers() {
        // PAUSE wins even over ERROR, and ERROR wins over DOWNLOADING. WAITING with DOWNLOADING
        // gives DOWNLOADING, all FINISH gives FINISH, and WAITING with FINISH gives NONE.
        assertEquals(DownloadManager.PAUSE, manager.getDownloadState(states(DownloadManager.ERROR,
                DownloadManager.PAUSE, DownloadManager.DOWNLOADING)));
        assertEquals(DownloadManager.ERROR, manager.getDownloadState(states(DownloadManager.DOWNLOADING,
                DownloadManager.ERROR, DownloadManager.FINISH)));
        assertEquals(DownloadManager.DOWNLOADING, manager.getDownloadState(states(DownloadManager.WAITING,
                DownloadManager.DOWNLOADING)));
        assertEquals(DownloadManager.FINISH, manager.getDownloadState(states(DownloadManager.FINISH,
                DownloadManager.FINISH)));
        assertEquals(DownloadManager.NONE, manager.getDownloadState(states(DownloadManager.WAITING,
                DownloadManager.FINISH)));
    }

    /**
     * Each record has only its state set, which is all getDownloadState is given to work with
     * here.
     */
    private static List<DownloadInfo> states(int... states) {
        List<DownloadInfo> list = new ArrayList<>();
        for (int s : states) {
            DownloadInfo info = new DownloadInfo();
            info.setState(s);
            list.add(info);
        }
        return list;
    }
}
