/*
 * Sets the account's first pay password. The confirm button checks locally that the first field is
 * not empty and that both fields match, then setPayPWD sends the first field to the server. Status
 * 1 opens the success screen and closes this page; anything else shows the server's message and
 * keeps the fields for another try.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.widget.EditText;

import app.seltetix.shop.R;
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
 * Sets the first pay password of an account that has none (UserSecurityAccountActivity shows the
 * entry while the server reports payPwd 0). The server judges the password.
 */
public class SetPayPasswordActivity extends BaseActivity {

    private EditText et_pwd, et_pwd2;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_pay_pwd);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd2 = findViewById(R.id.et_pwd2);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; length and content rules are left to the
                // server's answer.
                if (et_pwd.getText().length() == 0) {
                    MyToast.show(SetPayPasswordActivity.this, "请填写支付密码");
                    return;
                }
                // Both fields are compared untrimmed, so a stray space makes them differ.
                if (!et_pwd.getText().toString().equals(et_pwd2.getText().toString())) {
                    MyToast.show(SetPayPasswordActivity.this, "两次输入密码不同");
                    return;
                }
                setPayPWD();
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void setPayPWD() {
        LoadingProgress.show(this);
        // The password is read from et_pwd when the request is sent, which is the value the click
        // handler just checked.
        ApiClient.editPayPWD(this, getToken(), et_pwd.getText().toString(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean r, ResponseInfo<String> rinfo) throws JSONException {
                LoadingProgress.cancel();
                // Any status other than 1 shows the server's message and leaves the page open with
                // both fields as typed.
                if (r.getStatus() == 1) {
                    UIHelper.showSuccess(SetPayPasswordActivity.this, "支付密码设置成功");
                    finish();
                } else {
                    MyToast.show(SetPayPasswordActivity.this, r.getMsg());
                }
            }
        });
    }
}
