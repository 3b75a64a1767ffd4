/*
 * Stand-in for Umeng's update SDK (its service is not here): it logs each check.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "update " + context.getClass().getSimpleName());
    }

    public static void forceUpdate(Context context) {
        Log.i("UmengUpdateAgent", "forceUpdate " + context.getClass().getSimpleName());
    }
}
