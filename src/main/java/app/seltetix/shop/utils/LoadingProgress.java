/*
 * Keeps a single dialog in static fields so any screen can show or close it. show builds a spinner
 * with a text line beneath it and records the calling context as owner. A second show from the
 * same context while the dialog is up does nothing. A show from a different context first closes
 * the old dialog. cancel dismisses it and clears all three fields, so the next show starts fresh.
 */
package app.seltetix.shop.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one loading dialog of the app: a spinner shown while a request runs, with a percentage
 * while a download reports progress. cancel() closes it.
 */
public class LoadingProgress {

    private static Dialog dialog;
    private static TextView tvProgress;
    /**
     * Context that opened the current dialog. It is compared by identity in show to decide whether
     * the dialog can be reused.
     */
    private static Context owner;

    private LoadingProgress() {
    }

    public static void show(Context context) {
        if (dialog != null && dialog.isShowing() && owner == context) {
            return;
        }
        cancel();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels, e.g. 32 px at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(0xCC000000);
        content.addView(new ProgressBar(context));
        tvProgress = new TextView(context);
        tvProgress.setTextColor(Color.WHITE);
        tvProgress.setText("加载中...");
        content.addView(tvProgress);

        owner = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog cannot be closed by a touch outside it; it goes away through cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the dialog with current/total as a percentage, e.g. 512 of 1024 gives "50%".
     */
    public static void show(Context context, int current, int total) {
        show(context);
        // current is widened to long before multiplying, so large byte counts cannot overflow. The
        // result truncates: 1 of 3 gives 33%. A total of 0 or below keeps the loading text.
        tvProgress.setText(total > 0 ? (int) (current * 100L / total) + "%" : "加载中...");
    }

    public static void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        tvProgress = null;
        owner = null;
    }
}
