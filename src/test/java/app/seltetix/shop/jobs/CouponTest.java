/*
 * Walks through coupons on top of PromoShopTest's data: claiming in the coupon centre, finding the
 * goods a claimed coupon covers, and using one at checkout. It then checks how one user's coupons
 * are split into status pages. Two helpers tie the UI to the server data. The page helper finds a
 * MyCouponActivity page by its "status" argument. The claims helper counts userCoupons records, so
 * a second tap that wrongly claimed again would show up as 2.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.activity.CouponCentreActivity;
import app.seltetix.shop.ui.activity.CouponSearchActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.MyCouponActivity;
import app.seltetix.shop.ui.activity.OrderSubmitPayActivity;
import app.seltetix.shop.ui.activity.SettleCartActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;
import app.seltetix.shop.ui.fragment.MineFragment;

/** Claim in the coupon centre, goods for a coupon, use it at checkout, my coupons by state. */
public class CouponTest extends PromoShopTest {

    @Test
    public void claimACouponThenFindTheGoodsItIsFor() {
        login();
        MainActivity main = tapHomeButton("Coupon");
        CouponCentreActivity centre = next(main, CouponCentreActivity.class);
        settle();
        RecyclerView coupons = centre.findViewById(R.id.rv);
        // The expired coupon is not offered; the second one was claimed before.
        assertEquals(3, coupons.getAdapter().getItemCount());
        // Row 0 can still be claimed, while row 1 already shows the use button because it was
        // claimed earlier.
        assertEquals("[立即领取, 去使用]", rowTexts(coupons, 2, R.id.tv_Receive).toString());
        assertEquals("消费满199立减20", rowTexts(coupons, 1, R.id.tv_useMoney).get(0));

        tapRow(coupons, 0);
        settle();
        assertEquals("去使用", rowTexts(coupons, 1, R.id.tv_Receive).get(0));
        // The tap adds exactly one userCoupons record for user 1 and coupon 1.
        assertEquals(1, claims(1, 1));

        // A pause, so the second tap is not read as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapRow(coupons, 0);
        CouponSearchActivity goods = next(centre, CouponSearchActivity.class);
        settle();
        RecyclerView list = goods.findViewById(R.id.rv);
        // Three goods are covered by the coupon; searching "风扇" narrows them to one.
        assertEquals("[简约圆形LED吸顶灯, 方形客厅吸顶灯, 静音隐形风扇灯]", rowTexts(list, 3, R.id.tv_goodsName).toString());
        type(goods, R.id.et_keyword, "风扇");
        click(goods, R.id.tv_search);
        settle();
        assertEquals("[静音隐形风扇灯]", rowTexts(list, 1, R.id.tv_goodsName).toString());
        openRow(list, 0);
        ProductDetailActivity product = next(goods, ProductDetailActivity.class);
        // The product opened from the filtered list has goodsId 3.
        assertEquals(3, product.getIntent().getIntExtra("goodsId", 0));
        assertEquals(1, claims(1, 1));
    }

    @Test
    public void claimedCouponLowersTheOrderAndIsUsed() {
        login();
        CouponCentreActivity centre = next(tapHomeButton("Coupon"), CouponCentreActivity.class);
        settle();
        // Claims the first coupon in the centre so checkout can offer it.
        tapRow(centre.findViewById(R.id.rv), 0);
        settle();

        SettleCartActivity checkout = start(SettleCartActivity.class, new Intent());
        waitUntil("settlement", () -> "¥199.00".equals(text(checkout, R.id.tv_total)));
        click(checkout, R.id.ll_coupon);
        settle();
        // The coupon chooser is an AlertDialog whose ListView holds only the coupons that fit this
        // order.
        ListView offered = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The user's other coupon (100 off from 1000) is not offered for a 199 order.
        assertEquals(1, offered.getAdapter().getCount());
        offered.performItemClick(offered.getAdapter().getView(0, null, offered), 0, 0);
        // 199.00 − 20.00 = 179.00 after choosing the coupon.
        waitUntil("coupon taken off", () -> "¥179.00".equals(text(checkout, R.id.tv_total)));
        assertEquals("满199.00减20.00", text(checkout, R.id.tv_coupon));

        click(checkout, R.id.tv_submit);
        waitUntil("order submitted", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        OrderSubmitPayActivity pay = next(checkout, OrderSubmitPayActivity.class);
        waitUntil("amount", () -> "¥179.00".equals(text(pay, R.id.tv_money)));
        type(pay, R.id.et_pay_pwd, PAY_PASSWORD);
        click(pay, R.id.tv_pay);
        waitUntil("paid", () -> shadowOf(pay).peekNextStartedActivity() != null);

        MyCouponActivity mine = start(MyCouponActivity.class);
        settle();
        // After payment the coupon sits on the status-1 page and no longer on status 0.
        assertTrue(shows(page(mine, 1), "消费满199立减20"));
        assertFalse(shows(page(mine, 0), "消费满199立减20"));
    }

    @Test
    public void myCouponsAreSortedIntoUnusedUsedAndExpired() {
        login("13700000000", "123456");
        MainActivity main = mine();
        View hub = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().orElseThrow(AssertionError::new).getView();
        assertEquals("1", ((TextView) hub.findViewById(R.id.tv_coupon)).getText().toString());
        hub.findViewById(R.id.ll_coupon).performClick();
        MyCouponActivity mine = next(main, MyCouponActivity.class);
        settle();
        ViewPager pages = mine.findViewById(R.id.vp_coupon);
        // Three status pages exist, the first titled 未使用.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("未使用", pages.getAdapter().getPageTitle(0).toString());

        View unused = page(mine, 0);
        assertEquals("[¥100]", rowTexts(unused.findViewById(R.id.rv), 1, R.id.tv_value).toString());
        assertTrue(shows(page(mine, 1), "已使用"));
        assertTrue(shows(page(mine, 1), "消费满199立减20"));
        assertTrue(shows(page(mine, 2), "已过期"));
        assertTrue(shows(page(mine, 2), "消费满300立减30"));
        // Expired coupons offer no use button.
        assertFalse(shows(page(mine, 2), "去使用"));

        // The use button on the unused ¥100 coupon opens the goods search with that coupon's id,
        // 2.
        row(unused.findViewById(R.id.rv), 0).itemView.findViewById(R.id.tv_use).performClick();
        CouponSearchActivity goods = next(mine, CouponSearchActivity.class);
        assertEquals(2, goods.getIntent().getIntExtra("couponId", 0));
    }

    /**
     * Finds the fragment whose "status" argument equals index. The default of -1 skips fragments
     * without that key, and the stream throws AssertionError when no page has that status yet.
     */
    private static View page(MyCouponActivity activity, int index) {
        Fragment f = activity.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x.getArguments() != null && x.getArguments().getInt("status", -1) == index)
                .findFirst().orElseThrow(AssertionError::new);
        return f.getView();
    }

    /**
     * Scans every userCoupons record and counts matches, so it returns 0 when none exist and
     * counts duplicates separately.
     */
    private int claims(int userId, int couponId) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("userCoupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsInt() == userId && c.get("couponId").getAsInt() == couponId) n++;
        }
        return n;
    }
}
