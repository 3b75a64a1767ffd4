/*
 * Holds the SDK settings as one shared Properties, made on first use and replaced whole by
 * a(Properties). appId and channelId are read from it and are empty when absent.
 */
package lianzhongsdk;

import java.util.Properties;

/** The SDK settings that OGSdkThran.initSDK loads. */
public class ao {
    private static ao sInstance = null;
    private Properties mSettings = new Properties();

    public static ao a() {
        if (sInstance == null) {
            sInstance = new ao();
        }
        return sInstance;
    }

    public void a(Properties settings) {
        mSettings = settings;
    }

    /** appId */
    public String d() {
        return mSettings.getProperty("appId", "");
    }

    /** channelId */
    public String i() {
        return mSettings.getProperty("channelId", "");
    }
}
