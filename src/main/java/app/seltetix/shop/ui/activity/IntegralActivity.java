/*
 * Lists goods that can be bought with points, one page at a time, and shows the user's current
 * points and balance. initView builds a one-column grid whose adapter binds each item and asks for
 * more through onLoadMore, which increments page and calls initData. initData fetches that page
 * using the stored token and appends the results to list, which the adapter also reads. Points and
 * balance are read again from the global user info in every onResume, so they update after the
 * user returns from another screen.
 */
package app.seltetix.shop.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.bean.IntegralListBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 积分商城
 */
public class IntegralActivity extends BaseActivity {
    private TextView tv_record;
    private TextView tv_integral;
    private TextView tv_money;
    private RecyclerView rv;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Backing list shared with the adapter; it only grows, one page at a time.
     */
    private List<IntegralListBean.DataBeanX.DataBean> list = new ArrayList<>();
    /**
     * Page number sent to the server, starting at 1; onLoadMore increments it before each further
     * request.
     */
    private int page = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.integral);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_record = (TextView) findViewById(R.id.tv_record);
        // Opens the points record screen.
        tv_record.setOnClickListener(view -> {
            UIHelper.showIntegralRecord(this);
        });
        rv = (RecyclerView) findViewById(R.id.rv);
        // A grid with one span lays the items out as a single vertical column.
        rv.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        recyclerViewAdapter = iniAdapter();
        rv.setAdapter(recyclerViewAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        tv_integral.setText(TXDCApplication.userInfo.getUserScore() + "");
        tv_money.setText(TXDCApplication.userInfo.getUserMoney());
    }

    private RecyclerViewAdapter iniAdapter() {
        // Built over the shared list, so initData only has to append to list and notify the
        // adapter.
        return new RecyclerViewAdapter<ViewHolder, IntegralListBean.DataBeanX.DataBean>(this, rv, list, true, R.layout.item_integral) {
            @Override
            protected ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            protected void onBindView(ViewHolder holder, int position, IntegralListBean.DataBeanX.DataBean integralBean) {
                ImageLoaderUtil.displayImage(integralBean.getGoodsImg(), holder.iv_goodsImg);
                holder.tv_goodsName.setText(integralBean.getGoodsName());
                holder.tv_market_price.setText("店铺价格: ¥" + integralBean.getShopPrice());
                holder.tv_prize.setText("¥" + integralBean.getGoodsPrice() + " + " + integralBean.getIntegralNum() + " 积分");
                // The button shows whether the user has enough points: an item needing 500 against
                // 300 held gets the insufficient-points label and hint background, otherwise the
                // redeem label and red background.
                if (integralBean.getIntegralNum() > TXDCApplication.userInfo.getUserScore()) {
                    holder.tv_btn.setText("积分不足");
                    holder.tv_btn.setBackgroundResource(R.drawable.box_hint_oval);
                } else {
                    holder.tv_btn.setText("兑换");
                    holder.tv_btn.setBackgroundResource(R.drawable.box_red_oval);
                }

            }

            @Override
            protected void onItemClick(ViewHolder holder, int position, IntegralListBean.DataBeanX.DataBean integralBean) {
                // Opens the detail screen with the id of the item at the clicked position in list.
                UIHelper.showIntegralDetail(IntegralActivity.this, list.get(position).getId());
            }

            @Override
            protected void onItemLongClick(ViewHolder holder, int position, IntegralListBean.DataBeanX.DataBean integralBean) {

            }

            @Override
            protected void onLoadMore() {
                // Moves to the next page; initData appends its rows.
                page++;
                initData();
            }
        };
    }

    @Override
    protected void initData() {
        // Token read from shared storage; sent with the page number as a string.
        String token = MyShare.get(this).getString("token");
        ApiClient.getIntegralList(this, token, page + "", new Network.OnNetNorkResultListener<IntegralListBean>() {
            @Override
            public void onNetworkResult(String url, IntegralListBean result, ResponseInfo<String> responseInfo) throws JSONException {
                // An empty page turns off further load-more requests; the loop below then adds
                // nothing.
                if (result.getData().getData().size() == 0) recyclerViewAdapter.setLoadMoreAble(false);
                int start = list.size();
                for (IntegralListBean.DataBeanX.DataBean integralBean : result.getData().getData()) {
                    list.add(integralBean);
                }
                // The first page fills an empty list with a full refresh. Later pages report the
                // appended rows as inserted and rebind the footer, with change animations turned off.
                if (page == 1) recyclerViewAdapter.notifyDataSetChanged();
                else {
                    ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                    // With 20 rows already loaded and 10 new ones, rows 20 to 29 are reported as
                    // inserted and index 30, just past the last item, is rebound.
                    recyclerViewAdapter.notifyItemRangeInserted(start, list.size() - start);
                    recyclerViewAdapter.notifyItemChanged(list.size());
                }
                // Called after every response, including an empty page.
                recyclerViewAdapter.loadCommit();
            }
        });
    }

    /**
     * Holds the views of one item row, looked up once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_goodsImg;
        TextView tv_goodsName;
        TextView tv_prize;
        TextView tv_market_price;
        FontIconView fiv_isdispaly;
        TextView tv_btn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_goodsImg = (ImageView) itemView.findViewById(R.id.iv_goodsImg);
            tv_goodsName = (TextView) itemView.findViewById(R.id.tv_goodsName);
            tv_market_price = (TextView) itemView.findViewById(R.id.tv_market_price);
            tv_prize = (TextView) itemView.findViewById(R.id.tv_prize);
            fiv_isdispaly = (FontIconView) itemView.findViewById(R.id.fiv_isdispaly);
            tv_btn = (TextView) itemView.findViewById(R.id.tv_btn);
        }
    }


}
