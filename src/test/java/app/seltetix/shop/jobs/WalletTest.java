/*
 * Walks the wallet screens as a logged-in member. A withdrawal of 200 from 1000.00 lowers the
 * balance and shows in both the records list and the transactions list. A wrong pay password and
 * an amount above the balance are refused. An Alipay account is bound through an SMS code page
 * followed by an account page, and a recharge ends unpaid. Once a screen opened from
 * BalanceActivity finishes, the test calls resume on the screen below it and then settle, so its
 * figures reload before they are read.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.ui.activity.BalanceActivity;
import app.seltetix.shop.ui.activity.BindZHBActivity;
import app.seltetix.shop.ui.activity.RechargeActivity;
import app.seltetix.shop.ui.activity.SuccessActivity;
import app.seltetix.shop.ui.activity.TransactionsAcivity;
import app.seltetix.shop.ui.activity.WithdrawActivity;
import app.seltetix.shop.ui.activity.WithdrawRecordAcivity;
import app.seltetix.shop.utils.UIHelper;

/** Wallet: balance, withdraw, withdrawal records, transactions, recharge, bind an Alipay account. */
public class WalletTest extends ShopTest {

    @Test
    public void withdrawLowersBalanceAndShowsInRecordsAndTransactions() {
        login();
        BalanceActivity balance = openWallet();
        // The default login() account starts with 1000.00 available; the other tests rely on that
        // figure too.
        assertEquals("1000.00", text(balance, R.id.tv_disMoney));

        click(balance, R.id.tv_withdraw);
        WithdrawActivity withdraw = next(balance, WithdrawActivity.class);
        settle();
        assertEquals("支付宝 13800000000 (张明)", text(withdraw, R.id.tv_acc));
        // tv_all puts the whole available balance, "1000.00", into et_money; the next type
        // replaces it with 200.
        click(withdraw, R.id.tv_all);
        assertEquals("1000.00", text(withdraw, R.id.et_money));
        type(withdraw, R.id.et_money, "200");
        type(withdraw, R.id.et_pay_pwd, PAY_PASSWORD);
        click(withdraw, R.id.tv_submit);
        // WithdrawActivity finishing is taken as the request being accepted. SuccessActivity then
        // carries the message.
        waitUntil("withdrawal", withdraw::isFinishing);
        SuccessActivity success = next(withdraw, SuccessActivity.class);
        assertEquals("提现申请已提交", text(success, R.id.tv_msg));

        resume(balance);
        settle();
        // 1000.00 minus the 200 withdrawn gives 800.00.
        assertEquals("800.00", text(balance, R.id.tv_disMoney));

        // The click is made on balance's own view, so the screen opened last does not have to be
        // closed first.
        click(balance, R.id.ll_withdraw);
        WithdrawRecordAcivity records = next(balance, WithdrawRecordAcivity.class);
        settle();
        assertTrue(shows(records, "¥200.00"));
        // The new 200.00 request shows as pending. "提现成功" comes from a withdrawal the account
        // already had.
        assertTrue(shows(records, "待处理"));
        assertTrue(shows(records, "提现成功"));

        click(balance, R.id.ll_detail);
        TransactionsAcivity transactions = next(balance, TransactionsAcivity.class);
        settle();
        assertTrue(shows(transactions, "申请提现"));
        // "-200.00" is the new withdrawal. "+1200.00" is a top-up line already in the account's
        // history.
        assertTrue(shows(transactions, "-200.00"));
        assertTrue(shows(transactions, "+1200.00"));

        // The filter keeps only top-ups.
        click(transactions, R.id.fiv_select);
        // The popup read here is the latest one the application shadow recorded, which is the
        // filter that fiv_select just opened.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // tab1_2 is the option after which 账户充值 rows stay and 申请提现 rows are gone.
        filter.getContentView().findViewById(R.id.tab1_2).performClick();
        settle();
        assertTrue(shows(transactions, "账户充值"));
        assertFalse(shows(transactions, "申请提现"));
    }

    @Test
    public void withdrawalWithWrongPayPasswordOrOverBalanceIsRefused() {
        login();
        BalanceActivity balance = openWallet();
        click(balance, R.id.tv_withdraw);
        WithdrawActivity withdraw = next(balance, WithdrawActivity.class);
        settle();
        type(withdraw, R.id.et_money, "200");
        // "111111" differs from PAY_PASSWORD, so the amount of 200 is never reached and the
        // refusal is about the password.
        type(withdraw, R.id.et_pay_pwd, "111111");
        click(withdraw, R.id.tv_submit);
        waitUntil("refusal", () -> "支付密码错误".equals(latestToast()));
        // 1000.01 is one cent above the 1000.00 available, and the password is now correct, so
        // only the balance rule can refuse it.
        type(withdraw, R.id.et_money, "1000.01");
        type(withdraw, R.id.et_pay_pwd, PAY_PASSWORD);
        click(withdraw, R.id.tv_submit);
        waitUntil("refusal", () -> "可提现余额不足".equals(latestToast()));
        assertFalse(withdraw.isFinishing());

        resume(balance);
        settle();
        // Neither refused request changed the balance; it is still 1000.00.
        assertEquals("1000.00", text(balance, R.id.tv_disMoney));
    }

    @Test
    public void bindAlipayWithSmsCodeThenWithdrawShowsIt() {
        // This account has no bound Alipay account, so tv_acc shows the bind prompt and opens
        // BindZHBActivity when tapped.
        login("13900000000", "abc123");
        BalanceActivity balance = openWallet();
        click(balance, R.id.tv_withdraw);
        WithdrawActivity withdraw = next(balance, WithdrawActivity.class);
        settle();
        assertEquals("绑定支付宝账号", text(withdraw, R.id.tv_acc));
        click(withdraw, R.id.tv_acc);
        BindZHBActivity bind = next(withdraw, BindZHBActivity.class);
        // The prompt masks the phone number, showing its first three and last four digits.
        assertEquals("请输入139****0000收到的短信验证码", text(bind, R.id.tv_forget_msg));

        // Without a sent code the next button does nothing.
        click(bind, R.id.tv_forget_btn);
        // ViewFlipper child 0 is the code page. It stays shown because tv_sms has not been tapped.
        assertEquals(0, ((ViewFlipper) bind.findViewById(R.id.viewFlipper)).getDisplayedChild());
        click(bind, R.id.tv_sms);
        settle();
        type(bind, R.id.et_sms, "000000");
        click(bind, R.id.tv_forget_btn);
        // After the code is sent, "000000" is enough to reach child 1, the account page. The code
        // is only checked when tv_bind is tapped, as the toast below shows.
        assertEquals(1, ((ViewFlipper) bind.findViewById(R.id.viewFlipper)).getDisplayedChild());
        type(bind, R.id.et_acc, "wangfang@example.com");
        // The name is typed with spaces around it. After binding it is shown as "(王芳)", with the
        // spaces gone.
        type(bind, R.id.et_name, " 王芳 ");
        click(bind, R.id.tv_bind);
        waitUntil("wrong code refused", () -> "验证码错误".equals(latestToast()));
        assertFalse(bind.isFinishing());

        // Back to the code page, the right code, and the account is bound.
        bind.onBackPressed();
        // Back on the account page returns to child 0; the screen does not finish.
        assertEquals(0, ((ViewFlipper) bind.findViewById(R.id.viewFlipper)).getDisplayedChild());
        type(bind, R.id.et_sms, SMS_CODE);
        click(bind, R.id.tv_forget_btn);
        click(bind, R.id.tv_bind);
        // With SMS_CODE the bind succeeds and BindZHBActivity finishes, which opens
        // SuccessActivity.
        waitUntil("bound", bind::isFinishing);
        assertEquals("绑定成功", text(next(bind, SuccessActivity.class), R.id.tv_msg));

        resume(withdraw);
        settle();
        // After resume, the withdraw screen shows the newly bound account and name.
        assertEquals("支付宝 wangfang@example.com (王芳)", text(withdraw, R.id.tv_acc));
    }

    @Test
    public void rechargeThroughAlipayStandInIsNotPaid() {
        login();
        BalanceActivity balance = openWallet();
        UIHelper.showRecharge(balance);
        RechargeActivity recharge = next(balance, RechargeActivity.class);
        settle();
        assertEquals("当前余额 ¥1000.00", text(recharge, R.id.tv_balance));
        type(recharge, R.id.et_money, "0");
        click(recharge, R.id.tv_submit);
        // "0" is refused at once with a prompt. The test reads the toast without waiting, so this
        // check runs before any network call.
        assertEquals("请输入充值金额", latestToast());
        type(recharge, R.id.et_money, "50");
        click(recharge, R.id.tv_submit);
        // An amount of 50 goes on to Alipay. PayTask here answers 6001, the app shows "支付失败" and
        // the screen stays open.
        waitUntil("alipay answer", () -> "支付失败".equals(latestToast()));
        assertFalse(recharge.isFinishing());
    }
}
