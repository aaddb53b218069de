/*
 * Shows the text from the Intent's "msg" extra on a plain success screen.
 */
package app.seltetix.shop.ui.activity;

import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.base.BaseActivity;

public class SuccessActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.act_suc);
    }

    @Override
    protected void initData() {


        String msg = getIntent().getStringExtra("msg");

        // A missing extra shows empty text instead of null.
        if (msg == null) {
            msg = "";
        }


        ((TextView) findViewById(R.id.tv_msg)).setText(msg);
    }
}
