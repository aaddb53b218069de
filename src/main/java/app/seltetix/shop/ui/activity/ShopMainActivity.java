/*
 * Loads a shop with three independent calls made from initData: the shop home for the header, the
 * category list for the tabs, and the first page of all goods. Tabs and paging share catId, page,
 * list and listGeneration: a tab change resets them, load-more bumps page, and getGoods captures
 * the generation so late pages from an old tab are dropped. The raw shop JSON is kept for the
 * information screen.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.GoodsHolder;
import app.seltetix.shop.adapter.RecyclerViewAdapter.Paging;
import app.seltetix.shop.bean.IndexGoodsListBean;
import app.seltetix.shop.bean.ShopCatsBean;
import app.seltetix.shop.bean.ShopDetailBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺首页: a shop's header (picture, name, link to its information), its categories as tabs and
 * the paged goods of the chosen category; an item opens its product page. The shop comes in the
 * "shopid" extra, as UIHelper.showShop puts it.
 */
public class ShopMainActivity extends BaseActivity {
    private TextView tv_title, tv_shop_name;
    private ImageView iv_shop_img;
    private TabLayout tl_category;
    private GoodsHolder.Adapter<IndexGoodsListBean.Data.Goods> adapter;
    /**
     * Shared with the adapter; tab changes clear it and Paging.addPage receives each new page with
     * it.
     */
    private List<IndexGoodsListBean.Data.Goods> list = new ArrayList<>();
    private String shopId;
    /**
     * The chosen category's id, "" for all goods.
     */
    private String catId = "";
    /**
     * 1-based page number sent as a string; reset to 1 on every tab change.
     */
    private int page = 1;
    /**
     * Counts tab selections, so an answer can tell whether its list is still the one shown.
     */
    private int listGeneration = 0;
    /**
     * Null until the shop home answers, so an early tap on shop information does nothing.
     */
    private String shopJson;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop_main);
        tv_title = findViewById(R.id.tv_title);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        iv_shop_img = findViewById(R.id.iv_shop_img);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        findViewById(R.id.tv_shop_info).setOnClickListener(v -> {
            if (shopJson == null) return;
            Intent intent = new Intent(this, ShopInfoActivity.class);
            intent.putExtra("shop", shopJson);
            startActivity(intent);
        });
        tl_category = findViewById(R.id.tl_category);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodsHolder.Adapter<IndexGoodsListBean.Data.Goods>(this, rv, list, true) {
            @Override
            protected void onBindView(GoodsHolder holder, int position, IndexGoodsListBean.Data.Goods goods) {
                holder.bind(goods.getGoodsImg(), goods.getGoodsName(), goods.getShopPrice(), goods.getMarketPrice(), goods.getSaleNum() + "人付款");
            }

            @Override
            protected void onItemClick(GoodsHolder holder, int position, IndexGoodsListBean.Data.Goods goods) {
                UIHelper.showProductDetail(ShopMainActivity.this, goods.getGoodsId());
            }

            @Override
            protected void onLoadMore() {
                // Each load-more asks the next page of the current category.
                page++;
                getGoods();
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        shopId = getIntent().getStringExtra("shopid");
        ApiClient.getShopsHome(this, getToken(), shopId, new Network.OnNetNorkResultListener<ShopDetailBean>() {
            @Override
            public void onNetworkResult(String url, ShopDetailBean bean, ResponseInfo<String> info) throws JSONException {
                if (bean.getStatus() != 1) {
                    MyToast.show(ShopMainActivity.this, bean.getMsg());
                    return;
                }
                // The shop as the server sent it, with all it holds for the information screen.
                shopJson = new JSONObject(info.result).getJSONObject("data").getJSONObject("shop").toString();
                ImageLoaderUtil.displayRoundImage(bean.getData().getShop().getShopImg(), iv_shop_img);
                tv_shop_name.setText(bean.getData().getShop().getShopName());
                tv_title.setText(bean.getData().getShop().getShopName());
            }
        });
        ApiClient.getShopsCats(this, shopId, new Network.OnNetNorkResultListener<ShopCatsBean>() {
            @Override
            public void onNetworkResult(String url, ShopCatsBean bean, ResponseInfo<String> info) throws JSONException {
                // The "all" tab's tag "" matches catId's starting value.
                tl_category.addTab(tl_category.newTab().setText("全部").setTag(""));
                if (bean.getStatus() == 1 && bean.getData() != null) {
                    for (ShopCatsBean.Cat cat : bean.getData()) {
                        tl_category.addTab(tl_category.newTab().setText(cat.getCatName()).setTag(cat.getCatId() + ""));
                    }
                }
                // A tab change starts its category's goods from page 1.
                tl_category.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        catId = tab.getTag().toString();
                        // Bumping the generation makes any page still in flight for the previous
                        // tab be ignored on arrival.
                        listGeneration++;
                        page = 1;
                        list.clear();
                        // Paging is re-enabled so the new category can load more even if the
                        // previous one had run out.
                        adapter.setLoadMoreAble(true);
                        adapter.notifyDataSetChanged();
                        getGoods();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    // Reselecting the current tab does not reload.
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }
        });
        // Runs alongside the two calls above, with catId "" and page 1.
        getGoods();
    }

    private void getGoods() {
        // The generation at request time, compared with the live one when the answer comes.
        final int requestGeneration = listGeneration;
        ApiClient.getShopGoods(this, getToken(), shopId, catId, page + "", new Network.OnNetNorkResultListener<IndexGoodsListBean>() {
            @Override
            public void onNetworkResult(String url, IndexGoodsListBean bean, ResponseInfo<String> info) throws JSONException {
                // An answer for a category selection no longer shown is dropped.
                if (requestGeneration != listGeneration || bean.getData() == null) return;
                Paging.addPage(adapter, list, bean.getData().getData2());
            }
        });
    }
}
