/*
 * Runs as a single JUnit test so the Robolectric host exists, then reads standard input line by
 * line. Each command acts on the activity controller, the overlay web view or the SDK centres, or
 * is resolved by reflection to a public static method. Background answers come through the main
 * looper, so await pumps it while polling a counter that the shop and server-info callbacks raise.
 * After every line the looper is drained and report prints only what changed.
 */
package com.og.gdy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.og.common.MainActivity;
import com.og.unite.serverInfo.OGSdkServerInfoCenter;
import com.og.unite.shop.OGSDKShopCenter;
import com.og.unite.shop.OGSdkIShopCenter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import lianzhongsdk.x;
import sdkserver.SdkServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches MainActivity under Robolectric (the Android host), runs the SDK server
 * stand-in at the settings' address, then plays the native game's part, one call a line of
 * standard input, until its end:
 *   Class.method args    calls that public static method, args converted to its parameter types
 *                        (int, boolean, String, HashMap as k=v,k=v; the last String takes the rest)
 *   key N, pause, resume                          what the host does
 *   load URL, link URL                            a page load, a link the page follows
 *   js showToast TEXT, js isNetworkAvailable      the page's JSBridge calls
 *   serverInfo APPID, shopList [USER [EXT]], updateShop USER [EXT], stopFresh, wait MS
 * After each line it prints what came of it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Set in run, and pause and resume drive its life cycle.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Raised by every SDK callback; call compares it with its value when a command began to tell
     * that an answer came.
     */
    private int callbacks;
    /**
     * Toasts already printed, so only a newer one is reported.
     */
    private int toasts;
    /**
     * The last state report printed, kept to skip repeats.
     */
    private String shown = "";

    public static void main(String[] args) {
        // Errors from a single command are caught and printed inside run, so they do not change
        // the exit code.
        boolean ok = JUnitCore.runClasses(Start.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The port comes from the shop-list address in the loaded settings, so setup must run
        // first.
        SdkServer.start(new URL(x.i).getPort());
        System.out.println("MainActivity started, SDK server stand-in at " + x.i);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines and lines starting with # are skipped and produce no report.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                // Trimming and splitting on runs of spaces keeps extra spacing from making empty
                // words.
                call(line.trim().split(" +"));
            } catch (Exception e) {
                // Reflection wraps a thrown exception, so its cause is printed when there is one.
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            // Drains the main looper so posted answers and UI changes show in the report.
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
    }

    private void call(String[] w) throws Exception {
        MainActivity activity = controller.get();
        // Null when no overlay is shown; load, link and js then throw, and the error is printed.
        WebView web = webView(activity);
        int before = callbacks;
        // True once any callback arrives after this command began.
        BooleanSupplier called = () -> callbacks > before;
        OGSdkIShopCenter shop = data -> {
            callbacks++;
            System.out.println("onGetShopListResult: status " + data.getStatus() + " " + data.getResultJson());
        };
        // rest joins every word after the first, so text with spaces survives, though runs of
        // spaces collapse to one.
        String rest = w.length > 1 ? String.join(" ", Arrays.copyOfRange(w, 1, w.length)) : "";
        String user = w.length > 1 ? w[1] : "";
        String ext = w.length > 2 ? w[2] : "";
        switch (w[0]) {
            case "key":
                int code = Integer.parseInt(w[1]);
                System.out.println("consumed: " + activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code)));
                return;
            case "pause":
                controller.pause();
                return;
            case "resume":
                controller.resume();
                return;
            case "load":
                // Finishes the previous page's callbacks and records the URL in history before
                // loading it, so page events and going back follow the new page.
                shadowOf(web).performSuccessfulPageLoadClientCallbacks();
                shadowOf(web).pushEntryToHistory(rest);
                web.loadUrl(rest);
                return;
            case "link":
                boolean override = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, rest);
                System.out.println("override: " + override);
                // A link the native side does not claim is loaded as a load command would.
                if (!override) {
                    call(new String[] {"load", rest});
                }
                return;
            case "js":
                Object bridge = shadowOf(web).getJavascriptInterface("JSBridge");
                // With text after the method name, the one-String method gets all of it; otherwise
                // the no-argument method is called. For example, "js showToast Hello there" calls
                // showToast("Hello there").
                Object answer = w.length > 2
                        ? bridge.getClass().getMethod(w[1], String.class).invoke(bridge, String.join(" ", Arrays.copyOfRange(w, 2, w.length)))
                        : bridge.getClass().getMethod(w[1]).invoke(bridge);
                System.out.println("JSBridge." + w[1] + " -> " + answer);
                return;
            case "serverInfo":
                OGSdkServerInfoCenter.getInstance().getServerInfo(activity, user, result -> {
                    callbacks++;
                    System.out.println("onIdentifyResult: " + result);
                });
                // Network requests wait up to 20 seconds for their callback, and updateShop waits
                // only 2.
                await(called, 20000);
                return;
            case "shopList":
                OGSDKShopCenter.getInstance().getShopList(activity, user, ext, shop);
                await(called, 20000);
                return;
            case "updateShop":
                OGSDKShopCenter.getInstance().updateShopList(activity, user, ext, shop);
                await(called, 2000);
                return;
            case "stopFresh":
                OGSDKShopCenter.getInstance().stopFresh();
                return;
            case "wait":
                // Advances the looper's clock in 100 ms steps so delayed posts fire, pumping
                // background answers between steps. For example, "wait 250" runs steps at 250, 150
                // and 50, three in all.
                for (long ms = Long.parseLong(w[1]); ms > 0; ms -= 100) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    await(called, 100);
                }
                return;
            default:
                // Any other first word is taken as Class.method.
                invoke(w);
        }
    }

    /** Calls the overload of Class.method that takes the most words, one for a HashMap first. */
    private static void invoke(String[] w) throws Exception {
        // The last dot splits class from method, so the package dots stay with the class name.
        int dot = w[0].lastIndexOf('.');
        Method[] methods = Class.forName(w[0].substring(0, dot)).getMethods();
        // Most parameters come first, and among equal counts those taking a HashMap come first.
        // For "MKUmeng.logEvent buy gold", logEvent(String, HashMap) is tried first, but "gold"
        // has no "=", so the String overload runs.
        Arrays.sort(methods, Comparator.comparing((Method m) -> -m.getParameterCount())
                .thenComparing(m -> !Arrays.asList(m.getParameterTypes()).contains(HashMap.class)));
        for (Method m : methods) {
            Class<?>[] types = m.getParameterTypes();
            int n = types.length;
            // Skips other names, methods with more parameters than words after the name (n must be
            // below w.length), and no-parameter methods when arguments were given.
            if (!m.getName().equals(w[0].substring(dot + 1)) || n >= w.length || n == 0 && w.length > 1) {
                continue;
            }
            Object[] values = new Object[n];
            try {
                for (int i = 0; i < n; i++) {
                    // The last parameter joins all remaining words. For example,
                    // "MKWebView.showWebViewWithData 0 0 100 50 <b>hi</b> there" passes "<b>hi</b>
                    // there".
                    String word = i < n - 1 ? w[i + 1] : String.join(" ", Arrays.copyOfRange(w, n, w.length));
                    values[i] = types[i] == int.class ? Integer.parseInt(word) : types[i] == boolean.class
                            ? Boolean.parseBoolean(word) : types[i] == HashMap.class ? map(word) : word;
                }
            } catch (RuntimeException e) {
                continue;
            }
            // The receiver is null, so only static methods can be called.
            Object result = m.invoke(null, values);
            System.out.println(m.getReturnType() == void.class ? "done" : "-> " + result);
            return;
        }
        // Reached when no overload matched by name, word count and conversion.
        throw new NoSuchMethodException(w[0]);
    }

    private static HashMap<String, String> map(String word) {
        HashMap<String, String> map = new HashMap<>();
        for (String pair : word.split(",")) {
            // Limit 2 keeps "=" inside a value, so "a=b=c" maps a to "b=c". A pair without "="
            // throws, which invoke treats as a non-matching overload.
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv[1]);
        }
        return map;
    }

    /** Lets the main thread run what background threads post, until done or ms have passed. */
    public static void await(BooleanSupplier done, long ms) throws InterruptedException {
        // done is checked before each sleep, so an answer already in returns at once. ms bounds
        // wall-clock time, not looper time.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The overlay's web view in the activity's content, or null. */
    public static WebView webView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only the content view's last child is examined: an overlay is a layout whose first child
        // is the web view, and the game view alone gives null.
        View layout = content.getChildAt(content.getChildCount() - 1);
        return layout instanceof ViewGroup && ((ViewGroup) layout).getChildAt(0) instanceof WebView
                ? (WebView) ((ViewGroup) layout).getChildAt(0) : null;
    }

    /** Prints the dialog's text, a new toast and the web view's state, where they changed. */
    private void report() {
        String state = "";
        if (MainActivity.progressDialog != null && MainActivity.progressDialog.isShowing()) {
            state += "dialog: " + ((TextView) MainActivity.progressDialog.findViewById(R.id.tv_tiptext)).getText() + "\n";
        }
        WebView web = webView(controller.get());
        if (web != null) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
            // A page loaded from data has no URL, so its data is shown instead.
            String url = shadowOf(web).getLastLoadedUrl() != null ? shadowOf(web).getLastLoadedUrl()
                    : "data " + shadowOf(web).getLastLoadDataWithBaseURL().data;
            state += "webview: " + url + " at " + p.leftMargin + "," + p.topMargin + " size " + p.width + "x" + p.height
                    + (web.getVisibility() == View.VISIBLE ? " visible" : " hidden") + "\n";
        }
        // Printed only on change. Since shown starts empty, the "no dialog, no web view" notice
        // appears only after a dialog or web view goes away.
        if (!state.equals(shown)) {
            System.out.print(state.isEmpty() ? "no dialog, no web view\n" : state);
            shown = state;
        }
        // Compared by count, so a toast with the same text as the last one is still reported.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
