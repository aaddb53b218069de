/*
 * Builds a light design: a product page adds the first light, the light search adds a second one,
 * then the design is shared as a poster and one light is saved as a card. The selected lights live
 * in the static DemoApplication.mSelectProducts list, which the product page, the search and the
 * design screen all write or read. The search is started for a result, which the test starts by
 * hand and then feeds back. latestShown and later are the wait conditions for dialogs that appear
 * after delayed work.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;
import bc.com.light3d.DemoApplication;
import bc.com.light3d.bean.ProductLightBean;
import bc.com.light3d.dialog.IMGShareDialog;
import bc.com.light3d.dialog.ProductCardDialog;
import bc.com.light3d.dialog.SpecDialog;
import bc.com.light3d.ui.DiyActivity;
import bc.com.light3d.ui.LightShareActivity;
import bc.com.light3d.ui.SearchActivity;

/** Match lights into a design from a product page, add more from the light search, share the design and a light's card. */
public class LightDesignTest extends ShopTest {

    /**
     * Returns the latest dialog only when its exact class matches (a subclass does not) and it is
     * showing, else null, so it can be a wait condition.
     */
    private static Dialog latestShown(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.getClass() == type && dialog.isShowing() ? dialog : null;
    }

    /** Lets 100 ms of the app's delayed work run (the poster waits a second for its pictures). */
    private static boolean later() {
        // Always returns true so it can lead an && in a waitUntil condition, moving the clock 100
        // ms on each poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    @Test
    public void lightsAreMatchedIntoADesignAndShared() {
        // The static selection outlives earlier tests, so it is cleared before the counts of 1 and
        // 2 below are asserted.
        DemoApplication.mSelectProducts.clear();
        login();
        ProductDetailActivity product = start(ProductDetailActivity.class, new Intent().putExtra("goodsId", 1));
        settle();
        click(product, R.id.ll_pd);
        // The dialog's light button adds this product to the selection and opens the design screen
        // with it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_light).performClick();
        DiyActivity diy = next(product, DiyActivity.class);
        assertEquals("已选灯具(1)", text(diy, R.id.tv_count));
        assertEquals("简约圆形LED吸顶灯", DemoApplication.mSelectProducts.get(0).getGoodsName());
        assertEquals("XD001-1", DemoApplication.mSelectProducts.get(0).getProductNo());

        click(diy, R.id.tv_add);
        // The design screen starts the search for a result; the test launches it with that same
        // intent and delivers the result itself at the receiveResult step.
        Intent toSearch = shadowOf(diy).getNextStartedActivityForResult().intent;
        shadowOf(diy).getNextStartedActivity(); // the same start, as the plain queue holds it
        SearchActivity search = start(SearchActivity.class, toSearch);
        RecyclerView rv = search.findViewById(R.id.rv_product);
        waitUntil("goods list", () -> rv.getAdapter().getItemCount() > 2);
        settle();
        search.findViewById(R.id.ll_filter).performClick();
        ListView types = search.findViewById(R.id.lv_filter_type);
        // Opening the filter loads the category list; the test only waits for it and chooses no
        // category.
        waitUntil("categories", () -> types.getAdapter() != null && types.getAdapter().getCount() > 0);

        // Reads row 1's name before tapping it, to match it against the bean that the tap adds.
        String chosen = rowTexts(rv, 2, R.id.tv_name).get(1);
        tapRow(rv, 1);
        waitUntil("spec dialog", () -> latestShown(SpecDialog.class) != null);
        Dialog spec = ShadowDialog.getLatestDialog();
        ViewGroup options = spec.findViewById(R.id.fll);
        // Picks the last spec option when the product has any; with none, the dialog's default is
        // used.
        if (options.getChildCount() > 0) ((RadioButton) options.getChildAt(options.getChildCount() - 1)).setChecked(true);
        spec.findViewById(R.id.tv_light).performClick();
        assertTrue(search.isFinishing());
        // The search finishes with result code 1, the same code passed to the design screen below.
        assertEquals(1, shadowOf(search).getResultCode());
        assertEquals(2, DemoApplication.mSelectProducts.size());
        ProductLightBean added = DemoApplication.mSelectProducts.get(1);
        assertEquals(chosen, added.getGoodsName());
        // The added bean's shop name is filled in after the bean itself, so the test waits for it.
        waitUntil("shop of the light", () -> added.getShopName() != null);

        // Feeding the result back makes the design screen refresh its count and grid to 2 lights.
        shadowOf(diy).receiveResult(toSearch, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选灯具(2)", text(diy, R.id.tv_count));
        GridView lights = diy.findViewById(R.id.gv_lights);
        assertEquals(2, lights.getAdapter().getCount());

        // A design without a name is not shared.
        View first = lights.getAdapter().getView(0, null, lights);
        first.findViewById(R.id.tv_share).performClick();
        settle();
        assertNull(shadowOf(diy).getNextStartedActivity());

        // With name, style and space all typed, the same share tap now starts the poster screen.
        type(diy, R.id.et_name, "客厅方案");
        type(diy, R.id.et_style, "现代");
        type(diy, R.id.et_space, "客厅");
        first.findViewById(R.id.tv_share).performClick();
        Intent[] share = new Intent[1];
        // The one-element array keeps the intent the lambda takes from the queue, since
        // getNextStartedActivity removes it.
        waitUntil("share screen", () -> (share[0] = shadowOf(diy).getNextStartedActivity()) != null);
        assertEquals(LightShareActivity.class.getName(), share[0].getComponent().getClassName());
        LightShareActivity poster = start(LightShareActivity.class, share[0]);
        assertEquals("客厅方案", text(poster, R.id.tv_name));
        waitUntil("share sheet", () -> later() && latestShown(IMGShareDialog.class) != null);
        // A poster closed before its pictures' second is up opens no sheet.
        latestShown(IMGShareDialog.class).dismiss();
        LightShareActivity closed = start(LightShareActivity.class, share[0]);
        settle();
        closed.finish();
        // Two seconds passes the poster's one-second picture wait, and the poster was finished
        // before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(latestShown(IMGShareDialog.class));

        first.findViewById(R.id.tv_card).performClick();
        waitUntil("card", () -> ShadowDialog.getLatestDialog() instanceof ProductCardDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        // The card dialog saves itself and closes once its delayed work runs, and then shows the
        // saved toast.
        waitUntil("card saved", () -> later() && !card.isShowing());
        assertEquals("卡片已保存到相册", latestToast());
    }
}
