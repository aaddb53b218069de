package bc.com.light3d.ui;

import android.view.View;
import android.widget.TextView;

import bc.com.light3d.BaseActivity;
import bc.com.light3d.DemoApplication;
import bc.com.light3d.R;
import bc.com.light3d.cons.Constance;
import bc.com.light3d.cons.NetWorkConst;

/**
 * Stand-in for the 3D scene screen: the 3D renderer is not rebuilt. This plain screen only shows
 * the scene's title and the address of the scene list it would load (with DemoApplication.SCENE_TYPE
 * and whether it came from the "find my home" entry, Constance.is_find_home).
 */
public class ThreeDimensionalSceneActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.scene_standin);
        boolean findHome = getIntent().getBooleanExtra(Constance.is_find_home, false);
        ((TextView) findViewById(R.id.tv_title)).setText(findHome ? "3D场景(找我家)" : "3D场景");
        ((TextView) findViewById(R.id.tv_address)).setText(NetWorkConst.SCENELIST_3D_URL + "\n场景类型: " + DemoApplication.SCENE_TYPE);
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
