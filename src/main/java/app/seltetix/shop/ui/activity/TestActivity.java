/*
 * Shows the test layout as its content; initData does nothing, so no data is loaded.
 */
package app.seltetix.shop.ui.activity;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.base.BaseActivity;

public class TestActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.test);


    }

    @Override
    protected void initData() {

    }

}
