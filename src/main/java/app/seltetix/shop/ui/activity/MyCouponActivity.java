/*
 * Shows the user's coupons in three tabs, unused, used and expired, each backed by a
 * CouponListFragment. The tab layout is linked to the ViewPager, and ContentPagerAdapter pairs
 * each title with the fragment at the same position.
 */
package app.seltetix.shop.ui.activity;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.ContentPagerAdapter;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.ui.fragment.coupon.CouponListFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity {
    private TabLayout tl_coupon;
    private ViewPager vp_coupon;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> tabIndicators;//子模块标题


    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.mycoupon);
        tl_coupon = (TabLayout) findViewById(R.id.tl_coupon);
        vp_coupon = (ViewPager) findViewById(R.id.vp_coupon);

        tabIndicators = new ArrayList<>();  //初始化标题
        tabIndicators.add("未使用");
        tabIndicators.add("已使用");
        tabIndicators.add("已过期");

        // Unselected tabs use the black text colour and the selected tab uses the red theme
        // colour.
        tl_coupon.setTabTextColors(ContextCompat.getColor(this, R.color.text_black1), ContextCompat.getColor(this, R.color.red_theme));
        tl_coupon.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.transparent));
        // 1dp converted to pixels through screen density, e.g. density 3 gives 3px; the indicator
        // colour is transparent, so the selection shows through text colour only.
        tl_coupon.setSelectedTabIndicatorHeight((int) (1 * getResources().getDisplayMetrics().density));
        tl_coupon.setupWithViewPager(vp_coupon);
        // The index passed to each fragment matches its tab's position in tabIndicators, 0 to 2.
        fragmentList.add(CouponListFragment.newInstance(0));
        fragmentList.add(CouponListFragment.newInstance(1));
        fragmentList.add(CouponListFragment.newInstance(2));
        //保留全部3页的缓存
        vp_coupon.setOffscreenPageLimit(2);
        vp_coupon.setAdapter(new ContentPagerAdapter(getSupportFragmentManager(), tabIndicators, fragmentList));
    }

}
