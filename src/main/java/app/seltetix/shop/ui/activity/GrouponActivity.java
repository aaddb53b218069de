/*
 * Shows group-buy goods in a paged list. initData() requests the page held in the page field with
 * the user's token. The adapter's onLoadMore() increments page and calls initData() again, and
 * each successful answer is appended through Paging.addPage.
 */
package app.seltetix.shop.ui.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.GoodsHolder;
import app.seltetix.shop.adapter.RecyclerViewAdapter.Paging;
import app.seltetix.shop.bean.PromoGoodsListBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 团购: the paged list of group buys; an item opens its group-buy page.
 */
public class GrouponActivity extends BaseActivity {
    private RecyclerView rv;
    private GoodsHolder.Adapter<PromoGoodsListBean.Goods> adapter;
    private List<PromoGoodsListBean.Goods> list = new ArrayList<>();
    /**
     * Starts at 1 and only grows here, since nothing in this screen resets page or list.
     */
    private int page = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_groupon);
        ((TextView) findViewById(R.id.tv_title)).setText("团购");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodsHolder.Adapter<PromoGoodsListBean.Goods>(this, rv, list, true) {
            @Override
            protected void onBindView(GoodsHolder holder, int position, PromoGoodsListBean.Goods goods) {
                // The group price fills the price slot and the market price the second slot; the
                // last text counts the orders already placed.
                holder.bind(goods.getGoodsImg(), goods.getGoodsName(), goods.getGprice(), goods.getMarketPrice(), "已团" + goods.getOrderNum() + "件");
            }

            @Override
            protected void onItemClick(GoodsHolder holder, int position, PromoGoodsListBean.Goods goods) {
                // Passes the groupon id rather than a goods id, so the detail screen opens the
                // group buy itself.
                UIHelper.showGrouponDetail(GrouponActivity.this, goods.getGrouponId());
            }

            @Override
            protected void onLoadMore() {
                page++;
                initData();
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        ApiClient.getGrouponList(this, getToken(), page, new Network.OnNetNorkResultListener<PromoGoodsListBean>() {
            @Override
            public void onNetworkResult(String url, PromoGoodsListBean bean, ResponseInfo<String> info) throws JSONException {
                // A status other than 1 shows the server's message and appends nothing to the
                // list.
                if (bean.getStatus() != 1) {
                    MyToast.show(GrouponActivity.this, bean.getMsg());
                    return;
                }
                Paging.addPage(adapter, list, bean.getData().getData());
            }
        });
    }
}
