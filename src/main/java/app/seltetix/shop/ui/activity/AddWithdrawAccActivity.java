/*
 * Shows the addwithdrawacc layout with the soft keyboard kept hidden when the window gets focus;
 * initData does nothing.
 */
package app.seltetix.shop.ui.activity;

import android.view.WindowManager;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.base.BaseActivity;

public class AddWithdrawAccActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.addwithdrawacc);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    protected void initData() {

    }
}
