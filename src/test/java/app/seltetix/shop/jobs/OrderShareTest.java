package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.activity.OrderHomeActivity;
import app.seltetix.shop.ui.activity.OrderShareActivity;

/**
 * Export an order or the cart and share it as a picture. The PDF choices can't run under
 * Robolectric: its WebView renders nothing and gives no print adapter, and dexmaker's ProxyBuilder
 * (the print callbacks) loads generated dex, which only ART can do.
 */
public class OrderShareTest extends ShopTest {

    /**
     * The last URL the export screen's WebView was asked to load, read from Robolectric's shadow.
     */
    private static String loadedUrl(OrderShareActivity share) {
        return shadowOf((WebView) share.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void exportOrderAsPictureToQq() throws Exception {
        login();
        // QQ is installed and takes shared pictures
        ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(qq, filter);

        // Order type 3 opens the list on the shipped orders.
        OrderHomeActivity home = start(OrderHomeActivity.class, new Intent().putExtra(Constance.orderType, 3));
        RecyclerView rv = home.findViewById(R.id.rv_order);
        // Two children: one order row and the list's footer.
        waitUntil("shipped order", () -> rv.getChildCount() == 2);
        rv.getChildAt(0).findViewById(R.id.tv_pdf).performClick();
        OrderShareActivity share = next(home, OrderShareActivity.class);
        // The export URL carries the login token and the order's id, 3, as query parameters.
        assertEquals("https://shop.example/app/index/order_pdf?tokenId=" + token() + "&orderId=3", loadedUrl(share));

        click(share, R.id.tv_save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView gv = dialog.findViewById(R.id.gv);
        // The save button opens a dialog whose grid offers four choices.
        assertEquals(4, gv.getAdapter().getCount());
        // Choice 2 is the share target registered above. The dialog closes once the queued
        // main-thread work runs.
        gv.performItemClick(gv.getAdapter().getView(2, null, gv), 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());

        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri must come from the app's FileProvider authority, not be a raw file path.
        assertEquals("app.seltetix.shop.fileprovider", picture.getAuthority());
        View content = share.findViewById(R.id.fl_content);
        // the picture is the export page drawn into a JPEG in the app's cache
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), picture.getLastPathSegment());
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(bitmap);
        // Equal widths show the picture was drawn from the export view itself.
        assertEquals(content.getWidth(), bitmap.getWidth());
    }
}
