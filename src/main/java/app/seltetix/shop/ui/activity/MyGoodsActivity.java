/*
 * Loads the shop named by the shopId intent extra and shows its goods in tabs, each a
 * MyGoodsFragment paged by a ViewPager. The first tab asks for category "0", and each further tab
 * matches one shop category. initData requests the shop detail, and only a response with status 1
 * leads setData to build the tabs, fragments and adapter. The add button does nothing until a
 * detail response with data has been stored.
 */
package app.seltetix.shop.ui.activity;

import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.ContentPagerAdapter;
import app.seltetix.shop.bean.ShopDetailBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.ui.fragment.myshop.MyGoodsFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyGoodsActivity extends BaseActivity {

    private List<String> tabIndicators = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private TabLayout tl_category;
    private ViewPager vp_product;
    private ShopDetailBean shopDetailBean;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_goods);

        setStatusBarTextColor(MyGoodsActivity.this, STATUSBAR_TEXT_COLOR.WHITE);
        tl_category = (TabLayout) findViewById(R.id.tl_category);
        vp_product = (ViewPager) findViewById(R.id.vp_product);

        // Opens the add-goods screen with the shop's categories, but only once a detail response
        // with data has been stored.
        findViewById(R.id.ic_add).setOnClickListener(v -> {
            if (shopDetailBean != null && shopDetailBean.getData() != null) {
                UIHelper.showAddGoods(MyGoodsActivity.this, shopDetailBean.getData().getShopcats());
            }
        });
    }

    @Override
    protected void initData() {
        ApiClient.getShopDetail(MyGoodsActivity.this, getToken(), getIntent().getStringExtra("shopId"), new Network.OnNetNorkResultListener<ShopDetailBean>() {
            @Override
            public void onNetworkResult(String s, ShopDetailBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                // The bean is kept whatever its status, but tabs are built only for status 1.
                shopDetailBean = bean;
                if (bean.getStatus() == 1) {
                    setData();
                }
            }
        });
    }

    private void setData() {
        tl_category.setTabTextColors(ContextCompat.getColor(this, R.color.text_gray), ContextCompat.getColor(this, R.color.black));
        tl_category.setSelectedTabIndicatorHeight(0);
        // Linking the tabs to the pager lets the tab titles come from the adapter set below.
        tl_category.setupWithViewPager(vp_product);
        // The first tab uses category id "0"; every fragment also receives the full category list.
        fragmentList.add(MyGoodsFragment.newInstance(getIntent().getStringExtra("shopId"), "0", shopDetailBean.getData().getShopcats()));
        tabIndicators.add("全部");
        // Tabs and fragments are added in the same order, so tab i shows fragment i.
        for (ShopDetailBean.DataBean.ShopcatsBean shopcatsBean : shopDetailBean.getData().getShopcats()) {
            Log.d(TAG, "setData: " + new Gson().toJson(shopcatsBean));
            fragmentList.add(MyGoodsFragment.newInstance(getIntent().getStringExtra("shopId"), shopcatsBean.getCatId() + "", shopDetailBean.getData().getShopcats()));
            tabIndicators.add(shopcatsBean.getCatName());
        }
        vp_product.setAdapter(new ContentPagerAdapter(getSupportFragmentManager(), tabIndicators, fragmentList));
        vp_product.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The limit only grows: selecting page 3 while the limit is 1 raises it to 4, so
                // pages already visited stay alive when the user moves back.
                if (vp_product.getOffscreenPageLimit() < i + 1) {//避免二次加载
                    vp_product.setOffscreenPageLimit(i + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
