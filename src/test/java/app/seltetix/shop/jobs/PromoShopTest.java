package app.seltetix.shop.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import org.robolectric.shadows.ShadowDialog;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.MainActivity;

/**
 * Base of the promotion and coupon tests: opens the home tab and taps its buttons,
 * taps list rows and dialog views.
 */
public abstract class PromoShopTest extends ShopTest {

    /** Opens MainActivity on the home tab and taps the button whose link names the addon (e.g. "Seckill"). */
    protected MainActivity tapHomeButton(String addonsName) {
        MainActivity main = start(MainActivity.class);
        GridView grid = main.findViewById(R.id.gv_tab);
        waitUntil("home buttons", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        JsonArray btns = server.data().getAsJsonObject("index").getAsJsonArray("btns");
        int position = -1;
        for (int i = 0; i < btns.size(); i++) {
            if (addonsName.equals(btns.get(i).getAsJsonObject().get("addonsName").getAsString())) position = i;
        }
        assertTrue("no home button " + addonsName, position >= 0);
        grid.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Waits for the list to hold a row at the position, lays it out and taps it. */
    protected void openRow(RecyclerView rv, int position) {
        waitUntil("row " + position, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1440);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not laid out", holder);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        assertTrue("dialog not showing", dialog.isShowing());
        return dialog;
    }

    protected static void click(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        assertNotNull("no view " + dialog.getContext().getResources().getResourceEntryName(id), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
