/*
 * Exercises the customer-service staff list. The test adds a member, edits them, checks that the
 * contacts screen shows the change, and deletes another member through the label in its row. Rows
 * are read by asking the list adapter to build a fresh view for a position, so no layout pass is
 * needed. Text fields are filled through the dialog that each row opens. The avatar comes from an
 * image-picker result that the test answers itself.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.CustomServiceAddActivity;
import app.seltetix.shop.ui.activity.CustomServiceHomeActivity;
import app.seltetix.shop.ui.activity.MyServiceActivity;

/** The agent's customer-service staff (list, add, edit, delete) and the service contacts. */
public class ServiceStaffTest extends ShopTest {

    /** Opens the staff field's text dialog and confirms the value. */
    private static void field(Activity screen, int row, String value) {
        // The dialog is read as the latest one shown, right after the tap. Each field must
        // therefore be filled before the next row is tapped.
        click(screen, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText(value);
        dialog.findViewById(R.id.tv_ensure).performClick();
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.lv_service);
    }

    private static View item(Activity screen, int position) {
        ListView lv = list(screen);
        // A null convert view makes the adapter build a new row from current data, so a row can be
        // checked without the list being laid out.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** A picture as the system picker hands it back: a URI the ImageView can load. */
    private static Uri picture() {
        // The URI points at an image packaged with the app, so loading it needs no media store or
        // file.
        return Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.mipmap.icon_m2_07);
    }

    @Test
    public void staffAreAddedEditedAndDeleted() {
        login();
        CustomServiceHomeActivity home = start(CustomServiceHomeActivity.class);
        settle();
        assertEquals(1, list(home).getAdapter().getCount());
        assertTrue(shows(item(home, 0), "小李"));

        click(home, R.id.tv_add);
        CustomServiceAddActivity add = next(home, CustomServiceAddActivity.class);
        field(add, R.id.rl_number, "KF002");
        field(add, R.id.rl_phone, "13822222222");
        field(add, R.id.rl_name, "小周");
        click(add, R.id.tv_save);
        // Saving with every text field filled but no avatar is refused, and the screen stays open
        // for the upload below.
        assertEquals("请先上传头像", latestToast());

        // Storage permission is granted before the upload row is tapped, and the next started
        // activity is then expected to be the image pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(add, R.id.rl_upload_head);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        settle();
        click(add, R.id.tv_save);
        waitUntil("staff added", add::isFinishing);
        assertEquals("保存成功", latestToast());

        // Resuming the home screen is what brings the new member into its list, taking the count
        // from one to two.
        resume(home);
        settle();
        assertEquals(2, list(home).getAdapter().getCount());
        assertTrue(shows(item(home, 1), "小周"));
        assertTrue(shows(item(home, 1), "KF002"));

        // Clicking row 1 opens the same add screen again, this time filled with that member's
        // data, as the phone check shows.
        list(home).performItemClick(item(home, 1), 1, 0);
        CustomServiceAddActivity edit = next(home, CustomServiceAddActivity.class);
        assertEquals("13822222222", text(edit, R.id.tv_phone));
        field(edit, R.id.rl_name, "周敏");
        click(edit, R.id.tv_save);
        waitUntil("staff edited", edit::isFinishing);
        resume(home);
        settle();
        assertEquals(2, list(home).getAdapter().getCount());
        assertTrue(shows(item(home, 1), "周敏"));

        // The contacts screen lists the same staff, so the renamed member appears there as well.
        MyServiceActivity contacts = start(MyServiceActivity.class);
        settle();
        ListView lv = contacts.findViewById(R.id.lv_kefu);
        assertEquals(2, lv.getAdapter().getCount());
        assertTrue(shows(lv.getAdapter().getView(1, null, lv), "周敏"));

        // The delete label is searched inside a freshly built view of row 0, the original member
        // 小李. After it runs, only the edited member remains.
        View menuButton = findText(item(home, 0), "删除");
        menuButton.performClick();
        settle();
        assertEquals(1, list(home).getAdapter().getCount());
        assertTrue(shows(item(home, 0), "周敏"));
        assertFalse(shows(item(home, 0), "小李"));
    }

    /**
     * Depth-first search for the first TextView whose text equals the string. contentEquals
     * compares any CharSequence, styled text included. Returns null when nothing in the tree
     * matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
