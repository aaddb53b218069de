package app.seltetix.shop.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.MyToast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Tops up the wallet through Alipay's PayTask (a stand-in here, which always answers unpaid). The
 * ApiClient offers no recharge order call, so the request carries just the amount; the result is
 * read as VipActivity reads it: 9000 paid, 8000 pending, anything else failed.
 */
public class RechargeActivity extends BaseActivity {

    private static final int SDK_PAY_FLAG = 524;

    private EditText et_money;
    private TextView tv_balance;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != SDK_PAY_FLAG) return;
            Map<String, String> result = (Map<String, String>) msg.obj;
            String resultStatus = result.get("resultStatus");
            if (TextUtils.equals(resultStatus, "9000")) {
                MyToast.show(RechargeActivity.this, "充值成功");
                finish();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                MyToast.show(RechargeActivity.this, "支付结果确认中");
            } else {
                MyToast.show(RechargeActivity.this, "支付失败");
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_recharge);
        et_money = findViewById(R.id.et_money);
        tv_balance = findViewById(R.id.tv_balance);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_submit).setOnClickListener(v -> recharge());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo(new OnRefreshUserInfoLintener() {
            @Override
            public void onResult() {
                tv_balance.setText("当前余额 ¥" + TXDCApplication.userInfo.getUserMoney());
            }
        });
    }

    private void recharge() {
        final String money = et_money.getText().toString().trim();
        try {
            if (Double.parseDouble(money) <= 0) {
                MyToast.show(this, "请输入充值金额");
                return;
            }
        } catch (NumberFormatException e) {
            MyToast.show(this, "请输入充值金额");
            return;
        }
        // payV2 blocks while the payment runs, so it runs off the main thread and hands its
        // result to handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2("subject=余额充值&total_amount=" + money, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
