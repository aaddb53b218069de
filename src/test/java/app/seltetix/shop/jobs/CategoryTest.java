/*
 * Drives the main screen's categories tab: it switches the pager to that tab and waits for the
 * category list to load from the server. It checks the top-level list and the child grid, then
 * taps a category and a child. It finishes on the search screen, which must carry the child's
 * category id and list its goods. The texts helper reads each list row back as plain text, so the
 * assertions compare whole lists in order.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.SearchActivity;

/** The categories tab lists the goods categories and opens a sub-category's goods. */
public class CategoryTest extends ShopTest {

    @Test
    public void categoryTabOpensASubCategorysGoods() {
        MainActivity main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView categories = main.findViewById(R.id.lv_category);
        GridView children = main.findViewById(R.id.gv_child);
        // The adapter fills after an asynchronous response, so reading texts any earlier would
        // return an empty list.
        waitUntil("categories", () -> categories.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("吸顶灯", "风扇灯", "铜灯", "台灯"), texts(categories));
        // The child grid already shows the first category's children without a tap.
        assertEquals(Arrays.asList("圆形吸顶灯", "方形吸顶灯"), texts(children));

        // Position 2 is the third category; selecting it refills the child grid with that
        // category's children only.
        categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 2);
        assertEquals(Arrays.asList("全铜吊灯"), texts(children));
        children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
        SearchActivity search = next(main, SearchActivity.class);
        // The child at position 0 passes its id to the search screen as the string extra "catId".
        assertEquals("396", search.getIntent().getStringExtra("catId"));
        RecyclerView goods = search.findViewById(R.id.rv_product);
        // The adapter must hold 3 items, while only two rows' names are compared below.
        waitUntil("category goods", () -> goods.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("复古铜壁灯", "全铜水晶吊灯"), rowTexts(goods, 2, R.id.tv_name));
    }

    /**
     * Builds each row through adapter.getView with no recycled view and casts it to TextView. Any
     * adapter whose rows are not plain TextViews fails here with a ClassCastException, and an
     * empty adapter yields an empty list.
     */
    private static List<String> texts(android.widget.AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        android.widget.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list)).getText().toString());
        }
        return texts;
    }
}
