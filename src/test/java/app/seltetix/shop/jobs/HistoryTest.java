/*
 * Checks the browsing history kept on the device for the signed-in account. The first test visits
 * two products from home, then lists them, adds one to the cart, deletes the other in edit mode,
 * and reopens the screen to show the deletion was stored. The second test shows that a visit made
 * before login is not listed, and that edit mode with an empty list keeps the delete bar up.
 * rowView builds rows straight from the adapter, and cartNum reads the server's cart rows.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.activity.ZujiActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;

/** Browsing history kept on the device: list, add to cart, delete. */
public class HistoryTest extends ProductPageSteps {

    private static final String LAMP = "简约圆形LED吸顶灯";
    private static final String SQUARE = "方形客厅吸顶灯";

    @Test
    public void visitedGoodsAreListedAddedToCartAndDeleted() {
        login();
        openFromHome(LAMP);
        // Moves the main looper's clock on 5 seconds between the two visits, so they are not made
        // at the same clock time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        openFromHome(SQUARE);

        openMineEntry("足迹");
        ZujiActivity history = next(home, ZujiActivity.class);
        ListView list = history.findViewById(R.id.lv_zuji);
        // Both visited products appear, the lamp in row 0 and the square lamp in row 1.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(shows(rowView(list, 0), LAMP));
        assertTrue(shows(rowView(list, 1), SQUARE));

        rowView(list, 0).findViewById(R.id.tv_add_to_cart).performClick();
        waitUntil("added to cart", () -> "加入购物车成功".equals(latestToast()));
        // The cart row for user 1 and spec 101 must hold 2. cartNum returns 0 when no row matches,
        // so a missing row fails here as 0 instead of throwing.
        assertEquals(2, cartNum(1, 101));

        click(history, R.id.tv_edit);
        // In edit mode a click on position 1 marks the square lamp for deletion instead of opening
        // it.
        list.performItemClick(null, 1, 0);
        click(history, R.id.tv_delete);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(shows(rowView(list, 0), LAMP));
        // After the delete the bar is hidden, so the screen has left edit mode.
        assertEquals(View.GONE, history.findViewById(R.id.rl_delete).getVisibility());

        // A newly started screen still lists one row, which shows the deletion reached storage and
        // was not only removed from the adapter.
        ZujiActivity again = start(ZujiActivity.class);
        ListView kept = again.findViewById(R.id.lv_zuji);
        assertEquals(1, kept.getAdapter().getCount());
        // Outside edit mode a row click opens the product, here the remaining lamp.
        kept.performItemClick(null, 0, 0);
        ProductDetailActivity page = next(again, ProductDetailActivity.class);
        settle();
        assertEquals(LAMP, text(page, R.id.tv_goodsName));
    }

    @Test
    public void visitsWhileSignedOutAreNotListedForTheAccount() {
        // The square lamp is visited before login, so the account's history stays empty and the
        // empty view shows instead of the list.
        openFromHome(SQUARE);
        login();
        ZujiActivity history = start(ZujiActivity.class);
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_no_zuji).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.lv_zuji).getVisibility());
        // Edit mode with nothing listed: select-all selects nothing and keeps the screen.
        click(history, R.id.tv_edit);
        click(history, R.id.ll_select_all);
        assertEquals(View.VISIBLE, history.findViewById(R.id.rl_delete).getVisibility());
    }

    /**
     * Builds a new row view from the adapter rather than reading a laid-out child, so any position
     * works whether or not the ListView has drawn it.
     */
    private static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Scans the server's carts for the first row with this user and spec, and returns its count,
     * or 0 when no row matches.
     */
    private int cartNum(int userId, int specId) {
        for (JsonElement e : server.data().getAsJsonArray("carts")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsInt() == userId && c.get("goodsSpecId").getAsInt() == specId) {
                return c.get("cartNum").getAsInt();
            }
        }
        return 0;
    }
}
