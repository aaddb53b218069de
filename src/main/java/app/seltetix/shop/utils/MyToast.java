/*
 * Shows a short toast through the application context, so the message does not depend on the
 * calling screen staying alive.
 */
package app.seltetix.shop.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast messages.
 */
public class MyToast {

    private MyToast() {
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
