/*
 * Covers signing in by password and by SMS code, registering and the agreement link, all against
 * the test server. Each test builds LoginActivity directly. A success shows as the static
 * TXDCApplication.userInfo being set together with the login screen finishing; a refusal shows as
 * a toast and no stored token. The register test hands its result back to the login screen, which
 * signs in the new account. It then sets the trial counter so that the mine tab ends the trial.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.ui.activity.LoginActivity;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.MyWebViewActivity;
import app.seltetix.shop.ui.activity.RegisterActivity;
import app.seltetix.shop.ui.activity.VipActivity;
import app.seltetix.shop.utils.MyShare;

/** Log in with the password or an SMS code, register, read the agreement; wrong secrets are refused; a new user's trial ends. */
public class LoginTest extends ShopTest {

    @Test
    public void passwordLoginRefusesWrongPasswordThenStoresTokenAndProfile() {
        // The screen is built on its own, so success is seen through the activity finishing, not
        // through a next screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, PHONE);
        type(login, R.id.et_pwd, "wrong");
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        click(login, R.id.tv_login);
        waitUntil("refusal", () -> "账号或密码错误".equals(latestToast()));
        // A wrong password leaves no token and keeps the screen open for another try.
        assertNull(token());
        assertFalse(login.isFinishing());

        type(login, R.id.et_pwd, PASSWORD);
        click(login, R.id.tv_login);
        // The same screen retries with the right password, so the earlier refusal must leave it
        // usable.
        waitUntil("login", () -> TXDCApplication.userInfo != null && login.isFinishing());
        assertNotNull(token());
        assertEquals(PHONE, TXDCApplication.userInfo.getUserPhone());
    }

    @Test
    public void smsCodeLoginRefusesWrongCodeThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches to code login before typing, so the verify button and field belong to that
        // mode.
        click(login, R.id.tv_msg_login);
        type(login, R.id.et_account, PHONE);
        click(login, R.id.tv_verify);
        waitUntil("code sent", () -> "验证码已发送".equals(latestToast()));
        // The send button turns into a countdown that starts at 59s.
        assertEquals("59s", text(login, R.id.tv_verify));
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        type(login, R.id.et_verify, "000000");
        click(login, R.id.tv_login);
        waitUntil("refusal", () -> "验证码错误".equals(latestToast()));
        assertNull(token());

        type(login, R.id.et_verify, SMS_CODE);
        click(login, R.id.tv_login);
        waitUntil("login", () -> TXDCApplication.userInfo != null && login.isFinishing());
        assertEquals(PHONE, TXDCApplication.userInfo.getUserPhone());
        // A code login finishes with result code 200.
        assertEquals(200, shadowOf(login).getResultCode());
    }

    @Test
    public void registerReturnsToLoginWhichLogsInTheNewAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_phone, PHONE);
        // PHONE is already registered, so asking for a code is refused before any code is sent.
        click(register, R.id.tv_sms);
        waitUntil("taken phone refused", () -> "该手机号已注册".equals(latestToast()));

        String phone = "13600000001";
        type(register, R.id.et_phone, phone);
        click(register, R.id.tv_sms);
        waitUntil("code sent", () -> "验证码已发送".equals(latestToast()));
        type(register, R.id.et_sms, SMS_CODE);
        type(register, R.id.et_pwd, "pass99");
        type(register, R.id.et_pwd2, "pass98");
        click(register, R.id.tv_register);
        // The mismatch toast is read right after the click with no wait, so this check happens on
        // the device without a server round trip.
        assertEquals("两次输入密码不同", latestToast());
        type(register, R.id.et_pwd2, "pass99");
        click(register, R.id.tv_register);
        waitUntil("registered", register::isFinishing);
        // The register screen finishes with code 1. returnResult hands that to the login screen,
        // which signs in the new phone.
        assertEquals(1, shadowOf(register).getResultCode());
        returnResult(register, login);
        waitUntil("login", () -> TXDCApplication.userInfo != null && login.isFinishing());
        assertEquals(phone, TXDCApplication.userInfo.getUserPhone());

        // A new user is no member: with the trial counter past its end, the mine tab ends the trial.
        MyShare.get(login).putInt("tryOff", 5 * 60);
        MainActivity main = mine();
        waitUntil("trial over", () -> "试用期已结束，请开通会员".equals(latestToast()));
        // The trial's end leads to the membership screen, which says the account is not yet a
        // member.
        assertEquals("您还未开通会员", text(next(main, VipActivity.class), R.id.tv_member));
    }

    @Test
    public void agreementLinkOpensTheAgreementPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_service_proto);
        MyWebViewActivity page = next(login, MyWebViewActivity.class);
        // Only the end of the loaded URL is checked, so the host part may vary.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("agreed.html"));
    }
}
