/*
 * Shows the shop named by the shopId extra: a header with its image, name, keeper, phone and
 * address, and below it a tabbed pager of product pages. initData requests the shop detail, and
 * only when the status is 1 does it fill the header and call setData. setData builds one
 * all-products page plus one page per shop category. As the user moves further right, the pager
 * keeps visited pages alive by raising its offscreen limit.
 */
package app.seltetix.shop.ui.activity;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.ContentPagerAdapter;
import app.seltetix.shop.bean.ShopDetailBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.ui.fragment.myshop.MyShopFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.Network;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyShopActivity extends BaseActivity {

    private ImageView iv_avatar;
    private TextView tv_shopName, tv_username, tv_phone, tv_address;
    private TabLayout tl_category;
    private ViewPager vp_product;
    private List<String> tabIndicators = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private ShopDetailBean shopDetailBean;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_shop);
        // Sets white status bar text through BaseActivity's helper.
        setStatusBarTextColor(this, STATUSBAR_TEXT_COLOR.WHITE);

        tl_category = findViewById(R.id.tl_category);
        vp_product = findViewById(R.id.vp_product);

        iv_avatar = findViewById(R.id.iv_avatar);
        tv_shopName = findViewById(R.id.tv_shopName);
        tv_username = findViewById(R.id.tv_username);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
    }

    @Override
    protected void initData() {
        ApiClient.getShopDetail(this, getToken(), getIntent().getStringExtra("shopId"), new Network.OnNetNorkResultListener<ShopDetailBean>() {

            @Override
            public void onNetworkResult(String code, ShopDetailBean shopDetailBean, ResponseInfo<String> info) throws JSONException {
                // The reply is kept in a field because setData reads its category list afterwards.
                MyShopActivity.this.shopDetailBean = shopDetailBean;
                // Any status other than 1 leaves the header blank and the pager empty.
                if (shopDetailBean.getStatus() == 1) {
                    ImageLoaderUtil.displayRoundImage(MyShopActivity.this.shopDetailBean.getData().getShop().getShopImg(), iv_avatar);
                    tv_shopName.setText(MyShopActivity.this.shopDetailBean.getData().getShop().getShopName());
                    tv_username.setText(MyShopActivity.this.shopDetailBean.getData().getShop().getShopKeeper());
                    tv_phone.setText(MyShopActivity.this.shopDetailBean.getData().getShop().getShopTel());
                    tv_address.setText(MyShopActivity.this.shopDetailBean.getData().getShop().getScores().getShopAddress());

                    setData();
                }
            }
        });
    }

    private void setData() {
        tl_category.setTabTextColors(ContextCompat.getColor(this, R.color.text_black1),
                ContextCompat.getColor(this, R.color.red_theme));
        tl_category.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.red_theme));
        // Converts a one-dp indicator to pixels: at density 3.0 this gives 3 px, and because the
        // cast truncates, a density below 1.0 gives 0.
        int indicatorHeight = (int) (1 * getResources().getDisplayMetrics().density);
        tl_category.setSelectedTabIndicatorHeight(indicatorHeight);
        // The tabs are tied to the pager before its adapter is set; the TabLayout fills in its
        // tabs when the adapter is attached.
        tl_category.setupWithViewPager(vp_product);

        // The first page has an empty category id and the title 全部, meaning all. The loop then
        // adds one page and one title per category in the same order, which keeps fragmentList and
        // tabIndicators index-aligned.
        fragmentList.add(MyShopFragment.newInstance(getIntent().getStringExtra("shopId"), ""));
        tabIndicators.add("全部");
        // setData appends to these lists without clearing them, so it relies on being called once
        // per screen.
        for (ShopDetailBean.DataBean.ShopcatsBean shopcat : shopDetailBean.getData().getShopcats()) {
            Log.d(TAG, "setData: " + new Gson().toJson(shopcat));
            fragmentList.add(MyShopFragment.newInstance(getIntent().getStringExtra("shopId"), shopcat.getCatId() + ""));
            tabIndicators.add(shopcat.getCatName());
        }
        ContentPagerAdapter contentPagerAdapter = new ContentPagerAdapter(getSupportFragmentManager(), tabIndicators, fragmentList);
        vp_product.setAdapter(contentPagerAdapter);

        vp_product.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //解决Fragment重复请求问题
                int offScreen = vp_product.getOffscreenPageLimit();
                // The offscreen limit only grows: with the limit at 1, selecting page 3 raises it
                // to 4, so pages 0 to 3 stay retained from then on.
                if (offScreen < (position + 1)) {
                    vp_product.setOffscreenPageLimit(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
