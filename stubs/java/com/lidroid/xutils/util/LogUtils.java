/*
 * Stands in for xUtils 2's com.lidroid.xutils.util.LogUtils (not served by any registry): the one
 * member the app calls.
 */
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Error log lines tagged with the calling class.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void e(String content) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String tag = trace.length > 2 ? trace[2].getClassName() : "LogUtils";
        Log.e(tag.substring(tag.lastIndexOf('.') + 1), content);
    }
}
