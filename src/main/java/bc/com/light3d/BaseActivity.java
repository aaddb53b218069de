package bc.com.light3d;

import android.os.Bundle;
import android.view.View;

/**
 * Base of the light3d screens: the app's BaseActivity (which builds the screen through initView
 * and initData) plus the light3d hooks initController and InitDataView, run after it, and
 * onViewClick, which receives the clicks of views whose layout names android:onClick="onClick".
 */
public abstract class BaseActivity extends app.seltetix.shop.ui.base.BaseActivity {

    protected abstract void initController();

    protected abstract void InitDataView();

    protected abstract void onViewClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initController();
        InitDataView();
    }

    public void onClick(View v) {
        onViewClick(v);
    }
}
