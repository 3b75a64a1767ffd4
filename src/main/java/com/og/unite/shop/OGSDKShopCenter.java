/*
 * Retrieves the shop item list for a user and delivers it as OGSDKShopData to an OGSdkIShopCenter
 * callback, with a one-shot fetch and a repeating refresh. getShopList and updateShopList record
 * the activity, user, extra string and callback, then post SDK_GETSHOP or SDK_GETSHOP_TRUCK to
 * mHandler. handleMessage turns each message into combinationShopUrl, which sends a 14-field
 * request tagged MSG_ID_GETSHOP or SDK_GETSHOP_TRUCK. The onReceive, onError and onTimeOut
 * callbacks branch on that tag. For the one-shot tag they store the result or a status-only JSON
 * in the static mShopData and notify. For the refresh tag they post runnable again after
 * resreshShopTime ms.
 */
package com.og.unite.shop;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.og.unite.common.OGSdkPub;
import com.og.unite.shop.bean.OGSDKShopData;

import java.util.ArrayList;
import java.util.List;

import lianzhongsdk.ao;
import lianzhongsdk.ax;
import lianzhongsdk.ba;
import lianzhongsdk.bd;
import lianzhongsdk.bh;
import lianzhongsdk.bi;
import lianzhongsdk.x;

public class OGSDKShopCenter extends  ax implements bd {	
	/**
	 * SDK_GETSHOP_TRUCK is both a handler message code and the tag on refresh requests, while
	 * one-shot requests are tagged MSG_ID_GETSHOP; this lets the response callbacks tell the two
	 * flows apart.
	 */
	private final int SDK_GETSHOP        =4001;
	private final int SDK_GETSHOP_TRUCK  =4002;
	private final int MSG_ID_GETSHOP     =41001;
	public String userid="";
	public String extendstr="";
	private Activity mActivity;
	private OGSdkIShopCenter mShopCallback;
	private static OGSDKShopCenter mShopCenter;
	/**
	 * Static, so the last shop data outlives individual calls, and SDK_GETSHOP can deliver it
	 * before a new request finishes.
	 */
	public static OGSDKShopData mShopData = null;
	private String mGetShop = "";
	/**
	 * Set when handleMessage has already delivered cached data; while it is true,
	 * onGetShopListResult skips the callback so one fetch does not notify twice. It is reset at
	 * the start of each getShopList or updateShopList call.
	 */
	private static boolean isNotice = false;
	private boolean mGetShopBL = false; 
	private long shopTime = 0;
	/**
	 * Delay in milliseconds before runnable is posted again after a refresh response, error or
	 * timeout; the default is 1000.
	 */
	public long resreshShopTime = 1000;
	public boolean isForceRefresh = true;
	private boolean isOpenRefresh = false;
	public static OGSDKShopCenter getInstance(){
		if(mShopCenter == null){
			mShopCenter = new OGSDKShopCenter();
		}
		return mShopCenter;
	}
	public Handler mHandler =  new bh(this);

	Runnable runnable= new bi(this);

    /**
     * 自动刷新商品固定回调地址
     * 
     * @param userid
     */
    public void updateShopList(Activity activity, String userid, String extendstr,
	    OGSdkIShopCenter shopCenter) {
	this.mActivity = activity;
	this.userid = userid;
	this.extendstr = extendstr;
	// Removing any pending runnable first keeps a new refresh cycle from running alongside an
	// earlier queued one.
	mHandler.removeCallbacks(runnable);
	isNotice = false;
	setOpenRefresh(true);
	mShopCallback = shopCenter;
	Message msg = new Message();
	msg.what = SDK_GETSHOP_TRUCK;
	msg.getData().putString("userId", userid);
	msg.getData().putString("extendStr", extendstr);
	mHandler.sendMessage(msg);
    }

    /**
     * 普通请商品列表的接口，没有固定回调时，调用这个接口
     * 
     * @param userid
     */
    public void getShopList(Activity activity, String userid, String extendstr,
	    OGSdkIShopCenter shopCenter) {
	OGSdkPub.c("getShopList =========================  userId == "
		+ userid);

	this.mActivity = activity;
	this.userid = userid;
	this.extendstr = extendstr;

	OGSdkPub.c("getShopList =========================  userId 000  == "
		+ mGetShopBL);
	// mGetShopBL==false时可以请求列表
	mGetShopBL = false;
	isNotice = false;
	if (!mGetShopBL) {
	    OGSdkPub.c("getShopList =========================  userId111 == "
		    + userid);
	    // Marks a one-shot request in flight; the MSG_ID_GETSHOP branches of onReceive, onError
	    // and onTimeOut clear it again.
	    mGetShopBL = true;
	    mShopCallback = shopCenter;
	    Message msg = new Message();
	    msg.what = SDK_GETSHOP;
	    msg.getData().putString("userId", userid);
	    msg.getData().putString("extendStr", extendstr);
	    mHandler.sendMessage(msg);
	} else {
	    if(mShopData == null){
	    	mShopData = new OGSDKShopData();
	    	mShopData.setData(combinationMsg(1005));
	    	onGetShopListResult();
	    }else{
	    	onGetShopListResult();
	    }
	}
    }

	@Override
	public void handleMessage(Message msg) {
		OGSdkPub.c("OGSDKShopCenter[handleMessage]msg = " + msg.what);
		switch (msg.what) {
		case SDK_GETSHOP:
			String mUserId = msg.getData().getString("userId");
			String mExtendStr = msg.getData().getString("extendStr");
			if (mShopData != null) {
				OGSdkPub.c("mShopData ==================================status  " + mShopData.getStatus()
						+ " result = " + mShopData.getResultJson());
			}
			// 已有可用数据时先回调缓存数据，再发起网络请求
			if (mShopData != null && mShopData.getStatus() == 1 && mShopCallback != null) {
				isNotice = true;
				mShopCallback.onGetShopListResult(mShopData);
			}
			// The request is sent even after cached data was delivered; because isNotice is true,
			// its response updates mShopData without calling back a second time.
			combinationShopUrl(mUserId, mExtendStr, MSG_ID_GETSHOP);
			break;
		case SDK_GETSHOP_TRUCK:
			// Refresh requests skip the cached-data delivery and go straight to the server.
			combinationShopUrl(msg.getData().getString("userId"),
					msg.getData().getString("extendStr"), SDK_GETSHOP_TRUCK);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a status-only JSON with the number quoted, for example 1005 becomes
	 * {"Status":"1005"}. It is used with 1005 for a missing address or an HTTP error and with 1004
	 * for a timeout.
	 */
	private String combinationMsg(int status){
		String mJson = "{\"Status\":" + "\"" + status + "\"" + "}";
		OGSdkPub.c("[OGSDKShopCenter combinationMsg]msg = "
				+ mJson);
		return mJson;
	}
	private void combinationShopUrl(String userId, String extendStr,
			int requestCode) {
		// A null shop address, or one of a single character, counts as unset: no request is sent
		// and the callback gets status 1005. In the refresh flow this path also posts no further
		// runnable.
		if (x.i != null && x.i.length() > 1){
			// Keys and values are parallel lists, so each value must sit at its key's position;
			// for example, the third value belongs to "channelId".
			List<String> mShopContentKey = new ArrayList<String>();
			mShopContentKey.add("appId");
			mShopContentKey.add("userId");
			mShopContentKey.add("channelId");
			mShopContentKey.add("verId");
			mShopContentKey.add("packageId");
			mShopContentKey.add("sdkPackageKeys");
			mShopContentKey.add("iccid");
			mShopContentKey.add("imei");
			mShopContentKey.add("imsi");
			mShopContentKey.add("phoneNum");
			mShopContentKey.add("mac");
			mShopContentKey.add("smsCenter");
			mShopContentKey.add("extendStr");
			mShopContentKey.add("iszip");
			List<String> mShopContentValue = new ArrayList<String>();
			mShopContentValue.add(ao.a().d());
			mShopContentValue.add(userId);
			mShopContentValue.add(ao.a().i());
			mShopContentValue.add(OGSdkPub.e(mActivity));
			mShopContentValue.add(OGSdkPub.d(mActivity));
			mShopContentValue.add(x.m);
			mShopContentValue.add(OGSdkPub.c(mActivity));
			mShopContentValue.add(OGSdkPub.b(mActivity));
			mShopContentValue.add(OGSdkPub.a(mActivity));
			mShopContentValue.add(OGSdkPub.j(mActivity));
			mShopContentValue.add(OGSdkPub.getUniqueID(OGSdkPub.UNIQUE_ID_MAC));
			mShopContentValue.add(OGSdkPub.k(mActivity));
			mShopContentValue.add(extendStr);
			mShopContentValue.add(x.n);

			// The callbacks below compare their requestCode against MSG_ID_GETSHOP and
			// SDK_GETSHOP_TRUCK, the two values passed in here.
			ba httpSendMsg = new ba(this, requestCode);
			httpSendMsg.a(mActivity, x.i, null, mShopContentKey, mShopContentValue,
					1000 * 15, 1000 * 15);
			OGSdkPub.c("[OGSDKShopCenter]mShopContentValue.toString(); = "
					+ mShopContentValue.toString()+"//mShopContentKe == "+mShopContentKey.toString());
		} else {
			if (mShopData == null) {
				mShopData = new OGSDKShopData();
			}
			mShopData.setData(combinationMsg(1005));
			onGetShopListResult();
			return;
		}
	}	
	/**
	 * Together with the cached-data shortcut in handleMessage, this is the only place the callback
	 * is invoked, so mShopCallback must be set before any request starts.
	 */
	private void onGetShopListResult() {

		OGSdkPub.c("isNotice =================================   " + isNotice);
		if (!isNotice) {
			mShopCallback.onGetShopListResult(mShopData);
		}
	}

	@Override
	public void onReceive(int requestCode, String result) {

		OGSdkPub.c("OGSDKShopCenter onReceive ================= " + result );
		if (requestCode == MSG_ID_GETSHOP) {
			mGetShopBL = false;
			shopTime=System.currentTimeMillis();//获取系统当前时间(精确到毫秒):
			// 将请求返回数据赋值
			mGetShop = result;
			if (mShopData == null) {
				mShopData = new OGSDKShopData();
			}
			mShopData.setData(result);

			// If getNewData is non-empty and the status is not 1, that value is copied into the
			// result JSON before notifying.
			if (!mShopData.getNewData().equals("") && mShopData.getStatus() != 1) {
				mShopData.setResultJson(mShopData.getNewData());
			}
			onGetShopListResult();

		} else if (requestCode == SDK_GETSHOP_TRUCK) {

			
			if (mShopData == null) {
				mShopData = new OGSDKShopData();
			}
			try {
				// The value OGSdkPub.a computes over the response's UTF-8 bytes is compared,
				// ignoring case, with getCheck_md5. The response is stored and delivered only when
				// they differ and the held status is 1. Any exception is printed and does not stop
				// the rescheduling below.
				if (!mShopData.getCheck_md5().equalsIgnoreCase(OGSdkPub.a(result.getBytes("UTF-8")))){
					if (mShopData.getStatus() == 1) {
						mShopData.setData(result);
						onGetShopListResult();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// runnable is posted again after every refresh response, error or timeout, until
			// stopFresh removes it.
			mHandler.postDelayed(runnable,
					OGSDKShopCenter.getInstance().resreshShopTime);

		}
	}

	@Override
	public void onError(int requestCode, int httpStatus) {

		// Any HTTP error replaces the held data, even earlier good data, with status 1005 and
		// notifies.
		if (requestCode == MSG_ID_GETSHOP) {
			mGetShopBL = false;
			if (mShopData == null) {
				mShopData = new OGSDKShopData();
				mShopData.setData(combinationMsg(1005));
				onGetShopListResult();
			}else{
				mShopData.setData(combinationMsg(1005));
				onGetShopListResult();
			}
		} else if (requestCode == SDK_GETSHOP_TRUCK) {
			mHandler.postDelayed(runnable,
					OGSDKShopCenter.getInstance().resreshShopTime);
		}
	}
	@Override
	public void onTimeOut(int requestCode) {
		// A timeout replaces the held data with status 1004, which separates it from the 1005 used
		// for errors.
		if (requestCode == MSG_ID_GETSHOP) {
			mGetShopBL = false;
			if (mShopData == null) {
				mShopData = new OGSDKShopData();
			}
			mShopData.setData(combinationMsg(1004));
			onGetShopListResult();
		} else if (requestCode == SDK_GETSHOP_TRUCK) {
			OGSdkPub.c(" onTimeOut    SDK_GETSHOP_TRUCK ================= ");
			mHandler.postDelayed(runnable,
					OGSDKShopCenter.getInstance().resreshShopTime);
		}
	}

	public void stopFresh() {
		// This removes only queued posts; a refresh request already sent still posts runnable
		// again when it answers.
		mHandler.removeCallbacks(runnable);
	}

	public boolean isOpenRefresh() {
		return isOpenRefresh;
	}

	public void setOpenRefresh(boolean isOpenRefresh) {
		this.isOpenRefresh = isOpenRefresh;
	}
}
