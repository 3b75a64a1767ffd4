/*
 * Shows one Android WebView on top of the Cocos2d-x view and reports its page events to native
 * code. The static entry points post their work to the UI thread, where a lazily created single
 * instance tears down any earlier view, builds a new one and loads a URL or an HTML string.
 * WebViewClient callbacks pass URLs to native methods, and most of these are queued onto the GL
 * thread. canWebViewGoBack blocks its caller while two volatile flags carry the answer back from
 * the UI thread.
 */
package com.mk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.mk.common.MKSystem;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

@SuppressLint("SetJavaScriptEnabled")
public class MKWebView extends WebViewClient {
    /**
     * These three fields are null whenever no view is shown, and every instance method checks them
     * before touching the view.
     */
    private WebView mWebView = null;
    private LinearLayout mLayout = null;
    private ViewGroup mParent = null;

    /**
     * Created on first use without locking; each call to getInstance in this class runs inside a
     * UI-thread runnable.
     */
    private static MKWebView sInstance = null;

    /**
     * The last requested size, which close does not reset.
     */
    private int mWidth;
    private int mHeight;

    static MKWebView getInstance() {
        if (sInstance == null) {
            sInstance = new MKWebView();
        }
        return sInstance;
    }

    /**
     * Adds a full-screen LinearLayout to the parent, then places the WebView inside it using
     * margins, so x=100, y=50, w=400, h=300 gives a 400x300 view whose top-left corner sits at
     * 100,50 in the parent. A second call without close would add a second layout, so the show
     * methods call close first.
     */
    public void initView(ViewGroup parent, int x, int y, int w, int h) {
        mWidth = w;
        mHeight = h;

        mLayout = new LinearLayout(Cocos2dxHelper.getActivity());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(layoutParams);

        mParent = parent;
        mParent.addView(mLayout);

        // The explicit width and height replace the MATCH_PARENT values set in the constructor.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;

        mWebView = new WebView(Cocos2dxHelper.getActivity());
        mWebView.setLayoutParams(layoutParams);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Below API 17 no JSBridge object is added, so page scripts can reach showToast and
        // isNetworkAvailable only on API 17 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(this, "JSBridge");
        }
        // This object receives the page callbacks that are passed on to native code.
        mWebView.setWebViewClient(this);
        mWebView.requestFocus();
        mLayout.addView(mWebView);
    }

    public void loadData(String data) {
        if (mWebView != null) {
            // With a null base URL, the string is shown as a UTF-8 HTML document.
            mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }

    public void loadUrl(String urlString) {
        if (mWebView != null) {
            mWebView.loadUrl(urlString);
        }
    }

    public void refresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }
    public void setVisible(boolean visible) {
        if (mWebView == null) {
            return;
        }
        if (visible) {
            mWebView.setVisibility(View.VISIBLE);
        }
        else {
            mWebView.setVisibility(View.GONE);
        }
    }
    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }
    public boolean canGoBack() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        }
        return false;
    }
    public int getViewWidth() {
        return mWidth;
    }
    public int getViewHeight() {
        return mHeight;
    }

    /**
     * The argument goes straight to loadUrl, so it must be a whole URI such as "javascript:foo()".
     */
    public void runJavaScript(String jsURI) {
        if (mWebView != null) {
            mWebView.loadUrl(jsURI);
        }
    }

    public void close() {
        if (mLayout != null && mWebView != null) {
            // Focus goes back to the GL view so that key input returns to the game once the page
            // is gone.
            mWebView.clearFocus();
            Cocos2dxGLSurfaceView.getInstance().requestFocus();

            mLayout.removeView(mWebView);
            mParent.removeView(mLayout);
            mWebView.destroy();
        }

        // The fields are reset even when nothing was shown, so a second close only clears them
        // again.
        mWebView = null;
        mLayout = null;
        mParent = null;
    }

    /**
     * Page scripts call this through the JSBridge object; it shows the text as a short toast.
     */
    @JavascriptInterface
    public void showToast(String text) {
        Toast.makeText(Cocos2dxHelper.getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public boolean isNetworkAvailable() {
        return MKSystem.isNetworkAvailable();
    }

    /**
     * WebView callbacks arrive on the UI thread. queueEvent moves the native call onto the GL
     * thread.
     */
    @Override
    public void onPageFinished(WebView view, final String urlString) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnPageFinished(urlString);
            }
        });
    }

    @Override
    public void onPageStarted(WebView view, final String urlString, Bitmap favicon) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeOnPageStarted(urlString);
            }
        });
    }

    /**
     * Native code decides right away on the UI thread. If it returns true, the WebView does not
     * load the URL and native code later receives it through nativeOnRequestUrl on the GL thread.
     * If it returns false, the WebView loads the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String urlString) {
        boolean shouldReturn = nativeShouldOverrideUrl(urlString);
        if (shouldReturn) {
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    nativeOnRequestUrl(urlString);
                }
            });
        }
        return shouldReturn;
    }

    private void clearWebViewCache() {
        Activity activity = Cocos2dxHelper.getActivity();
        // 清除资源缓存文件
        activity.deleteDatabase("webview.db");
        // 清除缓存文件
        activity.deleteDatabase("webviewCache.db");
    }

    //** cocos functions *********************************************//
    private static volatile boolean sGoBackLock = false;
    private static volatile boolean sCanGoBack = false;

    /**
     * Returns before the view exists. close, initView and loadUrl run in one UI runnable, so they
     * happen in that order and any earlier view is replaced.
     */
    public static void showWebView(final int x, final int y, final int w, final int h, final String urlString) {

        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // android.R.id.content is the activity's content frame, so the web view is laid
                // out relative to it.
                View root = Cocos2dxHelper.getActivity().findViewById(android.R.id.content);
                MKWebView.getInstance().close();
                MKWebView.getInstance().initView((ViewGroup) root, x, y, w, h);
                MKWebView.getInstance().loadUrl(urlString);
            }
        });
    }

    /**
     * Works like showWebView but loads an HTML string instead of a URL.
     */
    public static void showWebViewWithData(final int x, final int y, final int w, final int h, final String data) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                View root = Cocos2dxHelper.getActivity().findViewById(android.R.id.content);
                MKWebView.getInstance().close();
                MKWebView.getInstance().initView((ViewGroup) root, x, y, w, h);
                MKWebView.getInstance().loadData(data);
            }
        });
    }

    public static void closeWebView() {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MKWebView.getInstance().close();
            }
        });
    }

    public static void setWebViewVisible(final boolean visible) {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MKWebView.getInstance().setVisible(visible);
            }
        });
    }

    public static void refreshWebView() {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MKWebView.getInstance().refresh();
            }
        });
    }

    public static void webViewGoBack() {
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                MKWebView.getInstance().goBack();
            }
        });
    }

    /**
     * Both flags are set before the runnable is posted, so an answer left from an earlier call
     * cannot be returned. The caller then polls every 10 ms until the UI thread clears the lock.
     * On the UI thread this loop would never end, because the posted runnable could not run. The
     * result is false when no view is shown.
     */
    public static boolean canWebViewGoBack() {
        sCanGoBack = false;
        sGoBackLock = true;
        Activity activity = Cocos2dxHelper.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                sCanGoBack = MKWebView.getInstance().canGoBack();
                sGoBackLock = false;
            }
        });
        // wait until the UI thread has answered
        while(sGoBackLock){
            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sCanGoBack;
    }

    //** native functions *********************************************//
    public static native boolean nativeShouldOverrideUrl(String urlString);
    public static native void nativeOnRequestUrl(String urlString);
    public static native void nativeOnPageStarted(String urlString);
    public static native void nativeOnPageFinished(String urlString);
}
