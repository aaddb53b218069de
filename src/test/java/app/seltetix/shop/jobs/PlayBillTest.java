/*
 * Browses the marketing posters from the mine tab's share entry. It checks the category tabs and
 * how many posters each shows, then opens a poster's share dialog filled with my shop's name and
 * phone. Saving to the album is checked through a toast and the last broadcast the app sent, whose
 * data path must point to a file that is not empty.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.dialog.MyShareDialog;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.PlayBillActivity;

/** Marketing posters: browse them by category and share one as my shop's card (saved to the album). */
public class PlayBillTest extends ShopTest {

    @Test
    public void postersByCategoryAreSharedWithTheShopCard() {
        login();
        MainActivity main = mineEntry("分享");
        PlayBillActivity bills = next(main, PlayBillActivity.class);
        settle();
        TabLayout tabs = bills.findViewById(R.id.tl);
        // Three categories: "全部" first and "产品海报" third.
        assertEquals(3, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("产品海报", tabs.getTabAt(2).getText().toString());
        RecyclerView rv = bills.findViewById(R.id.rv);
        assertEquals(4, rv.getAdapter().getItemCount()); // every poster and the footer

        tabs.getTabAt(2).select();
        settle();
        // The third category holds one poster plus the footer.
        assertEquals(2, rv.getAdapter().getItemCount());

        // Tapping a poster opens the share dialog for it, not a new screen.
        tapRow(rv, 0);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(MyShareDialog.class, share.getClass());
        assertTrue(share.isShowing());
        assertEquals("明亮灯饰旗舰店", ((TextView) share.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000000", ((TextView) share.findViewById(R.id.tv_phone)).getText().toString());

        GridView actions = share.findViewById(R.id.gv);
        assertEquals(4, actions.getAdapter().getCount());
        // The grid's fourth action, index 3, saves the card to the album.
        actions.performItemClick(actions.getAdapter().getView(3, null, actions), 3, 0);
        assertEquals("图片已保存到相册", latestToast());
        // The last broadcast is taken as the one for the saved picture, and its data path names
        // the file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }
}
