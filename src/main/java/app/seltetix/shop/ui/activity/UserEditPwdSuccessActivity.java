/*
 * Shows the message passed in the launching intent's Constance.msg extra. A click removes the
 * stored token, opens MainActivity and finishes this screen.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.MyShare;

public class UserEditPwdSuccessActivity extends BaseActivity {

    private TextView tv_title;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_eidt_success);
        tv_title = findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        tv_title.setText(getIntent().getStringExtra(Constance.msg));
    }

    public void onClick(View view) {
        // The token is removed before MainActivity starts, so that screen opens with no saved
        // token.
        MyShare.get(this).remove("token");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
