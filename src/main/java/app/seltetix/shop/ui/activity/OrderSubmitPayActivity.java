/*
 * Reads the amount due and the wallet balance of the order number it was started with, then pays
 * it by the route chosen in the radio group. The amount, balance and payPwd flag are read again on
 * every resume. The wallet route checks that flag and a typed password before payByWallet. Alipay
 * fetches a signed order string and runs PayTask on a worker thread, while WeChat fetches prepay
 * fields and sends a PayReq. Wallet success and an Alipay 9000 both end in paid(), and the
 * isSingleOrder flag goes with every request.
 */
package app.seltetix.shop.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付: pays an order (or a batch of orders) by its number, from the wallet with the pay
 * password, or through Alipay or WeChat; a paid order opens the success screen.
 */
public class OrderSubmitPayActivity extends BaseActivity {
    /**
     * tv_money shows the server's needPay and tv_balance its userMoney, both refreshed in
     * onResume.
     */
    private TextView tv_money, tv_balance;
    private RadioGroup rg_pay_type;
    private EditText et_pay_pwd;
    /**
     * orderNo and isSingleOrder are read once in initData and sent unchanged with the balance
     * request and with each payment request.
     */
    private String orderNo;
    private boolean isSingleOrder;
    /**
     * 1 when the user has a pay password, 0 when none is set yet.
     */
    private int payPwd;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_pay);
        ((TextView) findViewById(R.id.tv_title)).setText("订单支付");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        tv_money = findViewById(R.id.tv_money);
        tv_balance = findViewById(R.id.tv_balance);
        rg_pay_type = findViewById(R.id.rg_pay_type);
        // et_pay_pwd is shown only while the wallet button is checked; its text is read only in
        // the wallet branch of pay().
        et_pay_pwd = findViewById(R.id.et_pay_pwd);
        // The pay password is asked only for the wallet.
        rg_pay_type.setOnCheckedChangeListener((group, checkedId) ->
                et_pay_pwd.setVisibility(checkedId == R.id.rb_wallet ? View.VISIBLE : View.GONE));
        findViewById(R.id.tv_pay).setOnClickListener(v -> pay());
    }

    @Override
    protected void initData() {
        orderNo = getIntent().getStringExtra(Constance.orderNo);
        // With no is_single_order extra this defaults to true, so a starter that passes only the
        // order number pays a single order.
        isSingleOrder = getIntent().getBooleanExtra(Constance.is_single_order, true);
        ((TextView) findViewById(R.id.tv_order_no)).setText("订单号：" + orderNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again after coming back from setting the pay password.
        ApiClient.getWalletPayment(this, getToken(), orderNo, isSingleOrder, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) throws JSONException {
                JSONObject json = new JSONObject(info.result);
                // On any status other than 1 only the server message is shown, so money, balance
                // and payPwd keep their previous values.
                if (json.optInt(Constance.status) != 1) {
                    MyToast.show(OrderSubmitPayActivity.this, json.optString(Constance.msg));
                    return;
                }
                // getJSONObject throws JSONException when status is 1 but data is absent, before
                // any field is set.
                JSONObject data = json.getJSONObject(Constance.data);
                tv_money.setText("¥" + data.optString("needPay"));
                tv_balance.setText("余额：¥" + data.optString("userMoney"));
                // optInt gives 0 when the key is missing, which pay() reads as no password set.
                payPwd = data.optInt("payPwd");
            }
        });
    }

    private void pay() {
        // With no button checked this is -1, no branch matches and the tap does nothing.
        int checked = rg_pay_type.getCheckedRadioButtonId();
        if (checked == R.id.rb_wallet) {
            // payPwd starts at 0 and only the first balance answer can set it, so a wallet tap
            // before that answer also goes to the set-password screen.
            if (payPwd == 0) {
                MyToast.show(this, "请先设置支付密码");
                UIHelper.showSetPayPassword(this);
                return;
            }
            String pwd = et_pay_pwd.getText().toString();
            if (TextUtils.isEmpty(pwd)) {
                MyToast.show(this, "请输入支付密码");
                return;
            }
            LoadingProgress.show(this);
            // Unlike the other calls, this one passes the order kind as an int: 0 for a single
            // order, 1 for a batch.
            ApiClient.payByWallet(this, getToken(), orderNo, isSingleOrder ? 0 : 1, pwd, new Network.OnNetNorkResultListener<Bean>() {
                @Override
                public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) throws JSONException {
                    // The spinner closes before the status is read, so it closes on failure too.
                    LoadingProgress.cancel();
                    JSONObject json = new JSONObject(info.result);
                    if (json.optInt(Constance.status) == 1) {
                        paid();
                    } else {
                        MyToast.show(OrderSubmitPayActivity.this, json.optString(Constance.msg));
                    }
                }
            });
        } else if (checked == R.id.rb_alipay) {
            ApiClient.aliPayInfo(this, getToken(), orderNo, isSingleOrder, new Network.OnNetNorkResultListener<Bean>() {
                @Override
                public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) throws JSONException {
                    String orderInfo = new JSONObject(info.result).optString(Constance.data);
                    // payV2 blocks while paying, so it runs off the main thread.
                    new Thread(() -> {
                        Map<String, String> result = new PayTask(OrderSubmitPayActivity.this).payV2(orderInfo, true);
                        // The map is read back on the UI thread; an absent resultStatus gives
                        // null, which onAliPayResult treats as not paid.
                        runOnUiThread(() -> onAliPayResult(result.get("resultStatus")));
                    }).start();
                }
            });
        } else if (checked == R.id.rb_wx) {
            ApiClient.weixinPay(this, getToken(), orderNo, isSingleOrder, new Network.OnNetNorkResultListener<Bean>() {
                @Override
                public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) throws JSONException {
                    // Each getString throws when its field is missing, so no PayReq is sent unless
                    // all six values are present.
                    JSONObject wjs = new JSONObject(info.result).getJSONObject(Constance.data);
                    String appId = wjs.getString(Constance.appid);
                    IWXAPI api = WXAPIFactory.createWXAPI(OrderSubmitPayActivity.this, appId);
                    // The app id from the answer is registered with WeChat before the request that
                    // uses it is sent.
                    api.registerApp(appId);
                    PayReq req = new PayReq();
                    req.appId = appId;
                    req.partnerId = wjs.getString(Constance.partnerid);
                    req.prepayId = wjs.getString(Constance.prepayid);
                    // packageValue is the one field fixed in the app; every other field is copied
                    // from the server's answer.
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = wjs.getString(Constance.noncestr);
                    req.timeStamp = wjs.getString(Constance.timestamp);
                    req.sign = wjs.getString(Constance.sign);
                    // Without WeChat on the device the request is not sent and nothing is paid.
                    if (!api.sendReq(req)) MyToast.show(OrderSubmitPayActivity.this, "支付失败");
                }
            });
        }
    }

    /**
     * Alipay's result: 9000 paid, 8000 still being confirmed, anything else not paid.
     */
    private void onAliPayResult(String resultStatus) {
        // TextUtils.equals accepts null, so a missing status reaches the last branch instead of
        // throwing.
        if (TextUtils.equals(resultStatus, "9000")) {
            paid();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            MyToast.show(this, "支付结果确认中");
        } else {
            MyToast.show(this, "支付失败");
        }
    }

    /**
     * This is the common end of both success paths: it opens the success screen with its message
     * and closes the payment page.
     */
    private void paid() {
        UIHelper.showSuccess(this, "支付成功");
        finish();
    }
}
