/*
 * Shares a product poster from the detail page. A spec is chosen in the first dialog, then a
 * poster dialog shows the title, spec, price, shop name and QR code. Its edit dialog changes the
 * title and sets a special price. Clearing the price puts back the plain price. The poster is then
 * saved to the public pictures directory, which must end up with exactly one file that is not
 * empty.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;

/** Share a product poster with its QR code, title and price edited. */
public class PosterShareTest extends ProductPageSteps {

    @Test
    public void posterOfTheChosenSpecIsEditedAndSaved() {
        login();
        // openFromHome, from ProductPageSteps, opens the named product's detail page from the home
        // screen.
        ProductDetailActivity page = openFromHome("简约圆形LED吸顶灯");
        click(page, R.id.rl_share);
        Dialog pick = shownDialog();
        // tv_light shows "选择分享" and is also tapped below to confirm the choice.
        assertEquals("选择分享", text(pick, R.id.tv_light));
        withText(pick, "三色调光").performClick();
        // Picking "三色调光" shows 229.00 in the picker.
        assertEquals("229.00", text(pick, R.id.tv_price));
        click(pick, R.id.tv_light);
        settle();

        Dialog poster = shownDialog();
        assertEquals("简约圆形LED吸顶灯", text(poster, R.id.tv_str));
        assertEquals("三色调光", text(poster, R.id.tv_item));
        // The poster shows 289.00 for the chosen spec, not the picker's 229.00.
        assertEquals("289.00", text(poster, R.id.tv_prize));
        assertEquals("明亮灯饰旗舰店", text(poster, R.id.tv_username));
        assertTrue(((ImageView) poster.findViewById(R.id.iv_code)).getDrawable() != null);

        click(poster, R.id.ic_edit);
        Dialog input = shownDialog();
        ((EditText) input.findViewById(R.id.et_name)).setText("客厅吸顶灯 限时特惠");
        ((EditText) input.findViewById(R.id.et_price)).setText("199");
        click(input, R.id.tv_ok);
        assertEquals("客厅吸顶灯 限时特惠", text(poster, R.id.tv_title));
        // With a special price set, the label becomes "特价:¥". The new price is shown, and the old
        // price moves to tv_prize2 as "¥289.00".
        assertEquals("特价:¥", text(poster, R.id.tv_p));
        assertEquals("199", text(poster, R.id.tv_prize));
        assertEquals("¥289.00", text(poster, R.id.tv_prize2));

        // The same edit dialog is opened again and reused: the title keeps its edited text and
        // only the price is cleared.
        click(poster, R.id.ic_edit);
        ((EditText) input.findViewById(R.id.et_price)).setText("");
        click(input, R.id.tv_ok);
        assertEquals("¥", text(poster, R.id.tv_p));
        assertEquals("289.00", text(poster, R.id.tv_prize));
        // An empty price brings back the plain "¥" label and 289.00, and empties the second price.
        assertEquals("", text(poster, R.id.tv_prize2));

        GridView share = poster.findViewById(R.id.gv);
        // Action 2 of the poster's share grid saves the picture to the album.
        share.performItemClick(null, 2, 0);
        assertEquals("图片已保存到相册", latestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file is expected, so the poster is saved once and is not empty.
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
    }
}
