/*
 * Robolectric tests that drive the SDK's server-info and shop-list clients against a local
 * SdkServer. The server is started before each test on the port in the x.i URL, so the SDK's
 * requests reach it, and it is stopped after each test together with the shop refresh. Each test
 * turns callbacks into strings in got and waits for them with awaitCalls. OGSDKShopCenter is a
 * shared singleton, so its cached mShopData is cleared before each test to keep an earlier list
 * from being called back.
 */
package com.og.unite.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.og.common.MainActivity;
import com.og.gdy.Start;
import com.og.unite.serverInfo.OGSdkServerInfoCenter;
import com.og.unite.shop.bean.OGSDKShopData;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lianzhongsdk.ba;
import lianzhongsdk.x;
import sdkserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final List<String> got = new ArrayList<>();
    private final OGSDKShopCenter shop = OGSDKShopCenter.getInstance();
    /**
     * Records "status resultJson", e.g. "1003 {\"Status\":\"1003\"}" for a reply without a userId.
     */
    private final OGSdkIShopCenter callback = data -> got.add(data.getStatus() + " " + data.getResultJson());
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start(new URL(x.i).getPort());
        OGSDKShopCenter.mShopData = null;
    }

    @After
    public void stopServer() {
        // Removes the pending refresh so it does not carry over into the next test.
        shop.stopFresh();
        server.stop(0);
    }

    private void awaitCalls(int n) throws Exception {
        // The check requires exactly n entries, so an extra callback fails the test as well as a
        // missing one.
        Start.await(() -> got.size() >= n, 5000);
        assertEquals(n, got.size());
    }

    @Test
    public void serverInfoRepliesOrGivesErrorCodes() throws Exception {
        OGSdkServerInfoCenter.getInstance().getServerInfo(activity, "10001", got::add);
        awaitCalls(1);
        assertTrue(got.get(0).contains("\"result\":\"0\"") && got.get(0).contains("\"appId\":\"10001\""));
        OGSdkServerInfoCenter.getInstance().getServerInfo(activity, "999", got::add);
        awaitCalls(2);
        // SdkServer refuses appId 999, and the client reports that refusal as result 55005.
        assertEquals("{\"result\":\"55005\"}", got.get(1));

        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler never sends a response; it closes the exchange only if interrupted, so the
        // request made below cannot finish and the callback is expected to carry 55006.
        slow.createContext("/", exchange -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                exchange.close();
            }
        });
        slow.start();
        new ba(OGSdkServerInfoCenter.getInstance(), 0).a(activity, "http://127.0.0.1:" + slow.getAddress().getPort() + "/",
                null, Arrays.asList("sign"), Arrays.asList("x"), 200, 200);
        awaitCalls(3);
        slow.stop(0);
        assertEquals("{\"result\":\"55006\"}", got.get(2));
    }

    @Test
    public void shopListKeepsTheLastGoodListAndCallsBackCachedDataFirst() throws Exception {
        shop.getShopList(activity, "u1", "a", callback);
        awaitCalls(1);
        String good = OGSDKShopCenter.mShopData.getResultJson();
        // A userId and a known appId give Status 1, and the server echoes userId u1 with product
        // 101.
        assertTrue(got.get(0).startsWith("1 {") && good.contains("\"productId\":\"101\"") && good.contains("\"userId\":\"u1\""));

        // An empty userId makes the server answer 1003, yet the callback must match the first one,
        // because the cached list is called back first.
        shop.getShopList(activity, "", "a", callback);
        awaitCalls(2);
        assertEquals(got.get(0), got.get(1));
        Start.await(() -> OGSDKShopCenter.mShopData.getStatus() == 1003, 5000);
        // After the 1003 reply arrives, mShopData has that status but still holds the earlier good
        // list.
        assertEquals(good, OGSDKShopCenter.mShopData.getResultJson());
    }

    @Test
    public void shopListFailuresGiveTheirStatus() throws Exception {
        // mShopData is null here, so the only callback is the server's 1003.
        shop.getShopList(activity, "", "", callback);
        awaitCalls(1);
        String address = x.i;
        // The changed path hits neither action, so the server answers 404 and the client reports
        // 1005.
        x.i = address.replace("getShopList", "nothing");
        shop.getShopList(activity, "u1", "", callback);
        awaitCalls(2);
        x.i = "";
        shop.getShopList(activity, "u1", "", callback);
        awaitCalls(3);
        // Restores the address so that later tests and stopServer use the real server.
        x.i = address;
        // Checked right away without waiting, so the 1004 callback must arrive during this call.
        shop.onTimeOut(41001);
        assertEquals(Arrays.asList("1003 {\"Status\":\"1003\"}", "1005 {\"Status\":\"1005\"}",
                "1005 {\"Status\":\"1005\"}", "1004 {\"Status\":\"1004\"}"), got);
    }

    @Test
    public void refreshCallsBackOnChangeOnlyUntilStopped() throws Exception {
        shop.getShopList(activity, "u1", "a", callback);
        awaitCalls(1);
        // The new extendStr "b" is echoed by the server, so the list differs and a second callback
        // follows.
        shop.updateShopList(activity, "u1", "b", callback);
        awaitCalls(2);
        assertTrue(got.get(1).contains("\"extendStr\":\"b\""));
        for (int poll = 0; poll < 2; poll++) {
            // Each pass advances the main looper by one refresh period and then waits until the
            // refresh runnable is posted again; the unchanged reply must give no callback.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shop.resreshShopTime));
            Start.await(() -> shop.mHandler.hasCallbacks(shop.runnable), 5000);
        }
        assertEquals(2, got.size());
        // A timeout with 4002 must leave the refresh scheduled; only stopFresh removes it.
        shop.onTimeOut(4002);
        assertTrue(shop.mHandler.hasCallbacks(shop.runnable));
        shop.stopFresh();
        assertFalse(shop.mHandler.hasCallbacks(shop.runnable));
    }
}
