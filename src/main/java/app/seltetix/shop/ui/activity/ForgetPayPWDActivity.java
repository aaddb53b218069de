/*
 * Resets a forgotten pay password on two ViewFlipper pages. On page 1, sendSMS requests a code and
 * verifyCode sends the typed code to the server. Only a status of 1 flips to page 2, where
 * resetPayPWD sends the new password and closes the screen on success. pageindex mirrors the
 * visible page, so onBackPressed can step back from page 2 instead of leaving. Each request shows
 * LoadingProgress and cancels it when its answer comes; any other status shows the server's
 * message as a toast.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

/**
 * Resets a forgotten pay password in two pages of a ViewFlipper: page 1 sends an SMS code to the
 * bound phone and has the server verify it, page 2 takes the new pay password twice.
 */
public class ForgetPayPWDActivity extends BaseActivity {

    private ViewFlipper viewFlipper;
    private TextView tv_forget_msg, tv_sms;
    private EditText et_sms, et_pwd, et_pwd2;
    /**
     * 1 while the code page is shown, 2 after a verified code; verifyCode() and onBackPressed()
     * keep it in step with viewFlipper.
     */
    private int pageindex = 1;

    /**
     * One listener serves all four clickable views and dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    onBackPressed();
                    break;
                case R.id.tv_sms:
                    sendSMS();
                    break;
                case R.id.tv_forget_btn:
                    // Only emptiness is checked here; whether the code is right is decided by the
                    // server in verifyCode().
                    if (et_sms.getText().length() == 0) {
                        MyToast.show(ForgetPayPWDActivity.this, "请输入验证码");
                        return;
                    }
                    verifyCode();
                    break;
                case R.id.tv_reset_btn:
                    if (et_pwd.getText().length() == 0) {
                        MyToast.show(ForgetPayPWDActivity.this, "请填写新的支付密码");
                        return;
                    }
                    // The two entries are compared as typed, untrimmed, so "1234 " and "1234"
                    // count as different.
                    if (!et_pwd.getText().toString().equals(et_pwd2.getText().toString())) {
                        MyToast.show(ForgetPayPWDActivity.this, "两次输入密码不同");
                        return;
                    }
                    resetPayPWD();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pay_pwd);
        viewFlipper = findViewById(R.id.viewFlipper);
        tv_forget_msg = findViewById(R.id.tv_forget_msg);
        tv_sms = findViewById(R.id.tv_sms);
        et_sms = findViewById(R.id.et_sms);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd2 = findViewById(R.id.et_pwd2);
        // Without stored user info the hint keeps its layout text.
        if (TXDCApplication.userInfo != null) {
            tv_forget_msg.setText("请输入" + markPhone(TXDCApplication.userInfo.getUserPhone()) + "收到的短信验证码");
        }
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        tv_sms.setOnClickListener(onClickListener);
        findViewById(R.id.tv_forget_btn).setOnClickListener(onClickListener);
        findViewById(R.id.tv_reset_btn).setOnClickListener(onClickListener);
    }

    @Override
    protected void initData() {

    }

    private void sendSMS() {
        // Returns early while isSMSCountingDown() reports true, so taps during that time send no
        // request.
        if (isSMSCountingDown()) return;
        LoadingProgress.show(this);
        ApiClient.sendSMSForResetPayPWD(this, getToken(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean result, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                if (result.getStatus() == 1) {
                    // The countdown starts only after the server accepted the send; a failed send
                    // starts none.
                    startSMSCountDown();
                } else {
                    MyToast.show(ForgetPayPWDActivity.this, result.getMsg());
                }
            }
        });
    }

    private void verifyCode() {
        LoadingProgress.show(this);
        // The typed code is trimmed before it is sent.
        ApiClient.verifybackPay(this, getToken(), et_sms.getText().toString().trim(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean result, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                if (result.getStatus() == 1) {
                    // pageindex is set together with showNext() so that onBackPressed() knows page
                    // 2 is visible.
                    pageindex = 2;
                    viewFlipper.showNext();
                } else {
                    MyToast.show(ForgetPayPWDActivity.this, result.getMsg());
                }
            }
        });
    }

    private void resetPayPWD() {
        LoadingProgress.show(this);
        // Only et_pwd is sent; et_pwd2 serves just the match check in the click listener.
        ApiClient.resetbackPay(this, getToken(), et_pwd.getText().toString(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean result, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                if (result.getStatus() == 1) {
                    UIHelper.showSuccess(ForgetPayPWDActivity.this, "支付密码重置成功");
                    // The screen closes only on success; on failure the user stays on page 2 with
                    // the fields kept.
                    finish();
                } else {
                    MyToast.show(ForgetPayPWDActivity.this, result.getMsg());
                }
            }
        });
    }

    @Override
    protected void onSMSTimerHandle(int countdownSeconds) {
        // The base handler still runs first; this override only changes the button text, e.g. 45
        // shows "45s" and 0 restores the prompt.
        super.onSMSTimerHandle(countdownSeconds);
        if (countdownSeconds == 0) {
            tv_sms.setText("获取验证码");
        } else {
            tv_sms.setText(countdownSeconds + "s");
        }
    }

    /**
     * Masks an 11-digit phone, e.g. "12345678901" becomes "123****8901".
     */
    private String markPhone(String phone) {
        // Null or any length other than 11 falls back to a generic label; for 11 digits,
        // substring(0, 3) keeps the first three and substring(7, 11) the last four, hiding four in
        // between.
        if (phone != null && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        return "绑定手机";
    }

    @Override
    public void onBackPressed() {
        // Back from page 2 returns to the code page; the verified code stays valid on the server.
        if (pageindex == 2) {
            pageindex = 1;
            viewFlipper.showPrevious();
            return;
        }
        // On page 1 the normal back behaviour leaves the activity.
        super.onBackPressed();
    }
}
