package app.seltetix.shop.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;

/**
 * Base of the product-page tests: opens a product from the home goods grid,
 * taps list rows and finds views in dialogs by their text.
 */
public abstract class ProductPageSteps extends ShopTest {

    /** The home screen of the test, started by the first openFromHome. */
    protected MainActivity home;

    /**
     * Opens MainActivity (once per test), taps the home grid's goods with the name and waits for
     * its product page.
     */
    protected ProductDetailActivity openFromHome(String goodsName) {
        ProductDetailActivity page = tapHomeGoods(goodsName);
        settle();
        return page;
    }

    /** Taps the home grid's goods with the name and opens the product page the app starts. */
    protected ProductDetailActivity tapHomeGoods(String goodsName) {
        if (home == null) home = start(MainActivity.class);
        RecyclerView grid = home.findViewById(R.id.rv_product);
        waitUntil("home goods " + goodsName, () -> rowWithText(grid, goodsName) != null);
        rowWithText(grid, goodsName).performClick();
        return next(home, ProductDetailActivity.class);
    }

    /** Switches the home screen to the mine tab and taps its entry with the label. */
    protected void openMineEntry(String label) {
        if (home == null) home = start(MainActivity.class);
        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(3);
        android.widget.GridView entries = home.findViewById(R.id.gv2);
        java.util.function.IntSupplier at = () -> {
            for (int i = 0; entries.getAdapter() != null && i < entries.getAdapter().getCount(); i++) {
                if (shows(entries.getAdapter().getView(i, null, entries), label)) return i;
            }
            return -1;
        };
        waitUntil("mine entry " + label, () -> at.getAsInt() >= 0);
        entries.performItemClick(null, at.getAsInt(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out row of the list that shows the text, or null. */
    protected static View rowWithText(RecyclerView rv, String text) {
        layOut(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), text)) return rv.getChildAt(i);
        }
        return null;
    }

    private static void layOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
    }

    /** The dialog shown last; it must be showing. */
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

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The first shown view under root whose text is exactly the text. */
    protected static TextView withText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static TextView withText(Dialog dialog, String text) {
        TextView view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull("dialog shows no " + text, view);
        return view;
    }
}
