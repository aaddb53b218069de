/*
 * Tests the goods search screen against the fake server's seven goods. The keyword screen is a
 * separate activity started for a result: `recommend` builds it with Robolectric from the intent
 * the search screen started, and `answer` feeds its result back, so both screens run in one test.
 * Other tests add a category with seven sub-categories to check the filter drawer's inline grid
 * and its full popup, and run a picture search from a file downloaded from the server and returned
 * as an album pick.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.dialog.PickPictureDialog;
import app.seltetix.shop.ui.activity.SearchActivity;
import app.seltetix.shop.ui.activity.SearchRecommendActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;

/** Find goods by keyword (hot words, history), sort, grid or list, category filter, picture. */
public class SearchTest extends ShopTest {

    @Test
    public void keywordSearchSortsSwitchesToListAndOpensAProduct() {
        SearchActivity search = start(SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_product);
        // Before any keyword the screen lists all seven goods.
        waitUntil("all goods", () -> list.getAdapter().getItemCount() == 7);

        SearchRecommendActivity words = recommend(search);
        assertTrue(shows(words.findViewById(R.id.fll_hot), "风扇灯"));
        type(words, R.id.et_search, "吸顶灯");
        click(words, R.id.tv_search);
        answer(search, words);
        // The keyword narrows the list to three goods; only the first two rows are compared.
        waitUntil("keyword goods", () -> list.getAdapter().getItemCount() == 3);
        // A keyword search sorts by sales.
        assertEquals(Arrays.asList("简约圆形LED吸顶灯", "方形客厅吸顶灯"), rowTexts(list, 2, R.id.tv_name));
        click(search, R.id.ll_price);
        // Two taps on the price header; after the second the list is expected to put 方形客厅吸顶灯
        // first.
        click(search, R.id.ll_price);
        waitUntil("dearest first", () -> "方形客厅吸顶灯".equals(rowTexts(list, 1, R.id.tv_name).get(0)));

        click(search, R.id.fiv_change_list_mode);
        // The mode switch swaps the grid layout for a plain list while keeping the order.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("方形客厅吸顶灯", "简约圆形LED吸顶灯"), rowTexts(list, 2, R.id.tv_name));
        tapRow(list, 1);
        // The second row opens the product page with goods id 1.
        assertEquals(1, next(search, ProductDetailActivity.class).getIntent().getIntExtra("goodsId", 0));

        // The keyword is kept as history; a hot word searches without joining it; delete clears it.
        SearchRecommendActivity again = recommend(search);
        ViewGroup history = again.findViewById(R.id.fll_his);
        // Each recommend call builds a new keyword screen, so its history comes from storage; it
        // holds the one keyword searched.
        assertEquals(1, history.getChildCount());
        assertTrue(shows(history, "吸顶灯"));
        click(again, R.id.tv_delete);
        assertEquals(0, history.getChildCount());
        // A third screen also has no history, so delete cleared the stored list, not just the
        // view.
        assertEquals(0, ((ViewGroup) recommend(search).findViewById(R.id.fll_his)).getChildCount());
    }

    @Test
    public void categoryFilterJoinsTheChosenSubCategories() {
        // A category with more sub-categories than the drawer shows inline, and goods in the last one.
        JsonObject big = new JsonObject();
        big.addProperty("catId", 500);
        big.addProperty("catName", "壁灯");
        JsonArray children = new JsonArray();
        // Children get ids 501 to 507, so 507 is the seventh and last.
        for (int i = 1; i <= 7; i++) {
            JsonObject child = new JsonObject();
            child.addProperty("catId", 500 + i);
            child.addProperty("catName", "壁灯" + i);
            children.add(child);
        }
        big.add("childList", children);
        server.data().getAsJsonArray("categories").add(big);
        // Moves the sixth goods record into the last sub-category, which the inline grid does not
        // show.
        server.data().getAsJsonArray("goods").get(5).getAsJsonObject().addProperty("catId", 507);

        SearchActivity search = start(SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_product);
        waitUntil("all goods", () -> list.getAdapter().getItemCount() == 7);
        click(search, R.id.ll_filter);
        ListView filter = search.findViewById(R.id.lv_filter_type);
        // The new category is the fifth entry in the filter list.
        waitUntil("filter categories", () -> filter.getAdapter().getCount() == 5);
        settle();

        // 台灯 > 护眼台灯 chosen inline.
        View lamps = filter.getAdapter().getView(3, null, filter);
        GridView inline = lamps.findViewById(R.id.gv_item);
        inline.performItemClick(inline.getAdapter().getView(0, null, inline), 0, 0);
        // 壁灯7 chosen in the full window behind "all".
        View wall = filter.getAdapter().getView(4, null, filter);
        // The inline grid shows 6 of the 7 sub-categories, and the "all" link is visible to reach
        // the rest.
        assertEquals(6, ((GridView) wall.findViewById(R.id.gv_item)).getAdapter().getCount());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.tv_all).getVisibility());
        wall.findViewById(R.id.tv_all).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView all = pop.getContentView().findViewById(R.id.gv_pop_filter);
        assertEquals(7, all.getAdapter().getCount());
        // Position 6 in the popup is the seventh child, id 507.
        all.performItemClick(all.getAdapter().getView(6, null, all), 6, 6);
        pop.getContentView().findViewById(R.id.tv_pop_ensure).performClick();
        assertFalse(pop.isShowing());

        click(search, R.id.tv_ensure);
        waitUntil("filtered goods", () -> list.getAdapter().getItemCount() == 3);
        // The result joins both picks, the inline lamp sub-category and the wall-lamp child.
        assertEquals(Arrays.asList("复古铜壁灯", "护眼LED台灯"), rowTexts(list, 2, R.id.tv_name));

        // Reset drops the choice: confirming then lists everything again.
        click(search, R.id.tv_reset);
        click(search, R.id.tv_ensure);
        // After reset, confirming lists all seven goods again.
        waitUntil("all goods again", () -> list.getAdapter().getItemCount() == 7);
    }

    @Test
    public void pictureSearchFindsTheGoodsThatLookAlike() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lamp.png");
        try (InputStream in = new URL(server.url() + "/goods/4.png").openStream();
             OutputStream out = new FileOutputStream(picture)) {
            // Copies the picture bytes from the fake server into the app cache, so the album
            // result can point at a local file.
            in.transferTo(out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("isPic", true);
        SearchActivity search = start(SearchActivity.class, intent);
        Dialog pick = ShadowDialog.getLatestDialog();
        assertTrue(pick instanceof PickPictureDialog);
        pick.findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album result is a file Uri; the pick dialog must close once it arrives.
        shadowOf(search).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertFalse(pick.isShowing());
        RecyclerView list = search.findViewById(R.id.rv_product);
        // Waits for at least one server request, all seven goods ranked, and 全铜水晶吊灯 first.
        waitUntil("picture results", () -> server.requestCount() > 0 && list.getAdapter().getItemCount() == 7
                && "全铜水晶吊灯".equals(rowTexts(list, 1, R.id.tv_name).get(0)));
    }

    /** Taps the search box and opens the keyword screen it starts. */
    private static SearchRecommendActivity recommend(SearchActivity search) {
        click(search, R.id.tv_search);
        // The keyword screen is started for a result, so its intent is taken from the pending
        // started-for-result intent rather than run by Robolectric.
        Intent intent = shadowOf(search).getNextStartedActivityForResult().intent;
        // setup() takes the built activity through create, start and resume.
        return Robolectric.buildActivity(SearchRecommendActivity.class, intent).setup().get();
    }

    /** Hands the keyword screen's result back to the search screen. */
    private static void answer(SearchActivity search, SearchRecommendActivity words) {
        // Only a finished keyword screen has a result to hand back.
        assertTrue(words.isFinishing());
        // Passes the search screen's own intent back together with the code and data the keyword
        // screen set.
        shadowOf(search).receiveResult(words.getIntent(), shadowOf(words).getResultCode(), shadowOf(words).getResultIntent());
    }
}
