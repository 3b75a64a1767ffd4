package com.og.unite.common;

public class OGSDKUserConfig {
    static boolean sConnectLog = true;

    /**
     * Turns the SDK's connection log (OGSdkPub.c) on or off.
     */
    public static void setConnectLog(boolean connectLog) {
        sConnectLog = connectLog;
    }
}
