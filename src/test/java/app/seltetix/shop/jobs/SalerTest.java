/*
 * Exercises the sales staff screens reached from the distribution hub. openStaff edits the server
 * data before signing in: the first user gets level 2, which the hub needs to show the staff
 * entry, and the second user is linked to staff member 3 so that staff member has a customer. The
 * tests then list staff and customers, add a staff member through the form, including its
 * three-level region picker, and view, edit and remove one. Each child screen that finishes hands
 * its result back through returnResult before the parent is settled and checked.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.AddSalerActivity;
import app.seltetix.shop.ui.activity.MyDistributionActivity;
import app.seltetix.shop.ui.activity.MySalerListActivity;
import app.seltetix.shop.ui.activity.SalerDetailActivity;
import app.seltetix.shop.ui.activity.SubSalerListActivity;

/** Sales staff and their customers: list, add, edit, detail, remove. */
public class SalerTest extends ShopTest {

    /** 张明 as a new-shop owner (level 2), whose hub offers the sales staff; 王芳 came in through 赵强. */
    private MySalerListActivity openStaff() {
        // Level 2 is what makes ll_mysale visible, as the assertion below requires.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("vip_level", 2);
        server.data().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("salerId", 3);
        login();
        MyDistributionActivity hub = openHub();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_mysale).getVisibility());
        click(hub, R.id.ll_mysale);
        MySalerListActivity staff = next(hub, MySalerListActivity.class);
        settle();
        return staff;
    }

    private void pickRegion(AddSalerActivity form) {
        click(form, R.id.tv_region);
        settle();
        Dialog region = ShadowDialog.getLatestDialog();
        // Takes the first entry at each of the three levels, settling between picks so the next
        // list fills.
        for (int id : new int[]{R.id.lv0, R.id.lv1, R.id.lv2}) {
            ListView lv = region.findViewById(id);
            // A freshly built row view is passed as the clicked view.
            lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
            settle();
        }
    }

    @Test
    public void staffListCustomersAndAddSpecialist() {
        MySalerListActivity staff = openStaff();
        assertTrue(shows(staff, "赵强"));
        // The customer appears only on the staff member's own customer screen, not in the staff
        // list.
        assertFalse(shows(staff, "王芳"));

        row(staff.<RecyclerView>findViewById(R.id.rv), 0).itemView.findViewById(R.id.rl_see).performClick();
        SubSalerListActivity customers = next(staff, SubSalerListActivity.class);
        settle();
        assertEquals("“赵强”的客户", text(customers, R.id.tv_title));
        assertTrue(shows(customers, "王芳"));

        click(staff, R.id.btn_add);
        AddSalerActivity add = next(staff, AddSalerActivity.class);
        click(add, R.id.rb2);
        type(add, R.id.et_name, "韩梅梅");
        type(add, R.id.et_phone, "13612345679");
        type(add, R.id.et_pwd, "888888");
        type(add, R.id.et_pwd2, "888888");
        type(add, R.id.et_shopname, "梅梅灯饰");
        type(add, R.id.et_address, "长安街2号");
        click(add, R.id.tv_save);
        // The region check is read right after the tap, without waiting.
        assertEquals("请选择店铺所在地区", latestToast());
        pickRegion(add);
        // The region text ends in a trailing space after the district.
        assertTrue(text(add, R.id.tv_region).endsWith("东城区 "));
        click(add, R.id.tv_save);
        waitUntil("added", () -> "添加业务员成功".equals(latestToast()));
        assertTrue(add.isFinishing());
        // The staff list shows the new member only after the form's result is handed back and the
        // list reloads.
        returnResult(add, staff);
        settle();
        assertTrue(shows(staff, "韩梅梅"));
        assertTrue(shows(staff, "赵强"));
    }

    @Test
    public void detailEditAndRemove() {
        MySalerListActivity staff = openStaff();
        row(staff.<RecyclerView>findViewById(R.id.rv), 0).itemView.findViewById(R.id.rl_edit).performClick();
        SalerDetailActivity detail = next(staff, SalerDetailActivity.class);
        settle();
        assertEquals("赵强", text(detail, R.id.tv_name));
        assertEquals("销售专员", text(detail, R.id.tv_level));
        assertEquals("上海市上海市黄浦区人民路5号", text(detail, R.id.tv_address));

        click(detail, R.id.tv_edit);
        AddSalerActivity edit = next(detail, AddSalerActivity.class);
        assertEquals("编辑信息", text(edit, R.id.tv_title));
        assertEquals("赵强门店", text(edit, R.id.et_shopname));
        type(edit, R.id.et_shopname, "赵强照明");
        click(edit, R.id.tv_save);
        waitUntil("edited", () -> "修改成功".equals(latestToast()));
        returnResult(edit, detail);
        settle();
        assertEquals("赵强照明", text(detail, R.id.tv_shopname));

        click(detail, R.id.tv_delete);
        // On the delete confirmation the negative button is the one that goes ahead with removal
        // here.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        waitUntil("removed", detail::isFinishing);
        returnResult(detail, staff);
        settle();
        assertFalse(shows(staff, "赵强"));
        // With the only staff member removed the list is empty and shows its empty view.
        assertEquals(View.VISIBLE, staff.findViewById(R.id.ll_null).getVisibility());
    }
}
