/*
 * Covers my orders by state against the fake server: the list, cancelling with a reason, paying,
 * deleting, confirming receipt, the order detail and search. Most tests first submit a fresh
 * unpaid order through the API client, saving its number in unpaidNo. The steps then find that
 * order's row by its number. Tab indexes used: 0 all, 1 unpaid, 3 shipped, 4 finished, 5
 * cancelled. Where the detail or search screen hands back a result, the test delivers it to the
 * list by hand, so the list's reaction can be checked.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.activity.OrderDetailActivity;
import app.seltetix.shop.ui.activity.OrderHomeActivity;
import app.seltetix.shop.ui.activity.OrderHomeActivity2;
import app.seltetix.shop.ui.activity.OrderSubmitPayActivity;
import app.seltetix.shop.ui.activity.SearchOrderActivity;
import app.seltetix.shop.ui.activity.SuccessActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.Network;

/** My orders by state; cancel with a reason, pay, confirm receipt, delete, detail, search. */
public class OrdersTest extends ShopTest {

    /** Seeded: order 10000003 is shipped (waiting for receipt), 10000001 is finished. */
    private static final String SHIPPED = "10000003";

    /**
     * Set by the submit callback. It stays null until the server answers, which is what
     * unpaidOrder waits for.
     */
    private String unpaidNo;

    /** Checks the seeded cart line out as an unpaid order, as the checkout screen submits it. */
    private void unpaidOrder() {
        // Submits the seeded cart line with the same arguments the checkout screen uses. The
        // callback reads the new order's number from data.orderNo in the raw JSON response.
        ApiClient.submitOrder(RuntimeEnvironment.getApplication(), token(), 1, 0, 0, 0, 0, "", 1, "", 0, 0,
                new HashMap<>(), new HashMap<>(), new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) throws org.json.JSONException {
                        unpaidNo = new JSONObject(info.result).getJSONObject("data").getString("orderNo");
                    }
                });
        waitUntil("order submitted", () -> unpaidNo != null);
    }

    /**
     * Opens the order list with the given tab index as the order type extra.
     */
    private static OrderHomeActivity orders(int tab) {
        return start(OrderHomeActivity.class, new Intent().putExtra(Constance.orderType, tab));
    }

    private static int tab(Activity home) {
        return ((TabLayout) home.findViewById(R.id.tl)).getSelectedTabPosition();
    }

    /** The list's row of the order, or null. */
    private static View row(Activity home, String orderNo) {
        // Only the children the list has laid out are searched, so a row scrolled off screen reads
        // as absent. The number is matched with endsWith because the shown text can carry a prefix
        // before it.
        RecyclerView rv = home.findViewById(R.id.rv_order);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView no = rv.getChildAt(i).findViewById(R.id.tv_orderNo);
            if (no != null && no.getText().toString().endsWith(orderNo)) return rv.getChildAt(i);
        }
        return null;
    }

    private static int rows(Activity home) {
        RecyclerView rv = home.findViewById(R.id.rv_order);
        // The adapter count includes one footer row, which is subtracted.
        return rv.getAdapter().getItemCount() - 1;
    }

    private static void tap(View v) {
        // A button that is hidden for the order's state fails here instead of being clicked
        // without effect.
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabStripOrderScreenListsTheOrders() {
        login();
        // The second, tab-strip order screen must show at least one order and hide its empty view.
        OrderHomeActivity2 home = start(OrderHomeActivity2.class);
        settle();
        assertTrue(rows(home) > 0);
        assertEquals(View.GONE, home.findViewById(R.id.ll_no_order).getVisibility());
    }

    @Test
    public void ordersByStateCancelPayReceiveDelete() {
        login();
        unpaidOrder();
        OrderHomeActivity home = orders(1);
        waitUntil("unpaid order", () -> row(home, unpaidNo) != null);
        // Only the new order is unpaid, so the unpaid tab holds exactly one row.
        assertEquals(1, rows(home));
        assertEquals("待付款", ((TextView) row(home, unpaidNo).findViewById(R.id.tv_status)).getText().toString());

        tap(row(home, unpaidNo).findViewById(R.id.tv_pay_order));
        // Paying only starts the payment screen with the order number; that screen is not run
        // here.
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderSubmitPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaidNo, pay.getStringExtra(Constance.orderNo));

        // cancel with the second reason: the order moves to the cancelled tab
        tap(row(home, unpaidNo).findViewById(R.id.tv_cancel_order));
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = reasons.findViewById(R.id.lv_select);
        // The cancel dialog offers five reasons.
        assertEquals(5, list.getAdapter().getCount());
        // Runs pending layout so the list has child views before getChildAt(1) is read.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.rb_select).performClick();
        reasons.findViewById(R.id.tv_commit).performClick();
        // The list switches to the cancelled tab and reloads, so the toast and the row are polled
        // together.
        waitUntil("cancelled", () -> "订单已取消".equals(latestToast()) && row(home, unpaidNo) != null);
        assertEquals(5, tab(home));
        assertEquals("已取消", ((TextView) row(home, unpaidNo).findViewById(R.id.tv_status)).getText().toString());

        // a cancelled order can be deleted after confirming
        tap(row(home, unpaidNo).findViewById(R.id.tv_delete));
        // The delete asks for confirmation first; the dialog's confirm view id is spelled
        // tv_comfirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm).performClick();
        waitUntil("deleted", () -> "删除成功".equals(latestToast()) && row(home, unpaidNo) == null);
        // With the cancelled order deleted, the cancelled tab is empty.
        assertEquals(0, rows(home));

        // confirm receipt of the shipped order: it moves to the finished tab
        ((TabLayout) home.findViewById(R.id.tl)).getTabAt(3).select();
        waitUntil("shipped order", () -> row(home, SHIPPED) != null);
        tap(row(home, SHIPPED).findViewById(R.id.tv_ensure_receive));
        // After receipt the list switches to tab 4, finished.
        waitUntil("received", () -> "确认收货成功".equals(latestToast()) && tab(home) == 4 && row(home, SHIPPED) != null);
        // That tab now holds two rows: the seeded finished order and the one just received.
        assertEquals(2, rows(home));
    }

    @Test
    public void detailCancelAndReceiptSelectTheirTabs() {
        login();
        unpaidOrder();
        OrderHomeActivity home = orders(0);
        waitUntil("orders", () -> row(home, unpaidNo) != null);

        // cancel in the detail with a reason; back in the list the cancelled tab is selected
        row(home, unpaidNo).performClick();
        // The start request is peeked, not consumed, so the detail screen's result can later be
        // handed back to the list as the answer to this request.
        Intent asked = shadowOf(home).peekNextStartedActivity();
        OrderDetailActivity detail = next(home, OrderDetailActivity.class);
        waitUntil("detail", () -> text(detail, R.id.tv_orderNo).contains(unpaidNo));
        assertEquals("待付款", text(detail, R.id.tv_status));
        click(detail, R.id.tv_cancel_order);
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView list = reasons.findViewById(R.id.lv_reason);
        waitUntil("reasons", () -> list.getAdapter().getCount() == 5);
        // In the detail's dialog the third reason, index 2, is picked by an item click instead of
        // its radio button.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        reasons.findViewById(R.id.tv_sure).performClick();
        waitUntil("cancelled", () -> "已取消".equals(text(detail, R.id.tv_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel_order).getVisibility());
        // Delivers the detail screen's result code and intent to the list, as the system would
        // when the detail closes. The list then selects the cancelled tab.
        shadowOf(home).receiveResult(asked, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(5, tab(home));
        waitUntil("cancelled list", () -> row(home, unpaidNo) != null);

        // confirm receipt in the detail: success screen, and the finished tab in the list
        ((TabLayout) home.findViewById(R.id.tl)).getTabAt(3).select();
        waitUntil("shipped order", () -> row(home, SHIPPED) != null);
        row(home, SHIPPED).performClick();
        asked = shadowOf(home).peekNextStartedActivity();
        OrderDetailActivity shipped = next(home, OrderDetailActivity.class);
        waitUntil("shipped detail", () -> shipped.findViewById(R.id.tv_ensure_receive).getVisibility() == View.VISIBLE);
        click(shipped, R.id.tv_ensure_receive);
        // Confirming receipt finishes the detail screen and opens the success screen.
        waitUntil("received", shipped::isFinishing);
        assertEquals("确认收货成功", text(next(shipped, SuccessActivity.class), R.id.tv_msg));
        shadowOf(home).receiveResult(asked, shadowOf(shipped).getResultCode(), shadowOf(shipped).getResultIntent());
        // The result from the shipped detail makes the list select tab 4, finished.
        assertEquals(4, tab(home));
        waitUntil("finished list", () -> row(home, SHIPPED) != null);
    }

    @Test
    public void searchByOrderNumberOrShopName() {
        login();
        unpaidOrder();
        OrderHomeActivity home = orders(0);
        // The all tab holds three orders: the two seeded ones and the one just submitted.
        waitUntil("orders", () -> rows(home) == 3);

        // a newly submitted order is found by its number
        click(home, R.id.fiv_search);
        Intent asked = shadowOf(home).peekNextStartedActivity();
        SearchOrderActivity search = next(home, SearchOrderActivity.class);
        type(search, R.id.et_search, unpaidNo);
        click(search, R.id.tv_search);
        shadowOf(home).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // An all-digit keyword searches order numbers, and the title shows which search is active.
        assertEquals("正在搜索订单号：" + unpaidNo, text(home, R.id.tv_title));
        waitUntil("one order", () -> rows(home) == 1 && row(home, unpaidNo) != null);

        // a keyword that is no number searches the shop names
        click(home, R.id.fiv_search);
        asked = shadowOf(home).peekNextStartedActivity();
        SearchOrderActivity again = next(home, SearchOrderActivity.class);
        // The search screen lists the earlier keyword again when reopened.
        assertTrue(shows(again, unpaidNo));
        type(again, R.id.et_search, "明亮");
        click(again, R.id.tv_search);
        shadowOf(home).receiveResult(asked, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("正在搜索店铺名：明亮", text(home, R.id.tv_title));
        // The shop-name search finds the two orders of the shop named "明亮": the shipped one and
        // the new one.
        waitUntil("shop's orders", () -> rows(home) == 2 && row(home, SHIPPED) != null && row(home, unpaidNo) != null);
    }
}
