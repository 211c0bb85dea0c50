package com.syrerio.cntraveler.fin.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat starts the app's exported .wxapi.WXEntryActivity; with no answer to hand on it closes. */
    @Test
    public void wechatCallbackScreenClosesWithNothingToHandOn() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        assertTrue(found.get(0).activityInfo.exported);

        Activity a = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(a.isFinishing());
    }
}
