/*
 * Runs a step-by-step account form for changing the login password or the bound phone number, with
 * the flow picked by an integer intent extra and the current step kept in count. initData reads
 * the cached user, the stored token and the flow type and sets the prompts, while initView wires
 * the "get code" and "next" buttons. Each press of next checks the single input field, then either
 * advances count locally or calls ApiClient and acts on the JSON status field. A Handler and a
 * Runnable share verifyCount to drive the resend countdown, and onBackPressed steps count back,
 * restoring the prompts.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.UserIndexBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.listener.OnEasyCallBack;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.utils.UIUtils;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class EditPwdActivity extends BaseActivity {
    private TextView tv_title;
    private TextView tv_title_2;
    private EditText et_old_pwd, et_phone;
    private View ll_phone;
    private TextView tv_next, tv_verify;
    /**
     * Read in initData from the Constance.data extra, defaulting to 1 (change bound phone) when
     * the extra is absent.
     */
    private int type; //0：修改密码 1: 修改绑定手机 2：修改支付密码 3：忘记支付密码
    /**
     * Current step within the chosen flow: 0 to 2 for the password flow, 0 to 1 for the phone
     * flow. Both click handlers and onBackPressed branch on it.
     */
    int count = 0;
    /**
     * Built without an explicit Looper, so it uses the thread that constructs the activity. Each
     * message re-posts the runnable one second later, which together with the runnable forms the
     * countdown loop.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler.postDelayed(runnable, 1000);
        }
    };
    /**
     * 60 means no countdown is running. The verify button only sends a code while it holds that
     * value, so repeated taps during a countdown are ignored.
     */
    int verifyCount = 60;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace from 60: the first run shows 59s, and later runs show 58s down to 1s, one per
            // second. The run after that finds 1, resets to 60 and restores the button, so the
            // user sees 59 seconds.
            if (verifyCount > 1) {
                verifyCount--;
                tv_verify.setText(verifyCount + "s");
                tv_verify.setBackgroundResource(R.drawable.bg_corner_cccccc_4);
                // Continues the loop through the handler. The else branch sends nothing, which is
                // what stops the countdown.
                handler.sendEmptyMessage(0);
            } else {
                verifyCount = 60;
                tv_verify.setText("获取验证码");
                tv_verify.setBackgroundResource(R.drawable.bg_corner_theme_4);
            }
        }
    };

    private String title;
    private String title2;
    private String oldPwd;
    private String newPwd;
    private String newpwd2;
    private String sms;
    /**
     * Session token from MyShare; initData closes the screen if it is empty, so later requests can
     * assume it is set.
     */
    private String token;
    private UserIndexBean.Data userInfo;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_pwd);
        tv_title = findViewById(R.id.tv_title);
        tv_title_2 = findViewById(R.id.tv_title_2);
        et_old_pwd = findViewById(R.id.et_old_pwd);
        tv_next = findViewById(R.id.tv_next);
        tv_verify = findViewById(R.id.tv_verify);
        ll_phone = findViewById(R.id.ll_phone);
        et_phone = findViewById(R.id.et_phone);
        tv_verify.setOnClickListener(new View.OnClickListener() {
            private String phone;

            @Override
            public void onClick(View v) {
                // At step 0 the code goes to the phone already on the cached profile. At step 1 it
                // goes to the new number typed into et_phone. At any other step phone keeps its
                // last value.
                if (count == 0) {
                    phone = userInfo != null ? userInfo.getUserPhone() : null;
                } else if (count == 1) {
                    phone = et_phone.getText().toString();
                }
                if (TextUtils.isEmpty(phone)) return;
                // The countdown starts as soon as the request is made, not when the response
                // arrives, so a failed send still locks the button for the full period.
                if (verifyCount == 60) {
                    handler.post(runnable);
                    if (count == 0) {
                        // Step 0 calls the code-sending endpoint for the current number, and later
                        // steps call the one for the new number.
                        sendCodeEdit(token, phone);
                    } else {
                        sendCodeTie(token, phone);
                    }
                }
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetString = et_old_pwd.getText().toString();
                // title2 holds the current step's prompt, so it also serves as the empty-input
                // toast.
                if (TextUtils.isEmpty(targetString)) {
                    MyToast.show(EditPwdActivity.this, title2);
                    return;
                }
                switch (type) {
                    case 1://修改绑定手机
                        if (count == 0) {
                            sms = targetString;
                            // The typed code is checked on the server first, and the form moves to
                            // step 1 only when status is 1.
                            verifySms(sms, new OnEasyCallBack() {
                                @Override
                                public void onResp(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        int status = jsonObject.getInt(Constance.status);
                                        if (status == 1) {
                                            count++;
                                            ll_phone.setVisibility(View.VISIBLE);
                                            tv_next.setText("提交");
                                            et_old_pwd.setText("");
                                            // Stops the countdown started for the old number and
                                            // resets verifyCount to 60, so a code can be requested
                                            // at once for the new number.
                                            handler.removeCallbacksAndMessages(null);
                                            verifyCount = 60;
                                            tv_verify.setText("获取验证码");
                                            tv_title_2.setText("请输入新绑定手机号码收到的验证码");
                                            tv_verify.setBackgroundResource(R.drawable.bg_corner_theme_4);
                                        } else {
                                            MyToast.show(EditPwdActivity.this, jsonObject.getString(Constance.msg));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (count == 1) {
                            final String phone = et_phone.getText().toString();
                            final String etpwd = et_old_pwd.getText().toString();
                            // Both the new number and its code must be present. Otherwise the tap
                            // does nothing, with no toast.
                            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(etpwd)) return;
                            verifySms2(phone, etpwd, new OnEasyCallBack() {
                                @Override
                                public void onResp(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        int status = jsonObject.getInt(Constance.status);
                                        if (status == 1) {
                                            Intent intent = new Intent(EditPwdActivity.this, UserEditPwdSuccessActivity.class);
                                            intent.putExtra(Constance.msg, "手机绑定成功！");
                                            startActivity(intent);
                                        } else {
                                            MyToast.show(EditPwdActivity.this, jsonObject.getString(Constance.msg));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                    // Three local steps collect the old password, the new password and its
                    // confirmation. Only the third step contacts the server.
                    case 0://修改密码
                        if (count == 0) {
                            oldPwd = targetString;
                            count++;
                            tv_title_2.setText("请输入新密码");
                            et_old_pwd.setText("");
                        } else if (count == 1) {
                            newPwd = targetString;
                            count++;
                            tv_title_2.setText("请再次输入新密码");
                            et_old_pwd.setText("");
                            tv_next.setText("完成");
                        } else if (count == 2) {
                            newpwd2 = targetString;
                            // If the two entries differ, the user stays on step 2 and can retype
                            // the confirmation. newPwd is kept.
                            if (!newpwd2.equals(newPwd)) {
                                MyToast.show(EditPwdActivity.this, "两次输入的密码不一致！");
                                return;
                            }
                            EditLoginPwd(token, oldPwd, newpwd2);
                        }
                        break;
                    case 3://忘记支付密码
                        break;
                }
            }
        });
    }

    /**
     * Sends the token and the typed code to ApiClient.phoneEdit and passes the raw response body
     * to the callback, which parses it.
     */
    private void verifySms2(String phone, String etpwd, final OnEasyCallBack callBack) {
        ApiClient.phoneEdit(this, token, etpwd, new Network.OnNetNorkResultListener<Bean>(){
            @Override
            public void onNetworkResult(String modual_action, Bean response_model, ResponseInfo<String> info) throws JSONException {
                callBack.onResp(info.result);
            }
        });
    }

    /**
     * Requests a code for the new number and shows the server's msg field whether or not the send
     * succeeded.
     */
    private void sendCodeTie(String token, String phone) {
        ApiClient.sendCodeTie(EditPwdActivity.this, token, phone, new Network.OnNetNorkResultListener<Bean>(){
            @Override
            public void onNetworkResult(String modual_action, Bean response_model, ResponseInfo<String> info) throws JSONException {
                JSONObject jsonObject = new JSONObject(info.result);
                MyToast.show(EditPwdActivity.this, jsonObject.getString(Constance.msg));
            }
        });
    }

    /**
     * Sends the code received on the currently bound phone to ApiClient.phoneEdito and hands the
     * raw JSON back through the callback.
     */
    private void verifySms(String sms, final OnEasyCallBack callBack) {
        ApiClient.phoneEdito(this, token, sms, new Network.OnNetNorkResultListener<Bean>(){
            @Override
            public void onNetworkResult(String modual_action, Bean response_model, ResponseInfo<String> info) throws JSONException {
                callBack.onResp(info.result);
            }
        });
    }

    /**
     * Requests a code for the currently bound number. The server's msg is shown as a toast
     * regardless of status.
     */
    private void sendCodeEdit(String token, String phone) {
        ApiClient.sendCodeEdit(EditPwdActivity.this, token, phone, new Network.OnNetNorkResultListener<Bean>(){
            @Override
            public void onNetworkResult(String modual_action, Bean response_model, ResponseInfo<String> info) throws JSONException {
                JSONObject jsonObject = new JSONObject(info.result);
                MyToast.show(EditPwdActivity.this, jsonObject.getString(Constance.msg));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears any pending countdown run before the views are released, so the runnable cannot
        // update tv_verify after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only at step 0. At later steps it moves back one step and does
        // not call super.
        if (count == 0) {
            finish();
        } else if (count == 1) {
            String nextText = "下一步";
            // For the phone flow, count is decremented and then incremented again, so it stays at
            // 1. The screen is left only through the confirm dialog.
            count--;
            switch (type) {
                case 1://修改绑定手机
                    UIUtils.showSingleWordDialog(this, "确定要取消这次修改吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                    count++;
                    title2 = "请输入新绑定手机号码收到的验证码";
                    nextText = "提交";
                    break;
                case 0://修改密码
                    // These prompts match each flow's step 0 text, so the empty-input toast also
                    // returns to the step 0 wording. The input field is not cleared on the way
                    // back.
                    title2 = "请输入密码，以验证身份";
                    break;
                case 2://修改支付密码
                    title2 = "请输入支付密码，以验证身份";
                    break;
                case 3://忘记支付密码
                    title2 = "请输入密码， 以验证身份";
                    break;
            }
            tv_title_2.setText(title2);
            tv_next.setText(nextText);
        } else if (count == 2) {
            switch (type) {
                case 1://修改绑定手机
                    title2 = "请输入已绑定手机号，以验证身份";
                    break;
                case 0://修改密码
                    // Going back from the confirmation step returns to the new-password prompt
                    // that step 1 showed.
                    title2 = "请输入新密码";
                    break;
                case 2://修改支付密码
                    title2 = "请输入支付密码，以验证身份";
                    break;
                case 3://忘记支付密码
                    title2 = "请输入密码， 以验证身份";
                    break;
            }
            count--;
            tv_title_2.setText(title2);
            tv_next.setText("下一步");
        }
    }

    /**
     * userEditPwd gets the old password and the confirmed new one. On status 1 it opens the
     * success screen with a message, and otherwise it shows the server's msg. The activity itself
     * is not finished here.
     */
    private void EditLoginPwd(String token, String oldPwd, String newPwd) {
        ApiClient.userEditPwd(this, token, oldPwd, newPwd, new Network.OnNetNorkResultListener<Bean>(){
            @Override
            public void onNetworkResult(String modual_action, Bean response_model, ResponseInfo<String> info) throws JSONException {
                JSONObject jsonObject = new JSONObject(info.result);
                int status = jsonObject.getInt(Constance.status);
                if (status == 1) {
                    Intent intent = new Intent(EditPwdActivity.this, UserEditPwdSuccessActivity.class);
                    intent.putExtra(Constance.msg, "密码修改成功！");
                    startActivity(intent);
                } else {
                    MyToast.show(EditPwdActivity.this, jsonObject.getString(Constance.msg));
                }
            }
        });
    }


    @Override
    protected void initData() {
        // Uses the profile cached on the application object. It may be null, which the phone
        // prompt and the verify button both check.
        userInfo = TXDCApplication.userInfo;
        type = getIntent().getIntExtra(Constance.data, 1);
        // This method reads views such as et_old_pwd and tv_verify, so it must run after initView.
        token = MyShare.get(EditPwdActivity.this).getString("token");
        if (TextUtils.isEmpty(token)) {
            UIHelper.showLogin(EditPwdActivity.this);
            finish();
            return;
        }
        switch (type) {
            case 1://修改绑定手机
                title = "修改绑定手机";
                // Masks the middle digits. For example, "12345678901" gives "123" + "****" +
                // "8901" = "123****8901". Numbers of 8 characters or fewer skip this, and title2
                // keeps its previous value.
                if (userInfo != null && userInfo.getUserPhone() != null && userInfo.getUserPhone().length() > 8) {
                    title2 = "请输入" + userInfo.getUserPhone().substring(0, 3) + "****" + userInfo.getUserPhone().substring(7) + "收到的短信验证码，以验证身份";
                }
                et_old_pwd.setHint("请输入验证码");
                // Only the phone flow shows the get-code button.
                tv_verify.setVisibility(View.VISIBLE);
                break;
            case 0://修改密码
                title = "修改密码";
                title2 = "请输入密码，以验证身份";
                break;
            case 2://修改支付密码
                title = "修改支付密码";
                title2 = "请输入支付密码，以验证身份";
                break;
            case 3://忘记支付密码
                title = "忘记支付密码";
                title2 = "请输入密码，以验证身份";
                break;
        }
        tv_title.setText(title);
        tv_title_2.setText(title2);
    }
}
