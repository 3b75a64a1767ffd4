/*
 * Drives MKWebView's static entry points against a running MainActivity and checks the overlay
 * they put in the content view. It covers placement from margins and size, replacement by a second
 * show, hiding, reloading, going back, closing, the forwarding of page events and link decisions
 * to the native methods, and the JSBridge object's toast and network answers.
 */
package com.mk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.og.common.MainActivity;
import com.og.gdy.NativeGame;
import com.og.gdy.Start;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MKWebViewTest {
    /**
     * Each test instance builds a fresh activity, and its content view is where the overlay is
     * looked up.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);

    @Test
    public void overlayIsPlacedReplacedAndClosed() {
        // Before any overlay exists, canWebViewGoBack answers false rather than failing.
        assertFalse(MKWebView.canWebViewGoBack());
        MKWebView.showWebView(20, 40, 300, 200, "http://127.0.0.1/a.html");
        WebView first = Start.webView(activity);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) first.getLayoutParams();
        // x and y become the left and top margins, and width and height are used as given.
        assertEquals(Arrays.asList(20, 40, 300, 200), Arrays.asList(p.leftMargin, p.topMargin, p.width, p.height));
        assertEquals("http://127.0.0.1/a.html", shadowOf(first).getLastLoadedUrl());

        MKWebView.showWebViewWithData(0, 0, 100, 50, "<b>hi</b>");
        // Two children are the game view plus one overlay, so the second show replaced the first
        // rather than adding another.
        assertEquals(2, content.getChildCount());
        assertEquals("<b>hi</b>", shadowOf(Start.webView(activity)).getLastLoadDataWithBaseURL().data);
        MKWebView.setWebViewVisible(false);
        // Hiding and reloading act on the data overlay shown just above.
        MKWebView.refreshWebView();
        assertEquals(View.GONE, Start.webView(activity).getVisibility());
        assertEquals(1, shadowOf(Start.webView(activity)).getReloadInvocations());
        shadowOf(Start.webView(activity)).pushEntryToHistory("a");
        shadowOf(Start.webView(activity)).pushEntryToHistory("b");
        // Two history entries give the view a page to go back to.
        assertTrue(MKWebView.canWebViewGoBack());
        MKWebView.webViewGoBack();
        assertEquals(1, shadowOf(Start.webView(activity)).getGoBackInvocations());

        MKWebView.closeWebView();
        // After closing, no overlay is found, the game view holds focus again, and going back is
        // refused.
        assertNull(Start.webView(activity));
        assertTrue(Cocos2dxGLSurfaceView.getInstance().hasFocus());
        assertFalse(MKWebView.canWebViewGoBack());
    }

    @Test
    public void pageEventsReachTheNativeGame() {
        MKWebView.showWebView(0, 0, 10, 10, "about:blank");
        WebView web = Start.webView(activity);
        // Completes the about:blank load first, so its callbacks land before the list is cleared
        // and are not counted.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        NativeGame.calls.clear();
        web.loadUrl("http://127.0.0.1/p.html");
        shadowOf(Looper.getMainLooper()).idle();
        // A game: link is claimed, and the native side is then also told of the request. An http
        // link is asked about but left to the web view, so no nativeOnRequestUrl follows it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "game:lobby"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/q.html"));
        assertEquals(Arrays.asList("nativeOnPageStarted http://127.0.0.1/p.html", "nativeOnPageFinished http://127.0.0.1/p.html",
                "nativeShouldOverrideUrl game:lobby", "nativeOnRequestUrl game:lobby",
                "nativeShouldOverrideUrl http://127.0.0.1/q.html"), NativeGame.calls);
    }

    @Test
    public void jsBridgeShowsToastsAndAnswersFromTheConnectivityService() {
        MKWebView.showWebView(0, 0, 10, 10, "about:blank");
        // The object registered under the name JSBridge is itself an MKWebView.
        MKWebView bridge = (MKWebView) shadowOf(Start.webView(activity)).getJavascriptInterface("JSBridge");
        bridge.showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertTrue(bridge.isNetworkAvailable());
        // With the active network removed, the same bridge now reports false, so the answer
        // follows the connectivity service at each call.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(bridge.isNetworkAvailable());
    }
}
