/*
 * Shows the team buys a page at a time. initData requests page 1, and the adapter's onLoadMore
 * bumps page and requests the next one. Each answer is checked for status 1: any other status
 * shows the server's msg as a toast and adds nothing. Otherwise its items go to Paging.addPage
 * along with the adapter and list. Rows use the shared GoodsHolder layout and open the team-buy
 * detail for their tuanId.
 */
package app.seltetix.shop.ui.fragment.pintuan;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.GoodsHolder;
import app.seltetix.shop.adapter.RecyclerViewAdapter.Paging;
import app.seltetix.shop.bean.PromoGoodsListBean;
import app.seltetix.shop.ui.base.BaseFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 拼团首页 (PintuanActivity's first tab): the paged list of team buys; an item opens its team-buy
 * page.
 */
public class PintuanFragment extends BaseFragment {
    private GoodsHolder.Adapter<PromoGoodsListBean.Goods> adapter;
    private List<PromoGoodsListBean.Goods> list = new ArrayList<>();
    /**
     * Page number of the next request. It starts at 1 and is incremented before each load-more
     * request, so the first scroll-triggered load asks for page 2.
     */
    private int page = 1;

    public static PintuanFragment newInstance() {
        return new PintuanFragment();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_pintuan;
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText("拼团");
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GoodsHolder.Adapter<PromoGoodsListBean.Goods>(getContext(), rv, list, true) {
            @Override
            protected void onBindView(GoodsHolder holder, int position, PromoGoodsListBean.Goods goods) {
                // The two prices come from tuanPrice and marketPrice. The last text counts orders,
                // e.g. orderNum 5 shows 已拼5件.
                holder.bind(goods.getGoodsImg(), goods.getGoodsName(), goods.getTuanPrice(), goods.getMarketPrice(), "已拼" + goods.getOrderNum() + "件");
            }

            @Override
            protected void onItemClick(GoodsHolder holder, int position, PromoGoodsListBean.Goods goods) {
                UIHelper.showPintuanDetail(getContext(), goods.getTuanId());
            }

            @Override
            protected void onLoadMore() {
                page++;
                getData();
            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData(View view) {
        getData();
    }

    private void getData() {
        ApiClient.getPintuanList(getContext(), MyShare.get(getContext()).getString("token"), page, new Network.OnNetNorkResultListener<PromoGoodsListBean>() {
            @Override
            public void onNetworkResult(String url, PromoGoodsListBean bean, ResponseInfo<String> info) throws JSONException {
                // Drops an answer that arrives after the fragment has detached and has no context,
                // before any toast or view update.
                if (getContext() == null) return;
                // Only status 1 counts as success. For any other value the server's message is
                // shown and the list is left unchanged.
                if (bean.getStatus() != 1) {
                    MyToast.show(getContext(), bean.getMsg());
                    return;
                }
                Paging.addPage(adapter, list, bean.getData().getData());
            }
        });
    }
}
