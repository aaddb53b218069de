/*
 * Follows a buyer from the app jump into my shop, to a product's detail page at tiered prices,
 * through the spec dialog to checkout. The shop's goods list only exists after its categories
 * load, so the test polls until the named product's row appears. It then checks the discounted and
 * retail prices, picks a spec and a quantity of two, and expects checkout to carry that spec, the
 * quantity and address 1.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.MyShopActivity;
import app.seltetix.shop.ui.activity.SettleCartActivity;
import app.seltetix.shop.ui.activity.productdetail.MyProductDetailActivity;
import app.seltetix.shop.utils.UIHelper;

/** My shop's product page at tiered prices, and buying from it. */
public class MyProductDetailTest extends ProductPageSteps {

    @Test
    public void myShopGoodsShowTieredPricesAndAreBought() {
        login();
        MainActivity main = start(MainActivity.class);
        // Opens my shop through the app's jump helper with the key "pinpailianmeng". settle lets
        // the request it starts finish before the next screen is taken.
        UIHelper.jumpAPP(main, "pinpailianmeng", "");
        settle();
        MyShopActivity shop = next(main, MyShopActivity.class);
        // The goods list belongs to the category page, which is made once the shop's categories arrive.
        waitUntil("shop goods", () -> shop.findViewById(R.id.rv) != null
                && rowWithText(shop.findViewById(R.id.rv), "简约圆形LED吸顶灯") != null);
        RecyclerView goods = shop.findViewById(R.id.rv);
        // The row is found by its text, then turned into its adapter position for the tap.
        tapRow(goods, goods.getChildAdapterPosition(rowWithText(goods, "简约圆形LED吸顶灯")));
        MyProductDetailActivity page = next(shop, MyProductDetailActivity.class);
        settle();

        assertEquals("优惠价:", text(page, R.id.tv_prize_str));
        // The detail page shows the discounted price, 199.00, against a retail price of 299.00.
        assertEquals("199.00", text(page, R.id.tv_shopPrice));
        assertEquals("零售价: ¥299.00", text(page, R.id.tv_prices));

        click(page, R.id.tv_buy);
        Dialog spec = shownDialog();
        withText(spec, "三色调光").performClick();
        // Quantity starts at one, so one press of plus makes "2件", as the page's own label shows.
        click(spec, R.id.tv_plus);
        assertEquals("2件", text(page, R.id.tv_select_num));
        click(spec, R.id.tv_buy);
        settle();
        SettleCartActivity settle = next(page, SettleCartActivity.class);
        // Checkout is handed address id 1. The default of 0 would mean the extra is missing.
        assertEquals(1, settle.getIntent().getIntExtra("addressId", 0));
        settle();
        assertTrue(shows(settle, "三色调光"));
        assertTrue(shows(settle, "x2"));
    }
}
