/*
 * Drives a group-buy purchase through the UI, from the home button to the list, an item and its
 * spec, and then checks the order that the test server recorded. openItem brings the test to the
 * first item's detail screen. The test picks the second spec option and submits the order.
 * lastOrder then reads the newest entry in the server's orders array. The server data is both the
 * source of the listed goods and the place where the assertions read the result.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.Test;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.activity.GrouponActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.OrderSubmitPayActivity;
import app.seltetix.shop.ui.activity.SettleGrouponActivity;
import app.seltetix.shop.ui.activity.productdetail.GrouponDetailActivity;

/** Group buy from the home button: list, item, spec, checkout. */
public class GrouponTest extends PromoShopTest {

    /**
     * Returns the detail screen of the first listed group buy. Before tapping that row, it checks
     * that the list shows the lamp and its grouped count of 6.
     */
    private GrouponDetailActivity openItem() {
        MainActivity main = tapHomeButton("Groupon");
        GrouponActivity list = next(main, GrouponActivity.class);
        settle();
        assertTrue(shows(list, "方形客厅吸顶灯"));
        assertTrue(shows(list, "已团6件"));
        openRow(list.findViewById(R.id.rv), 0);
        GrouponDetailActivity item = next(list, GrouponDetailActivity.class);
        settle();
        return item;
    }

    @Test
    public void buyAGroupAtItsPriceAndSubmitTheOrder() {
        login();
        GrouponDetailActivity item = openItem();
        // The detail price, the spec dialog price and the checkout total must all read 329.00, so
        // a price lost between screens fails at the first screen that differs.
        assertEquals("329.00", text(item, R.id.tv_shopPrice));

        click(item, R.id.tv_buy);
        Dialog spec = shownDialog();
        assertEquals("329.00", ((android.widget.TextView) spec.findViewById(R.id.tv_price)).getText().toString());
        // Child 1 of the option row is the second choice. Its label is asserted before it is
        // checked, so a reordered spec list fails here and not at checkout.
        RadioButton large = (RadioButton) ((ViewGroup) spec.findViewById(R.id.fll)).getChildAt(1);
        assertEquals("80厘米", large.getText().toString());
        large.setChecked(true);
        click(spec, R.id.tv_buy);
        settle();
        SettleGrouponActivity settle = next(item, SettleGrouponActivity.class);
        settle();
        assertTrue(shows(settle, "方形客厅吸顶灯"));
        // The checkout line must name the spec that was chosen in the dialog, not the default one.
        assertTrue(shows(settle, "尺寸：80厘米"));
        assertEquals("¥329.00", text(settle, R.id.tv_total));

        click(settle, R.id.tv_submit);
        settle();
        next(settle, OrderSubmitPayActivity.class);
        JsonObject order = lastOrder();
        assertEquals("groupon", order.get("orderType").getAsString());
        assertEquals(-2, order.get("orderStatus").getAsInt());
        assertEquals(329.0, order.get("realTotalMoney").getAsDouble(), 0.001);
        // Spec id 202 ties the stored order to the 80 cm option picked above.
        assertEquals(202, order.getAsJsonArray("goods").get(0).getAsJsonObject().get("specId").getAsInt());
        // The group's order count goes from the 6 shown on the list to 7, so this one submit adds
        // exactly one.
        assertEquals(7, server.data().getAsJsonArray("groupons").get(0).getAsJsonObject().get("orderNum").getAsInt());
    }

    /**
     * Takes the last element, so it relies on a submit appending the new order at the end; an
     * empty orders array throws here.
     */
    private JsonObject lastOrder() {
        com.google.gson.JsonArray orders = server.data().getAsJsonArray("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }
}
