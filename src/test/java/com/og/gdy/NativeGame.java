package com.og.gdy;

import com.mk.ui.MKWebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The native game's side of MKWebView's native methods (the game is not here): it records and
 * prints each call, and claims the URLs that start with "game:".
 */
@Implements(MKWebView.class)
public class NativeGame {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static boolean nativeShouldOverrideUrl(String urlString) {
        received("nativeShouldOverrideUrl " + urlString);
        return urlString.startsWith("game:");
    }

    @Implementation
    protected static void nativeOnRequestUrl(String urlString) {
        received("nativeOnRequestUrl " + urlString);
    }

    @Implementation
    protected static void nativeOnPageStarted(String urlString) {
        received("nativeOnPageStarted " + urlString);
    }

    @Implementation
    protected static void nativeOnPageFinished(String urlString) {
        received("nativeOnPageFinished " + urlString);
    }

    private static void received(String call) {
        calls.add(call);
        System.out.println("native: " + call);
    }
}
