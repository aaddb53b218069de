/*
 * Lets the user request a withdrawal from the wallet balance. initView wires one shared click
 * listener. onResume loads the user info for the balance and the withdrawal accounts for acc.
 * withdraw checks acc, the amount and the pay password locally, then sends them with acc's id and
 * closes the screen on status 1. The fields balance and acc carry the loaded data to the
 * all-amount and submit buttons.
 */
package app.seltetix.shop.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.WithdrawAccBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

/**
 * Withdraws wallet money to the bound Alipay account. The account comes from the server's
 * withdrawal accounts; without one, the account row opens BindZHBActivity. The pay password and
 * the amount are judged by the server.
 */
public class WithdrawActivity extends BaseActivity {

    private TextView tv_acc, tv_balance;
    private EditText et_money, et_pay_pwd;
    /**
     * The account the money goes to; null until the server lists one.
     */
    private WithdrawAccBean.Acc acc;
    /**
     * Starts empty, so tapping the all-amount row before the user info arrives clears the amount
     * field; after that it holds the server's money text unchanged.
     */
    private String balance = "";

    /**
     * One listener serves all four clickable views, dispatched by view id; any other id does
     * nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    finish();
                    break;
                case R.id.tv_acc:
                    // With an account already set, the row ignores the tap.
                    if (acc == null) {
                        UIHelper.showBindZHB(WithdrawActivity.this);
                    }
                    break;
                case R.id.tv_all:
                    // Copies the balance text as it is, so submitting asks to withdraw the whole
                    // balance.
                    et_money.setText(balance);
                    break;
                case R.id.tv_submit:
                    withdraw();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw);
        tv_acc = findViewById(R.id.tv_acc);
        tv_balance = findViewById(R.id.tv_balance);
        et_money = findViewById(R.id.et_money);
        et_pay_pwd = findViewById(R.id.et_pay_pwd);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        tv_acc.setOnClickListener(onClickListener);
        findViewById(R.id.tv_all).setOnClickListener(onClickListener);
        findViewById(R.id.tv_submit).setOnClickListener(onClickListener);
    }

    @Override
    protected void initData() {

    }

    /**
     * Balance and account are reloaded on every resume, so both are current after binding an
     * account in BindZHBActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshUserInfo(new OnRefreshUserInfoLintener() {
            @Override
            public void onResult() {
                // Runs only after refreshUserInfo saw status 1; on any other status the old
                // balance and label stay.
                balance = TXDCApplication.userInfo.getUserMoney();
                tv_balance.setText("可提现余额 ¥" + balance);
            }
        });
        ApiClient.getWithdrawAcc(this, getToken(), new Network.OnNetNorkResultListener<WithdrawAccBean>() {
            @Override
            public void onNetworkResult(String tag, WithdrawAccBean bean, ResponseInfo<String> info) throws JSONException {
                // A non-1 status and every null or empty level of the response all fall to the
                // unbound branch.
                if (bean.getStatus() == 1 && bean.getData() != null && bean.getData().getData() != null
                        && bean.getData().getData().size() > 0) {
                    // Only the first listed account is used; any further ones are ignored.
                    acc = bean.getData().getData().get(0);
                    tv_acc.setText(acc.getAccTargetName() + " " + acc.getAccNo() + " (" + acc.getAccUser() + ")");
                } else {
                    // Reset so that an account from an earlier resume is not submitted when the
                    // server now lists none.
                    acc = null;
                    tv_acc.setText("绑定支付宝账号");
                }
            }
        });
    }

    private void withdraw() {
        // The checks run in this order and stop at the first failure, so only one toast shows.
        if (acc == null) {
            MyToast.show(this, "请先绑定支付宝账号");
            return;
        }
        double money;
        try {
            // Empty or non-numeric text throws and counts as no amount; values such as 0 or -5
            // parse fine and are sent as they are.
            money = Double.parseDouble(et_money.getText().toString().trim());
        } catch (NumberFormatException e) {
            MyToast.show(this, "请输入提现金额");
            return;
        }
        if (TextUtils.isEmpty(et_pay_pwd.getText())) {
            MyToast.show(this, "请输入支付密码");
            return;
        }
        // Cancelled in the callback below, whatever the status.
        LoadingProgress.show(this);
        // The account id is sent as a string and the pay password as typed, without trimming.
        ApiClient.drawMoney(this, getToken(), money, acc.getId() + "", et_pay_pwd.getText().toString(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                if (bean.getStatus() == 1) {
                    UIHelper.showSuccess(WithdrawActivity.this, "提现申请已提交");
                    // Closes only on success; on failure the screen stays with its input, so the
                    // user can retry.
                    finish();
                } else {
                    MyToast.show(WithdrawActivity.this, bean.getMsg());
                }
            }
        });
    }
}
