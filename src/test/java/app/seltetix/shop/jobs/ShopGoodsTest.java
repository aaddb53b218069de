/*
 * Walks the goods-management screens of a logged-in shop owner and checks both the views and the
 * JSON stored on the test server. The helpers open the manager, pick a row by its text in the
 * latest list dialog, make a small PNG to return as a gallery pick, reach a ViewPager page's list,
 * find stored goods by name and simulate a drag. One test adds a product, including a save refused
 * for lack of a picture, and then edits it. Another recreates the goods screen and reads a
 * restored page. The third adds, renames, reorders and deletes categories.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.EditCategoryActivity;
import app.seltetix.shop.ui.activity.EditGoodsActivity;
import app.seltetix.shop.ui.activity.GoodsManagerActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.MyCategoryActivity;
import app.seltetix.shop.ui.activity.MyGoodsActivity;
import app.seltetix.shop.ui.activity.SortCategoryActivity;

/** Manage my shop's goods (add, edit) and its goods categories (add, rename, sort, delete). */
public class ShopGoodsTest extends ShopTest {

    /**
     * Every test here starts from this screen, opened from the mine tab's entry; the intent must
     * carry shop id "1".
     */
    private GoodsManagerActivity manager() {
        MainActivity main = mineEntry("商品管理");
        GoodsManagerActivity manager = next(main, GoodsManagerActivity.class);
        assertEquals("1", manager.getIntent().getStringExtra("shopId"));
        return manager;
    }

    /** Picks the row with the text in the dialog shown last (TitleSelectDialog). */
    private static void choose(String text) {
        // Reads the latest dialog, so call this right after the click that opens the list. Each
        // row view is built fresh through getView, and the first row whose view shows the text is
        // clicked. If no row matches, the test fails and names the missing choice.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lv = dialog.findViewById(R.id.lv_select);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (shows(lv.getAdapter().getView(i, null, lv), text)) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
                // Idling the main looper runs the work the pick posted before the caller reads the
                // screen again.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }

    /**
     * Nothing is drawn on the 40x40 RGB image, so it stays blank. ImageIO encodes it as real PNG
     * bytes, which the add screen can then decode.
     */
    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static RecyclerView page(MyGoodsActivity goods, int position) {
        ViewPager pager = goods.findViewById(R.id.vp_product);
        // getView() is null until the fragment's view exists, so call this only after the goods
        // screen has settled and the page is built.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.rv);
    }

    /**
     * Returns the first entry in the server's goods array whose goodsName equals the name, or null
     * if none does. The delete test relies on that null to prove removal.
     */
    private JsonObject storedGoods(String name) {
        for (JsonElement e : server.data().getAsJsonArray("goods")) {
            if (name.equals(e.getAsJsonObject().get("goodsName").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void goodsAreAddedAndEdited() throws IOException {
        login();
        GoodsManagerActivity manager = manager();
        click(manager, R.id.tv_my_goods);
        MyGoodsActivity goods = next(manager, MyGoodsActivity.class);
        settle();
        TabLayout tabs = goods.findViewById(R.id.tl_category);
        // Tab 1 must be the first seeded category; page(goods, 1) reads the list at the same
        // index.
        assertEquals("客厅灯", tabs.getTabAt(1).getText().toString());
        RecyclerView livingRoom = page(goods, 1);
        // rowTexts reads the name view of the first two rows only, so any further rows are not
        // checked here.
        assertEquals(Arrays.asList("简约圆形LED吸顶灯", "方形客厅吸顶灯"), rowTexts(livingRoom, 2, R.id.tv_name));

        click(goods, R.id.ic_add);
        EditGoodsActivity add = next(goods, EditGoodsActivity.class);
        assertEquals("新增商品", text(add, R.id.tv_title));
        type(add, R.id.et_name, "水晶壁灯");
        type(add, R.id.et_prize, "199");
        type(add, R.id.et_stock, "20");
        click(add, R.id.et_category);
        choose("客厅灯");
        click(add, R.id.et_delivery);
        choose("15天交期");
        click(add, R.id.rb_1);
        click(add, R.id.tv_save);
        // Every field except the picture is filled, so this toast shows the picture is checked on
        // its own.
        assertEquals("请选择商品图片", latestToast());

        // Tapping the first photo slot opens a chooser. Its album entry starts an activity for
        // result, which the shadow records.
        row((RecyclerView) add.findViewById(R.id.rv), 0).itemView.findViewById(R.id.iv_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        Uri picture = Uri.parse("content://media/external/images/media/9");
        // The content resolver has nothing at this URI until the stream is registered. Reading the
        // URI then yields the PNG bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        settle();
        // The count reaching 2 shows the received picture was added to the photo list.
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.rv)).getAdapter().getItemCount());
        click(add, R.id.tv_save);
        waitUntil("goods added", add::isFinishing);
        assertEquals("添加成功", latestToast());
        JsonObject stored = storedGoods("水晶壁灯");
        // 11 is the stored id of the category picked by name above. The delivery text and the
        // stock are saved as entered.
        assertEquals(11, stored.get("shopCatId1").getAsInt());
        assertEquals("15天交期", stored.get("delivery").getAsString());
        assertEquals(20, stored.get("goodsStock").getAsInt());
        // The new product is at the top of the living-room page without the page being reopened.
        assertEquals("水晶壁灯", rowTexts(livingRoom, 1, R.id.tv_name).get(0));

        // Row 0 is now the new product, so tapping it opens the editor filled in with its
        // category.
        row(livingRoom, 0).itemView.performClick();
        EditGoodsActivity edit = next(goods, EditGoodsActivity.class);
        assertEquals("编辑商品", text(edit, R.id.tv_title));
        assertEquals("客厅灯", text(edit, R.id.et_category));
        type(edit, R.id.et_prize, "179");
        // rb_0 is stored as isSale 0, and the row then shows its tv_sale marker.
        click(edit, R.id.rb_0);
        click(edit, R.id.tv_save);
        waitUntil("goods edited", edit::isFinishing);
        assertEquals("修改成功", latestToast());
        assertEquals(179.0, storedGoods("水晶壁灯").get("shopPrice").getAsDouble(), 0.001);
        assertEquals(0, storedGoods("水晶壁灯").get("isSale").getAsInt());
        assertEquals(4, livingRoom.getAdapter().getItemCount()); // replaced in place, not added again
        assertEquals(View.VISIBLE, row(livingRoom, 0).itemView.findViewById(R.id.tv_sale).getVisibility());
    }

    private static List<String> categories(Activity screen) {
        RecyclerView rv = screen.findViewById(R.id.rv);
        // Reads the tv text of every row the adapter holds, in display order.
        return rowTexts(rv, rv.getAdapter().getItemCount(), R.id.tv);
    }

    /** Long-presses the row and drags it down past the next one, as a finger reorders a list. */
    private static void dragDown(RecyclerView rv, int position) {
        row(rv, position);
        // getChildAt takes a child index, which equals the adapter position only while the list is
        // at its top.
        View from = rv.getChildAt(position);
        float x = from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        // All events share this downTime, which ties them into one gesture.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the press for 700 ms, longer than the default long-press timeout, starts the
        // drag before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Eight quarter-height steps move the finger two row heights. With a 100 px row, each step
        // is 25 px and the finger ends 200 px below its start, well past the next row's centre.
        float step = from.getHeight() / 4f;
        for (int i = 1; i <= 8; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + i * step, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 8 * step, 0));
        // The wait after the release lets the drop finish before the caller reads the new order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void goodsPagesComeBackAfterTheScreenIsRecreated() {
        login();
        GoodsManagerActivity manager = manager();
        click(manager, R.id.tv_my_goods);
        ActivityController<MyGoodsActivity> goods = Robolectric.buildActivity(MyGoodsActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup();
        settle();
        // recreate() destroys and rebuilds the activity, so the pager's fragments come back from
        // saved state.
        goods.recreate();
        settle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the restored page 1 that the first test reads through the adapter.
        RecyclerView livingRoom = goods.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_product + ":1").getView().findViewById(R.id.rv);
        assertEquals(Arrays.asList("简约圆形LED吸顶灯", "方形客厅吸顶灯"), rowTexts(livingRoom, 2, R.id.tv_name));
    }

    @Test
    public void categoriesAreAddedRenamedSortedAndDeleted() {
        login();
        GoodsManagerActivity manager = manager();
        click(manager, R.id.tv_my_category);
        MyCategoryActivity cats = next(manager, MyCategoryActivity.class);
        settle();
        // The seeded categories, in their stored order.
        assertEquals(Arrays.asList("客厅灯", "卧室灯"), categories(cats));

        click(cats, R.id.tv_add);
        EditCategoryActivity add = next(cats, EditCategoryActivity.class);
        // Saving with an empty name is refused with a toast.
        click(add, R.id.tv_save);
        assertEquals("请输入分类名称", latestToast());
        type(add, R.id.et, "吊灯");
        click(add, R.id.tv_save);
        waitUntil("category added", add::isFinishing);
        // The list is read again after the screen resumes, as when the user comes back from the
        // editor.
        resume(cats);
        settle();
        assertEquals(Arrays.asList("客厅灯", "卧室灯", "吊灯"), categories(cats));

        // Each row's ic icon opens the action list that choose() picks from. Rename opens the
        // editor filled in with the current name.
        row((RecyclerView) cats.findViewById(R.id.rv), 2).itemView.findViewById(R.id.ic).performClick();
        choose("重命名");
        EditCategoryActivity rename = next(cats, EditCategoryActivity.class);
        assertEquals("吊灯", text(rename, R.id.et));
        type(rename, R.id.et, "餐厅吊灯");
        click(rename, R.id.tv_save);
        waitUntil("category renamed", rename::isFinishing);
        resume(cats);
        settle();
        assertEquals(Arrays.asList("客厅灯", "卧室灯", "餐厅吊灯"), categories(cats));

        click(cats, R.id.ic_sort);
        SortCategoryActivity sort = next(cats, SortCategoryActivity.class);
        settle();
        // Dragging row 0 below row 1 swaps the first two categories. The sort screen shows the new
        // order before saving, and the category list shows it after.
        dragDown(sort.findViewById(R.id.rv), 0);
        assertEquals(Arrays.asList("卧室灯", "客厅灯", "餐厅吊灯"), categories(sort));
        click(sort, R.id.tv_save);
        waitUntil("sort saved", sort::isFinishing);
        resume(cats);
        settle();
        assertEquals(Arrays.asList("卧室灯", "客厅灯", "餐厅吊灯"), categories(cats));

        // Deleting a category takes its goods with it, as the confirmation says.
        row((RecyclerView) cats.findViewById(R.id.rv), 0).itemView.findViewById(R.id.ic).performClick();
        choose("删除");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The warning is looked for in the dialog's whole window before confirming.
        assertTrue(shows(confirm.getWindow().getDecorView(), "该分类所有商品会被删除"));
        confirm.findViewById(R.id.tv_comfirm).performClick();
        settle();
        assertEquals("删除成功", latestToast());
        assertEquals(Arrays.asList("客厅灯", "餐厅吊灯"), categories(cats));
        // Goods of the deleted category are gone from the server, while goods of a category that
        // remains are kept.
        assertEquals(null, storedGoods("静音隐形风扇灯"));
        assertFalse(storedGoods("简约圆形LED吸顶灯") == null);
    }
}
