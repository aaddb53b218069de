/*
 * Shows two fragments, a PintuanFragment page and a MyPintuanFragment page, in a ViewPager linked
 * to a TabLayout whose tabs use custom icon-and-label views. initView first builds the labels and
 * icon resource ids, then fills fragmentList and sets the adapter, then links the tabs and
 * replaces each tab's view. A page listener switches the status bar text colour: white on the
 * first page, black on the second.
 */
package app.seltetix.shop.ui.activity;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.seltetix.shop.R;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.ui.fragment.pintuan.MyPintuanFragment;
import app.seltetix.shop.ui.fragment.pintuan.PintuanFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class PintuanActivity extends BaseActivity {

    private ViewPager viewpager;
    private TabLayout tl_tab;
    private String[] tab_string;
    private int[] tab_icon;

    private List<Fragment> fragmentList = new ArrayList<>();


    @Override
    protected void initView() {
        setContentView(R.layout.activity_pintuan);

        setStatusBarTextColor(this, STATUSBAR_TEXT_COLOR.WHITE);

        // Labels, icons and fragments are matched by index, so pintuan_tab_ic must hold at least
        // as many entries as fragmentList has (two here); a shorter array fails at tab_icon[i]
        // below.
        tab_string = new String[]{"首页", "我的"};
        TypedArray array = getResources().obtainTypedArray(R.array.pintuan_tab_ic);
        tab_icon = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {// 获取
            tab_icon[i] = array.getResourceId(i, 0);
        }
        // The ids are copied into tab_icon before recycling, since the TypedArray must not be read
        // after recycle.
        array.recycle();// 回收


        viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setHorizontalFadingEdgeEnabled(false);
        fragmentList.add(PintuanFragment.newInstance());
        fragmentList.add(MyPintuanFragment.newInstance());


        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // With the limit equal to the page count, both fragments stay alive when the user switches
        // pages instead of being rebuilt.
        viewpager.setOffscreenPageLimit(fragmentList.size());

        // setupWithViewPager creates one tab per adapter page, so it must run after setAdapter and
        // before the loop, or getTabAt(i) would return null.
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        //将TabLayout和viewpager关联起来
        tl_tab.setupWithViewPager(viewpager);
        //添加底部菜单
        for (int i = 0; i < fragmentList.size(); i++) {
            View view = View.inflate(this, R.layout.item_main_tab, null);
            TextView tv_ic = (TextView) view.findViewById(R.id.tv_ic);
            TextView tv_tx = (TextView) view.findViewById(R.id.tv_tx);

            tv_ic.setBackgroundResource(tab_icon[i]);
            tv_tx.setText(tab_string[i]);

            // Only the first tab's icon and text views are made focusable; the other tabs keep the
            // defaults of item_main_tab.
            if (i == 0) {//首页
                tv_ic.setFocusable(true);
                tv_tx.setFocusable(true);
            }
            tl_tab.getTabAt(i).setCustomView(view);

        }


        //切换状态栏文字颜色
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // Index 0 restores the white text set at start, index 1 switches to black, and any
                // other index is ignored.
                switch (index) {
                    case 0:
                        setStatusBarTextColor(PintuanActivity.this, STATUSBAR_TEXT_COLOR.WHITE);
                        break;

                    case 1:
                        setStatusBarTextColor(PintuanActivity.this, STATUSBAR_TEXT_COLOR.BLACK);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void initData() {

    }


}
