/*
 * Shows the score record layout as static content; initData loads nothing.
 */
package app.seltetix.shop.ui.activity;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.base.BaseActivity;

public class ScoreRecordActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.scorerecord);
    }

    @Override
    protected void initData() {

    }
}
