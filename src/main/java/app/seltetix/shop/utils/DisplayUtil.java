package app.seltetix.shop.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size.
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenRelatedInformation(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
