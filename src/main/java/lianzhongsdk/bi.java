package lianzhongsdk;

import android.os.Message;

import com.og.unite.shop.OGSDKShopCenter;

/** One auto-refresh poll: asks the shop centre for the list again through its handler. */
public class bi implements Runnable {
    private static final int SDK_GETSHOP_TRUCK = 4002;
    private final OGSDKShopCenter mCenter;

    public bi(OGSDKShopCenter center) {
        mCenter = center;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = SDK_GETSHOP_TRUCK;
        msg.getData().putString("userId", mCenter.userid);
        msg.getData().putString("extendStr", mCenter.extendstr);
        mCenter.mHandler.sendMessage(msg);
    }
}
