/*
 * Shows the team buys from the hot-teams request as one unpaged list, using the shared GoodsHolder
 * adapter. initView builds the adapter with loading more switched off, and initData loads nothing.
 * Each onResume replaces the whole list with the latest answer, so the tab refreshes whenever it
 * comes back. Tapping a row opens the team-buy detail for its tuanId.
 */
package app.seltetix.shop.ui.fragment.pintuan;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.GoodsHolder;
import app.seltetix.shop.bean.HotTuansListBean;
import app.seltetix.shop.ui.base.BaseFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的拼团 (PintuanActivity's second tab): the teams now forming that the user can see for their
 * token (the hot-teams call, the only team list the client has besides the paged one); an item
 * opens its team-buy page. Reloaded each time the tab comes back.
 */
public class MyPintuanFragment extends BaseFragment {
    private GoodsHolder.Adapter<HotTuansListBean.Data> adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled on each answer.
     */
    private List<HotTuansListBean.Data> list = new ArrayList<>();

    public static MyPintuanFragment newInstance() {
        return new MyPintuanFragment();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_pintuan;
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_title)).setText("我的拼团");
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GoodsHolder.Adapter<HotTuansListBean.Data>(getContext(), rv, list, false) {
            @Override
            protected void onBindView(GoodsHolder holder, int position, HotTuansListBean.Data data) {
                // The original price is passed as a string built from getNewshopPrice. The last
                // text counts orders: orderNum 12 gives 已拼12件 (12 bought together).
                holder.bind(data.getGoodsImg(), data.getGoodsName(), data.getTuanPrice(), "" + data.getNewshopPrice(), "已拼" + data.getOrderNum() + "件");
            }

            @Override
            protected void onItemClick(GoodsHolder holder, int position, HotTuansListBean.Data data) {
                UIHelper.showPintuanDetail(getContext(), data.getTuanId());
            }

            @Override
            protected void onLoadMore() {

            }
        };
        // Loading more is turned off because the hot-teams request takes no page number; that is
        // why onLoadMore above is empty.
        adapter.setLoadMoreAble(false);
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        ApiClient.getHotPintuanList(getContext(), MyShare.get(getContext()).getString("token"), new Network.OnNetNorkResultListener<HotTuansListBean>() {
            @Override
            public void onNetworkResult(String url, HotTuansListBean bean, ResponseInfo<String> info) throws JSONException {
                // Clearing before adding keeps repeated resumes from stacking duplicate rows. A
                // null data array leaves the list empty.
                list.clear();
                if (bean.getData() != null) list.addAll(bean.getData());
                adapter.notifyDataSetChanged();
            }
        });
    }
}
