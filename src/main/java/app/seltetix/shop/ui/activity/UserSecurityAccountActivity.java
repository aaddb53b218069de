/*
 * Shows the account security screen, whose payment-password rows start hidden and appear only
 * after the server reports whether a payment password exists. Each time the screen resumes it
 * fetches that flag again, so coming back from a set or reset flow refreshes the rows.
 * Login-password and phone changes open EditPwdActivity for a result, and a success code from it
 * is passed up to this screen's caller before the screen closes.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSecurityAccountActivity extends BaseActivity {

    private RelativeLayout rl_set_pay_pwd;
    private RelativeLayout rl_change_pay_pwd;
    private RelativeLayout rl_forget_pwd;

    private int payPwd;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_security);
        rl_set_pay_pwd= findViewById(R.id.rl_set_pay_pwd);
        rl_change_pay_pwd = findViewById(R.id.rl_change_pay_pwd);
        rl_forget_pwd = findViewById(R.id.rl_forget_pwd);
        // All three payment-password rows stay hidden until the response in onResume decides which
        // to show, so the user never sees an option that disagrees with the server state.
        rl_set_pay_pwd.setVisibility(View.GONE);
        rl_change_pay_pwd.setVisibility(View.GONE);
        rl_forget_pwd.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        checkTokenAndShowLogin();
        // Runs on every resume rather than in initData, so the rows reflect changes made in the
        // screens opened from here.
        ApiClient.getSecurityInfo(this, getToken(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                JSONObject jsonObject = new JSONObject(responseInfo.result).getJSONObject(Constance.data);
                // 0: no payment password set yet, 1: payment password exists
                payPwd = jsonObject.getInt(Constance.payPwd);
                // Only 0 and 1 are handled; any other value leaves the rows as they were, which on
                // the first load means all hidden.
                if (payPwd == 0){
                    rl_set_pay_pwd.setVisibility(View.VISIBLE);
                    rl_change_pay_pwd.setVisibility(View.GONE);
                    rl_forget_pwd.setVisibility(View.GONE);
                }else if (payPwd == 1){
                    rl_set_pay_pwd.setVisibility(View.GONE);
                    rl_change_pay_pwd.setVisibility(View.VISIBLE);
                    rl_forget_pwd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void onClick(View view){
        Intent intent = new Intent(this, EditPwdActivity.class);
        // The two account rows share one EditPwdActivity and are told apart by the data extra: 0
        // for the password row, 1 for the phone row.
        switch (view.getId()){
            case R.id.rl_change_pwd:
                intent.putExtra(Constance.data,0);
                break;
            case R.id.rl_change_phone:
                intent.putExtra(Constance.data,1);
                break;
            case R.id.rl_set_pay_pwd:
                UIHelper.showSetPayPassword(this);
                // Payment-password rows hand off to UIHelper and return early, so they skip the
                // startActivityForResult below.
                return;
            case R.id.rl_change_pay_pwd:
                UIHelper.showResetPayPassword(this);
                return;
            case R.id.rl_forget_pwd:
                UIHelper.showForgetPayPWD(this);
                return;
        }
        // 450 is the request code that onActivityResult checks for.
        startActivityForResult(intent,450);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 200 result from EditPwdActivity becomes this screen's own result and the screen
        // closes, so its caller sees the same outcome; any other code leaves the user here.
        if (requestCode == 450 && resultCode == 200){
            setResult(200);
            finish();
        }
    }
}
