package app.seltetix.shop.utils;

import android.util.Log;

/**
 * Error log lines with a tag.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
