/*
 * Drives the cart tab of MainActivity against the test server's data. openCart starts the main
 * screen, selects the third tab and keeps the CartFragment's view in a field that the helpers
 * read. Goods rows are found as the parents of their rl_select check areas, in layout order. tap
 * and confirm idle the main looper after each click so its handlers and posted work run before the
 * next check. The first test takes the lines through quantity, checking, checkout, export, move to
 * favourites and delete; the second checks that a typed quantity applies only the highest reward
 * tier reached.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.ui.activity.CollectionActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.OrderShareActivity;
import app.seltetix.shop.ui.activity.SettleCartActivity;
import app.seltetix.shop.ui.fragment.CartFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.Network;

/** The cart tab, its lines by shop, check, quantity, delete, move to favourites, checkout. */
public class CartTest extends ShopTest {

    /**
     * Set by openCart; rows and total read cart, so openCart must run first, and each call
     * replaces both.
     */
    private MainActivity main;
    private View cart;

    private void openCart() {
        main = start(MainActivity.class);
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tl_tab)).getTabAt(2).select();
        // cart keeps its previous value, null at first, if no CartFragment is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) cart = f.getView();
        }
    }

    /** The goods rows of the cart, in shop order. */
    private List<View> rows() {
        List<View> rows = new ArrayList<>();
        // A depth-first walk, so rows come in the order they are laid out.
        collect(cart, R.id.rl_select, rows);
        List<View> r = new ArrayList<>();
        // Each check area's parent is the whole goods row holding its quantity and buttons.
        for (View v : rows) r.add((View) v.getParent());
        return r;
    }

    /**
     * Pre-order walk: a view is added before its children are visited.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private String total() {
        return ((TextView) cart.findViewById(R.id.tv_total_price)).getText().toString();
    }

    private void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the latest alert dialog with its positive button.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cartLinesByShopCheckQuantityDeleteFavouriteAndCheckout() {
        login();
        // a second shop's line beside the seeded one
        addToCart("5", "501");
        openCart();
        waitUntil("two lines", () -> rows().size() == 2);
        // The count badge sits in the cart tab's custom view.
        TextView badge = ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tl_tab)).getTabAt(2).getCustomView().findViewById(R.id.tv_cart_num);
        assertEquals("2", badge.getText().toString());
        assertTrue(shows(cart, "明亮灯饰旗舰店"));
        // One piece of each line: 199 + 129 = 328.
        assertEquals("¥328.00", total());

        // one more of the first line
        tap(rows().get(0).findViewById(R.id.tv_add_cart));
        // Two of the first line: 2 × 199 + 129 = 527.
        waitUntil("quantity 2", () -> "¥527.00".equals(total()));
        assertEquals("2", ((TextView) rows().get(0).findViewById(R.id.tv_num)).getText().toString());

        // uncheck the second line: its price leaves the total
        tap(rows().get(1).findViewById(R.id.rl_select));
        // With the second line unchecked: 527 − 129 = 398.
        waitUntil("unchecked", () -> "¥398.00".equals(total()));
        // The count is of pieces, not lines: one checked line of two pieces gives 2.
        assertEquals("结算(2)", text(main, R.id.tv_settle));
        // select all checks it again
        tap(cart.findViewById(R.id.tv_select_all));
        waitUntil("all checked", () -> "¥527.00".equals(total()));

        // checkout opens the settlement screen
        tap(cart.findViewById(R.id.tv_settle));
        next(main, SettleCartActivity.class);
        // export opens the cart's export page
        tap(cart.findViewById(R.id.tv_pdf));
        OrderShareActivity export = next(main, OrderShareActivity.class);
        // The export page loads the cart PDF URL with the session token as tokenId.
        assertEquals("https://shop.example/app/index/car_pdf?tokenId=" + token(),
                shadowOf((WebView) export.findViewById(R.id.webView)).getLastLoadedUrl());

        // edit mode: move the second line to favourites, delete the first
        tap(cart.findViewById(R.id.tv_edit));
        tap(rows().get(1).findViewById(R.id.rl_select));
        tap(cart.findViewById(R.id.tv_move_to_collect));
        confirm();
        waitUntil("one line left", () -> rows().size() == 1);
        // The badge follows the number of lines.
        assertEquals("1", badge.getText().toString());
        // Edit is tapped off and on again before the first line is chosen for deletion.
        tap(cart.findViewById(R.id.tv_edit));
        tap(cart.findViewById(R.id.tv_edit));
        tap(rows().get(0).findViewById(R.id.rl_select));
        tap(cart.findViewById(R.id.tv_delete));
        confirm();
        waitUntil("empty cart", () -> cart.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // An empty cart hides the badge as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());

        CollectionActivity favourites = start(CollectionActivity.class);
        // The moved goods now appear among the favourites.
        waitUntil("favourite goods", () -> shows(favourites, "护眼LED台灯"));

        // goods in an activity: its default spec is charged the activity price (339), not the spec's 359
        addToCart("2", "201");
        // A new main screen is started so the cart loads with the added line.
        openCart();
        waitUntil("activity price", () -> "¥339.00".equals(total()));
    }

    /**
     * Calls the API directly with quantity "1"; the listener ignores the result, so the line's
     * arrival is checked through the cart view afterwards.
     */
    private void addToCart(String goodsId, String specId) {
        ApiClient.addToCart(RuntimeEnvironment.getApplication(), token(), goodsId, specId, "1", new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) {
            }
        });
        settle();
    }

    @Test
    public void typedQuantityTakesTheShopsHighestRewardTier() {
        login();
        openCart();
        waitUntil("line", () -> rows().size() == 1);
        // One piece at 199 is below the lowest tier of 300, so no reward row shows.
        assertEquals(View.GONE, cart.findViewById(R.id.ll_reward).getVisibility());
        // minus at one piece does nothing
        tap(rows().get(0).findViewById(R.id.tv_reduce_cart));
        // The quantity stays at 1, so the total is unchanged.
        settle();
        assertEquals("¥199.00", total());

        // 4 x 199 = 796 reaches both tiers (300 -> 20, 600 -> 50); only the higher one counts
        tap(rows().get(0).findViewById(R.id.tv_num));
        // Tapping the quantity opens an input dialog for typing a number.
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_num)).setText("4");
        input.findViewById(R.id.tv_ensure).performClick();
        waitUntil("four pieces", () -> "¥796.00".equals(total()));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_reward).getVisibility());
        // Tier 600 gives 50 and tier 300 gives 20; only 50 shows, printed as a decimal without
        // currency.
        assertEquals("50.0", ((TextView) cart.findViewById(R.id.tv_reward)).getText().toString());
    }
}
