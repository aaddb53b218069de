/*
 * Checks that the mine tab builds a different hub for three kinds of account: the default shop
 * owner, a consumer, and a saler whose level is raised in the server data before login. Each test
 * reads the hub's labels, badges and card visibility from the MineFragment's own view, because
 * other tabs reuse some of the same ids. Labels and badges come from building every cell through
 * the grid adapters' getView, not from the children on screen.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.AddressListActivity;
import app.seltetix.shop.ui.activity.GoodsManagerActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.fragment.MineFragment;

/** The mine tab builds its account hub from the membership level. */
public class MineTest extends ShopTest {

    @Test
    public void shopOwnerHubHasShopCardWalletAndGoodsManagement() {
        // The default login is the shop owner account, whose level text is "城市合伙人".
        login();
        MainActivity main = mine();
        assertEquals("张明", ((TextView) hub(main).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("城市合伙人", ((TextView) hub(main).findViewById(R.id.tv_level)).getText().toString());
        assertEquals(View.VISIBLE, hub(main).findViewById(R.id.cv_shop).getVisibility());
        assertEquals(View.VISIBLE, hub(main).findViewById(R.id.ll_balance).getVisibility());
        // The order matters: the entry grid lists exactly these cells, wallet first and goods
        // management eighth.
        assertEquals(Arrays.asList("钱包", "地址管理", "物流管理", "分销商管理", "收藏", "足迹", "我的客服", "商品管理", "消息中心", "分享", "设置"),
                labels(main));
        // My orders: one to receive; my shop's buyers: one order to send.
        assertEquals(Arrays.asList(null, null, "1"), badges(hub(main).findViewById(R.id.gv0)));
        // In the grid of the shop's buyers' orders, only the middle cell shows a count.
        assertEquals(Arrays.asList(null, "1", null), badges(hub(main).findViewById(R.id.gv1)));

        GridView grid = hub(main).findViewById(R.id.gv2);
        // The click goes to the index of "商品管理" in the label list, so this keeps working if
        // entries before it are added or removed.
        int at = labels(main).indexOf("商品管理");
        grid.performItemClick(null, at, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsManagerActivity.class.getName(), intent.getComponent().getClassName());
        // The goods manager is given the owner's shop id as a string extra, "1" here.
        assertEquals("1", intent.getStringExtra("shopId"));
    }

    @Test
    public void consumerHubHasNoShopCardWalletOrTeam() {
        // The consumer account logs in with its own password instead of the base class's shared
        // one.
        login("13900000000", "abc123");
        MainActivity main = mine();
        assertEquals(View.GONE, hub(main).findViewById(R.id.cv_shop).getVisibility());
        assertEquals(Arrays.asList("地址管理", "物流管理", "收藏", "足迹", "消息中心", "分享", "设置"), labels(main));
        GridView grid = hub(main).findViewById(R.id.gv2);
        // Position 0 is "地址管理", the first label in the list above, so the tap must open the
        // address list.
        grid.performItemClick(null, 0, 0);
        next(main, AddressListActivity.class);
    }

    @Test
    public void salerHubDropsWalletAndBalance() {
        JsonObject saler = null;
        // Finds the user with this phone in the server's seeded users. If none matches, saler
        // stays null and the next line throws.
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("users")) {
            if ("13700000000".equals(e.getAsJsonObject().get("userPhone").getAsString())) saler = e.getAsJsonObject();
        }
        // Both level fields are changed before login so that the login response carries the saler
        // level. The same level goes in once as a string and once as a number.
        saler.addProperty("level", "4");
        saler.addProperty("vip_level", 4);
        login("13700000000", PASSWORD);
        MainActivity main = mine();
        assertEquals(View.VISIBLE, hub(main).findViewById(R.id.cv_shop).getVisibility());
        assertEquals(View.GONE, hub(main).findViewById(R.id.ll_balance).getVisibility());
        // Compared with the owner's list, this has no wallet or goods management, and it adds
        // "灯仓学院" before settings.
        assertEquals(Arrays.asList("地址管理", "物流管理", "分销商管理", "收藏", "足迹", "我的客服", "消息中心", "分享", "灯仓学院", "设置"),
                labels(main));
    }

    /** The mine tab's own view (other tabs reuse some of its ids). */
    private static View hub(MainActivity main) {
        // Searching the activity's whole view tree could find another tab's view with the same id.
        // Only the MineFragment's root view is used.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return f.getView();
        }
        throw new AssertionError("no mine tab");
    }

    private static List<String> labels(MainActivity main) {
        GridView grid = hub(main).findViewById(R.id.gv2);
        List<String> labels = new ArrayList<>();
        // Each cell is built fresh with a null convertView, so every label is read, including
        // cells the grid has not laid out.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv)).getText().toString());
        }
        return labels;
    }

    /** The count badges of the first three cells (null when hidden). */
    private static List<String> badges(GridView grid) {
        List<String> badges = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            TextView num = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_num);
            // Any visibility other than VISIBLE (GONE or INVISIBLE) is recorded as null, so a
            // hidden badge and an empty one are told apart.
            badges.add(num.getVisibility() == View.VISIBLE ? num.getText().toString() : null);
        }
        return badges;
    }
}
