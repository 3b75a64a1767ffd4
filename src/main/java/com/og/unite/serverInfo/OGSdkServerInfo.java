package com.og.unite.serverInfo;

public interface OGSdkServerInfo {
    /** The server's reply, or {"result":"<code>"} when the request failed. */
    void onIdentifyResult(String result);
}
