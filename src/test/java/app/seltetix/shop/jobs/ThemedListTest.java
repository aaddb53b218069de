/*
 * Opens each themed goods list, either from the home page or through the link router
 * (UIHelper.jumpAPP and jumpAct), and checks the goods names each list shows, in order. It also
 * checks that an unknown link, and the academy link for a level-1 member, both land on
 * NullActivity. Every list check goes through goods, which waits until the RecyclerView's adapter
 * holds the expected number of goods plus one more row before any names are compared.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.ui.activity.BaokuanActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.NullActivity;
import app.seltetix.shop.ui.activity.TemaiActivity;
import app.seltetix.shop.ui.activity.TongkuanActivity;
import app.seltetix.shop.ui.activity.XianhuoActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;
import app.seltetix.shop.ui.fragment.HomeFragment;
import app.seltetix.shop.utils.UIHelper;

/** The themed goods lists (hot, specials, copper range, in stock) and the placeholder page. */
public class ThemedListTest extends ShopTest {

    @Test
    public void themedListsShowTheirGoodsAndOpenThem() {
        MainActivity main = start(MainActivity.class);
        // home stays null if no HomeFragment is attached, and the click below would then throw
        // NullPointerException and fail the test.
        View home = null;
        // The fragment manager is searched by type; if more than one HomeFragment were attached,
        // the last one found would be used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = f.getView();
        }
        home.findViewById(R.id.iv_dapaitongkuan).performClick();
        TongkuanActivity copper = next(main, TongkuanActivity.class);
        RecyclerView list = goods(copper, 4);
        assertEquals(Arrays.asList("方形客厅吸顶灯", "静音隐形风扇灯", "复古铜壁灯", "全铜水晶吊灯"), rowTexts(list, 4, R.id.tv_name));
        // Position 3 is the fourth name asserted above. Its product page must carry goodsId 4;
        // getIntExtra gives 0 when the extra is absent.
        tapRow(list, 3);
        assertEquals(4, next(copper, ProductDetailActivity.class).getIntent().getIntExtra("goodsId", 0));

        UIHelper.jumpAPP(main, "baokuan", "app://baokuan");
        assertEquals(Arrays.asList("简约圆形LED吸顶灯", "方形客厅吸顶灯", "全铜水晶吊灯"),
                rowTexts(goods(next(main, BaokuanActivity.class), 3), 3, R.id.tv_name));
        UIHelper.jumpAPP(main, "xianhuo", "app://xianhuo");
        assertEquals(Arrays.asList("护眼LED台灯", "简约圆形LED吸顶灯", "静音隐形风扇灯"),
                rowTexts(goods(next(main, XianhuoActivity.class), 3), 3, R.id.tv_name));
        UIHelper.jumpAPP(main, "baokuantemai", "app://baokuantemai");
        assertEquals(Arrays.asList("简约圆形LED吸顶灯", "静音隐形风扇灯", "复古铜壁灯", "全铜水晶吊灯"),
                rowTexts(goods(next(main, TemaiActivity.class), 4), 4, R.id.tv_name));

        // A link the app doesn't know opens the placeholder page.
        UIHelper.jumpAct(main, "直播", "app://live");
        next(main, NullActivity.class);
    }

    @Test
    public void academyLinkIsThePlaceholderForBasicMembers() {
        // This account is used because its level is "1". Asserting that level first makes a change
        // in the account's data fail here, not at the screen check.
        login("13900000000", "abc123");
        assertEquals("1", TXDCApplication.userInfo.getLevel());
        MainActivity main = start(MainActivity.class);
        UIHelper.jumpAPP(main, "xueyuan", "app://xueyuan");
        next(main, NullActivity.class);
    }

    /** Waits for the screen's list to hold the goods (plus its footer row) and returns it. */
    private RecyclerView goods(Activity screen, int count) {
        // The list is looked up by the shared id rv, so goods works for every themed screen.
        RecyclerView list = screen.findViewById(R.id.rv);
        // The label names the screen, e.g. "TongkuanActivity goods", so a timeout shows which list
        // never filled.
        waitUntil(screen.getClass().getSimpleName() + " goods", () -> list.getAdapter().getItemCount() >= count + 1);
        settle();
        // count counts goods only; the adapter reports one extra row, so 4 goods gives 5 items.
        // waitUntil accepts 5 or more, and this exact check then fails if more rows came in after
        // the wait.
        assertEquals(count + 1, list.getAdapter().getItemCount());
        return list;
    }
}
