/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView (the engine is not here): the game's
 * GL view. queueEvent runs the event at once in place of the GL thread; keys are logged as
 * handed to the game.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    @Override
    public void queueEvent(Runnable event) {
        event.run();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i("Cocos2dxGLSurfaceView", "key up " + keyCode + " handed to the game");
        return true;
    }
}
