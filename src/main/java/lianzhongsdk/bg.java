package lianzhongsdk;

import android.os.Handler;
import android.os.Message;

/** Hands each message to its centre's handleMessage. */
public class bg extends Handler {
    private final ax a;

    public bg(ax center) {
        a = center;
    }

    @Override
    public void handleMessage(Message msg) {
        a.handleMessage(msg);
    }
}
