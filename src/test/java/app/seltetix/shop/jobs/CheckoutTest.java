/*
 * Runs two whole checkout flows against the server data held by ShopTest, logging in first because
 * each screen reads the session. The first flow settles the cart and feeds the logistics screen's
 * result back by hand. It then takes off points, submits, and sees two payment attempts refused
 * before the wallet payment succeeds, and finally checks the new balance. The second flow raises
 * the cart quantity so a shop discount applies. It then shows the wallet refusing an amount larger
 * than its balance and leaves the order unpaid.
 */
package app.seltetix.shop.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.seltetix.shop.R;
import app.seltetix.shop.ShopTest;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.activity.BalanceActivity;
import app.seltetix.shop.ui.activity.LogisticsListActivity;
import app.seltetix.shop.ui.activity.OrderHomeActivity;
import app.seltetix.shop.ui.activity.OrderSubmitPayActivity;
import app.seltetix.shop.ui.activity.SettleCartActivity;
import app.seltetix.shop.ui.activity.SuccessActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.Network;

/** Check out the cart with address, logistics and points, submit, and pay from the wallet. */
public class CheckoutTest extends ShopTest {

    @Test
    public void settleSubmitAndPayFromWallet() {
        login();
        // the cart's checkout opens the screen with a plain Intent
        SettleCartActivity settle = start(SettleCartActivity.class, new Intent());
        // The total appears only once the settlement response has been applied, so every later
        // step waits on it.
        waitUntil("settlement", () -> "¥199.00".equals(text(settle, R.id.tv_total)));
        assertTrue(shows(settle, "简约圆形LED吸顶灯"));
        assertTrue(text(settle, R.id.tv_address_name).contains("张明"));

        // logistics picked on its list screen
        click(settle, R.id.ll_logistics);
        // Peeking leaves the started intent queued for next() below while keeping a copy to answer
        // later with receiveResult.
        Intent asked = shadowOf(settle).peekNextStartedActivity();
        LogisticsListActivity logistics = next(settle, LogisticsListActivity.class);
        ListView list = logistics.findViewById(R.id.lv_address);
        waitUntil("logistics", () -> list.getAdapter().getCount() == 3);
        // Picks the second logistics entry; the list screen records the choice as its result.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // Robolectric does not pass a finished activity's result back on its own, so the result
        // code and intent are handed to the settle screen here; without this, tv_logistics would
        // not change.
        shadowOf(settle).receiveResult(asked, shadowOf(logistics).getResultCode(), shadowOf(logistics).getResultIntent());
        assertEquals("德邦物流", text(settle, R.id.tv_logistics));

        // 300 points are worth 3 yuan
        click(settle, R.id.cb_score);
        // 199.00 − 3.00 = 196.00 once the points checkbox is on.
        waitUntil("points used", () -> "¥196.00".equals(text(settle, R.id.tv_total)));

        click(settle, R.id.tv_submit);
        // Submitting waits on a server reply, so next() must not run until the pay screen's intent
        // exists.
        waitUntil("order submitted", () -> shadowOf(settle).peekNextStartedActivity() != null);
        OrderSubmitPayActivity p = next(settle, OrderSubmitPayActivity.class);
        waitUntil("amount", () -> "¥196.00".equals(text(p, R.id.tv_money)));
        // Wallet balance before paying is 1000.00, the basis for the 804.00 checked at the end.
        assertEquals("余额：¥1000.00", text(p, R.id.tv_balance));

        // the Alipay stand-in answers unpaid
        click(p, R.id.rb_alipay);
        click(p, R.id.tv_pay);
        waitUntil("alipay refused", () -> "支付失败".equals(latestToast()));

        click(p, R.id.rb_wallet);
        type(p, R.id.et_pay_pwd, "111111");
        click(p, R.id.tv_pay);
        // The pay password field is checked by the server; "111111" does not match and the screen
        // stays open.
        waitUntil("wrong password refused", () -> "支付密码错误".equals(latestToast()));

        type(p, R.id.et_pay_pwd, PAY_PASSWORD);
        click(p, R.id.tv_pay);
        waitUntil("paid", () -> shadowOf(p).peekNextStartedActivity() != null);
        SuccessActivity success = next(p, SuccessActivity.class);
        assertEquals("支付成功", text(success, R.id.tv_msg));

        BalanceActivity balance = start(BalanceActivity.class);
        // 1000.00 − 196.00 = 804.00 left after the wallet payment.
        waitUntil("balance", () -> "804.00".equals(text(balance, R.id.tv_disMoney)));
    }

    @Test
    public void shopRewardReducesTotalAndShortWalletIsRefused() {
        login();
        // six lamps in the cart: 1194.00, less the shop's 600 tier of 50
        ApiClient.changeCartGoods(RuntimeEnvironment.getApplication(), token(), 1, 1, 6, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) {
            }
        });
        settle();
        SettleCartActivity settle = start(SettleCartActivity.class, new Intent());
        // 6 × 199.00 = 1194.00, minus the 50 tier discount = 1144.00.
        waitUntil("settlement", () -> "¥1144.00".equals(text(settle, R.id.tv_total)));
        click(settle, R.id.tv_submit);
        waitUntil("order submitted", () -> shadowOf(settle).peekNextStartedActivity() != null);
        OrderSubmitPayActivity p = next(settle, OrderSubmitPayActivity.class);
        waitUntil("amount", () -> "¥1144.00".equals(text(p, R.id.tv_money)));
        type(p, R.id.et_pay_pwd, PAY_PASSWORD);
        click(p, R.id.tv_pay);
        // 1144.00 is more than the wallet holds, so payment is refused with a toast.
        waitUntil("refused", () -> "钱包余额不足".equals(latestToast()));
        // No success screen is started when the wallet refuses.
        assertNull(shadowOf(p).peekNextStartedActivity());

        // the order waits in the unpaid tab
        OrderHomeActivity orders = start(OrderHomeActivity.class, new Intent().putExtra(Constance.orderType, 1));
        waitUntil("unpaid order", () -> shows(orders, "1144.00"));
    }
}
