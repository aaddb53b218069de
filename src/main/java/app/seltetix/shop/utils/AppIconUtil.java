package app.seltetix.shop.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The launcher icon: setIcon puts the app's launcher entry back to its default (manifest) state.
 */
public class AppIconUtil {

    private AppIconUtil() {
    }

    public static void setIcon(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            pm.setComponentEnabledSetting(launch.getComponent(),
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }
    }
}
