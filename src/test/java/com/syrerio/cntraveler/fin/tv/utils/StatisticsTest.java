/*
 * A Robolectric test that points the statistics URL at the host named in the catalog's "hosts"
 * entry. It then triggers one event through the reader screen and one through the home page, and
 * waits for each to show up in the base class's request log. Each event is awaited on its own, so
 * the order in which they arrive does not matter.
 */
package com.syrerio.cntraveler.fin.tv.utils;

import android.content.Intent;

import com.syrerio.cntraveler.ServicesTestBase;
import com.syrerio.cntraveler.fin.common.xunfei.TTSManager;
import com.syrerio.cntraveler.service.utils.Globals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Statistics events reach the statistics host that the system configuration names. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends ServicesTestBase {

    @After
    public void releaseEngine() {
        // Starting the reader screen brings up the speech engine, which is static, so it is
        // destroyed after each test.
        TTSManager.destroy();
    }

    @Test
    public void eventsOfBothSendersArriveAtTheStatisticsHost() throws Exception {
        String host = catalog().getAsJsonObject("hosts").get("statistics").getAsString();
        Globals.gVogueStatisticsUrl = host;
        String hostName = host.substring(host.indexOf("//") + 2);

        // the reader reports its state through UserBehaviorStatUtils
        start(new Intent("com.syrerio.cnt.fin.intent.action.tts").putExtra("arId", 1));
        // the home page reports its opening through CntStatistics
        CntStatistics.openHomePage();

        waitFor("the reader's event", () -> logged(hostName, "/1?type=2&con=voicepage&lcon=ar-homepage",
                "appv=1.05", "statistics event 1"), 5000);
        waitFor("the home page's event", () -> logged(hostName, "/1?type=2&con=homepage&lcon=startpage",
                "plat=14", "statistics event 1"), 5000);
    }
}
