/*
 * Tests the VIP purchase screen, opened from the Mine tab: the three level rows, the total under
 * the list, the refusal of a level at or below the member's own, an Alipay payment that ends
 * unpaid, and the EventBus PayResult that closes the screen. It also follows the privacy link, and
 * the VIP strip on a product page, to their web screens. openVip, pickLevel and total hold the
 * navigation, the row tap and the lookup of the bottom price, so each test reads as steps.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.PayResult;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.MyWebViewActivity;
import app.seltetix.shop.ui.activity.VipActivity;
import app.seltetix.shop.ui.activity.VipWebViewActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;

/** VIP membership: levels, pay through the gateway stand-ins (never paid), VIP page. */
public class VipTest extends ShopTest {

    private VipActivity openVip() {
        MainActivity main = mine();
        click(main, R.id.rl_vip);
        VipActivity vip = next(main, VipActivity.class);
        // settle runs before the screen is returned, so callers can read the level list and tap
        // its rows straight away.
        settle();
        return vip;
    }

    private static void pickLevel(VipActivity vip, int position) {
        RecyclerView rv = vip.findViewById(R.id.rv);
        // findViewHolderForAdapterPosition returns null for a row with no bound view holder, and
        // this line would then throw. Callers pass 1 or 2, rows of the three-row list opened by
        // openVip.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The price to pay under the list (the level rows carry a tv_prize of their own). */
    private static String total(VipActivity vip) {
        // Starting the search at tv_pay's parent limits it to the bar that holds the pay button.
        android.view.ViewGroup bar = (android.view.ViewGroup) vip.findViewById(R.id.tv_pay).getParent();
        return ((android.widget.TextView) bar.findViewById(R.id.tv_prize)).getText().toString();
    }

    @Test
    public void alipayPaymentOfHigherLevelStaysUnpaid() {
        login("13900000000", "abc123");
        VipActivity vip = openVip();
        RecyclerView rv = vip.findViewById(R.id.rv);
        assertEquals(3, rv.getAdapter().getItemCount());
        // No level is picked yet, so the total reads "0.00".
        assertEquals("0.00", total(vip));
        assertTrue(shows(rv, "城市合伙人"));
        assertTrue(shows(rv, "999"));

        // Position 2 is the third row; picking it sets the total to "999.00".
        pickLevel(vip, 2);
        assertEquals("999.00", total(vip));
        // Alipay is already checked, so tv_pay takes the Alipay path with no radio tap. PayTask in
        // this document answers resultStatus 6001 to every payV2 call.
        assertEquals(R.id.rb_alipay, ((RadioGroup) vip.findViewById(R.id.rg_pay_type)).getCheckedRadioButtonId());
        click(vip, R.id.tv_pay);
        waitUntil("alipay answer", () -> "支付失败".equals(latestToast()));
        assertFalse(vip.isFinishing());

        // The stand-in never pays: the membership stays where it was.
        vip.refreshUserInfo(() -> { });
        settle();
        assertEquals(2, TXDCApplication.userInfo.getVip_level());

        // A WeChat result of "0" (paid) posted on the bus closes the screen; VipActivity listens.
        EventBus.getDefault().post(new PayResult("-2"));
        // isFinishing is read right after post with no wait, so the check relies on the event
        // being delivered during the post call.
        assertFalse(vip.isFinishing());
        EventBus.getDefault().post(new PayResult("0"));
        assertTrue(vip.isFinishing());
    }

    @Test
    public void levelAtOrBelowOwnIsRefused() {
        login();
        VipActivity vip = openVip();
        // Row 1 costs 99.00, a level the default login() account already has or exceeds, so the
        // pay click is refused with a toast and the screen stays open.
        pickLevel(vip, 1);
        assertEquals("99.00", total(vip));
        click(vip, R.id.tv_pay);
        waitUntil("refusal", () -> "您已是该等级或更高等级".equals(latestToast()));
        assertFalse(vip.isFinishing());
    }

    @Test
    public void privacyAndVipPagesOpen() {
        login();
        VipActivity vip = openVip();
        click(vip, R.id.tv_privacy);
        // getNextStartedActivity takes the intent started by the privacy click, so only the target
        // class needs checking.
        Intent privacy = shadowOf(vip).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), privacy.getComponent().getClassName());

        // The VIP page opens from a product page's VIP strip.
        app.seltetix.shop.utils.UIHelper.showProductDetail(vip, 1);
        ProductDetailActivity product = next(vip, ProductDetailActivity.class);
        settle();
        click(product, R.id.ll_vip);
        VipWebViewActivity web = next(product, VipWebViewActivity.class);
        // getLastLoadedUrl gives the last URL loaded into the WebView, so this is an exact match,
        // double slash included.
        assertEquals("http://shop.example//vip",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
