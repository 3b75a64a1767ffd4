package com.og.unite.shop.bean;

import com.og.unite.common.OGSdkPub;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * A shop-list reply: its "Status" (1 when the list is good), its JSON, the MD5 of what was set and
 * the last good list.
 */
public class OGSDKShopData {
    private int status = 0;
    private String resultJson = "";
    private String newData = "";
    private String check_md5 = "";

    public void setData(String data) {
        resultJson = data;
        check_md5 = OGSdkPub.a(data.getBytes(StandardCharsets.UTF_8));
        try {
            status = Integer.parseInt(new JSONObject(data).optString("Status", "0"));
        } catch (Exception e) {
            status = 0;
        }
        if (status == 1) {
            newData = data;
        }
    }

    public int getStatus() {
        return status;
    }

    public String getResultJson() {
        return resultJson;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    /** The last reply whose Status was 1, or "". */
    public String getNewData() {
        return newData;
    }

    public String getCheck_md5() {
        return check_md5;
    }
}
