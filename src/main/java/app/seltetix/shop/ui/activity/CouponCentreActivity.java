/*
 * Shows coupons page by page in a one-column RecyclerView whose last row is always a loading
 * footer. initData fetches the page number held in `page` and appends the results. An empty or
 * null page sets is_all, which ends paging. The scroll listener calls loadMore at the bottom,
 * which bumps `page`, sets `loading` and calls initData again. Tapping a coupon either claims it
 * through ApiClient, then marks it received and redraws, or opens the coupon search screen for one
 * already received.
 */
package app.seltetix.shop.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.RecyclerViewAdapter.OnRecyclerItemClickListener;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.CouponCentreBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CouponCentreActivity extends BaseActivity {

    private RecyclerView rv;
    private List<CouponCentreBean.Data.Data2> list = new ArrayList<>();
    /**
     * Starts at 1. loadMore increments it before each request, so fetches run 1, 2, 3 and so on.
     */
    private int page = 1;
    private int count;
    /**
     * Set when the footer row is first created. loadCommit tolerates null, but loadMore uses it
     * directly.
     */
    private FooterHolder footerHolder;
    /**
     * True from loadMore until a response arrives, which blocks further page requests. The first
     * initData call does not set it.
     */
    private Boolean loading = false;
    /**
     * Once true it is never reset here, so no further pages are requested.
     */
    private Boolean is_all = false;
    private int test = 1;
    /**
     * Empty-state view, shown when a response leaves the list with no coupons.
     */
    private LinearLayout ll_null;

    @Override
    protected void initView() {
        setContentView(R.layout.couponcentre);

        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        rv = (RecyclerView) findViewById(R.id.rv);
        // A span count of 1 makes the grid behave as a vertical list. The footer's full-row span
        // is set in onAttachedToRecyclerView.
        rv.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false));//单列纵向网格布局

        rv.setAdapter(new RecyclerView.Adapter() {

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // viewType 0 is a coupon row; any other value gives the footer.
                switch (viewType) {

                    case 0:
                        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_coupon, parent, false);
                        return new ViewHolder(v);
                    default:
                        // 注意每个viewType的值和它的类型一一对应，且唯一
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                        // Held in a field so loadCommit, loadMore and the bind step can switch its
                        // views.
                        footerHolder = new FooterHolder(view);
                        return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

                // 如果当前的元素的index是小于列表的长度，是正常的item类型，进行bindVH绑定操作
                if (holder instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) holder;
                    viewHolder.tv_text.setText(list.get(position).getCouponValue()+"元优惠券");
                    viewHolder.tv_couponValue.setText(list.get(position).getCouponValue()+"");
                    viewHolder.tv_data.setText(list.get(position).getStartDate()+" - "+list.get(position).getEndDate());
                    viewHolder.tv_useMoney.setText("消费满"+list.get(position).getUseMoney()+"立减"+list.get(position).getCouponValue());
                    // Received coupons offer "use"; unreceived ones offer "claim now".
                    viewHolder.tv_Receive.setText(list.get(position).getIsReceive()==true?"去使用":"立即领取");

                    // Forces wrap-content height on each bind, whatever the recycled holder had
                    // before.
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    // 当前view是footerview，设置自定义属性
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // 如果当前是全部加载完成，则footerview显示 | 没有更多内容了 |
                    if (is_all) {
                        // Only switches to the all-loaded text; nothing here switches it back.
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    }
                }

            }

            @Override
            public int getItemCount() {
                // Always one more than the coupon count, because of the footer. For example, 10
                // coupons give 11 items with the footer at position 10, and an empty list still
                // shows the footer.
                return count = list == null ? 0 : list.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // The position just past the last coupon is the footer.
                if (position == list.size()) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    // The lookup makes the footer fill the row. With the current span count of 1
                    // every row already fills it.
                    final GridLayoutManager gm = (GridLayoutManager) manager;
                    //这里才是重新定义 SpanSize
                    gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            //如果当前是footer的位置，那么该item占据整行，正常情况下占据1个单元格
                            return position == list.size() ? gm.getSpanCount() : 1;
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                TextView tv_couponValue;
                TextView tv_text;
                TextView tv_data;
                TextView tv_useMoney;
                TextView tv_Receive;

                public ViewHolder(@NonNull View v) {
                    super(v);
                    tv_couponValue = v.findViewById(R.id.tv_couponValue);
                    tv_text = v.findViewById(R.id.tv_text);
                    tv_data = v.findViewById(R.id.tv_data);
                    tv_useMoney = v.findViewById(R.id.tv_useMoney);
                    tv_Receive = v.findViewById(R.id.tv_Receive);
                }
            }
        });

        // 点击条目：未领取则领取，已领取则去使用
        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv) {

            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // Taps on the footer are ignored.
                if(position==list.size())return;
                if (!list.get(position).getIsReceive()) {
                    // Claims the coupon with the stored token, sending the coupon id as a string.
                    ApiClient.ReceiveCoupon(CouponCentreActivity.this, MyShare.get(CouponCentreActivity.this).getString("token"), list.get(position).getCouponId()+"", new Network.OnNetNorkResultListener<Bean>() {
                        @Override
                        public void onNetworkResult(String t, Bean response, ResponseInfo<String> info) throws JSONException {
                            // Only status 1 marks the coupon received. Any other status leaves the
                            // row unchanged and shows nothing.
                            if (response.getStatus() == 1) {
                                list.get(position).setIsReceive(true);
                                ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                                // Redraws every item, footer included. Change animations are
                                // switched off first, so rows update in place without the default
                                // cross-fade.
                                rv.getAdapter().notifyItemRangeChanged(0, rv.getAdapter().getItemCount());
                            }
                        }
                    });
                }else {
                    // An already received coupon opens the search screen for that coupon id.
                    UIHelper.showCouponSearch(CouponCentreActivity.this,list.get(position).getCouponId());
                }

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {
            }
        });

        // 给recyclerview滑动添加监听器
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each scroll state change outside a pending request resets the footer to its text
                // view. loadMore then swaps in the progress view if another page is fetched.
                if (!loading) loadCommit(); // 加载提交view
                // 如果是正在加载或者已经是全部加载完毕 return
                if (is_all || loading) {
                    return;
                }

                //加载更多
                if (!recyclerView.canScrollVertically(1)) {

                    loadMore();
                    return;
                }
            }
        });
    }

    /**
     * Shows the footer's text view and hides its progress layout. It returns early if the footer
     * has not yet been created.
     */
    private void loadCommit() {
        if (footerHolder == null) {
            return;
        }
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * Shows progress in the footer, then sets loading before the request so scroll events during
     * the fetch are ignored.
     */
    private void loadMore() {
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);


        loading = true;
        page++;
        initData();
    }


    /**
     * Requests the page held in `page` and appends the returned coupons to `list`.
     */
    @Override
    protected void initData() {
        ApiClient.getCouponQuery(this, MyShare.get(CouponCentreActivity.this).getString("token"), page + "", new Network.OnNetNorkResultListener<CouponCentreBean>() {
            @Override
            public void onNetworkResult(String t, CouponCentreBean bean, ResponseInfo<String> info) throws JSONException {
                // A null payload or an empty page both mean the end of the list. `page` stays at
                // the number that came back empty.
                if (bean.getData() == null) {
                    is_all = true;
                } else if (bean.getData().getData2().size() == 0) {
                    is_all = true;
                } else {
                    // The old size is where new rows begin. For example, 10 existing plus 5 new
                    // gives an insert at 10 with count 5, and the footer moves to 15.
                    int start = list.size();
                    for (CouponCentreBean.Data.Data2 o : bean.getData().getData2()) {
                        list.add(o);
                    }
                    rv.getAdapter().notifyItemRangeInserted(start, list.size() - start);
                }
                // Cleared on every response, empty or not, so the next scroll can load again
                // unless is_all is set.
                loading = false;
                ll_null.setVisibility(list.size() ==0?View.VISIBLE:View.GONE);
                ((SimpleItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
                // The footer is redrawn, since the end-of-list text may have changed; new rows
                // were reported as inserted above.
                rv.getAdapter().notifyItemChanged(list.size());
                // Puts the footer back on its text view once the request has finished.
                loadCommit();
            }
        });
    }

    /**
     * The footer keeps two alternating views: tv_load for text and ll_load for progress.
     * loadCommit and loadMore each show one and hide the other.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_load;
        LinearLayout ll_load;

        public FooterHolder(View v) {
            super(v);
            tv_load = (TextView) v.findViewById(R.id.tv_load);
            ll_load = (LinearLayout) v.findViewById(R.id.ll_load);
        }
    }
}
