package lianzhongsdk;

import java.util.Properties;

/** The SDK settings that OGSdkThran.initSDK loads. */
public class ao {
    private static ao a = null;
    private Properties b = new Properties();

    public static ao a() {
        if (a == null) {
            a = new ao();
        }
        return a;
    }

    public void a(Properties settings) {
        b = settings;
    }

    /** appId */
    public String d() {
        return b.getProperty("appId", "");
    }

    /** channelId */
    public String i() {
        return b.getProperty("channelId", "");
    }
}
