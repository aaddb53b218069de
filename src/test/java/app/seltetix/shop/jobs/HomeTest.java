/*
 * Checks the home page against the test server's index data. The first test waits for the goods
 * grid, switches its sort tabs, counts the banner, the buttons and the category strips, and taps a
 * goods row and a button. The second test rewrites ad URLs in the server data before the main
 * screen starts, then taps each ad to see which screen it opens. The last two tests cover the
 * notice popup and the shop card shared as a picture. home finds the home fragment's view that
 * every test reads from.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.dialog.MyShareDialog;
import app.seltetix.shop.dialog.NoticeIndexDialog;
import app.seltetix.shop.ui.activity.BaokuanActivity;
import app.seltetix.shop.ui.activity.H5WebViewActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.SearchActivity;
import app.seltetix.shop.ui.activity.SeckillActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;
import app.seltetix.shop.ui.fragment.HomeFragment;

/** The home page, its links, goods strips, sortable goods grid, notice popup and shop card. */
public class HomeTest extends ShopTest {

    @Test
    public void homeShowsItsPartsAndSortsTheGoods() {
        login();
        MainActivity main = start(MainActivity.class);
        View home = home(main);
        RecyclerView grid = home.findViewById(R.id.rv_product);
        // All 7 goods must load before any row is read; the same count is asserted again after
        // sorting.
        waitUntil("goods grid", () -> grid.getAdapter().getItemCount() == 7);
        settle();
        // Newest first, then the sort tabs.
        assertEquals("复古铜壁灯", rowTexts(grid, 1, R.id.tv_name).get(0));
        // The first tap on the price tab sorts cheapest first, putting the 129.00 lamp on top. A
        // second tap on the same tab reverses the order.
        home.findViewById(R.id.ll_price).performClick();
        waitUntil("cheapest first", () -> "护眼LED台灯".equals(rowTexts(grid, 1, R.id.tv_name).get(0)));
        assertEquals("129.00", rowTexts(grid, 1, R.id.tv_marketPrice).get(0));
        home.findViewById(R.id.ll_price).performClick();
        waitUntil("dearest first", () -> "全铜水晶吊灯".equals(rowTexts(grid, 1, R.id.tv_name).get(0)));
        // Sorting by sales puts the lamp with 88 payers first.
        home.findViewById(R.id.tv_sale).performClick();
        waitUntil("best selling first", () -> "护眼LED台灯".equals(rowTexts(grid, 1, R.id.tv_name).get(0)));
        assertEquals("88人付款", rowTexts(grid, 1, R.id.tv_saleNum).get(0));
        // The count is still 7 after three re-sorts, so sorting only reorders the rows.
        assertEquals(7, grid.getAdapter().getItemCount());

        // Banner, buttons, the category strips and the two big-brand goods.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        assertTrue(banner.getAdapter().getCount() > 0);
        GridView buttons = home.findViewById(R.id.gv_tab);
        // The button grid must have exactly as many entries as the server's index btns array.
        assertEquals(server.data().getAsJsonObject("index").getAsJsonArray("btns").size(), buttons.getAdapter().getCount());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_xidingdeng)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rv_fengshandeng)).getAdapter().getItemCount());
        assertEquals(2, ((GridView) home.findViewById(R.id.gv_dapai)).getAdapter().getCount());
        assertEquals("明亮灯饰旗舰店", ((android.widget.TextView) home.findViewById(R.id.tv_shopName)).getText().toString());

        // A goods row opens its product; a button opens its promotion.
        row(grid, 0).itemView.performClick();
        // Row 0 of the newest-first grid carries goodsId 5, and the first button opens the seckill
        // screen.
        assertEquals(5, next(main, ProductDetailActivity.class).getIntent().getIntExtra("goodsId", 0));
        buttons.performItemClick(buttons.getAdapter().getView(0, null, buttons), 0, 0);
        next(main, SeckillActivity.class);
    }

    @Test
    public void adLinksOpenTheScreenTheyName() {
        JsonObject ads = server.data().getAsJsonObject("index").getAsJsonObject("ads");
        link(ads, "newIndexBanner", 0, "goodsId=3");
        link(ads, "newIndexBanner", 1, "goodsId=3");
        link(ads, "indexTaocan", 0, "catId=139");
        link(ads, "indexTaocan22", 0, "isHot");
        link(ads, "indexTaocan32", 0, "http://shop-api.example/h5/package.html");
        link(ads, "indexXidingdeng", 0, "app://baokuan");
        MainActivity main = start(MainActivity.class);
        View home = home(main);
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        // Banner pages are created asynchronously, so page 0 exists only after this wait.
        waitUntil("banner pages", () -> banner.getChildCount() > 0);
        settle();
        banner.getChildAt(0).performClick();
        assertEquals(3, next(main, ProductDetailActivity.class).getIntent().getIntExtra("goodsId", 0));

        home.findViewById(R.id.iv_taocan).performClick();
        SearchActivity category = next(main, SearchActivity.class);
        assertEquals("139", category.getIntent().getStringExtra("catId"));
        RecyclerView found = category.findViewById(R.id.rv_product);
        // Category 139 returns 2 goods, and only the first row's name is compared.
        waitUntil("category goods", () -> found.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("简约圆形LED吸顶灯"), rowTexts(found, 1, R.id.tv_name));

        home.findViewById(R.id.iv_taocan22).performClick();
        SearchActivity hot = next(main, SearchActivity.class);
        assertEquals("isHot", hot.getIntent().getStringExtra("cateStr"));
        RecyclerView hotGoods = hot.findViewById(R.id.rv_product);
        waitUntil("hot goods", () -> hotGoods.getAdapter().getItemCount() == 4);

        home.findViewById(R.id.iv_taocan32).performClick();
        // Reads the queued intent instead of launching it, which checks the web screen's class and
        // url extra without starting a WebView.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://shop-api.example/h5/package.html", web.getStringExtra(app.seltetix.shop.cons.Constance.url));
        home.findViewById(R.id.iv_xidingdeng).performClick();
        next(main, BaokuanActivity.class);
    }

    @Test
    public void noticePopupOpensItsLink() {
        // Appending a notice to the appTanChuang ads before start makes the home page show it as a
        // popup.
        JsonArray popups = server.data().getAsJsonObject("index").getAsJsonObject("ads").getAsJsonArray("appTanChuang");
        JsonObject notice = new JsonObject();
        notice.addProperty("adId", 30);
        notice.addProperty("adName", "新品上市");
        notice.addProperty("adURL", "goodsId=2");
        notice.addProperty("adFile", "http://images.example/ads/notice.png");
        popups.add(notice);
        MainActivity main = start(MainActivity.class);
        waitUntil("notice", () -> ShadowDialog.getLatestDialog() instanceof NoticeIndexDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The popup cannot be cancelled; tapping its image both closes it and opens goodsId 2 from
        // its adURL.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.iv_notice).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, next(main, ProductDetailActivity.class).getIntent().getIntExtra("goodsId", 0));
    }

    @Test
    public void shopCardIsSharedAsAPicture() {
        login();
        MainActivity main = start(MainActivity.class);
        View home = home(main);
        // The card gets a click listener only after the home data binds it, so this wait stands in
        // for that load.
        waitUntil("shop card", () -> home.findViewById(R.id.ll_shopcard).hasOnClickListeners());
        home.findViewById(R.id.ll_shopcard).performClick();
        waitUntil("share dialog", () -> ShadowDialog.getLatestDialog() instanceof MyShareDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "明亮灯饰旗舰店"));
        assertTrue(shows(dialog.getWindow().getDecorView(), "13800000000"));
        GridView share = dialog.findViewById(R.id.gv);
        // The share sheet has 4 entries; the one at index 3 saves the card picture, as the toast
        // shows.
        assertEquals(4, share.getAdapter().getCount());
        share.performItemClick(share.getAdapter().getView(3, null, share), 3, 0);
        // Runs the queued main-thread work so the save toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片已保存到相册", latestToast());
    }

    /**
     * Returns the root view of the first HomeFragment attached to the activity, and fails the test
     * when there is none.
     */
    private static View home(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return f.getView();
        }
        throw new AssertionError("no home fragment");
    }

    /**
     * Overwrites in place the adURL of one ad in a slot of the server data. It must run before the
     * screen loads the index, or the old URL is shown.
     */
    private static void link(JsonObject ads, String slot, int index, String url) {
        ads.getAsJsonArray(slot).get(index).getAsJsonObject().addProperty("adURL", url);
    }
}
