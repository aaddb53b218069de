/*
 * Placeholder screen using the nullactivity layout, whose title is replaced by the intent's
 * "title" extra when that extra is non-null and non-empty; otherwise the layout's default title
 * stays. There is no data to load.
 */
package app.seltetix.shop.ui.activity;

import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.base.BaseActivity;

public class NullActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.nullactivity);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (getIntent().getStringExtra("title") != null && !getIntent().getStringExtra("title").equals("")) {
            tv_title.setText(getIntent().getStringExtra("title"));
        }
    }

    @Override
    protected void initData() {

    }
}
