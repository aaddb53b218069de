/*
 * Walks the user through changing the payment password across three ViewFlipper pages: check the
 * current password with the server, type a new one, then type it again. pageindex tracks the page
 * on screen and is updated alongside each showNextView/showPreviousView call, so Back can step one
 * page back instead of leaving. isPayCheck remembers a successful check, so returning to page 1
 * and pressing its button again skips the server call. The final request sends the current
 * password from page 1 together with the new one, and closes the screen on success.
 */
package app.seltetix.shop.ui.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.seltetix.shop.R;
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

public class ResetPayPasswordActivity extends BaseActivity {

    private EditText et_reset1, et_reset2, et_check;
    private TextView tv_eye1, tv_check_msg, tv_eye, tv_reset1_msg, tv_reset1_btn, tv_reset2_msg, tv_reset2_btn, tv_eye2;
    private FontIconView ic_back_font;
    private TextView tv_check_btn;
    private ViewFlipper viewFlipper;

    /**
     * Each flag records whether its field is shown in plain text. They start false, so the first
     * tap on an eye reveals the text.
     */
    private boolean issee0 = false;
    private boolean issee1 = false;
    private boolean issee2 = false;
    /**
     * Set only by a successful checkPayPWD response and never cleared while the activity lives.
     */
    private boolean isPayCheck = false;

    /**
     * Must always name the ViewFlipper child currently displayed, because onBackPressed decides
     * from this value alone whether to flip back or finish.
     */
    private int pageindex=1;//1验证页面，2新密码页面，3二次确认页面

    @Override
    protected void initView() {
        // The layout has to be set before the findViewById lookups below, or they would return
        // null.
        setContentView(R.layout.resetpaypassword);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        ic_back_font = (FontIconView) findViewById(R.id.ic_back_font);

        tv_check_msg = (TextView) findViewById(R.id.tv_check_msg);
        et_check = (EditText) findViewById(R.id.et_check);
        tv_check_btn = (TextView) findViewById(R.id.tv_check_btn);
        tv_eye = (TextView) findViewById(R.id.tv_eye);

        tv_reset1_msg = (TextView) findViewById(R.id.tv_reset1_msg);
        tv_reset1_btn = (TextView) findViewById(R.id.tv_reset1_btn);
        tv_eye1 = (TextView) findViewById(R.id.tv_eye1);
        et_reset1 = (EditText) findViewById(R.id.et_reset1);

        tv_reset2_msg = (TextView) findViewById(R.id.tv_reset2_msg);
        tv_reset2_btn = (TextView) findViewById(R.id.tv_reset2_btn);
        tv_eye2 = (TextView) findViewById(R.id.tv_eye2);
        et_reset2 = (EditText) findViewById(R.id.et_reset2);

        // Prompt and hint texts for all three pages are set here in code rather than in the
        // layout.
        tv_check_msg.setText("请填写当前支付密码");
        et_check.setHint("请输入当前支付密码");
        tv_reset1_msg.setText("请填写新的支付密码");
        et_reset1.setHint("请输入支付密码");
        tv_reset2_msg.setText("请再次填支付密码以确认");
        et_reset2.setHint("请再次输入支付密码");

        // One shared listener serves all seven clickable views and dispatches on the view id.
        ic_back_font.setOnClickListener(onClickListener);
        tv_eye.setOnClickListener(onClickListener);
        tv_check_btn.setOnClickListener(onClickListener);
        tv_reset1_btn.setOnClickListener(onClickListener);
        tv_eye1.setOnClickListener(onClickListener);
        tv_reset2_btn.setOnClickListener(onClickListener);
        tv_eye2.setOnClickListener(onClickListener);
    }

    /**
     * Nothing is loaded up front; the only network calls start from button taps.
     */
    @Override
    protected void initData() {

    }


    /**
     * From page 3 or page 2, Back returns one page with a right-slide animation; only on page 1
     * does the default Back finish the activity. Example: on page 3, two presses reach page 1 and
     * a third closes the screen.
     */
    @Override
    public void onBackPressed() {
        if(pageindex==3){
            pageindex=2;
            showPreviousView();
        }else if(pageindex==2){
            pageindex=1;
            showPreviousView();
        }else{
            super.onBackPressed();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ic_back_font:
                    // The on-screen back icon goes through onBackPressed, so it steps through
                    // pages the same way.
                    onBackPressed();
                    break;
                case R.id.tv_check_btn:
                    // After a successful check the button only advances, for example after the
                    // user went back from page 2, and the password is not re-sent.
                    if(isPayCheck){
                        pageindex=2;
                        showNextView();
                    }else{
                        // An empty field stops the request with a toast; no other local validation
                        // is done.
                        if (et_check.getText().length() == 0) {
                            MyToast.show(ResetPayPasswordActivity.this, "请填写当前支付密码");
                            return;
                        }
                        checkPayPWD();
                    }

                    break;

                case R.id.tv_eye:
                    // Each toggle swaps both the eye glyph and the transformation method:
                    // HideReturnsTransformationMethod shows plain text,
                    // PasswordTransformationMethod masks it.
                    issee0 = !issee0;
                    if (issee0) {
                        tv_eye.setText(ResetPayPasswordActivity.this.getResources().getString(R.string.icon_eye_open));
                        et_check.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        tv_eye.setText(ResetPayPasswordActivity.this.getResources().getString(R.string.icon_eye_close));
                        et_check.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    break;
                case R.id.tv_eye1:
                    issee1 = !issee1;
                    if (issee1) {
                        tv_eye1.setText(ResetPayPasswordActivity.this.getResources().getString(R.string.icon_eye_open));
                        et_reset1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        tv_eye1.setText(ResetPayPasswordActivity.this.getResources().getString(R.string.icon_eye_close));
                        et_reset1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    break;
                case R.id.tv_reset1_btn:
                    // Only emptiness is checked here; the comparison with the second entry happens
                    // on page 3.
                    if (et_reset1.getText().length() == 0) {
                        MyToast.show(ResetPayPasswordActivity.this, "请填写新的支付密码");
                        return;
                    }
                    pageindex=3;
                    showNextView();
                    break;
                case R.id.tv_eye2:
                    issee2 = !issee2;
                    if (issee2) {
                        tv_eye2.setText(ResetPayPasswordActivity.this.getResources().getString(R.string.icon_eye_open));
                        et_reset2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        tv_eye2.setText(ResetPayPasswordActivity.this.getResources().getString(R.string.icon_eye_close));
                        et_reset2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    break;
                case R.id.tv_reset2_btn:
                    if (et_reset2.getText().length() == 0) {
                        MyToast.show(ResetPayPasswordActivity.this, "请再次填支付密码以确认");
                        return;
                    }
                    // The two new entries are compared as plain strings. On a mismatch a toast
                    // appears, the user stays on page 3 and no request is sent.
                    if (!et_reset2.getText().toString().equals(et_reset1.getText().toString())) {
                        MyToast.show(ResetPayPasswordActivity.this, "两次输入密码不同");
                        return;
                    }
                    ResetPayPWD();
                    break;

            }
        }
    };


    /**
     * Sends the saved token and the typed current password. The loading indicator is cancelled
     * first in the callback, whatever the status. Status 1 marks the check as passed, makes the
     * field unfocusable and advances to page 2; any other status shows the server message and
     * stays on page 1.
     */
    private void checkPayPWD() {
        LoadingProgress.show(this);
        ApiClient.checkPayPwd(ResetPayPasswordActivity.this,
                MyShare.get(ResetPayPasswordActivity.this).getString("token"),
                et_check.getText().toString(),
                new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String url, Bean r, ResponseInfo<String> rinfo) throws JSONException {
                        LoadingProgress.cancel();
                        if (r.getStatus() == 1) {
                            isPayCheck = true;
                            pageindex=2;
                            et_check.setFocusable(false);
                            showNextView();
                            stopCountDown();
                        } else {
                            MyToast.show(ResetPayPasswordActivity.this, r.getMsg());
                        }
                    }
                });
    }

    /**
     * Sends the token, the current password still held in et_check and the new password from
     * et_reset1; et_reset2 served only for the local match. Status 1 shows a success notice and
     * finishes; otherwise the server message is shown and the user stays on page 3.
     */
    private void ResetPayPWD() {
        LoadingProgress.show(this);
        ApiClient.resetPayPWD(ResetPayPasswordActivity.this,
                MyShare.get(ResetPayPasswordActivity.this).getString("token"),
                et_check.getText().toString(),
                et_reset1.getText().toString(),
                new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String url, Bean r, ResponseInfo<String> rinfo) throws JSONException {
                        LoadingProgress.cancel();
                        if (r.getStatus() == 1) {
                            UIHelper.showSuccess(ResetPayPasswordActivity.this, "支付密码修改成功");
                            finish();
                        } else {
                            MyToast.show(ResetPayPasswordActivity.this, r.getMsg());
                        }
                    }
                });
    }

    /**
     * Right-slide animations are set before showPrevious so going back moves opposite to going
     * forward. Callers update pageindex themselves.
     */
    private void showPreviousView(){
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
        viewFlipper.showPrevious();
    }

    /**
     * Mirror of showPreviousView with left-slide animations. Each call advances exactly one child,
     * matching a one-step pageindex increase.
     */
    private void showNextView(){
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
        viewFlipper.showNext();
    }
}
