package bc.com.light3d.ui;

import android.view.View;
import android.widget.TextView;

import bc.com.light3d.BaseActivity;
import bc.com.light3d.R;
import bc.com.light3d.cons.NetWorkConst;

/**
 * Stand-in for the "find my home" screen, which leads into the 3D scenes: the 3D renderer is not
 * rebuilt. This plain screen only shows its title and the address it submits homes to.
 */
public class FindHomeActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.scene_standin);
        ((TextView) findViewById(R.id.tv_title)).setText("找我家");
        ((TextView) findViewById(R.id.tv_address)).setText(NetWorkConst.SUBMIT_LOUPAN);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initController() {
    }

    @Override
    protected void InitDataView() {
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
