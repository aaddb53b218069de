/*
 * Plain stand-in for JPush's cn.jpush.android.helper.JCoreHelper (push is not rebuilt; the SDK is
 * not served by any registry).
 */
package cn.jpush.android.helper;

import android.content.Context;

/**
 * Push registration: this device never registers, so there is no id.
 */
public class JCoreHelper {

    private JCoreHelper() {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
