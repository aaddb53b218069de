/*
 * Tests the customer-service card: showing it, editing it, creating one for another user, and
 * refusing an empty phone before any request is sent. Each field is edited in a dialog opened by
 * tapping its row. The input helper fills that latest dialog and confirms it, so it must always
 * follow the click that opened the dialog.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.dialog.ServiceDialog;
import app.seltetix.shop.ui.activity.AddCustomerActivity;
import app.seltetix.shop.ui.activity.MyCustomerActivity;

/** View my customer-service card and edit it. */
public class CustomerCardTest extends ShopTest {

    /**
     * Writes into the dialog's EditText and presses its OK view; it acts on
     * ShadowDialog.getLatestDialog, so whichever dialog opened last receives the text.
     */
    private static void input(String value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(value);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void editedCardIsSavedAndShown() {
        login();
        MyCustomerActivity card = next(mineEntry("我的客服"), MyCustomerActivity.class);
        settle();
        ListView lv = card.findViewById(R.id.lv);
        android.view.View row = lv.getAdapter().getView(0, null, lv);
        assertTrue(shows(row, "小李"));
        assertTrue(shows(row, "13811111111"));
        // The WeChat row opens a ServiceDialog that shows the id after the 微信号 prefix.
        row.findViewById(R.id.ll_wx).performClick();
        ServiceDialog wx = (ServiceDialog) ShadowDialog.getLatestDialog();
        assertEquals("微信号kefu_li", ((TextView) wx.findViewById(R.id.tv_wx)).getText().toString());

        click(card, R.id.fiv_add);
        AddCustomerActivity edit = next(card, AddCustomerActivity.class);
        assertEquals("小李", text(edit, R.id.tv_name));
        click(edit, R.id.ll_name);
        // The name is entered with surrounding spaces; the label below shows it trimmed.
        input("  王芳 ");
        click(edit, R.id.ll_wx);
        input("kefu_wang");
        assertEquals("王芳", text(edit, R.id.tv_name));
        click(edit, R.id.tv_save);
        // Saving waits for the server reply, after which the edit screen finishes itself.
        waitUntil("saved", edit::isFinishing);
        assertEquals("保存成功", latestToast());

        // Resuming the card screen reloads it, and the saved name also reaches
        // TXDCApplication.userInfo.
        resume(card);
        settle();
        assertEquals("王芳", TXDCApplication.userInfo.getCustomerName());
        row = lv.getAdapter().getView(0, null, lv);
        assertTrue(shows(row, "王芳"));
        assertTrue(shows(row, "kefu_wang"));
        assertTrue(shows(row, "13811111111"));
    }

    @Test
    public void newCardWithoutPicturesIsSaved() {
        // Logs in as a user with no card yet, so the screen saves a new one without pictures.
        login("13900000000", "abc123");
        AddCustomerActivity edit = start(AddCustomerActivity.class);
        click(edit, R.id.ll_name);
        input("赵敏");
        click(edit, R.id.ll_phone);
        input("13912345678");
        click(edit, R.id.tv_save);
        waitUntil("saved", edit::isFinishing);
        assertEquals("保存成功", latestToast());
    }

    @Test
    public void clearedPhoneIsRefusedBeforeSaving() {
        login();
        AddCustomerActivity edit = start(AddCustomerActivity.class);
        click(edit, R.id.ll_phone);
        // Confirming an empty value clears the phone field.
        input("");
        int before = server.requestCount();
        click(edit, R.id.tv_save);
        assertEquals("请输入联系电话", latestToast());
        assertFalse(edit.isFinishing());
        // The request count is unchanged because the empty phone is rejected before anything is
        // sent.
        assertEquals(before, server.requestCount());
    }
}
