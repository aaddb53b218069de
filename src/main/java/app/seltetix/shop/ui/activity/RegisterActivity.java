/*
 * Registers an account in two steps: sending an SMS code, then sending phone, code and password.
 * sendSMS is guarded by the base class's countdown, which starts only after a successful send and
 * is shown on tv_sms through onSMSTimerHandle. register checks each field locally in order,
 * stopping at the first problem, and on success hands the phone and password back to the caller as
 * its result.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

/**
 * Registers an account with phone, SMS code and password. On success it returns result 1 with the
 * phone as "acc" and the password as "pwd", and LoginActivity logs in with them.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * et_pwd2 is only compared against et_pwd and is never sent.
     */
    private EditText et_phone, et_sms, et_pwd, et_pwd2;
    private TextView tv_sms;

    /**
     * A single listener serves the three clickable views, dispatching on view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    finish();
                    break;
                case R.id.tv_sms:
                    sendSMS();
                    break;
                case R.id.tv_register:
                    register();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        et_phone = findViewById(R.id.et_phone);
        et_sms = findViewById(R.id.et_sms);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd2 = findViewById(R.id.et_pwd2);
        tv_sms = findViewById(R.id.tv_sms);
        tv_sms.setOnClickListener(onClickListener);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.tv_register).setOnClickListener(onClickListener);
    }

    @Override
    protected void initData() {

    }

    private void sendSMS() {
        // While a countdown runs, a tap sends nothing, so codes cannot be requested again before
        // it ends.
        if (isSMSCountingDown()) return;
        // The phone is only checked for being empty; its format is left to the server.
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            MyToast.show(this, "请输入手机号");
            return;
        }
        LoadingProgress.show(this);
        ApiClient.sendCodeRegister(this, phone, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                // The server message is shown on success and on failure alike; only status 1
                // starts the countdown.
                MyToast.show(RegisterActivity.this, bean.getMsg());
                if (bean.getStatus() == 1) {
                    startSMSCountDown();
                }
            }
        });
    }

    @Override
    protected void onSMSTimerHandle(int countdownSeconds) {
        super.onSMSTimerHandle(countdownSeconds);
        if (countdownSeconds == 0) {
            tv_sms.setText("获取验证码");
        } else {
            tv_sms.setText(countdownSeconds + "s");
        }
    }

    private void register() {
        // The phone and code are trimmed but the password is not, so spaces in the password count
        // and must match the confirmation exactly.
        final String phone = et_phone.getText().toString().trim();
        String sms = et_sms.getText().toString().trim();
        final String pwd = et_pwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            MyToast.show(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(sms)) {
            MyToast.show(this, "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            MyToast.show(this, "请输入密码");
            return;
        }
        if (!pwd.equals(et_pwd2.getText().toString())) {
            MyToast.show(this, "两次输入密码不同");
            return;
        }
        LoadingProgress.show(this);
        ApiClient.register(this, phone, sms, pwd, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                if (bean.getStatus() == 1) {
                    // LoginActivity logs in with these two extras on result 1.
                    Intent intent = new Intent();
                    intent.putExtra("acc", phone);
                    intent.putExtra("pwd", pwd);
                    // Result code 1 is not Activity.RESULT_OK (-1), so the caller has to check for
                    // 1 itself.
                    setResult(1, intent);
                    finish();
                } else {
                    // On failure the page stays open with the fields as typed, so the user can
                    // correct them and retry.
                    MyToast.show(RegisterActivity.this, bean.getMsg());
                }
            }
        });
    }
}
