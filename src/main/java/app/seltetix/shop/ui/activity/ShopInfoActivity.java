/*
 * Shows one shop from the JSON in the "shop" extra, written either by start or by
 * ShopMainActivity, which passes the server's raw shop object. initData parses it with Gson into
 * the shop field, which the enter-shop button later reads for its id.
 */
package app.seltetix.shop.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.ProductDetailBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.UIHelper;

import com.google.gson.Gson;

/**
 * 店铺信息: a shop's picture, name, main business, scores and accreditations, with a way into the
 * shop. The shop travels as JSON in the "shop" extra.
 */
public class ShopInfoActivity extends BaseActivity {
    private ProductDetailBean.Data.Shop shop;

    /**
     * Serialises the shop with Gson under "shop", the key initData reads back.
     */
    public static void start(Context context, ProductDetailBean.Data.Shop shop) {
        Intent intent = new Intent(context, ShopInfoActivity.class);
        intent.putExtra("shop", new Gson().toJson(shop));
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop_info);
        ((TextView) findViewById(R.id.tv_title)).setText("店铺信息");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        // The id goes to UIHelper.showShop as a string, as ShopMainActivity expects in its
        // "shopid" extra.
        findViewById(R.id.tv_enter_shop).setOnClickListener(v -> UIHelper.showShop(this, shop.getShopId() + ""));
    }

    @Override
    protected void initData() {
        // Gson gives null for a missing extra, and the screen then keeps its layout's text.
        shop = new Gson().fromJson(getIntent().getStringExtra("shop"), ProductDetailBean.Data.Shop.class);
        if (shop == null) return;
        // Without a shop id there is no shop to go into.
        findViewById(R.id.tv_enter_shop).setVisibility(shop.getShopId() == 0 ? View.GONE : View.VISIBLE);
        ImageLoaderUtil.displayRoundImage(shop.getShopImg(), (ImageView) findViewById(R.id.iv_shop_img));
        ((TextView) findViewById(R.id.tv_shop_name)).setText(shop.getShopName());
        ((TextView) findViewById(R.id.tv_empirical)).setText("主营：" + (shop.getEmpiricalRange() == null ? "" : shop.getEmpiricalRange()));
        // Without scores the score line keeps whatever the layout shows.
        if (shop.getScores() != null) {
            ((TextView) findViewById(R.id.tv_scores)).setText("商品评分 " + shop.getScores().getGoodsScore()
                    + "    服务评分 " + shop.getScores().getServiceScore()
                    + "    时效评分 " + shop.getScores().getTimeScore());
        }
        StringBuilder accreds = new StringBuilder();
        if (shop.getAccreds() != null) {
            for (int i = 0; i < shop.getAccreds().size(); i++) {
                // The separator goes before every name but the first: names "A" and "B" give
                // "A、B"; no accreditations give an empty list after the label.
                accreds.append(i == 0 ? "" : "、").append(shop.getAccreds().get(i).getAccredName());
            }
        }
        ((TextView) findViewById(R.id.tv_accreds)).setText("资质：" + accreds);
    }
}
