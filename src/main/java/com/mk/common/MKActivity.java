package com.mk.common;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base activity of the game. The static entry points that native code calls reach the running
 * activity through getInstance().
 */
public class MKActivity extends Cocos2dxActivity {
    private static MKActivity sInstance = null;

    public static MKActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sInstance = this;
        super.onCreate(savedInstanceState);
    }
}
