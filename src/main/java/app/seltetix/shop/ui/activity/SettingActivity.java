package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.UIHelper;

/**
 * The account's settings page: profile, account security, switch account and log out.
 */
public class SettingActivity extends BaseActivity {

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    finish();
                    break;
                case R.id.tv_user_info:
                    startActivity(new Intent(SettingActivity.this, UserInfoActivity.class));
                    break;
                case R.id.tv_security:
                    // UserSecurityAccountActivity passes result 200 on after the login password
                    // or phone was changed; this page closes then too.
                    startActivityForResult(new Intent(SettingActivity.this, UserSecurityAccountActivity.class), 450);
                    break;
                case R.id.tv_switch_acc:
                    UIHelper.showSwitchAcc(SettingActivity.this);
                    break;
                case R.id.tv_logout:
                    // Same as after a password change: the token goes and the app returns to the
                    // main screen, whose mine tab then asks for a login.
                    MyShare.get(SettingActivity.this).remove("token");
                    startActivity(new Intent(SettingActivity.this, MainActivity.class));
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.tv_user_info).setOnClickListener(onClickListener);
        findViewById(R.id.tv_security).setOnClickListener(onClickListener);
        findViewById(R.id.tv_switch_acc).setOnClickListener(onClickListener);
        findViewById(R.id.tv_logout).setOnClickListener(onClickListener);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 450 && resultCode == 200) {
            finish();
        }
    }
}
