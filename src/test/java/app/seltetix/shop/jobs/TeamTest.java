/*
 * Works through the team screens reached from the distribution hub after login. It covers the
 * member list, adding a member, the refusals for unequal passwords and a registered phone, and
 * dialling a member. It also covers the member detail, editing with a shop picture upload,
 * deactivation, and search with its history. Child screens finish with a result that returnResult
 * passes back to the screen that opened them, and the list is checked after settle. Assertions
 * cover both the visible views and the server's users array.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.dialog.DiaPhoneDialog;
import app.seltetix.shop.ui.activity.AddDistributionActivity;
import app.seltetix.shop.ui.activity.DisDetailActivity;
import app.seltetix.shop.ui.activity.DisSearchActivity;
import app.seltetix.shop.ui.activity.MyDisListActivity;
import app.seltetix.shop.ui.activity.MyDistributionActivity;

/** Team members: list, search, detail, add, edit, deactivate, call. */
public class TeamTest extends ShopTest {

    /**
     * Every test starts here: log in, open the hub, then the member list, which is left to settle
     * before use.
     */
    private MyDisListActivity openTeam() {
        login();
        MyDistributionActivity hub = openHub();
        click(hub, R.id.ll_dislist);
        MyDisListActivity team = next(hub, MyDisListActivity.class);
        settle();
        return team;
    }

    @Test
    public void addMemberAppearsInList() {
        MyDisListActivity team = openTeam();
        // One seeded member is listed and the other name is not, so the add below can be told
        // apart.
        assertTrue(shows(team, "王芳"));
        assertFalse(shows(team, "赵强"));
        click(team, R.id.btn_add);
        AddDistributionActivity add = next(team, AddDistributionActivity.class);
        // A city partner may only add consumers.
        assertEquals(View.GONE, add.findViewById(R.id.rb2).getVisibility());
        // Only rb1 is used afterwards; the hidden buttons are GONE and take no space.
        assertEquals(View.GONE, add.findViewById(R.id.rb5).getVisibility());
        click(add, R.id.rb1);
        type(add, R.id.et_name, "李雷");
        type(add, R.id.et_phone, "13612345678");
        type(add, R.id.et_pwd, "888888");
        type(add, R.id.et_pwd2, "888888");
        click(add, R.id.tv_save);
        // The test waits on the success toast, then expects the screen to be closing, so a
        // successful add both announces itself and finishes.
        waitUntil("added", () -> "添加成功".equals(latestToast()));
        assertTrue(add.isFinishing());
        // Robolectric does not pass results between activities by itself, so the add screen's
        // result is handed back to the list.
        returnResult(add, team);
        settle();
        assertTrue(shows(team, "李雷"));
        assertTrue(shows(team, "13612345678"));
        // The role label shown for a member added with rb1.
        assertTrue(shows(team, "消费者"));
    }

    @Test
    public void addWithTakenPhoneOrUnequalPasswordsIsRefused() {
        MyDisListActivity team = openTeam();
        click(team, R.id.btn_add);
        AddDistributionActivity add = next(team, AddDistributionActivity.class);
        click(add, R.id.rb1);
        type(add, R.id.et_name, "李雷");
        type(add, R.id.et_phone, "13900000000");
        type(add, R.id.et_pwd, "888888");
        // The mismatch toast is asserted at once, with no wait, so it comes before any server
        // call. The registered-phone refusal below needs the server, hence the waitUntil.
        type(add, R.id.et_pwd2, "888889");
        click(add, R.id.tv_save);
        assertEquals("两次输入密码不一致", latestToast());
        type(add, R.id.et_pwd2, "888888");
        click(add, R.id.tv_save);
        waitUntil("refusal", () -> "该手机号已注册".equals(latestToast()));
        // After a refusal the form stays open, so the user can correct it.
        assertFalse(add.isFinishing());
    }

    @Test
    public void detailEditCallAndDeactivate() throws IOException {
        MyDisListActivity team = openTeam();

        // Tapping the phone offers to dial it.
        row(team.<RecyclerView>findViewById(R.id.rv), 0).itemView.findViewById(R.id.tv_phone).performClick();
        Dialog dial = ShadowDialog.getLatestDialog();
        assertTrue(dial instanceof DiaPhoneDialog);
        ListView phones = dial.findViewById(R.id.lv_phone);
        // Picks the first number offered, which must be that member's phone.
        phones.performItemClick(phones.getAdapter().getView(0, null, phones), 0, 0);
        Intent call = shadowOf(team).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900000000", call.getData().toString());

        row(team.<RecyclerView>findViewById(R.id.rv), 0).itemView.findViewById(R.id.rl_edit).performClick();
        DisDetailActivity detail = next(team, DisDetailActivity.class);
        settle();
        assertEquals("王芳", text(detail, R.id.tv_name));
        assertEquals("新店商", text(detail, R.id.tv_level));
        assertEquals("王芳灯具店", text(detail, R.id.tv_shopname));
        assertEquals("已认证", text(detail, R.id.tv_status));

        click(detail, R.id.tv_edit);
        AddDistributionActivity edit = next(detail, AddDistributionActivity.class);
        assertEquals("编辑信息", text(edit, R.id.tv_title));
        assertEquals("王芳灯具店", text(edit, R.id.et_shopname));
        type(edit, R.id.et_shopname, "王芳照明");
        // A picked shop picture is uploaded and saved with the member.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.png");
        // The picture is fetched from the test server and copied into the cache so that a file URI
        // can point at it. REPLACE_EXISTING lets a rerun overwrite the copy.
        try (InputStream in = new URL(server.url() + "/shops/2.png").openStream()) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        click(edit, R.id.iv_shop_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
        // The album request is answered with that file URI, as a gallery would answer it.
        shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        click(edit, R.id.tv_save);
        waitUntil("edited", edit::isFinishing);
        assertEquals("修改成功", latestToast());
        // The users entry at index 1 is the edited member. A shopPhoto under upload/users/ shows
        // the picture went through the server's upload.
        assertTrue(server.data().getAsJsonArray("users").get(1).getAsJsonObject().get("shopPhoto").getAsString().startsWith("upload/users/"));
        returnResult(edit, detail);
        settle();
        assertEquals("王芳照明", text(detail, R.id.tv_shopname));
        // The edit keeps the member's level.
        assertEquals("新店商", text(detail, R.id.tv_level));

        click(detail, R.id.tv_delete);
        // The wait for the detail screen to finish shows that the negative button carries the
        // deactivation through.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        waitUntil("deactivated", detail::isFinishing);
        returnResult(detail, team);
        settle();
        assertFalse(shows(team, "王芳"));
        // With its only shown member deactivated, the list falls back to its empty view.
        assertEquals(View.VISIBLE, team.findViewById(R.id.ll_null).getVisibility());
    }

    @Test
    public void searchFiltersAndIsRemembered() {
        MyDisListActivity team = openTeam();
        click(team, R.id.fiv_serch);
        DisSearchActivity search = next(team, DisSearchActivity.class);
        // The history is empty the first time search opens.
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.fll_his)).getChildCount());
        // The term has spaces around it. The search matches no member, and the term is stored in
        // history.
        type(search, R.id.et_search, " 李 ");
        click(search, R.id.tv_search);
        // The search screen finishes at once and leaves the filtering to the list.
        assertTrue(search.isFinishing());
        returnResult(search, team);
        settle();
        assertFalse(shows(team, "王芳"));
        assertEquals(View.VISIBLE, team.findViewById(R.id.ll_null).getVisibility());

        click(team, R.id.fiv_serch);
        search = next(team, DisSearchActivity.class);
        ViewGroup history = search.findViewById(R.id.fll_his);
        assertEquals(1, history.getChildCount());
        assertTrue(shows(history, "李"));
        // A number prefix brings the seeded member back, so a later search replaces the remembered
        // one.
        type(search, R.id.et_search, "139");
        click(search, R.id.tv_search);
        returnResult(search, team);
        settle();
        assertTrue(shows(team, "王芳"));
    }
}
