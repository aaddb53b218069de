/*
 * Drives the product page through its user flows against the fake server in `server.data()`, which
 * the tests edit beforehand and read afterwards. Each test signs in (except the signed-out case),
 * opens the lamp from the home goods grid and works the page's views and dialogs. Assertions check
 * both the screen text and the server's JSON records, counted by the private helpers at the end.
 * The inherited `home` field holds one MainActivity per test, so a second `openFromHome` in the
 * same test taps the same home grid and gets a fresh page that loads its state from the server
 * again.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.activity.AddressAddActivity;
import app.seltetix.shop.ui.activity.LoginActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.SettleCartActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;

/** The product page (spec and quantity, add to cart, buy now, coupon, favourite, address, more goods). */
public class ProductDetailTest extends ProductPageSteps {

    /**
     * Goods name used both to find the tile in the home grid and to check the page title.
     */
    private static final String LAMP = "简约圆形LED吸顶灯";

    /**
     * Default spec and quantity, a spec change that reprices the dialog, quantity stepping, add to
     * cart, then buy now through the same spec dialog.
     */
    @Test
    public void specAndQuantityGoToCartAndBuyNow() {
        login();
        ProductDetailActivity page = openFromHome(LAMP);
        assertEquals(LAMP, text(page, R.id.tv_goodsName));
        assertEquals("199.00", text(page, R.id.tv_shopPrice));
        assertEquals("暖白光,", text(page, R.id.tv_select_spec));
        assertEquals("1件", text(page, R.id.tv_select_num));

        click(page, R.id.tv_addcart);
        Dialog spec = shownDialog();
        withText(spec, "三色调光").performClick();
        assertEquals("229.00", text(spec, R.id.tv_price));
        // Pressing minus at quantity 1 leaves 1, so the quantity never drops below one.
        click(spec, R.id.tv_reduce);
        assertEquals("1", text(spec, R.id.tv_num));
        click(spec, R.id.tv_plus);
        // The page's summary line follows the dialog while it is still open, so the spec and "2件"
        // are read from the page, not the dialog.
        assertEquals("三色调光,", text(page, R.id.tv_select_spec));
        assertEquals("2件", text(page, R.id.tv_select_num));
        click(spec, R.id.tv_addcart);
        waitUntil("added to cart", () -> "加入购物车成功".equals(latestToast()));
        assertEquals("2", text(page, R.id.tv_cart_num));
        // The server cart row for user 1 and spec 102 must hold the quantity 2 chosen in the
        // dialog.
        assertEquals(2, cartNum(1, 102));

        click(page, R.id.tv_buy);
        click(shownDialog(), R.id.tv_buy);
        // The first settle lets buy now start the next screen; the second lets that screen load
        // its order lines.
        settle();
        SettleCartActivity settle = next(page, SettleCartActivity.class);
        assertEquals(1, settle.getIntent().getIntExtra("addressId", 0));
        settle();
        assertTrue(shows(settle, "三色调光"));
        // "x2" shows that buy now carried the quantity chosen before adding to cart.
        assertTrue(shows(settle, "x2"));
    }

    @Test
    public void couponIsClaimedOnceAndStaysClaimed() {
        login();
        ProductDetailActivity page = openFromHome(LAMP);
        assertTrue(shows(page.findViewById(R.id.ll_coupon_show), "满199减20"));
        click(page, R.id.ll_coupon);
        Dialog coupons = shownDialog();
        // couponRow builds row 0 anew from the adapter, so it is called again after claiming to
        // read the updated row rather than the stale `row`.
        View row = couponRow(coupons);
        assertEquals("20", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
        assertEquals("满199可用", ((TextView) row.findViewById(R.id.tv_use)).getText().toString());
        row.findViewById(R.id.tv_receive).performClick();
        waitUntil("claimed", () -> "已领取".equals(((TextView) couponRow(coupons).findViewById(R.id.tv_receive)).getText().toString()));
        assertFalse(couponRow(coupons).findViewById(R.id.tv_receive).isEnabled());
        // A second tap on the claimed button still leaves exactly one claim record on the server.
        couponRow(coupons).findViewById(R.id.tv_receive).performClick();
        settle();
        assertEquals(1, claims(1, 1));

        // Reopening the page gets its coupon state from the server, so the claim must still show.
        ProductDetailActivity again = openFromHome(LAMP);
        click(again, R.id.ll_coupon);
        assertEquals("已领取", ((TextView) couponRow(shownDialog()).findViewById(R.id.tv_receive)).getText().toString());
    }

    @Test
    public void favouriteIsSetAndCancelled() {
        login();
        ProductDetailActivity page = openFromHome(LAMP);
        // iconOf compares the resource id the drawable was built from, so the test tells the plain
        // and selected hearts apart without comparing bitmaps.
        assertEquals(R.mipmap.icon_collect, iconOf(page, R.id.iv_collect_font));
        click(page, R.id.rl_collect);
        waitUntil("favourite set", () -> iconOf(page, R.id.iv_collect_font) == R.mipmap.icon_sc_sel);
        assertEquals(1, favourites(1, 1));
        // A second page instance must load the favourite from the server; the toggle back is done
        // on the first page.
        assertEquals(R.mipmap.icon_sc_sel, iconOf(openFromHome(LAMP), R.id.iv_collect_font));

        click(page, R.id.rl_collect);
        waitUntil("favourite cancelled", () -> iconOf(page, R.id.iv_collect_font) == R.mipmap.icon_collect);
        assertEquals(0, favourites(1, 1));
    }

    /**
     * Adds an address from the page's address dialog, returns to the page, selects the new address
     * and checks that buy now carries it.
     */
    @Test
    public void addressAddedFromThePageIsChosenForBuyNow() {
        login();
        ProductDetailActivity page = openFromHome(LAMP);
        assertTrue(text(page, R.id.tv_select_adress).endsWith("中山路88号3单元"));
        click(page, R.id.ll_adress);
        click(shownDialog(), R.id.tv_add);
        AddressAddActivity add = next(page, AddressAddActivity.class);
        type(add, R.id.et_consgin, "李雷");
        type(add, R.id.et_phone, "13812345678");
        type(add, R.id.et_address, "天河路1号");
        click(add, R.id.tv_choose_region);
        Dialog region = shownDialog();
        pick(region, R.id.lv0, "广东省");
        pick(region, R.id.lv1, "广州市");
        pick(region, R.id.lv2, "天河区");
        click(add, R.id.tv_save);
        waitUntil("address saved", add::isFinishing);
        // The page learns of the new address only once the add screen's result is handed back.
        returnResult(add, page);
        settle();

        Dialog addresses = shownDialog();
        ListView list = addresses.findViewById(R.id.lv_address);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second of the two rows, the address just added.
        list.performItemClick(null, 1, 1);
        assertTrue(text(page, R.id.tv_select_adress).endsWith("天河路1号"));

        click(page, R.id.tv_buy);
        click(shownDialog(), R.id.tv_buy);
        settle();
        SettleCartActivity settle = next(page, SettleCartActivity.class);
        settle();
        assertTrue(shows(settle, "李雷"));
        assertTrue(shows(settle, "天河路1号"));
    }

    @Test
    public void rewardsAndMoreGoodsOfTheSameKind() {
        login();
        ProductDetailActivity page = openFromHome(LAMP);
        assertTrue(shows(page.findViewById(R.id.fl_reward_show), "满300减20"));
        click(page, R.id.ll_reward);
        // The reward dialog lists a further tier that the page strip does not show.
        assertTrue(shows(shownDialog().getWindow().getDecorView(), "满600减50"));

        RecyclerView more = page.findViewById(R.id.rv_product);
        // The "more goods" list holds one other lamp, and tapping it opens a second product page.
        assertEquals(1, more.getAdapter().getItemCount());
        assertTrue(shows(row(more, 0).itemView, "方形客厅吸顶灯"));
        tapRow(more, 0);
        ProductDetailActivity other = next(page, ProductDetailActivity.class);
        settle();
        assertEquals("方形客厅吸顶灯", text(other, R.id.tv_goodsName));
    }

    /**
     * Without signing in, confirming add to cart in the dialog is expected to start the login
     * screen.
     */
    @Test
    public void signedOutBuyerIsSentToLogin() {
        ProductDetailActivity page = openFromHome(LAMP);
        click(page, R.id.tv_addcart);
        click(shownDialog(), R.id.tv_addcart);
        next(page, LoginActivity.class);
    }

    @Test
    public void goodsOffSaleClosesThePage() {
        login();
        // The home grid is loaded before the goods is taken off sale, so the tile is still there
        // to tap and only the detail request sees the change.
        home = start(MainActivity.class);
        waitUntil("home goods", () -> rowWithText(home.findViewById(R.id.rv_product), LAMP) != null);
        // Marks the first goods record in the server data as not on sale.
        server.data().getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("isSale", 0);
        ProductDetailActivity page = tapHomeGoods(LAMP);
        waitUntil("refusal", () -> "商品不存在或已下架".equals(latestToast()));
        // Advances the main looper's clock by one second so that delayed tasks posted with the
        // toast run before the finish check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(page.isFinishing());
    }

    /**
     * A null convertView makes the adapter inflate a new row that reflects its current data.
     */
    private View couponRow(Dialog coupons) {
        ListView list = coupons.findViewById(R.id.lv_coupon);
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Each region level fills only after the previous pick, so this waits until the list is
     * visible and shows the name; the lookup returns -1 while hidden or absent and runs again to
     * get the position to click.
     */
    private void pick(Dialog dialog, int listId, String name) {
        ListView list = dialog.findViewById(listId);
        java.util.function.IntSupplier at = () -> {
            if (list.getVisibility() != View.VISIBLE) return -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (shows(list.getAdapter().getView(i, null, list), name)) return i;
            }
            return -1;
        };
        waitUntil("region " + name, () -> at.getAsInt() >= 0);
        list.performItemClick(null, at.getAsInt(), 0);
    }

    private static int iconOf(ProductDetailActivity page, int id) {
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts every matching userCoupons record, so a duplicate claim would make the count 2.
     */
    private int claims(int userId, int couponId) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("userCoupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsInt() == userId && c.get("couponId").getAsInt() == couponId) n++;
        }
        return n;
    }

    /**
     * Counts favourites of type 0 with the goods as target; 0 after cancelling shows that no such
     * record remains.
     */
    private int favourites(int userId, int goodsId) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("userId").getAsInt() == userId && f.get("type").getAsInt() == 0 && f.get("targetId").getAsInt() == goodsId) n++;
        }
        return n;
    }

    /** The quantity the user's cart holds of the goods spec, 0 for none. */
    private int cartNum(int userId, int specId) {
        // Returns the first matching row; rows with a nonzero direct flag are skipped.
        for (JsonElement e : server.data().getAsJsonArray("carts")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsInt() == userId && c.get("goodsSpecId").getAsInt() == specId
                    && c.get("direct").getAsInt() == 0) {
                return c.get("cartNum").getAsInt();
            }
        }
        return 0;
    }
}
