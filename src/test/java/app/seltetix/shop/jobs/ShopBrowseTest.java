/*
 * Browses shops in three tests. The first opens the brand-alliance shop from a home button, with
 * goods paged by category. The second reopens the same shop after recreation and after another
 * login. The third reaches a shop home page from a product and opens its information page. Goods
 * lists are read from each page fragment's RecyclerView through goodsOf, and item counts include a
 * footer row.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.MyShopActivity;
import app.seltetix.shop.ui.activity.ShopInfoActivity;
import app.seltetix.shop.ui.activity.ShopMainActivity;
import app.seltetix.shop.ui.activity.productdetail.MyProductDetailActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;

/** Browse a shop: the brand-alliance shop by category, a shop's home page and its information. */
public class ShopBrowseTest extends ShopTest {

    /**
     * Looks up the list inside a page fragment's view, so the fragment's view must already exist.
     */
    private static RecyclerView goodsOf(Fragment page) {
        return page.getView().findViewById(R.id.rv);
    }

    @Test
    public void brandAllianceShopListsGoodsByCategory() {
        login();
        MainActivity main = tapNewHomeButton("品牌联盟", "pinpailianmeng");
        MyShopActivity shop = next(main, MyShopActivity.class);
        // The home button passes shop 1 as a string extra.
        assertEquals("1", shop.getIntent().getStringExtra("shopId"));
        settle();
        assertEquals("明亮灯饰旗舰店", text(shop, R.id.tv_shopName));
        assertEquals("张明", text(shop, R.id.tv_username));

        TabLayout tabs = shop.findViewById(R.id.tl_category);
        assertEquals(3, tabs.getTabCount());
        assertEquals(Arrays.asList("全部", "客厅灯", "卧室灯"), Arrays.asList(tabs.getTabAt(0).getText().toString(),
                tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        ViewPager pager = shop.findViewById(R.id.vp_product);
        RecyclerView all = goodsOf(((FragmentPagerAdapter) pager.getAdapter()).getItem(0));
        assertEquals(4, all.getAdapter().getItemCount()); // three goods and the footer

        tabs.getTabAt(2).select();
        settle();
        // Selecting a category tab moves the pager to the page with the same index.
        assertEquals(2, pager.getCurrentItem());
        RecyclerView bedroom = goodsOf(((FragmentPagerAdapter) pager.getAdapter()).getItem(2));
        // The bedroom category holds one good plus the footer.
        assertEquals(2, bedroom.getAdapter().getItemCount());
        assertEquals("静音隐形风扇灯", rowTexts(bedroom, 1, R.id.tv_name).get(0));
        tapRow(bedroom, 0);
        MyProductDetailActivity product = next(shop, MyProductDetailActivity.class);
        // Tapping that good opens its detail screen with goodsId 3.
        assertEquals(3, product.getIntent().getIntExtra("goodsId", 0));
    }

    @Test
    public void shopGoodsComeBackAfterRecreationAndReloadForAnotherLogin() {
        login();
        MainActivity main = tapNewHomeButton("品牌联盟", "pinpailianmeng");
        // The shop is built through a controller from the started intent, so the test can
        // recreate, pause and resume it.
        ActivityController<MyShopActivity> shop = Robolectric.buildActivity(MyShopActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        settle();
        shop.recreate();
        settle();
        // After recreation the fragment manager restores the page fragments. Page 0 is therefore
        // found by the tag FragmentPagerAdapter gives it, android:switcher:<pager id>:0, rather
        // than through the adapter.
        RecyclerView all = goodsOf(shop.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_product + ":0"));
        assertEquals(4, all.getAdapter().getItemCount());

        // Another account logs in; back on the shop the goods load again, and a scroll before
        // they arrive finds no stale rows.
        login("13900000000", "abc123");
        // Measuring and laying out the list at 720×200 gives it a real viewport, so the 2000-pixel
        // scroll below asks for rows.
        all.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        all.layout(0, 0, 720, 200);
        // Returning to the shop after the new login reloads the goods. The scroll comes before
        // settle, while that reload may still be pending.
        shop.pause().resume();
        all.scrollBy(0, 2000);
        settle();
        // Four rows again: the reload yields the same three goods and footer rather than adding to
        // the old rows.
        assertEquals(4, all.getAdapter().getItemCount());
    }

    @Test
    public void shopHomeShowsCategoriesAndInformation() {
        login();
        // Product 4 belongs to the shop 星光照明, which the shop button opens.
        ProductDetailActivity product = start(ProductDetailActivity.class, new Intent().putExtra("goodsId", 4));
        settle();
        click(product, R.id.tv_shop);
        ShopMainActivity shop = next(product, ShopMainActivity.class);
        settle();
        assertEquals("星光照明", text(shop, R.id.tv_shop_name));
        RecyclerView rv = shop.findViewById(R.id.rv);
        TabLayout tabs = shop.findViewById(R.id.tl_category);
        assertEquals(2, tabs.getTabCount());
        assertEquals("铜灯系列", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        settle();
        assertEquals(4, rv.getAdapter().getItemCount()); // three goods and the footer
        // Only the first three rows, the goods without the footer, are read for the name.
        assertTrue(rowTexts(rv, 3, R.id.tv_goodsName).contains("全铜水晶吊灯"));

        click(shop, R.id.tv_shop_info);
        ShopInfoActivity info = next(shop, ShopInfoActivity.class);
        assertEquals("主营：铜灯、台灯", text(info, R.id.tv_empirical));
        assertEquals("商品评分 4    服务评分 5    时效评分 5", text(info, R.id.tv_scores));
        assertEquals("资质：实体认证", text(info, R.id.tv_accreds));
        click(info, R.id.tv_enter_shop);
        // Entering the shop passes shop 2 under the lowercase key shopid, not the shopId used by
        // the brand-alliance screen.
        assertEquals("2", next(info, ShopMainActivity.class).getIntent().getStringExtra("shopid"));
    }
}
