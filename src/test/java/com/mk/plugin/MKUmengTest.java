package com.mk.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.og.common.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MKUmengTest.Events.class)
public class MKUmengTest {
    /** Records the events that reach MobclickAgent, with the context they came with. */
    @Implements(MobclickAgent.class)
    public static class Events {
        static final List<String> got = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String event) {
            got.add(context.getClass().getSimpleName() + " " + event);
        }

        @Implementation
        protected static void onEvent(Context context, String event, String label) {
            got.add(context.getClass().getSimpleName() + " " + event + " " + label);
        }

        @Implementation
        protected static void onEvent(Context context, String event, Map<String, String> map) {
            got.add(context.getClass().getSimpleName() + " " + event + " " + map);
        }
    }

    @Test
    public void callsReachUmengWithTheCurrentActivity() {
        Robolectric.buildActivity(MainActivity.class).setup();
        HashMap<String, String> map = new HashMap<>();
        map.put("item", "gold");
        MKUmeng.logEvent("start");
        MKUmeng.logEvent("buy", "gold");
        MKUmeng.logEvent("buy", map);
        assertEquals(Arrays.asList("MainActivity start", "MainActivity buy gold", "MainActivity buy {item=gold}"), Events.got);
        ShadowLog.clear();
        MKUmeng.showFeedback();
        MKUmeng.updatePackage();
        MKUmeng.forceUpdatePackage();
        assertEquals("startFeedbackActivity from MainActivity", ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg);
        assertEquals(Arrays.asList("update MainActivity", "forceUpdate MainActivity"),
                ShadowLog.getLogsForTag("UmengUpdateAgent").stream().map(item -> item.msg).toList());
    }
}
