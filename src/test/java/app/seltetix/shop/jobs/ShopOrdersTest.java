package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.activity.ShopOrderDetailActivity;
import app.seltetix.shop.ui.activity.ShopOrderHomeActivity;
import app.seltetix.shop.ui.activity.ShopOrderSearchActivity;
import app.seltetix.shop.view.ScrollPickerView.ScrollPickerView;

/** The shop owner's orders from the shop's buyers, filtered by date and buyer, and their detail. */
public class ShopOrdersTest extends ShopTest {

    private static int rows(ShopOrderHomeActivity home) {
        return ((RecyclerView) home.findViewById(R.id.rv_order)).getAdapter().getItemCount() - 1;
    }

    /** Picks a date whose year is the picker's last, 2020, as a user scrolls the year column to its end. */
    private static void pick2020(ShopOrderSearchActivity search, int field) {
        click(search, field);
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ScrollPickerView years = picker.findViewById(R.id.psv1);
        years.scrollToPosition(years.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, picker.isShowing());
    }

    /** Runs the search screen the list opened and hands its answer back to the list. */
    private static ShopOrderSearchActivity search(ShopOrderHomeActivity home) {
        click(home, R.id.fiv_search);
        return next(home, ShopOrderSearchActivity.class);
    }

    private static void back(ShopOrderHomeActivity home, ShopOrderSearchActivity search) {
        click(search, R.id.tv_search);
        Intent asked = new Intent(home, ShopOrderSearchActivity.class);
        shadowOf(home).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void buyersOrdersByStateDateAndBuyerWithDetail() {
        login();
        // the mine tab's shop order header opens all states ("3")
        ShopOrderHomeActivity home = start(ShopOrderHomeActivity.class, new Intent().putExtra(Constance.orderType, "3"));
        // only the buyer's order: the owner's own orders are not the shop's
        waitUntil("buyer's order", () -> rows(home) == 1);
        TabLayout tabs = home.findViewById(R.id.tl);
        tabs.getTabAt(3).select();
        waitUntil("nothing shipped", () -> home.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE && rows(home) == 0);
        tabs.getTabAt(2).select();
        waitUntil("waiting to ship", () -> rows(home) == 1);

        // from a date in 2020, buyer 王芳: still there, on the all tab
        ShopOrderSearchActivity search = search(home);
        pick2020(search, R.id.tv_start);
        String start = text(search, R.id.tv_start);
        assertEquals(true, start.startsWith("2020."));
        type(search, R.id.et_search, "王芳");
        back(home, search);
        assertEquals(0, tabs.getSelectedTabPosition());
        waitUntil("filtered", () -> rows(home) == 1);

        // the search screen opens with the filters; up to a date in 2020 leaves nothing
        ShopOrderSearchActivity again = search(home);
        assertEquals(start.replace(".", "-"), text(again, R.id.tv_start));
        assertEquals("王芳", text(again, R.id.et_search));
        pick2020(again, R.id.tv_end);
        back(home, again);
        waitUntil("none before 2021", () -> rows(home) == 0 && home.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE);

        // another buyer's name finds nothing either
        ShopOrderSearchActivity third = search(home);
        type(third, R.id.et_search, "李四");
        back(home, third);
        settle();
        assertEquals(0, rows(home));

        // without filters the order is back; its detail
        ShopOrderHomeActivity all = start(ShopOrderHomeActivity.class, new Intent().putExtra(Constance.orderType, "3"));
        RecyclerView rv = all.findViewById(R.id.rv_order);
        waitUntil("row", () -> rv.getChildCount() == 2);
        rv.getChildAt(0).performClick();
        ShopOrderDetailActivity detail = next(all, ShopOrderDetailActivity.class);
        waitUntil("detail", () -> "王芳".equals(text(detail, R.id.tv_userName)));
        assertEquals("订单号：10000002", text(detail, R.id.tv_time));
        assertEquals("待发货", text(detail, R.id.tv_orderWords));
        assertEquals("398.00", text(detail, R.id.tv_realTotalMoney));
    }
}
