/*
 * Runs one logistics company through add, edit and delete, checking both the screens and the
 * server's logistics array. The list screen is built from the intent that the mine entry queues,
 * so the test keeps its controller and can pause and resume it to make the list reload. company
 * finds an entry by name on the server, and its null result is what proves a deletion.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.LogisticsAddActivity;
import app.seltetix.shop.ui.activity.LogisticsListActivity;

/** Logistics companies: list, add, edit, delete. */
public class LogisticsTest extends ShopTest {

    @Test
    public void addEditAndDeleteALogisticsCompany() {
        login();
        Intent open = shadowOf(mineEntry("物流管理")).getNextStartedActivity();
        assertEquals(LogisticsListActivity.class.getName(), open.getComponent().getClassName());
        // Building the list from the queued intent, rather than with next(), keeps the controller
        // for the pause and resume reloads below.
        ActivityController<LogisticsListActivity> controller = Robolectric.buildActivity(LogisticsListActivity.class, open).setup();
        LogisticsListActivity list = controller.get();
        ListView rows = list.findViewById(R.id.lv_address);
        waitUntil("list", () -> rows.getAdapter().getCount() == 2);
        assertTrue(shows(rows.getAdapter().getView(0, null, rows), "顺丰速运"));

        click(list, R.id.tv_add_address);
        LogisticsAddActivity add = next(list, LogisticsAddActivity.class);
        // Saving an empty form is refused at once with a prompt for the name; the toast is read
        // without a wait.
        click(add, R.id.tv_save);
        assertEquals("请填写物流名称", latestToast());
        type(add, R.id.et_name, "中通快递");
        type(add, R.id.et_phone, "95311");
        type(add, R.id.et_address, "东城区中通网点");
        click(add, R.id.tv_save);
        waitUntil("saved", add::isFinishing);
        // The new company is checked on the server right after its screen finishes.
        assertEquals("95311", company("中通快递").get("tel").getAsString());

        // Pausing and resuming makes the list reload, which the wait for 3 rows confirms.
        controller.pause().resume();
        waitUntil("reloaded", () -> rows.getAdapter().getCount() == 3);
        View row = rows.getAdapter().getView(2, null, rows);
        assertTrue(shows(row, "中通快递"));
        // The new company is row 2, and its edit icon queues an intent for the add screen in edit
        // mode.
        row.findViewById(R.id.fiv_edit).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        // That intent opens the add screen with an edit title and the saved phone filled in.
        LogisticsAddActivity edit = Robolectric.buildActivity(LogisticsAddActivity.class, editIntent).setup().get();
        assertEquals("编辑物流地址", text(edit, R.id.tv_address_title));
        assertEquals("95311", text(edit, R.id.et_phone));
        type(edit, R.id.et_phone, "95312");
        click(edit, R.id.tv_save);
        waitUntil("edited", edit::isFinishing);
        assertEquals("95312", company("中通快递").get("tel").getAsString());

        // The same edit intent opens a second screen, where the delete button is visible.
        LogisticsAddActivity delete = Robolectric.buildActivity(LogisticsAddActivity.class, editIntent).setup().get();
        assertEquals(View.VISIBLE, delete.findViewById(R.id.tv_delete).getVisibility());
        click(delete, R.id.tv_delete);
        // The delete asks for confirmation, and only the positive answer removes the entry.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil("deleted", delete::isFinishing);
        assertNull(company("中通快递"));
        controller.pause().resume();
        waitUntil("reloaded", () -> rows.getAdapter().getCount() == 2);
    }

    /**
     * Returns the first server entry whose name matches exactly, or null when there is none.
     */
    private JsonObject company(String name) {
        for (JsonElement e : server.data().getAsJsonArray("logistics")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject();
        }
        return null;
    }
}
