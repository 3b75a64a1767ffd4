package lianzhongsdk;

import android.os.Message;

import com.og.unite.shop.OGSDKShopCenter;

/** One auto-refresh poll: asks the shop centre for the list again through its handler. */
public class bi implements Runnable {
    private static final int SDK_GETSHOP_TRUCK = 4002;
    private final OGSDKShopCenter a;

    public bi(OGSDKShopCenter center) {
        a = center;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = SDK_GETSHOP_TRUCK;
        msg.getData().putString("userId", a.userid);
        msg.getData().putString("extendStr", a.extendstr);
        a.mHandler.sendMessage(msg);
    }
}
