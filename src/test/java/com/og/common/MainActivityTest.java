/*
 * Checks MainActivity's start-up and life cycle under Robolectric. It covers the game view placed
 * first with the screen kept on, the SDK settings loaded, the push and update agents started and
 * the connection log silent. It also covers the analytics start and end times stored on resume and
 * pause, which keys reach the game, and the shared progress dialog's reuse and teardown.
 */
package com.og.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.og.gdy.R;
import com.og.gdy.Start;
import com.og.unite.common.OGSdkPub;

import lianzhongsdk.ao;
import lianzhongsdk.x;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * setup runs create, start and resume, so each test begins with a resumed activity.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private static boolean logged(String tag, String text) {
        // Matches any entry of the tag whose message contains the text, not only an exact match.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void startBuildsTheGameViewAndSetsUpTheSdks() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // These values come from the SDK settings file that initSDK loaded at start-up.
        assertEquals("10001", ao.a().d());
        assertTrue(x.i.endsWith("/getShopList.action") && x.o.endsWith("/getServerInfo.action"));
        assertTrue(logged("PushManager", "initialize com.og.gdy") && logged("UmengUpdateAgent", "update MainActivity"));
        OGSdkPub.c("connection");
        // OGSdkPub.c prints only while the flag is on, and the flag starts true, so an empty log
        // shows start-up turned it off.
        assertTrue(ShadowLog.getLogsForTag("OGSdk").isEmpty());
    }

    @Test
    public void resumeAndPauseReachUmeng() throws Exception {
        SharedPreferences umeng = activity.getSharedPreferences("umeng_general_config", 0);
        // The start time can appear only after setup returns, so it is polled for up to five
        // seconds while the main looper runs.
        Start.await(() -> umeng.getLong("a_start_time", 0) > 0, 5000);
        assertTrue(umeng.getLong("a_start_time", 0) > 0);
        controller.pause();
        // Pausing adds the activity to the stored list and sets an end time, polled the same way.
        Start.await(() -> umeng.getString("activities", "").contains("com.og.common.MainActivity"), 5000);
        assertTrue(umeng.getLong("a_end_time", 0) > 0);
    }

    @Test
    public void menuAndBackGoToTheGameOtherKeysDoNot() {
        // Back and menu are consumed and reach the game view, and A is not. Back does not finish
        // the activity.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        // The trailing space keeps "key up 4 " from matching codes such as 42.
        assertTrue(logged("Cocos2dxGLSurfaceView", "key up 4 ") && logged("Cocos2dxGLSurfaceView", "key up 82 "));
        assertFalse(logged("Cocos2dxGLSurfaceView", "key up 29 "));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void progressDialogIsSharedUntilHidden() {
        MainActivity.showSystemProgressDialog("Loading");
        OGDialog first = MainActivity.progressDialog;
        // A second show while the dialog is up reuses the same dialog and changes only its text.
        MainActivity.showSystemProgressDialog("Still loading");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, MainActivity.progressDialog);
        assertTrue(first.isShowing());
        assertEquals("Still loading", ((TextView) first.findViewById(R.id.tv_tiptext)).getText().toString());
        MainActivity.hideSystemProgressDialog();
        assertFalse(first.isShowing());
        // Hiding dismisses the dialog and clears the shared field, so the next show builds a new
        // one.
        assertNull(MainActivity.progressDialog);
        MainActivity.showSystemProgressDialog("Again");
        assertNotSame(first, MainActivity.progressDialog);
        // Hidden again so no dialog outlives the test.
        MainActivity.hideSystemProgressDialog();
    }
}
