/*
 * Fetches server info for one app id and passes the outcome, success or failure, to an
 * OGSdkServerInfo callback. getServerInfo stores the activity, app id and callback in the shared
 * instance, then posts GET_SERVERINFO to mHandler. handleMessage turns that message into
 * combinationServerInfoUrl, which builds a signed key/value list and sends a request tagged
 * GET_SERVERINFO. onReceive hands the raw response text to the callback. Each failure path posts
 * GET_SERVERINFO_ERR with a resultcode, which handleMessage wraps as {"result":"<code>"} for the
 * same callback. Each getServerInfo call overwrites the stored fields, so a later call redirects
 * any pending result to the newer callback.
 */
package com.og.unite.serverInfo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.og.unite.common.OGSdkPub;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import lianzhongsdk.ax;
import lianzhongsdk.ba;
import lianzhongsdk.bd;
import lianzhongsdk.bg;
import lianzhongsdk.x;

import org.json.JSONObject;

public class OGSdkServerInfoCenter extends ax implements bd{
    private Activity mActivity; 
    private String m_appId="";
    private List mServerInfoContentKey;
    
    /**
     * Shared instance, created on the first getInstance call; every caller shares its activity,
     * app id and callback fields.
     */
    private static OGSdkServerInfoCenter IdentifyCenter= null;   
    private OGSdkServerInfo server;
    private String URL=x.o; // server-info address from the SDK settings
    
    /**
     * GET_SERVERINFO starts a request, while GET_SERVERINFO_ERR carries one of the codes
     * 55002-55006 in the resultcode extra, which becomes the string sent to the callback; for
     * example, a timeout yields {"result":"55006"}.
     */
    private static final int  GET_SERVERINFO         =55000;
    private static final int  GET_SERVERINFO_ERR = 55001;
    private static final int GET_SERVERINFO_JSON_ERR     = 55002;
    private static final int GET_SERVERINFO_MD5_ERR     = 55003;
    private static final int GET_SERVERINFO_URL_ERR = 55004;
    private static final int GET_SERVERINFO_HTTP_ERR     = 55005;
    private static final int GET_SERVERINFO_HTTP_TIMEOUT = 55006;
    
    public static OGSdkServerInfoCenter getInstance(){
        if(null == IdentifyCenter){
            IdentifyCenter = new OGSdkServerInfoCenter();
        }
        return IdentifyCenter;
    }
    
    private Handler mHandler = new bg(this);
    /**
     * 组装URL请求参数
     */
   private void combinationServerInfoUrl(){
        // Content and mServerInfoContentKey are parallel lists: "sign" pairs with mSign and
        // "appId" pairs with the JSON text {"appId":...}, so values must be added in the same
        // order as the keys.
        List Content = new ArrayList();
        JSONObject Value = new JSONObject();
        String mSign="";
        try {
            Value.put("appId",m_appId);
           }catch (Exception e) {  
            Content.clear();
            Message msg = new Message();
            msg.what = GET_SERVERINFO_ERR;
            msg.getData().putInt("resultcode", GET_SERVERINFO_JSON_ERR);
            mHandler.sendMessage(msg);
            return;
        }         
        try {
        	// The sign is computed from the UTF-8 bytes of the app id joined to a fixed suffix; an
        	// encoding failure stops here with GET_SERVERINFO_MD5_ERR and nothing is sent.
        	mSign= OGSdkPub.a((m_appId+"YOUR_SIGN_KEY").getBytes("UTF-8"));
           }catch (UnsupportedEncodingException e) {  
            Content.clear();   
            Message msg = new Message(); 
            msg.what = GET_SERVERINFO_ERR;
            msg.getData().putInt("resultcode", GET_SERVERINFO_MD5_ERR);
            mHandler.sendMessage(msg);
            return;
        }
       
        Content.add(mSign);
        Content.add(Value.toString());
      
	    // The key list never changes, so it is built on the first call and reused afterwards.
	    if(mServerInfoContentKey==null){
            mServerInfoContentKey = new ArrayList();
            mServerInfoContentKey.add("sign");
            mServerInfoContentKey.add("appId");
          }
        OGSdkPub.c(" URL  ==============  "+URL +" leght == " + URL.length());
        // An address of five characters or fewer counts as unset: no request is made and the
        // callback receives 55004. Otherwise 15000 (1000*15) is passed for both of the last two
        // arguments.
        if(URL.length() > 5 ){
          ba http = new ba(this,GET_SERVERINFO);
         
          http.a(mActivity, URL, null,mServerInfoContentKey, Content, 1000*15, 1000*15);  
        }else{
             Message msg = new Message();
            msg.what = GET_SERVERINFO_ERR;
            msg.getData().putInt("resultcode", GET_SERVERINFO_URL_ERR);
            mHandler.sendMessage(msg);
        }
    }
  /*get_serverinfo*/  
  public void getServerInfo(Activity activity,String appid,OGSdkServerInfo server){
        // The work is not done here but posted to mHandler; the fields stored here are what
        // combinationServerInfoUrl reads when the handler later processes GET_SERVERINFO.
        mActivity = activity;
        this.m_appId = appid;
        this.server = server;
        Message msg = new Message();
        msg.what=GET_SERVERINFO;    
        mHandler.sendMessage(msg);
    }
    
    @Override
    public void handleMessage(Message msg) {
        OGSdkPub.c(" payList ============================ "+msg.what);
        switch (msg.what) {
            case GET_SERVERINFO:
                combinationServerInfoUrl();
                break;
            case GET_SERVERINFO_ERR:
                // The numeric code is turned into text, for example 55005 becomes "55005", before
                // getjson wraps it.
                String errcode = String.valueOf(msg.getData().getInt("resultcode"));
                server.onIdentifyResult(getjson(errcode));
                break;
            default:
                break;
        }
    }
    
       @Override
    public void onReceive(int requestCode, String result) {
        OGSdkPub.c(" onReceive payList  msg============================ "+result);
        // The success path passes the server text unchanged, so the callback sees either the
        // server's own format or the {"result":code} form built by getjson.
        server.onIdentifyResult(result);
     
    }

    @Override
    public void onTimeOut(int requestCode) {
        // The request code is ignored; any timeout reports 55006.
        Message msg = new Message();
        msg.what = GET_SERVERINFO_ERR;
        msg.getData().putInt("resultcode", GET_SERVERINFO_HTTP_TIMEOUT); 
        mHandler.sendMessage(msg);
    }
    
    @Override
    public void onError(int requestCode, int httpStatus) {
         // The HTTP status is not forwarded; every error reports 55005.
         Message msg = new Message();
        msg.what = GET_SERVERINFO_ERR;
        msg.getData().putInt("resultcode", GET_SERVERINFO_HTTP_ERR);
        mHandler.sendMessage(msg);
    }
    
	/**
	 * 为客户端添加resultcode,其它的服务器返回格式不变
	 * */
	private String getjson(String result){
		JSONObject json = new JSONObject();
		try {
			json.put("result",result);
		} catch (Exception e) {
			Message msg =new Message();
			msg.what = GET_SERVERINFO_ERR;
			msg.getData().putInt("resultcode",GET_SERVERINFO_JSON_ERR); 
			mHandler.sendMessage(msg);
		} 
		return json.toString();
	}  
    
   
}
