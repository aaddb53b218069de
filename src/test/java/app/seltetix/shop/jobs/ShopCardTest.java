/*
 * Drives the order list to one order's service button and checks that the shop card it opens shows
 * the seeded shop, owner, address and contact. It then tries both contact actions: picking the
 * first number in the phone dialog must start a dial intent for that number, and the WeChat button
 * must open a ServiceDialog showing the account. Each step uses the screen the step before it
 * reached, so the clicks have to run in this order.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.dialog.DiaPhoneDialog;
import app.seltetix.shop.dialog.ServiceDialog;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.MyShopMsgActivity;
import app.seltetix.shop.ui.activity.OrderHomeActivity;

/** The shop card, reached from an order's "contact service"; call the shop or see its WeChat. */
public class ShopCardTest extends ShopTest {

    @Test
    public void shopCardCallsOrShowsWeChat() {
        login();
        MainActivity main = mine();
        click(main, R.id.ll_myorder);
        OrderHomeActivity orders = next(main, OrderHomeActivity.class);
        settle();
        // Row 0 is the first order once the list has settled. Its services button opens the shop
        // card; a tap on the row itself does not.
        row((RecyclerView) orders.findViewById(R.id.rv_order), 0).itemView.findViewById(R.id.tv_services).performClick();
        MyShopMsgActivity card = next(orders, MyShopMsgActivity.class);

        assertEquals("明亮灯饰旗舰店", text(card, R.id.tv_shopName));
        assertEquals("张明", text(card, R.id.tv_username));
        // Only the end of the address is compared, so any region text shown before the street does
        // not affect the check.
        assertTrue(text(card, R.id.tv_address).endsWith("东城区中山路88号"));
        assertEquals("小李", text(card, R.id.tv_name));

        click(card, R.id.ll_phone);
        Dialog phones = ShadowDialog.getLatestDialog();
        assertEquals(DiaPhoneDialog.class, phones.getClass());
        ListView lv = phones.findViewById(R.id.lv_phone);
        // Clicking with the adapter's own view for row 0 fires the list's item listener, just as a
        // tap on that row would.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // ACTION_DIAL only fills in the dialer, so the test can check the number without any call
        // being placed.
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13811111111", dial.getDataString());

        click(card, R.id.ll_wx);
        ServiceDialog wx = (ServiceDialog) ShadowDialog.getLatestDialog();
        assertEquals("微信号kefu_li", ((TextView) wx.findViewById(R.id.tv_wx)).getText().toString());
    }
}
