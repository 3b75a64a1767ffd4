/*
 * Robolectric shadow for MobclickAgent that catches the three onEvent overloads, adds one line per
 * event to the static list got and prints it, then runs the real MobclickAgent method through the
 * Umeng reflector so the library still sees the event. Nothing in this class clears got, so
 * entries build up until a caller empties it.
 */
package com.og.gdy;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/** Records and prints each event that reaches MobclickAgent, then hands it on to Umeng. */
@Implements(MobclickAgent.class)
public class UmengEvents {
    /**
     * Each entry is the context's simple class name, the event and, if given, the label or the
     * map's toString, e.g. a MainActivity with event "start" and label "x" gives "MainActivity
     * start x".
     */
    public static final List<String> got = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String event) {
        received(context, event);
        // @Direct runs MobclickAgent's own body instead of this shadow, which keeps the call from
        // looping back here.
        reflector(Umeng.class).onEvent(context, event);
    }

    @Implementation
    protected static void onEvent(Context context, String event, String label) {
        received(context, event + " " + label);
        reflector(Umeng.class).onEvent(context, event, label);
    }

    @Implementation
    protected static void onEvent(Context context, String event, Map<String, String> map) {
        received(context, event + " " + map);
        reflector(Umeng.class).onEvent(context, event, map);
    }

    private static void received(Context context, String event) {
        got.add(context.getClass().getSimpleName() + " " + event);
        // Prints the entry just added, which is the last in the list.
        System.out.println("MobclickAgent.onEvent from " + got.get(got.size() - 1));
    }

    @ForType(MobclickAgent.class)
    interface Umeng {
        @Static @Direct
        void onEvent(Context context, String event);

        @Static @Direct
        void onEvent(Context context, String event, String label);

        @Static @Direct
        void onEvent(Context context, String event, Map<String, String> map);
    }
}
