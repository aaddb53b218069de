/*
 * Checks the points mall that opens from a home button. openMall and openItem bring the test to
 * the mall and then to its first item. The first test redeems that item with the first account's
 * points, checks the balance on the server and the order type, and then opens the points record
 * from the mall screen that is still alive. The second test logs in as an account with too few
 * points and shows that the redeem is refused and no points change.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.activity.IntegralActivity;
import app.seltetix.shop.ui.activity.IntegralRecordAcivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.OrderSubmitPayActivity;
import app.seltetix.shop.ui.activity.SettleIntegralActivity;
import app.seltetix.shop.ui.activity.productdetail.IntegralDetailActivity;

/** Points mall from the home button: list, item, redeem, points record. */
public class IntegralTest extends PromoShopTest {

    /**
     * Opens the first row of an already open mall and returns its detail screen once it has
     * settled.
     */
    private IntegralDetailActivity openItem(IntegralActivity mall) {
        openRow(mall.findViewById(R.id.rv), 0);
        IntegralDetailActivity item = next(mall, IntegralDetailActivity.class);
        settle();
        return item;
    }

    private IntegralActivity openMall() {
        MainActivity main = tapHomeButton("Integral");
        IntegralActivity mall = next(main, IntegralActivity.class);
        settle();
        return mall;
    }

    @Test
    public void redeemGoodsForPointsAndSeeThemSpentInTheRecord() {
        login();
        IntegralActivity mall = openMall();
        // The first account holds 300 points, and the item costs 0.00 plus 200 points, so its row
        // offers a redeem.
        assertEquals("300", text(mall, R.id.tv_integral));
        assertTrue(shows(mall, "¥0.00 + 200 积分"));
        assertTrue(shows(mall, "兑换"));

        IntegralDetailActivity item = openItem(mall);
        // A zero price shows the points alone.
        assertEquals("200积分", text(item, R.id.tv_integral));
        click(item, R.id.tv_buy);
        // Child 1 of the option row is the second colour; its label is checked before it is
        // selected.
        RadioButton pink = (RadioButton) ((ViewGroup) shownDialog().findViewById(R.id.fll)).getChildAt(1);
        assertEquals("粉色", pink.getText().toString());
        pink.setChecked(true);
        click(shownDialog(), R.id.tv_buy);
        settle();
        SettleIntegralActivity settle = next(item, SettleIntegralActivity.class);
        settle();
        assertTrue(shows(settle, "护眼LED台灯"));
        assertTrue(shows(settle, "颜色：粉色"));
        // The total keeps the zero cash part next to the points, unlike the detail screen.
        assertEquals("¥0.00 + 200积分", text(settle, R.id.tv_total));
        click(settle, R.id.tv_submit);
        settle();
        next(settle, OrderSubmitPayActivity.class);
        JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        // Redeeming spends 200 of the 300 points, leaving 100.
        assertEquals(100, user.get("userScore").getAsInt());
        JsonArray orders = server.data().getAsJsonArray("orders");
        assertEquals("integral", orders.get(orders.size() - 1).getAsJsonObject().get("orderType").getAsString());

        // The mall screen opened at the start is still alive, so its record button is tapped
        // directly.
        click(mall, R.id.tv_record);
        IntegralRecordAcivity record = next(mall, IntegralRecordAcivity.class);
        settle();
        assertEquals("100", text(record, R.id.tv_score));
        RecyclerView rows = record.findViewById(R.id.rv);
        // The two record rows show this spend of -200 above the earlier +300.
        assertEquals("[-200, +300]", rowTexts(rows, 2, R.id.tv_score).toString());
        assertEquals("下单使用积分", rowTexts(rows, 1, R.id.tv_remark).get(0));
    }

    @Test
    public void tooFewPointsAreShownAndRefused() {
        // This second account holds 20 points, below the 200 needed, so the row shows the
        // shortfall instead of a redeem.
        login("13900000000", "abc123");
        IntegralActivity mall = openMall();
        assertEquals("20", text(mall, R.id.tv_integral));
        assertTrue(shows(mall, "积分不足"));
        assertFalse(shows(mall, "兑换"));

        IntegralDetailActivity item = openItem(mall);
        click(item, R.id.tv_buy);
        // The default spec is kept. Submitting shows the shortfall toast and starts no checkout
        // screen.
        click(shownDialog(), R.id.tv_buy);
        settle();
        assertEquals("积分不足", latestToast());
        assertNull(shadowOf(item).getNextStartedActivity());
        // users index 1 is that second account; its score stays at 20 after the refusal.
        assertEquals(20, server.data().getAsJsonArray("users").get(1).getAsJsonObject().get("userScore").getAsInt());
    }
}
