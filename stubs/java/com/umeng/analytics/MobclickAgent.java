/*
 * Plain stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (analytics is not
 * rebuilt). The served com.umeng.sdk:analytics 7.5.3 has these members, but its common 1.5.3
 * (UMConfigure) fails JVM bytecode verification ("Expecting a stackmap frame") when the first
 * call reaches it under Robolectric, so the app uses this no-op class instead.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Analytics calls the product screens make; nothing is recorded or sent.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
