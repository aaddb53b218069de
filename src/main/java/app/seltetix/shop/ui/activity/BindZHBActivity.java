/*
 * Runs a two-page flow that binds a payout account after an SMS check. Page 1 sends a code to the
 * user's phone and takes the typed code; page 2 takes the account and real name and calls bind().
 * The code typed on page 1 is checked locally only for length and goes to the server inside the
 * bind request. The fields issend, isSMSCheck and pageindex hold the flow's state, and the SMS
 * countdown from BaseActivity drives the button texts through onSMSTimerHandle.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

public class BindZHBActivity extends BaseActivity {
    /**
     * Account and real name typed on the second page; both are required before bind() sends them.
     */
    private EditText et_acc, et_name;

    /**
     * issend becomes true once an SMS request succeeds or the countdown ticks, and only then does
     * the next button react; isSMSCheck becomes true once a code has passed the length check.
     */
    private boolean issend = false, isSMSCheck = false;

    /**
     * Mirrors the ViewFlipper's visible page: 1 is the SMS page and 2 is the account page;
     * onBackPressed uses it to decide between flipping back and leaving.
     */
    private int pageindex = 1;

    private int countdownSeconds = 60;

    private FontIconView ic_back_font;

    private ViewFlipper viewFlipper;

    private TextView tv_forget_msg, tv_bind;
    private TextView tv_sms, tv_forget_btn;

    private EditText et_sms;

    /**
     * One listener is shared by all four clickable views and dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_bind:
                    // The name is checked after trimming, matching what bind() sends.
                    if (et_acc.getText().length()==0){
                        MyToast.show(BindZHBActivity.this,"请输入支付宝账号");
                        return;
                    }
                    if (et_name.getText().toString().trim().length()==0){
                        MyToast.show(BindZHBActivity.this,"请输入真实姓名");
                        return;
                    }
                    bind();
                    break;
                case R.id.ic_back_font:
                    onBackPressed();
                    break;
                case R.id.tv_sms:
                    // While the base-class countdown is running, taps are ignored, so a second SMS
                    // cannot be requested before it ends.
                    if (!isSMSCountingDown()) {
                        sendSMS();
                    }
                    break;
                case R.id.tv_forget_btn:
                    // Once a code has been accepted, returning to page 1 and tapping next again
                    // skips the length check.
                    if (isSMSCheck){
                        pageindex = 2;
                        showNextView();
                    }else {
                        // Before any SMS has been sent the tap does nothing; after that, only a
                        // 6-character code moves on, and its value is checked by the server only
                        // when bind() sends it.
                        if (issend) {
                            if (et_sms.getText().length()!=6){
                                MyToast.show(BindZHBActivity.this,"请输入正确验证码");
                                return;
                            }
                            isSMSCheck = true;
                            pageindex = 2;
                            showNextView();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.bindzhb);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        ic_back_font = (FontIconView) findViewById(R.id.ic_back_font);
        tv_forget_msg = (TextView) findViewById(R.id.tv_forget_msg);
        tv_sms = (TextView) findViewById(R.id.tv_sms);
        tv_forget_btn = (TextView) findViewById(R.id.tv_forget_btn);
        et_sms = (EditText) findViewById(R.id.et_sms);
        tv_bind = (TextView) findViewById(R.id.tv_bind);
        et_acc = (EditText) findViewById(R.id.et_acc);
        et_name = (EditText) findViewById(R.id.et_name);

        // The hint names the user's phone in masked form, or a fallback label when the number
        // isn't 11 characters long.
        tv_forget_msg.setText("请输入" + markPhone(TXDCApplication.userInfo.getUserPhone()) + "收到的短信验证码");
        tv_bind.setOnClickListener(onClickListener);
        ic_back_font.setOnClickListener(onClickListener);
        tv_sms.setOnClickListener(onClickListener);
        tv_forget_btn.setOnClickListener(onClickListener);

    }

    /**
     * Animations are set before every flip because the same flipper slides right when going back
     * and left when going forward.
     */
    private void showPreviousView() {
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
        viewFlipper.showPrevious();
    }

    private void showNextView() {
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
        viewFlipper.showNext();
    }

    @Override
    protected void initData() {

    }

    /**
     * On status 1 the flow is marked as sent, the next button is highlighted and the countdown
     * starts, which then calls onSMSTimerHandle on each tick; any other status shows the server's
     * message.
     */
    private void sendSMS() {
        LoadingProgress.show(BindZHBActivity.this);
        ApiClient.sendSMSForBindZFB(BindZHBActivity.this, MyShare.get(BindZHBActivity.this).getString("token"),new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String resultTag, Bean result, ResponseInfo<String> responseInfo) throws JSONException {
                LoadingProgress.cancel();
                if (result.getStatus() == 1) {
                    issend = true;
                    tv_forget_btn.setBackgroundResource(R.drawable.box_orange_oval);
                    startSMSCountDown();
                } else {
                    MyToast.show(BindZHBActivity.this, result.getMsg());
                }
            }
        });
    }


    /**
     * Sends the typed code with the stored token; only a status other than 1 gives visible
     * feedback, as the server's message.
     */
    private void verifybackPay() {
        LoadingProgress.show(BindZHBActivity.this);
        ApiClient.verifybackPay(BindZHBActivity.this, MyShare.get(BindZHBActivity.this).getString("token"), et_sms.getText().toString(),new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String resultTag, Bean result, ResponseInfo<String> responseInfo) throws JSONException {
                LoadingProgress.cancel();
                if (result.getStatus() != 1) {
                    MyToast.show(BindZHBActivity.this, result.getMsg());
                }
            }
        });
    }


    /**
     * Sends the token, the SMS code from page 1, the account and the trimmed name in one request;
     * status 1 shows a success notice and closes the screen, otherwise the server's message is
     * shown and both pages stay as they are.
     */
    private void bind() {
        LoadingProgress.show(BindZHBActivity.this);
        ApiClient.bindZFB(BindZHBActivity.this, getToken(), et_sms.getText().toString(),et_acc.getText().toString(),et_name.getText().toString().trim(),new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String resultTag, Bean result, ResponseInfo<String> responseInfo) throws JSONException {
                LoadingProgress.cancel();
                if (result.getStatus() == 1) {
                    UIHelper.showSuccess(BindZHBActivity.this,"绑定成功");
                    finish();
                } else {
                    MyToast.show(BindZHBActivity.this, result.getMsg());
                }
            }
        });
    }

    @Override
    protected void onSMSTimerHandle(int countdownSeconds) {
        super.onSMSTimerHandle(countdownSeconds);
        if (countdownSeconds == 0) {
            tv_sms.setBackgroundResource(R.drawable.box_orange_round_5dp);
            tv_sms.setText("获取验证码");
        } else {
            issend = true;
            tv_forget_btn.setBackgroundResource(R.drawable.box_orange_oval);
            tv_sms.setBackgroundResource(R.drawable.box_hint_round_5dp);
            tv_sms.setText(countdownSeconds + "s");
        }
    }

    /**
     * Keeps the first 3 and last 4 characters of an 11-character number, e.g. "12345678901"
     * becomes "123****8901"; null or any other length gives the fallback text.
     */
    private String markPhone(String phone){
        if (phone != null && phone.length() == 11){
            return phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        return "绑定手机";
    }

    @Override
    public void onBackPressed() {
        if (pageindex == 2) {
            pageindex = 1;
            showPreviousView();
            return;
        }
        super.onBackPressed();
    }
}
