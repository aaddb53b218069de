/*
 * Static helpers that reach the app through TXDCApplication's instance, convert dp to pixels, size
 * lists and show shared dialogs. Custom dialogs go through newDialog, which removes the title bar
 * and window background so the layout draws its own frame. Each custom dialog is sized after
 * show(). The number variant of showCustomDialog builds on the plain one, and the confirm dialogs
 * use the platform AlertDialog through showConfirm.
 */
package app.seltetix.shop.utils;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;

/**
 * App-wide context and resources, dp conversion, list heights and the small dialogs the screens
 * share. A custom dialog layout has tv_cancel and tv_ensure: tv_ensure runs the listener, both close
 * the dialog.
 */
public class UIUtils {

    private UIUtils() {
    }

    public static Context getContext() {
        return TXDCApplication.getInstance();
    }

    public static Application getApplication() {
        return (Application) TXDCApplication.getInstance();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static int dip2PX(int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5, so 5.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sets the list's height to the sum of its rows, so a ListView inside a scrolling parent
     * shows every row.
     */
    public static void initListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows are measured against the list's width, or the screen width while the list is not
        // yet laid out, with AT_MOST so that wrapping text gets its real height.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth()
                : getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each position gets a new row view without recycling, so the work grows with the row
            // count.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three 40 px rows with 1 px dividers give 120 + 2 = 122,
        // and an empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * Shows the layout in a full-width dialog of the given height at the bottom of the screen.
     */
    public static Dialog showBottomInDialog(Context context, int layout, int height) {
        Dialog dialog = newDialog(context, layout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
        // The window is sized after show(); height is in pixels, e.g. from dip2PX.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        return dialog;
    }

    public static Dialog showCustomDialog(Context context, int layout, final View.OnClickListener listener) {
        final Dialog dialog = newDialog(context, layout);
        // The layout must contain tv_cancel and tv_ensure, or findViewById returns null and this
        // call throws.
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the dialog's views can still be read.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Width is four fifths of the screen (1080 px gives 864) and the height wraps the content.
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels * 4 / 5,
                WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * A number input dialog: as showCustomDialog, with et_num hinting the step the number goes in
     * (e.g. 6 gives "请输入6的倍数").
     */
    public static Dialog showCustomDialog(Context context, int layout, int step, View.OnClickListener listener) {
        Dialog dialog = showCustomDialog(context, layout, listener);
        // A step of 1 or less sets no hint; above 1, the layout needs et_num as a TextView
        // (EditText qualifies).
        if (step > 1) {
            ((TextView) dialog.findViewById(R.id.et_num)).setHint("请输入" + step + "的倍数");
        }
        return dialog;
    }

    /**
     * Asks the question; 确定 runs the listener.
     */
    public static void showSingleWordDialog(Context context, String text, View.OnClickListener listener) {
        showConfirm(context, null, text, "确定", "取消", listener);
    }

    public static void showUpdateDialog(Context context, String text, View.OnClickListener listener) {
        showConfirm(context, "发现新版本", text, "立即更新", "以后再说", listener);
    }

    private static void showConfirm(Context context, String title, String text, String ok, String cancel,
                                    final View.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(text)
                .setNegativeButton(cancel, null)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener receives the dialog's positive button as its view, and the
                        // AlertDialog then closes on its own.
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .show();
    }

    private static Dialog newDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        // This must come before setContentView, because requesting a window feature after content
        // is added throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // The transparent background lets the layout's own shape and corners show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
