package app.seltetix.shop.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.seltetix.shop.utils.MyShare;

/**
 * Base of the app's fragments: the view is inflated from setContentView(), then initView(view)
 * and initData(view) fill it. Clicks of views given the fragment as listener reach onClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The fragment's layout.
     */
    protected abstract int setContentView();

    protected abstract void initView(View view);

    protected abstract void initData(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(setContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData(view);
    }

    /**
     * True when a login token is stored.
     */
    public boolean isLogin(Context context) {
        return !TextUtils.isEmpty(MyShare.get(context).getString("token"));
    }
}
