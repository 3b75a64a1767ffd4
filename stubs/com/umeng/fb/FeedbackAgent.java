/*
 * Stand-in for Umeng's feedback SDK (its service is not here): it logs the call.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "startFeedbackActivity from " + mContext.getClass().getSimpleName());
    }
}
