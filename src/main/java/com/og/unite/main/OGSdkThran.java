package com.og.unite.main;

import android.content.Context;

import com.og.unite.common.OGSdkPub;

import java.io.InputStream;
import java.util.Properties;

import lianzhongsdk.ao;
import lianzhongsdk.x;

public class OGSdkThran {
    private static OGSdkThran sInstance = null;

    public static OGSdkThran getInstance() {
        if (sInstance == null) {
            sInstance = new OGSdkThran();
        }
        return sInstance;
    }

    /**
     * Loads the SDK settings shipped in assets/ogsdk.properties: appId and channelId, the shop
     * and server-info addresses, sdkPackageKeys and iszip. A missing file leaves them empty.
     */
    public void initSDK(Context context) {
        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open("ogsdk.properties")) {
            settings.load(in);
        } catch (Exception e) {
            OGSdkPub.c("initSDK: no SDK settings " + e);
        }
        ao.a().a(settings);
        x.i = settings.getProperty("shopUrl", "");
        x.m = settings.getProperty("sdkPackageKeys", "");
        x.n = settings.getProperty("iszip", "0");
        x.o = settings.getProperty("serverInfoUrl", "");
    }
}
