/*
 * Exercises the delivery-address screens against the test server's "addresses" array, which the
 * tests both seed and read back to check what the app saved. The first test adds an address from
 * the list and is refused while no region is picked. It then picks province, city and district in
 * the region dialog, saves, and checks the new record became the only default. The second seeds a
 * non-default address for the same user, edits the default one keeping its region, deletes it, and
 * checks that the other takes over the default tag. Helpers find list rows by the text their views
 * show and fetch one server record by user name.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.dialog.RegionDialog;
import app.seltetix.shop.ui.activity.AddressAddActivity;
import app.seltetix.shop.ui.activity.AddressListActivity;

/** Delivery addresses: list, add with the region picker, edit, delete, default. */
public class AddressTest extends ShopTest {

    @Test
    public void addAddressWithRegionPickerAsTheNewDefault() {
        login();
        // The mine screen's address entry must start AddressListActivity; the list is then built
        // from that very intent.
        android.content.Intent open = shadowOf(mineEntry("地址管理")).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class, open).setup();
        AddressListActivity list = controller.get();
        ListView rows = list.findViewById(R.id.lv_address);
        // One row: the seeded address of 张明, which the later checks show was the default.
        waitUntil("list", () -> rows.getAdapter().getCount() == 1);

        click(list, R.id.tv_add_address);
        AddressAddActivity add = next(list, AddressAddActivity.class);
        type(add, R.id.et_consgin, "李雷");
        type(add, R.id.et_phone, "13912345678");
        type(add, R.id.et_address, "体育西路1号");
        click(add, R.id.tv_save);
        // Name, phone and street alone are not enough: saving is refused until a region is picked.
        assertEquals("请选择地区", latestToast());

        click(add, R.id.tv_choose_region);
        // The three levels must be picked in order; pick waits for each level's list to show the
        // names that the previous pick loads.
        RegionDialog region = (RegionDialog) ShadowDialog.getLatestDialog();
        pick(region, R.id.lv0, "广东省");
        pick(region, R.id.lv1, "广州市");
        pick(region, R.id.lv2, "天河区");
        // The picker writes each name followed by a space, the trailing one included.
        assertEquals("广东省 广州市 天河区 ", text(add, R.id.tv_choose_region));
        click(add, R.id.tv_save);
        waitUntil("saved", add::isFinishing);
        // Result code 1 is what the app hands back to the list after a save.
        assertEquals(1, shadowOf(add).getResultCode());

        JsonObject added = address("李雷");
        assertEquals(440101, added.get("areaId").getAsInt());
        // Adding a default clears the old one: 李雷 has 1 and 张明 now has 0.
        assertEquals(1, added.get("isDefault").getAsInt());
        assertEquals(0, address("张明").get("isDefault").getAsInt());

        // Back on the list (it reloads on resume): two rows, the default tag on the new one.
        controller.pause().resume();
        waitUntil("reloaded", () -> rows.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            boolean isNew = shows(row, "李雷");
            // Only the new row shows the tag; the other row hides it with GONE, not INVISIBLE.
            assertEquals(isNew ? View.VISIBLE : View.GONE, row.findViewById(R.id.tv_default).getVisibility());
            // In the row the region names run together with no spaces, then one space comes before
            // the street, unlike the picker's text.
            if (isNew) assertTrue(shows(row, "广东省广州市天河区 体育西路1号"));
        }
    }

    @Test
    public void editKeepsTheRegionAndDeletingTheDefaultPassesItOn() {
        // Uses the same userId 1 as the seeded address, with isDefault 0, so there is a second
        // address to receive the default after the delete.
        JsonObject second = new JsonObject();
        second.addProperty("addressId", 50);
        second.addProperty("userId", 1);
        second.addProperty("userName", "韩梅梅");
        second.addProperty("userPhone", "13911112222");
        second.addProperty("areaId", 2102);
        second.addProperty("userAddress", "漕溪北路2号");
        second.addProperty("isDefault", 0);
        server.data().getAsJsonArray("addresses").add(second);
        login();
        ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class).setup();
        AddressListActivity list = controller.get();
        ListView rows = list.findViewById(R.id.lv_address);
        waitUntil("list", () -> rows.getAdapter().getCount() == 2);

        // Edit the default address: its fields and region come back; the picker opens on its region.
        rowOf(rows, "张明").findViewById(R.id.fiv_edit).performClick();
        AddressAddActivity edit = next(list, AddressAddActivity.class);
        // The form fills in after the detail loads, so the test waits for the name rather than
        // reading it at once.
        waitUntil("detail", () -> "张明".equals(text(edit, R.id.et_consgin)));
        assertEquals("编辑收货地址", text(edit, R.id.tv_address_title));
        // A stored region is shown with its names joined without spaces.
        assertEquals("北京市北京市东城区", text(edit, R.id.tv_choose_region));
        click(edit, R.id.tv_choose_region);
        RegionDialog region = (RegionDialog) ShadowDialog.getLatestDialog();
        waitUntil("preselected", () -> "东城区".equals(((TextView) region.findViewById(R.id.tv2)).getText().toString()));
        // Cancelling leaves the region as loaded, so the save below must keep areaId 1101.
        region.cancel();
        type(edit, R.id.et_address, "中山路99号");
        click(edit, R.id.tv_save);
        waitUntil("saved", edit::isFinishing);
        assertEquals("中山路99号", address("张明").get("userAddress").getAsString());
        assertEquals(1101, address("张明").get("areaId").getAsInt());
        // Editing keeps the default flag of 1.
        assertEquals(1, address("张明").get("isDefault").getAsInt());

        // Delete it after confirming: the other address becomes the default.
        AddressAddActivity again = start(AddressAddActivity.class, edit.getIntent());
        waitUntil("detail", () -> "张明".equals(text(again, R.id.et_consgin)));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_delete).getVisibility());
        click(again, R.id.tv_delete);
        // The positive answer of the confirm dialog is the one that goes on to delete.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil("deleted", again::isFinishing);
        assertEquals("删除成功", latestToast());
        controller.pause().resume();
        waitUntil("reloaded", () -> rows.getAdapter().getCount() == 1);
        // With the default gone, 韩梅梅's remaining row carries the tag.
        assertEquals(View.VISIBLE, rowOf(rows, "韩梅梅").findViewById(R.id.tv_default).getVisibility());
    }

    /**
     * Waits until the level's list is visible and holds a row showing the name, then clicks that
     * row; for example, "广州市" is only found after "广东省" has filled the city list.
     */
    private void pick(RegionDialog region, int listId, String name) {
        ListView lv = region.findViewById(listId);
        waitUntil(name, () -> lv.getVisibility() == View.VISIBLE && indexOf(lv, name) >= 0);
        lv.performItemClick(null, indexOf(lv, name), 0);
    }

    /**
     * Builds each row afresh from the adapter with no recycled view and returns the first position
     * whose view shows the name, or -1 when none does or the list is empty.
     */
    private static int indexOf(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (shows(lv.getAdapter().getView(i, null, lv), name)) return i;
        }
        return -1;
    }

    /**
     * Fails the test with the name when no row matches; the returned view is newly made by the
     * adapter, so clicks on it run the listeners the adapter binds.
     */
    private static View rowOf(ListView rows, String name) {
        int at = indexOf(rows, name);
        assertTrue("no row " + name, at >= 0);
        return rows.getAdapter().getView(at, null, rows);
    }

    /**
     * Matches the server's stored addresses by exact userName; asserting exactly one match makes a
     * missing or duplicated name fail with that name as the message.
     */
    private JsonObject address(String name) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonArray("addresses")) {
            if (e.getAsJsonObject().get("userName").getAsString().equals(name)) found.add(e.getAsJsonObject());
        }
        assertEquals(name, 1, found.size());
        return found.get(0);
    }
}
