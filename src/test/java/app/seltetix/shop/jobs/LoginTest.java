package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.ui.activity.LoginActivity;

/** Job 20: log in with the password; a wrong password is refused with the server's message. */
public class LoginTest extends ShopTest {

    @Test
    public void passwordLoginStoresTokenAndProfile() {
        login();
        assertNotNull(token());
        assertEquals(PHONE, TXDCApplication.userInfo.getUserPhone());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_account, PHONE);
        type(login, R.id.et_pwd, "wrong");
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        click(login, R.id.tv_login);
        waitUntil("refusal", () -> "账号或密码错误".equals(latestToast()));
        assertNull(token());
        assertFalse(login.isFinishing());
    }
}
