/*
 * Shows a two-tab pager of saved goods (tab 0) and saved shops (tab 1), with one shared edit
 * button whose meaning follows the visible page. Each page keeps its own edit flag, so a tap
 * toggles only the current page's mode and passes it to that page's fragment. The page-change
 * listener then restores the button label for whichever page is shown, without changing either
 * fragment's mode.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.ContentPagerAdapter;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.ui.fragment.collection.FavorGoodsFragment;
import app.seltetix.shop.ui.fragment.collection.FavorShopsFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {

    private TabLayout tl_collect;
    private ViewPager vp_collect;
    /**
     * Titles in the same order as fragmentList: goods first, then shops.
     */
    private List<String> tabIndicators;// 标签
    private List<Fragment> fragmentList = new ArrayList<>();
    private FavorGoodsFragment favorGoodsFragment;
    private FavorShopsFragment favorShopsFragment;
    private TextView tv_edit;

    /**
     * Edit modes kept per page. The S flag belongs to the shops page (index 1) and the G flag to
     * the goods page (index 0), so leaving a page does not reset its mode.
     */
    private boolean is_S_Edit = false;
    private boolean is_G_Edit = false;

    @Override
    protected void initView() {
        setContentView(R.layout.collection);
        tl_collect = (TabLayout) findViewById(R.id.tl_collect);
        vp_collect = (ViewPager) findViewById(R.id.vp_collect);

        tabIndicators = new ArrayList<>();
        tabIndicators.add("商品");
        tabIndicators.add("店铺");
        tl_collect.setTabTextColors(ContextCompat.getColor(this, R.color.text_black1), ContextCompat.getColor(this, R.color.red_theme));
        tl_collect.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.red_theme));
        // Converts 1dp to pixels. For example, density 3.0 gives 3 px, while density 1.5 truncates
        // to 1 px.
        tl_collect.setSelectedTabIndicatorHeight((int) ((getResources().getDisplayMetrics().density) * 1));//设置指示器的高度
        // Links tabs and pager so that selecting either one moves the other.
        tl_collect.setupWithViewPager(vp_collect);

        favorGoodsFragment = FavorGoodsFragment.newInstance();
        favorShopsFragment = FavorShopsFragment.newInstance();
        fragmentList.add(favorGoodsFragment);
        fragmentList.add(favorShopsFragment);
        // Both fragments are created once and kept in fields so the edit button can call setEdit
        // on the same instances the pager shows.
        vp_collect.setAdapter(new ContentPagerAdapter(getSupportFragmentManager(), tabIndicators, fragmentList));

        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only indices 0 and 1 exist; any other value does nothing.
                int index = vp_collect.getCurrentItem();
                switch (index) {
                    case 0:
                        is_G_Edit = !is_G_Edit;
                        if (is_G_Edit) {
                            tv_edit.setText("完成");
                        } else {
                            tv_edit.setText("编辑");
                        }
                        // The fragment is told the new mode only after the flag flips, so label
                        // and fragment stay in step.
                        favorGoodsFragment.setEdit(is_G_Edit);
                        break;
                    case 1:
                        is_S_Edit = !is_S_Edit;
                        if (is_S_Edit) {
                            tv_edit.setText("完成");
                        } else {
                            tv_edit.setText("编辑");
                        }
                        favorShopsFragment.setEdit(is_S_Edit);
                        break;
                }
            }
        });

        vp_collect.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the label is refreshed here. A page left in edit mode is still in edit mode
                // when the user comes back to it.
                switch (position) {
                    case 0:
                        if (is_G_Edit) {
                            tv_edit.setText("完成");
                        } else {
                            tv_edit.setText("编辑");
                        }
                        break;
                    case 1:
                        if (is_S_Edit) {
                            tv_edit.setText("完成");
                        } else {
                            tv_edit.setText("编辑");
                        }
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
