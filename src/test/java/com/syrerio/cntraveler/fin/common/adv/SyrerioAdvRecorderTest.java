package com.syrerio.cntraveler.fin.common.adv;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily caps behind every ad query's excludeIds. */
@RunWith(RobolectricTestRunner.class)
public class SyrerioAdvRecorderTest {

    private Context app;

    @Before
    public void freshProcess() {
        SyrerioAdvRecorder.onRecycled();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void countsWithoutACapNeverExcludeAndCountsOutliveARestartUntilTheDayEnds() {
        SyrerioAdvRecorder recorder = SyrerioAdvRecorder.getInstance(app);
        for (int i = 0; i < 5; i++) {
            recorder.updateAdvRecord(13, 0); // 0: no cap
        }
        recorder.updateAdvRecord(14, 1);

        SyrerioAdvRecorder.onRecycled();
        assertEquals("14", SyrerioAdvRecorder.getInstance(app).getTimeUpAdvIds());

        app.getSharedPreferences("SyrerioAdvRecorder", Context.MODE_PRIVATE).edit()
                .putString("TimeStamp", "2000-01-01").commit();
        assertEquals("", SyrerioAdvRecorder.getInstance(app).getTimeUpAdvIds());
    }

    @Test
    public void showingsBeforeARestartCountTowardsTheCap() {
        SyrerioAdvRecorder.getInstance(app).updateAdvRecord(15, 2);

        SyrerioAdvRecorder.onRecycled();
        SyrerioAdvRecorder.getInstance(app).updateAdvRecord(15, 2);
        assertEquals("15", SyrerioAdvRecorder.getInstance(app).getTimeUpAdvIds());
    }
}
