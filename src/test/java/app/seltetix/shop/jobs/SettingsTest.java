/*
 * Covers the account screens reached from settings: profile editing and logout, login password
 * change, phone rebinding, setting, changing and resetting the pay password, and switching between
 * accounts saved on the device. Each test logs in first, as user 1 by default or as user 2 with
 * the 13900000000 login. Each checks both the screens and the fake server's user record, fetched
 * by user(id). Screens reached by an intent are built with Robolectric from the exact started
 * intent. Waits poll until an asynchronous server reply shows. EditPwdActivity serves several
 * flows; step types into its one input and presses next.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.ui.activity.EditPwdActivity;
import app.seltetix.shop.ui.activity.ForgetPayPWDActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.ResetPayPasswordActivity;
import app.seltetix.shop.ui.activity.SetPayPasswordActivity;
import app.seltetix.shop.ui.activity.SettingActivity;
import app.seltetix.shop.ui.activity.SuccessActivity;
import app.seltetix.shop.ui.activity.SwitchAccActivity;
import app.seltetix.shop.ui.activity.UserEditPwdSuccessActivity;
import app.seltetix.shop.ui.activity.UserInfoActivity;
import app.seltetix.shop.ui.activity.UserSecurityAccountActivity;

/** Settings and profile, login and pay passwords, phone rebinding, switching account, log out. */
public class SettingsTest extends ShopTest {

    @Test
    public void editProfileWithNewPictureThenLogOut() throws Exception {
        login();
        SettingActivity setting = next(mineEntry("设置"), SettingActivity.class);
        click(setting, R.id.tv_user_info);
        UserInfoActivity info = next(setting, UserInfoActivity.class);
        assertEquals("张明", text(info, R.id.tv_nickname));

        click(info, R.id.rl_nickname);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((TextView) nameDialog.findViewById(R.id.et_text)).setText("张小明");
        nameDialog.findViewById(R.id.tv_ensure).performClick();
        click(info, R.id.rl_sex);
        // The second sex option sets the label to 女, which the server later stores as userSex 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nv).performClick();
        assertEquals("女", text(info, R.id.tv_sex));
        // The birthday picker opens on the stored day, so moving only the year keeps the day.
        click(info, R.id.rl_birth);
        Dialog birthDialog = ShadowDialog.getLatestDialog();
        android.widget.DatePicker picker = birthDialog.findViewById(R.id.dp);
        assertEquals(1, picker.getDayOfMonth());
        picker.updateDate(1991, picker.getMonth(), picker.getDayOfMonth());
        birthDialog.findViewById(R.id.tv_ensure).performClick();
        // Year 1991 with the picker's own month and day gives 1991-05-01, so the stored birthday
        // falls on 1 May.
        assertEquals("1991-05-01", text(info, R.id.tv_birth));

        // A picture from the album: the picker's request is answered with a readable content URI.
        click(info, R.id.rl_head);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A real, decodable PNG is served for the picked URI instead of arbitrary bytes.
        byte[] png = png();
        // Registering the stream on the shadow content resolver lets the screen open the content
        // URI as if the media store held the image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

        // Name, sex, birthday and picture are saved together. The test waits for the screen to
        // finish before reading the server record.
        click(info, R.id.tv_save);
        waitUntil("saved", info::isFinishing);
        assertEquals("修改成功", latestToast());
        JsonObject me = user(1);
        assertEquals("张小明", me.get("userName").getAsString());
        assertEquals(2, me.get("userSex").getAsInt());
        assertEquals("1991-05-01", me.get("brithday").getAsString());
        // The uploaded picture is stored as a URL under the fake server's base address.
        assertTrue(me.get("userPhoto").getAsString().startsWith("http://shop.example/"));
        // The app's in-memory user info is updated as well as the server record.
        assertEquals("张小明", TXDCApplication.userInfo.getUserName());

        // Logging out from the settings screen, still open underneath, clears the token, starts
        // MainActivity and finishes settings.
        click(setting, R.id.tv_logout);
        assertNull(token());
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void loginPasswordChangeRefusesWrongOldPasswordAndMismatch() {
        login();
        EditPwdActivity edit = editPwd(R.id.rl_change_pwd);
        assertEquals("修改密码", text(edit, R.id.tv_title));
        // The wrong old password passes this step without complaint. It is refused only after the
        // confirmation is sent, as the wait below shows.
        step(edit, "111111");
        step(edit, "newpass");
        step(edit, "newpaxx");
        // The mismatch is caught on the device, so its toast is checked at once with no wait.
        assertEquals("两次输入的密码不一致！", latestToast());
        step(edit, "newpass");
        // Only now does the server's reply arrive, refusing the old password.
        waitUntil("refusal", () -> "原密码不正确".equals(latestToast()));

        // Two back presses return to the first step, whose prompt asks again for the password.
        edit.onBackPressed();
        edit.onBackPressed();
        assertEquals("请输入密码，以验证身份", text(edit, R.id.tv_title_2));
        step(edit, PASSWORD);
        step(edit, "newpass");
        step(edit, "newpass");
        UserEditPwdSuccessActivity done = waitNext(edit, UserEditPwdSuccessActivity.class);
        // The server now holds the new login password for user 1.
        assertEquals("newpass", user(1).get("loginPwd").getAsString());
        assertEquals("密码修改成功！", text(done, R.id.tv_title));
        // The success screen's click handler logs out, which clears the token.
        done.onClick(null);
        assertNull(token());
    }

    @Test
    public void phoneRebindVerifiesOldPhoneThenBindsTheNewOne() {
        login();
        EditPwdActivity edit = editPwd(R.id.rl_change_phone);
        // The prompt shows the bound phone masked as 138****0000.
        assertEquals("请输入138****0000收到的短信验证码，以验证身份", text(edit, R.id.tv_title_2));
        click(edit, R.id.tv_verify);
        waitUntil("old phone code", () -> "验证码已发送".equals(latestToast()));
        step(edit, "000000");
        waitUntil("refusal", () -> "验证码错误".equals(latestToast()));
        // A wrong code keeps the first step: the new-phone row stays hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.ll_phone).getVisibility());

        step(edit, SMS_CODE);
        waitUntil("second step", () -> edit.findViewById(R.id.ll_phone).getVisibility() == View.VISIBLE);
        assertEquals("请输入新绑定手机号码收到的验证码", text(edit, R.id.tv_title_2));
        type(edit, R.id.et_phone, "13811112222");
        click(edit, R.id.tv_verify);
        // Requesting a code for the new number shows up on the server as a newPhone field on user
        // 1, and the test waits for it before entering the code.
        waitUntil("new phone code", () -> user(1).has("newPhone"));
        step(edit, SMS_CODE);
        UserEditPwdSuccessActivity done = waitNext(edit, UserEditPwdSuccessActivity.class);
        assertEquals("手机绑定成功！", text(done, R.id.tv_title));
        assertEquals("13811112222", user(1).get("userPhone").getAsString());
    }

    @Test
    public void payPasswordIsSetThenChangedOnlyWithTheCurrentOne() {
        // User 2 starts without a pay password, so only the set row is expected to show.
        login("13900000000", "abc123");
        ActivityController<UserSecurityAccountActivity> security = security();
        UserSecurityAccountActivity screen = security.get();
        // Row visibility is decided after the security screen loads the account, so the test polls
        // for it.
        waitUntil("rows", () -> screen.findViewById(R.id.rl_set_pay_pwd).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_change_pay_pwd).getVisibility());
        // The screen's own onClick is called with the row view, as the row's click would.
        screen.onClick(screen.findViewById(R.id.rl_set_pay_pwd));
        SetPayPasswordActivity set = next(screen, SetPayPasswordActivity.class);
        type(set, R.id.et_pwd, "112233");
        type(set, R.id.et_pwd2, "112233");
        click(set, R.id.tv_confirm);
        waitUntil("set", set::isFinishing);
        // Setting the password finishes the screen and opens SuccessActivity; the server stores
        // the new pay password.
        assertEquals(SuccessActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertEquals("112233", user(2).get("payPwd").getAsString());

        // Pausing and resuming the security screen reloads the account, which now swaps the set
        // row for the change and forget rows.
        security.pause().resume();
        waitUntil("rows", () -> screen.findViewById(R.id.rl_change_pay_pwd).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_set_pay_pwd).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_forget_pwd).getVisibility());
        screen.onClick(screen.findViewById(R.id.rl_change_pay_pwd));
        ResetPayPasswordActivity change = next(screen, ResetPayPasswordActivity.class);
        // The current pay password is checked by the server first. A wrong one is refused and the
        // flipper stays on its first page.
        type(change, R.id.et_check, "000000");
        click(change, R.id.tv_check_btn);
        waitUntil("refusal", () -> "支付密码错误".equals(latestToast()));
        type(change, R.id.et_check, "112233");
        click(change, R.id.tv_check_btn);
        android.widget.ViewFlipper flipper = change.findViewById(R.id.viewFlipper);
        waitUntil("new password page", () -> flipper.getDisplayedChild() == 1);
        // The new password is entered twice, each time on its own page with its own button.
        type(change, R.id.et_reset1, "445566");
        click(change, R.id.tv_reset1_btn);
        type(change, R.id.et_reset2, "445566");
        click(change, R.id.tv_reset2_btn);
        waitUntil("changed", change::isFinishing);
        assertEquals("445566", user(2).get("payPwd").getAsString());
    }

    @Test
    public void forgottenPayPasswordIsResetAfterTheSmsCode() {
        // User 1 already has a pay password, so its forget row is shown.
        login();
        ActivityController<UserSecurityAccountActivity> security = security();
        UserSecurityAccountActivity screen = security.get();
        waitUntil("rows", () -> screen.findViewById(R.id.rl_forget_pwd).getVisibility() == View.VISIBLE);
        screen.onClick(screen.findViewById(R.id.rl_forget_pwd));
        ForgetPayPWDActivity forget = next(screen, ForgetPayPWDActivity.class);
        assertEquals("请输入138****0000收到的短信验证码", text(forget, R.id.tv_forget_msg));
        click(forget, R.id.tv_sms);
        // Requesting the code starts a countdown on the button, read here at its first value, 60s.
        waitUntil("countdown", () -> "60s".equals(text(forget, R.id.tv_sms)));
        type(forget, R.id.et_sms, "000000");
        click(forget, R.id.tv_forget_btn);
        waitUntil("refusal", () -> "验证码错误".equals(latestToast()));
        android.widget.ViewFlipper flipper = forget.findViewById(R.id.viewFlipper);
        // The wrong code leaves the flipper on its first page.
        assertEquals(0, flipper.getDisplayedChild());
        type(forget, R.id.et_sms, SMS_CODE);
        click(forget, R.id.tv_forget_btn);
        waitUntil("new password page", () -> flipper.getDisplayedChild() == 1);
        type(forget, R.id.et_pwd, "778899");
        type(forget, R.id.et_pwd2, "778899");
        click(forget, R.id.tv_reset_btn);
        waitUntil("reset", forget::isFinishing);
        assertEquals("778899", user(1).get("payPwd").getAsString());
    }

    @Test
    public void switchAccountAndSlideAwayASavedOne() {
        // Logging in as user 2 and then user 1 leaves both accounts saved on the device, with user
        // 1 current. User 2's token is kept to compare after the switch.
        login("13900000000", "abc123");
        String other = token();
        login();
        SettingActivity setting = settings();
        click(setting, R.id.tv_switch_acc);
        SwitchAccActivity switcher = next(setting, SwitchAccActivity.class);
        ListView list = switcher.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        int me = row(list, "张明(城市合伙人)");
        int fang = row(list, "王芳(新店商)");
        // Only the current account's row shows the tick.
        assertEquals(View.VISIBLE, list.getAdapter().getView(me, null, list).findViewById(R.id.fiv_tick).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(fang, null, list).findViewById(R.id.fiv_tick).getVisibility());

        // Slide my own saved row out and confirm: it leaves the device's list.
        slide(list, me);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the confirmed deletion run before the list and the stored
        // account table are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // The saved-accounts table in the database drops to one row, not only the adapter.
        assertEquals(1, ((TXDCApplication) switcher.getApplication()).getSession().getAccBeanDao().queryBuilder().list().size());

        list.performItemClick(null, 0, 0);
        // Tapping the remaining row, user 2, restores that account's saved token.
        assertEquals(other, token());
        Intent back = waitStarted(switcher);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The main screen is asked to open on page 3.
        assertEquals(3, back.getIntExtra("page", 0));
    }

    // ---- helpers ----

    /** The settings page as UIHelper.showSetting opens it (the first test comes there from the mine tab). */
    private static SettingActivity settings() {
        return start(SettingActivity.class);
    }

    /**
     * Taps the security row on a fresh settings screen, checks the started intent's target, and
     * builds the screen from that exact intent. The returned controller lets a test pause and
     * resume the screen to reload its rows.
     */
    private ActivityController<UserSecurityAccountActivity> security() {
        SettingActivity setting = settings();
        click(setting, R.id.tv_security);
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(UserSecurityAccountActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserSecurityAccountActivity.class, intent).setup();
    }

    /**
     * The row chooses the flow, rl_change_pwd or rl_change_phone; both open EditPwdActivity.
     */
    private EditPwdActivity editPwd(int row) {
        UserSecurityAccountActivity screen = security().get();
        screen.onClick(screen.findViewById(row));
        return next(screen, EditPwdActivity.class);
    }

    /**
     * Every step of EditPwdActivity uses the same input and next button, so each step types there
     * and presses next.
     */
    private static void step(EditPwdActivity edit, String input) {
        type(edit, R.id.et_old_pwd, input);
        click(edit, R.id.tv_next);
    }

    private Intent waitStarted(Activity from) {
        // A one-element array lets the lambda keep what it polled. getNextStartedActivity removes
        // each intent it returns, so the found intent must be held rather than fetched again.
        Intent[] started = new Intent[1];
        waitUntil("next screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Waits for the next started intent, checks its class, and returns the fully set-up screen so
     * the test can read it.
     */
    private <T extends Activity> T waitNext(Activity from, Class<T> expected) {
        Intent intent = waitStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Encodes a 40×40 RGB image, every pixel at the default black, as PNG bytes in memory.
     */
    private static byte[] png() throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Linear search of the server's users by userId. An unknown id fails the test with an
     * AssertionError naming it.
     */
    private JsonObject user(int id) {
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no user " + id);
    }

    /**
     * Returns the first row whose freshly built view shows the label, so tests don't depend on row
     * order.
     */
    private static int row(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), label)) return i;
        }
        throw new AssertionError("no row " + label);
    }

    /** Drags the row sideways over most of the list's width and lets the slide-out finish. */
    private static void slide(ListView list, int position) {
        // Child views are indexed from the first visible row, so the adapter position is offset to
        // find the row on screen.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // For a 720-pixel-wide list, the drag goes down at x 72 and makes eight moves of 72
        // pixels, 50 ms apart. It ends at 648, or 80% of the width, and goes up at 450 ms.
        float x = list.getWidth() / 10f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, x + 8 * list.getWidth() / 10f, y, 0));
        // Advancing the main looper by 500 ms lets the slide-out finish and its confirmation
        // dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
