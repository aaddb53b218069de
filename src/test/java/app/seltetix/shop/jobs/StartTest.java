/*
 * Starts MainActivity against the test server and checks how it launches. It must show four custom
 * tabs and a cart badge that follows the server's carts array after the screen resumes. A new
 * intent must route it to the cart page. It must offer no update for the installed version but one
 * for a newer version. It must handle share links that carry mProductId. A link opens
 * ProductDetailActivity with that id; when logged out, the product opens only after LoginActivity
 * returns a result; an id that is not a number leaves the normal start. Tests change server.data()
 * before the screen reads it.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.LoginActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;
import app.seltetix.shop.ui.base.BaseActivity;

/** The app starts on four tabs with the cart badge, checks for updates and opens product links. */
public class StartTest extends ShopTest {

    @Test
    public void startsOnFourTabsWithCartBadgeFollowingTheCart() {
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tl_tab);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"首页", "分类", "购物车", "我的"};
        // Passing the title as the message names the tab that failed.
        for (int i = 0; i < 4; i++) assertTrue(titles[i], shows(tabs.getTabAt(i).getCustomView(), titles[i]));
        TextView badge = tabs.getTabAt(2).getCustomView().findViewById(R.id.tv_cart_num);
        waitUntil("cart badge", () -> badge.getVisibility() == View.VISIBLE);
        // The seeded cart holds one line, so the badge starts at 1.
        assertEquals("1", badge.getText().toString());
        // Settling first gives the version check time to answer before the absence of a dialog is
        // asserted.
        settle();
        // Same version as installed: no update offered.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Another line in the cart: the badge counts lines once the cart reloads.
        JsonObject line = new JsonObject();
        // The fields match the seeded carts entries. cartNum 3 still counts as one line, so the
        // badge goes from 1 to 2.
        line.addProperty("cartId", 90);
        line.addProperty("userId", 1);
        line.addProperty("goodsId", 5);
        line.addProperty("goodsSpecId", 501);
        line.addProperty("cartNum", 3);
        line.addProperty("isCheck", 1);
        server.data().getAsJsonArray("carts").add(line);
        // Changing the server data alone is not expected to move the badge; the pause and resume
        // cycle brings the new cart in.
        controller.pause().resume();
        waitUntil("badge 2", () -> "2".equals(badge.getText().toString()));

        // An empty cart hides the badge.
        server.data().add("carts", new com.google.gson.JsonArray());
        controller.pause().resume();
        // An empty cart makes the badge INVISIBLE rather than GONE, with the text set to "0".
        waitUntil("badge hidden", () -> badge.getVisibility() == View.INVISIBLE);
        assertEquals("0", badge.getText().toString());

        // A screen sent back to the cart tab lands MainActivity (singleTask) on page 2.
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        // LoginActivity serves as the other screen here; backToMain comes from BaseActivity.
        BaseActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        other.backToMain(BaseActivity.Main.Cart);
        Intent back = shadowOf(other).getNextStartedActivity();
        // Robolectric does not route the started intent, so newIntent hands it to the existing
        // activity as singleTask would. Page 2 is the cart.
        controller.newIntent(back);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void newerVersionOffersUpdate() {
        // The version now differs from the installed one, so the check must offer an update that
        // shows the server's text.
        server.data().getAsJsonObject("version").addProperty("version", "1.2");
        server.data().getAsJsonObject("version").addProperty("text", "修复了一些问题");
        MainActivity main = start(MainActivity.class);
        waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());
        // The positive button starts an ACTION_VIEW intent, which is the only part of it checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
    }

    @Test
    public void productLinkOpensTheProduct() {
        login();
        MainActivity main = start(MainActivity.class, link(4));
        ProductDetailActivity detail = next(main, ProductDetailActivity.class);
        // The id from the link's mProductId reaches the detail screen as the goodsId extra.
        assertEquals(4, detail.getIntent().getIntExtra("goodsId", 0));
        waitUntil("product name", () -> shows(detail, "全铜水晶吊灯"));

        // The link resolves to MainActivity through the manifest.
        Intent implicit = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop-api.example/share?mProductId=4"));
        // resolveActivity uses the manifest's intent filters. This shows that the bare http share
        // link, with no class set, reaches MainActivity.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(implicit, 0).activityInfo.name);

        // A link whose id is not a number opens no product and the app starts as usual.
        MainActivity other = start(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://shop-api.example/share?mProductId=abc")).setClass(main, MainActivity.class));
        // Since no activity was started, no detail screen opened; the four tabs show the normal
        // start.
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals(4, ((TabLayout) other.findViewById(R.id.tl_tab)).getTabCount());
    }

    @Test
    public void productLinkWhileLoggedOutOpensLoginThenTheProduct() {
        MainActivity main = start(MainActivity.class, link(2));
        // Logged out, the link first starts login for result, and the product waits.
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        type(loginScreen, R.id.et_account, PHONE);
        type(loginScreen, R.id.et_pwd, PASSWORD);
        ((android.widget.CheckBox) loginScreen.findViewById(R.id.cb_agree)).setChecked(true);
        click(loginScreen, R.id.tv_login);
        waitUntil("login", loginScreen::isFinishing);
        // Handing the login's result code back to MainActivity is what lets it go on to the
        // product.
        shadowOf(main).receiveResult(loginIntent, shadowOf(loginScreen).getResultCode(), null);
        ProductDetailActivity detail = next(main, ProductDetailActivity.class);
        assertEquals(2, detail.getIntent().getIntExtra("goodsId", 0));
    }

    /**
     * The explicit class lets the link start without resolution. The goods id travels as the
     * mProductId query parameter.
     */
    private static Intent link(int goodsId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop-api.example/share?mProductId=" + goodsId));
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        return intent;
    }
}
