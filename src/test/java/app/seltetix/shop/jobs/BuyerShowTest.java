/*
 * Tests a product's buyer-show list and the full-screen picture viewer. On a show whose grid
 * starts with a video tile, the pictures handed to the viewer leave the video out, so a tile's
 * picture index is its position minus one. The video plays only from its play icon. The product
 * gallery's picture opens the same viewer, where a long press offers four share targets.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.activity.BuyerShowActivity;
import app.seltetix.shop.ui.activity.ImageActivity;
import app.seltetix.shop.ui.activity.VideoActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;

/** Buyer shows, their pictures full screen (share, save) and their videos. */
public class BuyerShowTest extends ProductPageSteps {

    @Test
    public void pictureAfterAVideoTileOpensItselfAndTheVideoPlays() {
        login();
        ProductDetailActivity page = openFromHome("简约圆形LED吸顶灯");
        // The label carries the show count, 2.
        assertEquals("买家秀(2)", text(page, R.id.tv_buyershownum));
        click(page, R.id.tv_bs);
        BuyerShowActivity shows = next(page, BuyerShowActivity.class);
        settle();
        RecyclerView list = shows.findViewById(R.id.rv);
        View show = row(list, 1).itemView;
        assertTrue(shows(show, "视频开箱"));
        GridView tiles = show.findViewById(R.id.gv);
        assertEquals(3, tiles.getAdapter().getCount());

        // The tiles are [video, picture 2, picture 3]; tapping tile 2 passes only the two picture
        // URLs and position 2 - 1 = 1.
        tiles.performItemClick(null, 2, 0);
        ImageActivity images = next(shows, ImageActivity.class);
        assertEquals(Arrays.asList("http://images.example/shows/2.png", "http://images.example/shows/3.png"),
                images.getIntent().getStringArrayListExtra("data"));
        assertEquals(1, images.getIntent().getIntExtra("position", -1));
        ViewPager pager = images.findViewById(R.id.viewpager);
        waitUntil("pictures loaded", () -> pager.getAdapter() != null);
        // Lets the pager settle on its start item before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, pager.getCurrentItem());
        // The counter is position + 1 over the picture count: 1 + 1 = 2, of 2.
        assertEquals("2/2", text(images, R.id.tv_num));

        tiles.performItemClick(null, 0, 0);
        // Tapping the video tile itself starts nothing.
        assertEquals(null, shadowOf(shows).getNextStartedActivity());
        tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.fiv_isdispaly).performClick();
        VideoActivity video = next(shows, VideoActivity.class);
        // The video URL is a relative path, unlike the absolute picture URLs.
        assertEquals("shows/2.mp4", video.getIntent().getStringExtra("url"));
        assertFalse(video.isFinishing());
    }

    @Test
    public void productPictureIsSharedAndSavedFullScreen() {
        login();
        ProductDetailActivity page = openFromHome("简约圆形LED吸顶灯");
        ViewPager gallery = page.findViewById(R.id.vp_gallery);
        waitUntil("gallery", () -> gallery.getChildCount() == 2);
        gallery.getChildAt(0).performClick();
        ImageActivity images = next(page, ImageActivity.class);
        ViewPager pager = images.findViewById(R.id.viewpager);
        waitUntil("pictures loaded", () -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals("1/2", text(images, R.id.tv_num));

        // The long-press listener is invoked directly on the first page.
        shadowOf(pager.getChildAt(0)).getOnLongClickListener().onLongClick(pager.getChildAt(0));
        Dialog share = shownDialog();
        GridView targets = share.findViewById(R.id.gv);
        assertEquals(4, targets.getAdapter().getCount());
        // The first target needs WeChat, which is not installed here, so only a toast follows;
        // target 3 saves the picture.
        targets.performItemClick(null, 0, 0);
        assertEquals("请先安装微信", latestToast());
        targets.performItemClick(null, 3, 0);
        assertEquals("图片已保存到相册", latestToast());
    }
}
