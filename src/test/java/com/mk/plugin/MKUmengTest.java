/*
 * Checks under Robolectric that MKUmeng's static calls reach the event, feedback and update agents
 * with the running activity. Events are recorded in order with the activity's simple name, and
 * feedback and update calls are seen in the agents' log output.
 */
package com.mk.plugin;

import static org.junit.Assert.assertEquals;

import com.og.common.MainActivity;
import com.og.gdy.UmengEvents;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MKUmengTest {
    @Test
    public void callsReachUmengWithTheCurrentActivity() {
        Robolectric.buildActivity(MainActivity.class).setup();
        HashMap<String, String> map = new HashMap<>();
        map.put("item", "gold");
        // The list is cleared so only the three calls below are compared.
        UmengEvents.got.clear();
        MKUmeng.logEvent("start");
        MKUmeng.logEvent("buy", "gold");
        MKUmeng.logEvent("buy", map);
        assertEquals(Arrays.asList("MainActivity start", "MainActivity buy gold", "MainActivity buy {item=gold}"), UmengEvents.got);
        // Clearing drops the log entries from the activity's own start, such as its update call,
        // so the lists checked below hold only these calls.
        ShadowLog.clear();
        MKUmeng.showFeedback();
        MKUmeng.updatePackage();
        MKUmeng.forceUpdatePackage();
        assertEquals("startFeedbackActivity from MainActivity", ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg);
        assertEquals(Arrays.asList("update MainActivity", "forceUpdate MainActivity"),
                ShadowLog.getLogsForTag("UmengUpdateAgent").stream().map(item -> item.msg).toList());
    }
}
