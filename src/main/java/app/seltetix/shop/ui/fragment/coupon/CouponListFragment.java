/*
 * Loads the user's coupons for one status, a page at a time, and appends each new page as the list
 * scrolls. newInstance stores the status in the Bundle, initView reads it back and builds the
 * adapter, and initData makes the first request. Each later page is requested by the adapter's
 * onLoadMore, which bumps page and calls getData again. Every answer is handed to Paging.addPage,
 * and the empty view is then shown or hidden by the list's size.
 */
package app.seltetix.shop.ui.fragment.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.Paging;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.bean.UserCouponBean;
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
 * One of MyCouponActivity's tabs: the user's coupons in one state (0 unused, 1 used, 2 expired),
 * paged. An unused coupon's button opens the goods it can be used on.
 */
public class CouponListFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the status and initView reads it back, so both
     * sides must use this same constant.
     */
    private static final String STATUS = "status";

    private RecyclerView rv;
    private View ll_null;
    /**
     * Backing list handed to the adapter. Paging.addPage receives this same list, so the rows
     * always reflect what it holds after each answer.
     */
    private List<UserCouponBean.Coupon> list = new ArrayList<>();
    private RecyclerViewAdapter<ViewHolder, UserCouponBean.Coupon> adapter;
    /**
     * Read once from the arguments. It is sent with every request and picks how each row's button
     * reads, so all rows of one fragment share one status.
     */
    private int status;
    /**
     * Page number of the next request. It starts at 1 for the first load, and onLoadMore
     * increments it before fetching, so the first scroll-triggered load asks for page 2.
     */
    private int page = 1;

    public static CouponListFragment newInstance(int status) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    protected void initView(View view) {
        // A fragment made through newInstance always carries this argument. Without it getInt
        // returns 0, the unused-coupon status.
        status = getArguments().getInt(STATUS);
        ll_null = view.findViewById(R.id.ll_null);
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerViewAdapter<ViewHolder, UserCouponBean.Coupon>(getContext(), rv, list, true, R.layout.item_user_coupon) {
            @Override
            protected void onLoadMore() {
                page++;
                getData();
            }

            @Override
            protected void onBindView(ViewHolder holder, int position, UserCouponBean.Coupon coupon) {
                holder.tv_value.setText("¥" + coupon.getCouponValue());
                // For a coupon with useMoney 100 and couponValue 10, this reads 消费满100立减10 (spend
                // 100, get 10 off), and tv_value above shows ¥10.
                holder.tv_condition.setText("消费满" + coupon.getUseMoney() + "立减" + coupon.getCouponValue());
                holder.tv_shop.setText(coupon.getShopName());
                holder.tv_date.setText(coupon.getStartDate() + " - " + coupon.getEndDate());
                // Only an unused coupon can still be used; used and expired ones show their state.
                switch (status) {
                    case 0:
                        holder.tv_use.setText("去使用");
                        // Only here does the button do anything: it opens the goods search for
                        // this coupon's id.
                        holder.tv_use.setOnClickListener(v -> UIHelper.showCouponSearch(getContext(), coupon.getCouponId()));
                        break;
                    case 1:
                        holder.tv_use.setText("已使用");
                        holder.tv_use.setOnClickListener(null);
                        break;
                    // Status 2, and any value other than 0 or 1, lands here and shows 已过期
                    // (expired) with no click action.
                    default:
                        holder.tv_use.setText("已过期");
                        holder.tv_use.setOnClickListener(null);
                        break;
                }
            }

            @Override
            protected ViewHolder getViewHolder(View view) {
                return new ViewHolder(view);
            }

            @Override
            protected void onItemClick(ViewHolder holder, int position, UserCouponBean.Coupon coupon) {

            }

            @Override
            protected void onItemLongClick(ViewHolder holder, int position, UserCouponBean.Coupon coupon) {

            }
        };
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData(View view) {
        getData();
    }

    private void getData() {
        ApiClient.getCouponList(getContext(), MyShare.get(getContext()).getString("token"), status, page, new Network.OnNetNorkResultListener<UserCouponBean>() {
            @Override
            public void onNetworkResult(String tag, UserCouponBean bean, ResponseInfo<String> info) throws JSONException {
                // The answer can arrive after the fragment has left its activity. getContext() is
                // then null and the result is dropped, so no view is touched.
                if (getContext() == null) return;
                // bean.getData() is checked first, so an answer without a data object passes null
                // as the page instead of throwing.
                Paging.addPage(adapter, list, bean.getData() == null ? null : bean.getData().getData());
                // The empty view appears only when nothing at all has been loaded, counted after
                // this page was added.
                ll_null.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_value, tv_condition, tv_shop, tv_date, tv_use;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_value = itemView.findViewById(R.id.tv_value);
            tv_condition = itemView.findViewById(R.id.tv_condition);
            tv_shop = itemView.findViewById(R.id.tv_shop);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_use = itemView.findViewById(R.id.tv_use);
        }
    }
}
