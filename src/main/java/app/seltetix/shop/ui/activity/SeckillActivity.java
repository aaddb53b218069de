/*
 * Lists the day's flash-sale periods as tabs and pages the goods of the chosen period into a list.
 * initData loads the periods once, builds the tabs and shows the first period. showTime resets the
 * paging state shared by the adapter and getGoods, and onLoadMore advances the page. A goods
 * answer is applied only if its period is still the one shown, and tapping an item opens that
 * goods' flash-sale page.
 */
package app.seltetix.shop.ui.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.GoodsHolder;
import app.seltetix.shop.adapter.RecyclerViewAdapter.Paging;
import app.seltetix.shop.bean.PromoGoodsListBean;
import app.seltetix.shop.bean.SeckillTimesBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 秒杀: the day's flash-sale periods as tabs, and the paged goods of the chosen period; an item
 * opens its flash-sale page.
 */
public class SeckillActivity extends BaseActivity {
    private TabLayout tl_time;
    private RecyclerView rv;
    private GoodsHolder.Adapter<PromoGoodsListBean.Goods> adapter;
    /**
     * The adapter holds this same list; it is cleared and filled in place so the adapter keeps
     * seeing the current data.
     */
    private List<PromoGoodsListBean.Goods> list = new ArrayList<>();
    /**
     * timeId and page are the request state: showTime resets both, and onLoadMore advances page
     * for the current timeId.
     */
    private String timeId = "";
    private int page = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_seckill);
        ((TextView) findViewById(R.id.tv_title)).setText("限时秒杀");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        tl_time = findViewById(R.id.tl_time);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodsHolder.Adapter<PromoGoodsListBean.Goods>(this, rv, list, true) {
            @Override
            protected void onBindView(GoodsHolder holder, int position, PromoGoodsListBean.Goods goods) {
                // Each row shows the flash price beside the market price and the sold count, e.g.
                // 12 sold shows "已抢12件".
                holder.bind(goods.getGoodsImg(), goods.getGoodsName(), goods.getSecPrice(), goods.getMarketPrice(), "已抢" + goods.getOrderNum() + "件");
            }

            @Override
            protected void onItemClick(GoodsHolder holder, int position, PromoGoodsListBean.Goods goods) {
                UIHelper.showSeckillDetail(SeckillActivity.this, goods.getId());
            }

            @Override
            protected void onLoadMore() {
                // The next page is asked for the period currently shown.
                page++;
                getGoods();
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        ApiClient.getSeckillTimes(this, getToken(), new Network.OnNetNorkResultListener<SeckillTimesBean>() {
            @Override
            public void onNetworkResult(String url, SeckillTimesBean bean, ResponseInfo<String> info) throws JSONException {
                // A failed answer, null data or an empty day all show the same message and leave
                // the screen with no tabs and no list.
                if (bean.getStatus() != 1 || bean.getData() == null || bean.getData().size() == 0) {
                    MyToast.show(SeckillActivity.this, "暂无秒杀活动");
                    return;
                }
                for (SeckillTimesBean.Time time : bean.getData()) {
                    // The tag carries the period id, read back as a string when the tab is
                    // selected.
                    tl_time.addTab(tl_time.newTab().setText(time.getStartTime() + "-" + time.getEndTime()).setTag(time.getId()));
                }
                // The first period is shown at once; a tab change starts its list from page 1.
                tl_time.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        showTime(tab.getTag().toString());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                // TabLayout selects the first added tab without a callback because the listener is
                // added afterwards, so this call is the only load of the first period; + "" makes
                // the id the same kind of string the tab tags give.
                showTime(bean.getData().get(0).getId() + "");
            }
        });
    }

    private void showTime(String id) {
        timeId = id;
        // Page, list and load-more are reset so a new period starts from page 1 with an empty
        // list.
        page = 1;
        list.clear();
        adapter.setLoadMoreAble(true);
        adapter.notifyDataSetChanged();
        getGoods();
    }

    private void getGoods() {
        // The period is captured now, because timeId may change before the answer arrives.
        final String requested = timeId;
        ApiClient.getSeckillList(this, getToken(), timeId, page, new Network.OnNetNorkResultListener<PromoGoodsListBean>() {
            @Override
            public void onNetworkResult(String url, PromoGoodsListBean bean, ResponseInfo<String> info) throws JSONException {
                // An answer for a period no longer shown is dropped.
                if (!requested.equals(timeId)) return;
                if (bean.getStatus() != 1) {
                    MyToast.show(SeckillActivity.this, bean.getMsg());
                    return;
                }
                // Paging.addPage appends this page's items to list for the adapter.
                Paging.addPage(adapter, list, bean.getData().getData());
            }
        });
    }
}
