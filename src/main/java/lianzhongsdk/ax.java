package lianzhongsdk;

import android.os.Message;

/** Base of the SDK centres: their handler (bg, bh) hands each message to handleMessage. */
public abstract class ax {
    public abstract void handleMessage(Message msg);
}
