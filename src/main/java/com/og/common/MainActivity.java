/*
 * Cocos2d-x activity that, on creation, keeps the screen on, starts the OG SDK with connection
 * logging off, starts the push SDK and asks Umeng for updates. It passes resume and pause to Umeng
 * session tracking, picks the GL surface's EGL configuration and sends menu and back keys to the
 * GL view. Its static methods show and hide one shared progress dialog from any thread by posting
 * to the UI thread.
 */
package com.og.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.mk.common.MKActivity;
import com.og.unite.common.OGSDKUserConfig;
import com.og.unite.main.OGSdkThran;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends MKActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮

		OGSDKUserConfig.setConnectLog(false);	
		OGSdkThran.getInstance().initSDK(this);
		
		// 初始化个推SDK
        PushManager.getInstance().initialize(getApplicationContext());
		
		UmengUpdateAgent.update(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng counts session time between this call and the matching onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView view =  super.onCreateView();
    	// Requests RGB565 color with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
    	view.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	return view;
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Menu and back are handled by the game, and returning true stops the activity's default
		// back handling.
		if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK){
			Cocos2dxGLSurfaceView.getInstance().onKeyUp(keyCode, event);
			return true;
		}else{
			return super.onKeyUp(keyCode, event);
		}
	}
	
	/**
	 * One dialog is shared by all callers; it is built on first show and reused until it is
	 * hidden.
	 */
	public static OGDialog progressDialog = null;
	static public void showSystemProgressDialog(final String val) {
		getInstance().runOnUiThread(new Runnable() {
			@Override
            public void run() {
            	if (progressDialog == null) {
            		progressDialog = OGDialog.createDialog(getInstance());
            	}
            	if (progressDialog != null) {
            		progressDialog.setMessage(val);
            		progressDialog.show();
            	}
            }
        });		
	}
	
	static public void hideSystemProgressDialog() {
		getInstance().runOnUiThread(new Runnable() {
			@Override
            public void run() {
            	if (progressDialog != null) {
            		progressDialog.dismiss();
            		// Clearing the field makes the next show build a new dialog.
            		progressDialog = null;
            	}
            }
        });
	}
}
