/*
 * Lists the goods a coupon applies to, page by page, filtered by a keyword. The search button
 * resets keyword, page and list and then calls initData(). The adapter's onLoadMore() increments
 * page and calls initData() too. Each request therefore reads the shared fields keyword, page and
 * couponId as they are when it is sent. Answers are appended through Paging.addPage.
 */
package app.seltetix.shop.ui.activity;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.GoodsHolder;
import app.seltetix.shop.adapter.RecyclerViewAdapter.Paging;
import app.seltetix.shop.bean.ProductListBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 优惠券适用商品: the paged goods a coupon ("couponId" extra) applies to, narrowed by a keyword;
 * an item opens its product page.
 */
public class CouponSearchActivity extends BaseActivity {
    private EditText et_keyword;
    private GoodsHolder.Adapter<ProductListBean.Data.GoodsPage.Data2> adapter;
    private List<ProductListBean.Data.GoodsPage.Data2> list = new ArrayList<>();
    /**
     * Read from the int extra "couponId" in initView(); it is 0 when the extra is absent.
     */
    private int couponId;
    /**
     * Empty until the first search, so the first load sends an empty keyword.
     */
    private String keyword = "";
    /**
     * Page number sent to the server, starting at 1; each new search sets it back to 1.
     */
    private int page = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coupon_search);
        ((TextView) findViewById(R.id.tv_title)).setText("可用商品");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        et_keyword = findViewById(R.id.et_keyword);
        findViewById(R.id.tv_search).setOnClickListener(v -> {
            UIHelper.hideKeyboard(this);
            keyword = et_keyword.getText().toString().trim();
            // Order matters: page, list and the adapter's paging flag are reset and the empty list
            // is redrawn before the first page for the new keyword is requested, so rows of the
            // old keyword don't stay on screen.
            page = 1;
            list.clear();
            adapter.setLoadMoreAble(true);
            adapter.notifyDataSetChanged();
            initData();
        });
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodsHolder.Adapter<ProductListBean.Data.GoodsPage.Data2>(this, rv, list, true) {
            @Override
            protected void onBindView(GoodsHolder holder, int position, ProductListBean.Data.GoodsPage.Data2 goods) {
                // The numeric price is turned into text by concatenation, and the last text is the
                // sale count with the suffix 人付款.
                holder.bind(goods.getGoodsImg(), goods.getGoodsName(), "" + goods.getShopPrice(), null, goods.getSaleNum() + "人付款");
            }

            @Override
            protected void onItemClick(GoodsHolder holder, int position, ProductListBean.Data.GoodsPage.Data2 goods) {
                UIHelper.showProductDetail(CouponSearchActivity.this, goods.getGoodsId());
            }

            @Override
            protected void onLoadMore() {
                page++;
                initData();
            }
        };
        rv.setAdapter(adapter);
        couponId = getIntent().getIntExtra("couponId", 0);
    }

    @Override
    protected void initData() {
        // Copied into a final local so the callback can compare it with the field when the answer
        // arrives; e.g. searching "a" and then "b" before the "a" answer returns makes requested
        // "a" differ from keyword "b".
        final String requested = keyword;
        // The empty strings and zeros are filter arguments this screen always sends unchanged;
        // only couponId, keyword and page vary between requests.
        ApiClient.getCouponProductList(this, couponId, "", "", "", keyword, 0, 0, 0, "", "", page, new Network.OnNetNorkResultListener<ProductListBean>() {
            @Override
            public void onNetworkResult(String url, ProductListBean bean, ResponseInfo<String> info) throws JSONException {
                // An answer for an older keyword is dropped.
                if (!requested.equals(keyword) || bean.getData() == null) return;
                Paging.addPage(adapter, list, bean.getData().getGoodsPage().getData());
            }
        });
    }
}
