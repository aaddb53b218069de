/*
 * Login screen that signs a user in either with account and password or with account and a texted
 * verification code, switching between the two modes in place. Both paths store the returned
 * token, send the push registration ID to the server, then fetch the user profile. The profile is
 * cached in TXDCApplication.userInfo, written as an AccBean row and partly saved to preferences,
 * and the screen finishes with result 200. The close button and back both finish with 404. A
 * successful registration hands its credentials back through onActivityResult, which feeds them
 * into the password login.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.AccBean;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.UserIndexBean;
import app.seltetix.shop.bean.UserLoginBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.AESUtil;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;

import cn.jpush.android.helper.JCoreHelper;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;

/**
 * One listener serves most of the views; onClick dispatches on the view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";

    private EditText et_account;
    /**
     * True while the password shows as plain text; starts false, so the field starts masked.
     */
    private boolean isCanSee = false;
    private TextView fiv_cansee;
    private EditText et_verify;
    private TextView tv_verify;
    private TextView tv_msg_login;
    private EditText et_pwd;
    /**
     * True for password mode, false for code mode; tapping tv_msg_login flips it, and tv_login
     * reads it to choose which request to send.
     */
    private boolean isPwdLogin = true;
    private CheckBox cb_agree;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        View view_close = findViewById(R.id.view_close);
        et_account = findViewById(R.id.et_account);
        et_pwd = findViewById(R.id.et_pwd);
        et_verify = findViewById(R.id.et_verify);
        tv_verify = findViewById(R.id.tv_verify);
        cb_agree = findViewById(R.id.cb_agree);
        View fiv_clear = findViewById(R.id.fiv_clear);
        fiv_cansee = findViewById(R.id.fiv_cansee);
        TextView tv_login = findViewById(R.id.tv_login);
        tv_msg_login = findViewById(R.id.tv_msg_login);
        View fiv_wx = findViewById(R.id.fiv_wx);
        View fiv_qq = findViewById(R.id.fiv_qq);
        View fiv_ali = findViewById(R.id.fiv_ali);
        TextView tv_server_proto = findViewById(R.id.tv_service_proto);
        TextView tv_private_policy = findViewById(R.id.tv_private_policy);

        // The close button is hidden only when no token is stored; back still works and reports
        // 404.
        String token = MyShare.get(this).getString("token");
        //token为空时隐藏关闭按钮
        if(TextUtils.isEmpty(token)){
            view_close.setVisibility(View.GONE);
        }
        view_close.setOnClickListener(this);
        fiv_clear.setOnClickListener(this);
        tv_verify.setOnClickListener(this);
        fiv_cansee.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_msg_login.setOnClickListener(this);
        fiv_wx.setOnClickListener(this);
        fiv_qq.setOnClickListener(this);
        fiv_ali.setOnClickListener(this);
        tv_server_proto.setOnClickListener(this);
        tv_private_policy.setOnClickListener(this);
        // Registration is started with request code 1, which onActivityResult matches.
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class),1);
            }
        });

    }

    @Override
    public void onClick(View v) {
        String account;
        switch (v.getId()) {
            case R.id.tv_service_proto:
                // Both policy entries open the shared web view, passing a fixed page address in
                // the url extra.
                Intent intent1 = new Intent(this, MyWebViewActivity.class);
                intent1.putExtra(Constance.url, "http://shop.example//agreed.html");
                startActivity(intent1);
                break;
            case R.id.tv_private_policy:
                Intent intent2 = new Intent(this, MyWebViewActivity.class);
                intent2.putExtra(Constance.url, "http://shop.example//privacy.html");
                startActivity(intent2);
                break;
            case R.id.view_close:
                // Close reports 404 to the caller, the same code onBackPressed uses.
                setResult(404);
                finish();
                break;
            case R.id.tv_msg_login:
                isPwdLogin = !isPwdLogin;
                if (isPwdLogin) {
                    // The label names the other mode, the one the next tap switches to, while the
                    // inputs shown belong to the current mode.
                    tv_msg_login.setText("短信登录");
                    et_pwd.setVisibility(View.VISIBLE);
                    fiv_cansee.setVisibility(View.VISIBLE);
                    et_verify.setVisibility(View.GONE);
                    tv_verify.setVisibility(View.GONE);
                } else {
                    tv_msg_login.setText("密码登录");
                    et_pwd.setVisibility(View.GONE);
                    fiv_cansee.setVisibility(View.GONE);
                    et_verify.setVisibility(View.VISIBLE);
                    tv_verify.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.fiv_clear:
                et_account.setText("");
                break;
            case R.id.tv_verify:
                //获取验证码
                String phone = et_account.getText().toString();
                // Only emptiness is checked; the phone text is sent as typed, without trimming.
                if (TextUtils.isEmpty(phone)) {
                    MyToast.show(this, "请输入手机号");
                    return;
                }
                LoadingProgress.show(this);
                ApiClient.verifyLogin(this, phone, new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String result, Bean bean, ResponseInfo<String> listResponseInfo) throws JSONException {
                        LoadingProgress.cancel();
                        // On status 1 the countdown restarts from 60. Pending ticks are cleared
                        // first so two countdowns cannot share the handler, then runnable fires at
                        // once and shows 59s.
                        if (bean.getStatus() == 1) {
                            count = 60;
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(runnable, 0);
                        }
                        // The toast goes through runOnUiThread and shows the server message
                        // whatever the status, so a refused request is reported too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.show(LoginActivity.this, bean.getMsg());
                            }
                        });
                    }
                });
                break;
            case R.id.fiv_cansee:
                // Toggles between plain and masked text and swaps the icon glyph to match.
                isCanSee = !isCanSee;
                if (isCanSee) {
                    fiv_cansee.setText(Html.fromHtml("&#xe6a2;"));
                    //设置输入框为明文
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    fiv_cansee.setText(Html.fromHtml("&#xe61a;"));
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.fiv_wx:
                break;
            case R.id.fiv_qq:
                break;
            case R.id.fiv_ali:
                break;
            case R.id.tv_login:
                // The agreement box gates both login modes before any field is checked.
                if (!cb_agree.isChecked()) {
                    MyToast.show(this, "请勾选下方已阅读并同意");
                    return;
                }
                if (isPwdLogin) {
                    account = et_account.getText().toString();
                    String pwd = et_pwd.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        MyToast.show(this,"请输入账号");
                        return;
                    }
                    if (TextUtils.isEmpty(pwd)) {
                        MyToast.show(this, "请输入密码");
                        return;
                    }
                    // login shows its own loading dialog and encrypts the password before sending
                    // it.
                    login(account,pwd);
                } else {
                    account = et_account.getText().toString();
                    String verify = et_verify.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        MyToast.show(this, "请输入账号");
                        return;
                    }
                    if (TextUtils.isEmpty(verify)) {
                        MyToast.show(this, "请输入验证码");
                        return;
                    }
                    LogUtils.e("account:" + account);
                    LoadingProgress.show(this);
                    // Account and code are trimmed for this request; the userInfo call further
                    // down receives account and verify as typed.
                    ApiClient.userLoginByPhone(this, account.trim(), verify.trim(), new Network.OnNetNorkResultListener<UserLoginBean>() {
                        @Override
                        public void onNetworkResult(String result, UserLoginBean bean, ResponseInfo<String> listResponseInfo) throws JSONException {
                            // On failure the dialog is dismissed and the message shown. On success
                            // the dialog stays up until the profile has been stored.
                            if (bean.getStatus() != 1) {
                                LoadingProgress.cancel();
                                MyToast.show(LoginActivity.this, bean.getMsg());
                            }
                            //登录成功
                            if (bean.getStatus() == 1) {
                                final String token = bean.getData();
                                // The token is saved before the push ID upload and the profile
                                // fetch, which both take it as an argument.
                                MyShare.get(LoginActivity.this).putString("token", token);
                                //上传jpush
                                ApiClient.saveJPushId(LoginActivity.this, token, JCoreHelper.getRegistrationID(LoginActivity.this));
                                ApiClient.userInfo(LoginActivity.this, account, verify, token, new Network.OnNetNorkResultListener<UserIndexBean>() {
                                    @Override
                                    public void onNetworkResult(String result, UserIndexBean userIndexBean, ResponseInfo<String> listResponseInfo) throws JSONException {
                                        // Same steps as getUserInfo's handler, except this profile
                                        // request also carries the account and code.
                                        TXDCApplication.userInfo = userIndexBean.getData();
                                        MyShare.get(LoginActivity.this).putString("level", TXDCApplication.userInfo.getLevel());
                                        AccBean accBean = new AccBean();
                                        accBean.setUserId(TXDCApplication.userInfo.getUserId());
                                        accBean.setUserName(TXDCApplication.userInfo.getUserName());
                                        accBean.setVipname(TXDCApplication.userInfo.getVipname());
                                        accBean.setUserPhoto(TXDCApplication.userInfo.getUserPhoto());
                                        accBean.setToken(token);
                                        ((TXDCApplication) getApplication()).getSession().getAccBeanDao().insertOrReplace(accBean);
                                        MyShare.get(LoginActivity.this).putInt("UserId", userIndexBean.getData().getUserId());
                                        LoadingProgress.cancel();
                                        // 200 marks success to the caller, against 404 for close
                                        // and back.
                                        setResult(200);
                                        LoginActivity.this.finish();
                                    }
                                });
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Seconds left in the countdown; it is set to 60 before each start, and runnable resets it at
     * zero.
     */
    int count = 60;
    /**
     * Countdown tick for the verify button. It decrements before showing, so from 60 the first
     * label is 59s. It re-arms itself through a delayed message to handler, and only once count
     * has reached zero does it reset to 60 and make the button clickable again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace from count 1: this tick shows 0s and schedules one more tick. That next tick
            // takes the else branch, so 0s stays visible for a second before the button text
            // returns.
            if (count > 0) {
                tv_verify.setClickable(false);
                count--;
                tv_verify.setText(count + "s");
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                count = 60;
                tv_verify.setClickable(true);
                tv_verify.setText("获取验证码");
            }
        }
    };
    /**
     * Every message, whatever its what, just re-posts runnable. Runnable sends message 0 with a
     * one-second delay, so the pair forms the tick loop. Created on the main thread, it runs both
     * on that looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.post(runnable);
        }
    };


    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Clearing all callbacks and messages stops the countdown, so no tick touches tv_verify
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * If encryption throws, the dialog is dismissed and the user is asked to retry, and no request
     * is made.
     */
    private void login(String acc, String pwd) {
        LoadingProgress.show(this);
        String secret_key;
        try {
            secret_key = AESUtil.Encrypt(pwd);

        } catch (Exception e) {
            LoadingProgress.cancel();
            MyToast.show(LoginActivity.this, "请检测密码输入是否异常或重新点击登录");
            e.printStackTrace();
            return;
        }
        ApiClient.userLogin2(LoginActivity.this, acc, secret_key, new Network.OnNetNorkResultListener<UserLoginBean>() {
            @Override
            public void onNetworkResult(String result, UserLoginBean bean, ResponseInfo<String> listResponseInfo) throws JSONException {
                // The server message is shown for both outcomes. On success the loading dialog
                // stays up through getUserInfo, which dismisses it.
                MyToast.show(LoginActivity.this, bean.getMsg());
                //登录成功
                if (bean.getStatus() == 1) {
                    final String token = bean.getData();
                    MyShare.get(LoginActivity.this).putString("token", token);
                    //上传jpush
                    ApiClient.saveJPushId(LoginActivity.this, token, JCoreHelper.getRegistrationID(LoginActivity.this));
                    getUserInfo(token);
                } else {
                    LoadingProgress.cancel();
                }
            }
        });
    }

    /**
     * Fetches the profile with the token alone and caches it app-wide. It saves level and UserId
     * to preferences, stores an AccBean carrying the token, then dismisses loading and finishes
     * with 200.
     */
    public void getUserInfo(final String token) {
        ApiClient.getUserInfo(this, token, new Network.OnNetNorkResultListener<UserIndexBean>() {
            @Override
            public void onNetworkResult(String result, UserIndexBean userIndexBean, ResponseInfo<String> listResponseInfo) throws JSONException {
                TXDCApplication.userInfo = userIndexBean.getData();
                MyShare.get(LoginActivity.this).putString("level", TXDCApplication.userInfo.getLevel());
                AccBean accBean = new AccBean();
                accBean.setUserId(TXDCApplication.userInfo.getUserId());
                accBean.setUserName(TXDCApplication.userInfo.getUserName());
                accBean.setVipname(TXDCApplication.userInfo.getVipname());
                accBean.setUserPhoto(TXDCApplication.userInfo.getUserPhoto());
                accBean.setToken(token);
                ((TXDCApplication) getApplication()).getSession().getAccBeanDao().insertOrReplace(accBean);
                MyShare.get(LoginActivity.this).putInt("UserId", userIndexBean.getData().getUserId());
                LoadingProgress.cancel();
                setResult(200);
                LoginActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        String token = MyShare.get(this).getString("token");
        if (TextUtils.isEmpty(token)) {
        }
        // Back always reports 404, whether or not a token is stored.
        setResult(404);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a registration result with code 1 triggers a login, and only when acc is present;
        // pwd is passed on as given.
        if (requestCode == 1 && resultCode == 1){
            if (data.getStringExtra("acc")!=null){
                login(data.getStringExtra("acc"), data.getStringExtra("pwd"));
            }
        }
    }
}
