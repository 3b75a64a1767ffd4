package lianzhongsdk;

import android.os.Handler;
import android.os.Message;

/** Hands each message to its centre's handleMessage. */
public class bg extends Handler {
    private final ax mCenter;

    public bg(ax center) {
        mCenter = center;
    }

    @Override
    public void handleMessage(Message msg) {
        mCenter.handleMessage(msg);
    }
}
