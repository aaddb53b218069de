/*
 * Walks a team buy from the home button: both tabs of the team buy screen, an item from my teams,
 * then a spec of white and two pieces through checkout to payment. The last order in the fake
 * server's data then has to hold spec 302 with a quantity of 2. Fragments are found by class among
 * the activity's fragments, so the test does not depend on tab order.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.internal.FlowLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.OrderSubmitPayActivity;
import app.seltetix.shop.ui.activity.PintuanActivity;
import app.seltetix.shop.ui.activity.SettleCartActivity;
import app.seltetix.shop.ui.activity.productdetail.PintuanDetailActivity;
import app.seltetix.shop.ui.fragment.pintuan.MyPintuanFragment;
import app.seltetix.shop.ui.fragment.pintuan.PintuanFragment;

/** Team buy from the home button: all and my teams, item, spec, buy. */
public class PintuanTest extends PromoShopTest {

    @Test
    public void pickASpecAndQuantityOfATeamBuyAndOrderIt() {
        login();
        // tapHomeButton, from the promo base class, taps the home button with this key.
        MainActivity main = tapHomeButton("Pintuan");
        PintuanActivity teams = next(main, PintuanActivity.class);
        settle();
        TabLayout tabs = teams.findViewById(R.id.tl_tab);
        assertEquals(2, tabs.getTabCount());
        // The all teams tab shows a sold count of 14.
        assertTrue(shows(fragment(teams, PintuanFragment.class).getView(), "已拼14件"));

        tabs.getTabAt(1).select();
        settle();
        Fragment mine = fragment(teams, MyPintuanFragment.class);
        assertTrue(shows(mine.getView(), "静音隐形风扇灯"));
        // Opens the first row in my teams.
        openRow(mine.getView().findViewById(R.id.rv), 0);
        PintuanDetailActivity item = next(teams, PintuanDetailActivity.class);
        settle();
        // The team buy page shows a price of 549.00.
        assertEquals("549.00", text(item, R.id.tv_shopPrice));

        click(item, R.id.tv_buy);
        Dialog spec = shownDialog();
        FlowLayout specs = spec.findViewById(R.id.fll);
        // The spec options are the children of a FlowLayout; the second one is white.
        RadioButton white = (RadioButton) specs.getChildAt(1);
        assertEquals("白色", white.getText().toString());
        // Checking the button directly is enough: the page's selected spec text follows at once,
        // with a trailing comma after each spec.
        white.setChecked(true);
        assertEquals("白色,", text(item, R.id.tv_select_spec));
        click(spec, R.id.tv_plus);
        assertEquals("2件", text(item, R.id.tv_select_num));
        click(spec, R.id.tv_buy);
        settle();

        SettleCartActivity settle = next(item, SettleCartActivity.class);
        settle();
        assertTrue(shows(settle, "颜色：白色"));
        assertTrue(shows(settle, "x2"));
        // Buy-now at the goods' own price: 2 x 599 less the shop's 50 off 600.
        assertEquals("¥1148.00", text(settle, R.id.tv_total));
        click(settle, R.id.tv_submit);
        settle();
        next(settle, OrderSubmitPayActivity.class);
        JsonArray orders = server.data().getAsJsonArray("orders");
        // The order just submitted is the last entry in the server's orders.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        JsonObject line = order.getAsJsonArray("goods").get(0).getAsJsonObject();
        // Spec 302 is the white spec picked in the dialog.
        assertEquals(302, line.get("specId").getAsInt());
        assertEquals(2, line.get("goodsNum").getAsInt());
    }

    /**
     * Returns the first fragment of the given class, or fails the test if the activity has none.
     */
    private static Fragment fragment(PintuanActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
