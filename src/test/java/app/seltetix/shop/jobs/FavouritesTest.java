/*
 * Tests the favourites screen, whose goods and shops tabs each hold a fragment with its own
 * RecyclerView and edit mode. Extra goods favourites are added to the server data before login.
 * The test checks what each row opens, then deletes one goods row and the only shop row in edit
 * mode. Every deletion is confirmed both in the list and in server.data() through hasFavorite. The
 * final checks show that deleting on one tab leaves the other tab's records in place.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.CollectionActivity;
import app.seltetix.shop.ui.activity.ShopMainActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;
import app.seltetix.shop.ui.fragment.collection.FavorGoodsFragment;
import app.seltetix.shop.ui.fragment.collection.FavorShopsFragment;

/** Favourite goods and shops, each tab with its own edit mode to remove them. */
public class FavouritesTest extends ShopTest {

    @Test
    public void removeFavouriteGoodsAndShopsInEditMode() {
        JsonArray favorites = server.data().getAsJsonArray("favorites");
        // Adds favourites 2 and 3 with type 0, aimed at goods 1 and 3; they appear on the goods
        // tab.
        favorites.add(favorite(2, 0, 1));
        favorites.add(favorite(3, 0, 3));
        login();
        CollectionActivity collection = next(mineEntry("收藏"), CollectionActivity.class);
        RecyclerView goods = list(collection, FavorGoodsFragment.class);
        // Uses at least 2 so the wait ends as soon as both added goods are listed.
        waitUntil("goods", () -> goods.getAdapter().getItemCount() >= 2);
        assertEquals(Arrays.asList("简约圆形LED吸顶灯", "静音隐形风扇灯"), rowTexts(goods, 2, R.id.tv_name));
        // The delete button stays hidden until edit mode is on.
        assertEquals(View.GONE, row(goods, 0).itemView.findViewById(R.id.tv_delete).getVisibility());

        // A row opens its product.
        row(goods, 1).itemView.performClick();
        Intent product = shadowOf(collection).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // The second row is favourite 3, so it opens goods 3.
        assertEquals(3, product.getIntExtra("goodsId", 0));

        click(collection, R.id.tv_edit);
        assertEquals("完成", text(collection, R.id.tv_edit));
        row(goods, 0).itemView.findViewById(R.id.tv_delete).performClick();
        // The wait ends only when the list shows one row and the server has dropped favourite 2.
        waitUntil("goods removed", () -> rowTexts(goods, 1, R.id.tv_name).equals(Arrays.asList("静音隐形风扇灯")) && !hasFavorite(2));

        // The shops tab keeps its own edit state.
        ((ViewPager) collection.findViewById(R.id.vp_collect)).setCurrentItem(1);
        // Switching tabs shows 编辑 again even though the goods tab was left in edit mode, because
        // each tab keeps its own state.
        assertEquals("编辑", text(collection, R.id.tv_edit));
        RecyclerView shops = list(collection, FavorShopsFragment.class);
        waitUntil("shops", () -> shops.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("星光照明"), rowTexts(shops, 1, R.id.tv_name));
        row(shops, 0).itemView.performClick();
        Intent shop = shadowOf(collection).getNextStartedActivity();
        assertEquals(ShopMainActivity.class.getName(), shop.getComponent().getClassName());
        // The shop row passes its id as the string extra "shopid".
        assertEquals("2", shop.getStringExtra("shopid"));

        click(collection, R.id.tv_edit);
        row(shops, 0).itemView.findViewById(R.id.tv_delete).performClick();
        View empty = fragmentView(collection, FavorShopsFragment.class).findViewById(R.id.ll_null);
        // Removing the last shop shows the fragment's empty view.
        waitUntil("shops emptied", () -> empty.getVisibility() == View.VISIBLE);
        assertTrue(!hasFavorite(1));
        // Favourite 3, on the goods tab, survives the shop deletion.
        assertTrue(hasFavorite(3));
    }

    /**
     * Builds a favourites record for user 1, the account login() uses in this test.
     */
    private static JsonObject favorite(int id, int type, int target) {
        JsonObject f = new JsonObject();
        f.addProperty("favoriteId", id);
        f.addProperty("userId", 1);
        f.addProperty("type", type);
        f.addProperty("targetId", target);
        f.addProperty("createTime", "2024-05-01 10:00:00");
        return f;
    }

    /**
     * Scans the server's favourites for the id; this is how deletions are checked on the server
     * side.
     */
    private boolean hasFavorite(int id) {
        for (JsonElement e : server.data().getAsJsonArray("favorites")) {
            if (e.getAsJsonObject().get("favoriteId").getAsInt() == id) return true;
        }
        return false;
    }

    /**
     * Returns the view of the first attached fragment of that class and throws AssertionError
     * naming the class if none is attached.
     */
    private static View fragmentView(CollectionActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static RecyclerView list(CollectionActivity activity, Class<? extends Fragment> cls) {
        return fragmentView(activity, cls).findViewById(R.id.rv);
    }
}
