/*
 * Drives the flash-sale flow from the home button through the shared openList helper, which logs
 * in, opens the list and checks its two time-period tabs. One test buys an item in the first
 * period, then reads the fake server's stored orders and seckill records to confirm what was
 * saved. The other test switches to the later period and checks that buying is refused before any
 * dialog or cart entry appears.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.OrderSubmitPayActivity;
import app.seltetix.shop.ui.activity.SeckillActivity;
import app.seltetix.shop.ui.activity.SettleSeckillActivity;
import app.seltetix.shop.ui.activity.productdetail.SeckillDetailActivity;

/** Flash sale from the home button: periods, item, checkout. */
public class SeckillTest extends PromoShopTest {

    /**
     * Both tests start here. The two-tab check fixes the period layout they depend on, with tab 0
     * as the period that can be bought now.
     */
    private SeckillActivity openList() {
        login();
        MainActivity main = tapHomeButton("Seckill");
        SeckillActivity list = next(main, SeckillActivity.class);
        settle();
        TabLayout tabs = list.findViewById(R.id.tl_time);
        assertEquals(2, tabs.getTabCount());
        assertEquals("10:00-12:00", tabs.getTabAt(0).getText().toString());
        return list;
    }

    @Test
    public void buyAtTheDistributorPriceWithinTheLimit() {
        SeckillActivity list = openList();
        assertTrue(shows(list, "护眼LED台灯"));
        // Twenty units are sold before the test starts. After buying two, the server's orderNum
        // for this seckill is expected to read 22.
        assertTrue(shows(list, "已抢20件"));
        openRow(list.findViewById(R.id.rv), 0);
        SeckillDetailActivity item = next(list, SeckillDetailActivity.class);
        settle();
        // The seeded account is a distributor: its page shows the distributor price.
        assertEquals("89.00", text(item, R.id.tv_shopPrice));

        click(item, R.id.tv_buy);
        Dialog spec = shownDialog();
        click(spec, R.id.tv_plus);
        click(spec, R.id.tv_plus);
        // Two a person: the third tap is ignored.
        assertEquals("2", ((TextView) spec.findViewById(R.id.tv_num)).getText().toString());
        click(spec, R.id.tv_buy);
        settle();
        // The settle screen is reached from the detail screen, not from the dialog, once the spec
        // dialog's buy button has been pressed.
        SettleSeckillActivity settle = next(item, SettleSeckillActivity.class);
        settle();
        assertTrue(shows(settle, "护眼LED台灯"));
        // The total is quantity times the distributor price: 2 × 89.00 = 178.00.
        assertEquals("¥178.00", text(settle, R.id.tv_total));

        click(settle, R.id.tv_submit);
        settle();
        next(settle, OrderSubmitPayActivity.class);
        JsonArray orders = server.data().getAsJsonArray("orders");
        // The order just placed is taken as the last entry in the server's orders array.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("seckill", order.get("orderType").getAsString());
        assertEquals(178.0, order.get("realTotalMoney").getAsDouble(), 0.001);
        // The 20 units already sold, shown on the list row, plus the 2 bought here give 22.
        assertEquals(22, server.data().getAsJsonArray("seckills").get(0).getAsJsonObject().get("orderNum").getAsInt());
    }

    @Test
    public void aLaterPeriodCannotBeBoughtBeforeItStarts() {
        SeckillActivity list = openList();
        TabLayout tabs = list.findViewById(R.id.tl_time);
        tabs.getTabAt(1).select();
        settle();
        openRow(list.findViewById(R.id.rv), 0);
        SeckillDetailActivity item = next(list, SeckillDetailActivity.class);
        settle();
        assertEquals("复古铜壁灯", text(item, R.id.tv_goodsName));
        assertEquals("秒杀即将开始", text(item, R.id.tv_buy));
        // The latest dialog is noted first, so the check below can prove that tapping buy opened
        // no spec dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        click(item, R.id.tv_buy);
        assertEquals("秒杀活动尚未开始", latestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        // The server may never have created a promoCarts array, so a missing one counts as zero
        // entries.
        assertEquals(0, server.data().getAsJsonArray("promoCarts") == null ? 0 : server.data().getAsJsonArray("promoCarts").size());
    }
}
