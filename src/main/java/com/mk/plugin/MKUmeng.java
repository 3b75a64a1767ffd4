/*
 * Static wrappers pass calls to the Umeng analytics, feedback and update SDKs, each giving the
 * current Cocos2d-x activity as the context. The three logEvent overloads send an event by name
 * alone, with one label, or with a map of string attributes. Nothing is stored between calls.
 */
package com.mk.plugin;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MKUmeng {
    public static void logEvent(String event) {
        MobclickAgent.onEvent(Cocos2dxHelper.getActivity(), event);
    }

    public static void logEvent(String event, String label) {
        MobclickAgent.onEvent(Cocos2dxHelper.getActivity(), event, label);
    }

    public static void logEvent(String event, HashMap<String, String> map) {
        MobclickAgent.onEvent(Cocos2dxHelper.getActivity(), event, map);
    }

    public static void showFeedback() {
        // A new FeedbackAgent is built on every call and opens the feedback screen straight away.
        FeedbackAgent agent = new FeedbackAgent(Cocos2dxHelper.getActivity());
        agent.startFeedbackActivity();
    }

    public static void updatePackage() {
        UmengUpdateAgent.update(Cocos2dxHelper.getActivity());
    }

    public static void forceUpdatePackage() {

        UmengUpdateAgent.forceUpdate(Cocos2dxHelper.getActivity());
    }

}
