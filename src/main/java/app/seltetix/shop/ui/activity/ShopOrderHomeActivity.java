/*
 * Lists the shop's orders in a tabbed, paged RecyclerView. Each tab sets an order-status code and
 * restarts the list from page 1. Scrolling to the bottom asks getData for the next page, and the
 * reply is appended in front of a single footer row. That footer shows load-more text, a progress
 * row, or an all-loaded message. The tab listener, the scroll listener and the network callback
 * share the fields page, loading, is_all and listGeneration, and the generation counter drops
 * replies for a list that has since been reset. The search screen returns date and name filters
 * through onActivityResult, which applies them by going back to the first tab.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.ShopOrderListBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.PriceUtil;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ShopOrderHomeActivity extends BaseActivity {
    private FontIconView fiv_search;
    LinearLayout ll_null;
    private TabLayout tl;
    private RecyclerView rv_order;
    /**
     * Tab titles in display order. onTabSelected maps positions 0-4 to the status codes "3", "-2",
     * "0", "1" and "2", and the item binder labels the last four codes with the same texts as tabs
     * 1-4.
     */
    private String[] titles = {"全部", "待付款", "待发货", "待收货", "已完成"};
    private String orderStatus;
    /**
     * True from loadMore until the next reply arrives. While it is set, the scroll listener
     * neither restores the footer nor asks for another page.
     */
    private Boolean loading = false;
    /**
     * Set when a page comes back empty, which stops further loadMore calls until a tab change or a
     * new search resets it. The footer binder also uses it to choose the all-loaded text.
     */
    private Boolean is_all = false;
    /**
     * 1-based page number sent to the API. It is reset to 1 for a fresh list and raised only by
     * loadMore.
     */
    private int page = 1;
    private List<ShopOrderListBean.Data> orderLists = new ArrayList<>();
    /**
     * Raised for every page-1 request. Each callback compares the value it captured, so a late
     * reply for an earlier tab or filter is ignored instead of being mixed into the current list.
     */
    private int listGeneration = 0;
    /**
     * Search filters sent with every request. They stay empty until the search screen returns
     * values.
     */
    private String startTime = "";
    private String endTime = "";
    private String loginName1 = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shoporder_home);
        fiv_search = (FontIconView) findViewById(R.id.fiv_search);
        fiv_search.setOnClickListener(onClickListener);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        tl = (TabLayout) findViewById(R.id.tl);
        rv_order = (RecyclerView) findViewById(R.id.rv_order);
        // Tabs are added before the listener is attached, so TabLayout's automatic selection of
        // the first added tab starts no fetch; initData handles the first load.
        for (String title : titles) {
            tl.addTab(tl.newTab().setText(title));
        }
        tl.setTabTextColors(ContextCompat.getColor(this, R.color.text_black1),
                ContextCompat.getColor(this, R.color.red_theme));
        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        orderStatus = "3";
                        break;
                    case 1:
                        orderStatus = "-2";
                        break;
                    case 2:
                        orderStatus = "0";
                        break;
                    case 3:
                        orderStatus = "1";
                        break;
                    case 4:
                        orderStatus = "2";
                        break;
                }
                // A new status means a new list. Page and end flag are reset and the list is
                // emptied before fetching, and the empty view shows until the first page arrives.
                page = 1;
                is_all = false;
                orderLists.clear();
                rv_order.getAdapter().notifyDataSetChanged();
                ll_null.setVisibility(View.VISIBLE);
                getData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A one-column vertical grid, so rows stack like a plain list.
        rv_order.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        rv_order.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Type 0 is an order row and any other type is the footer. The footer holder is
                // kept in footerHolder so that loadMore and loadCommit can switch between its text
                // and its progress row.
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_shoporder, parent, false);
                    return new ViewHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.rv_item_footer, parent, false);
                    footerHolder = new FooterHolder(view);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof ViewHolder) {
                    ((ViewHolder) holder).tv_time.setText(orderLists.get(position).getCreateTime());
                    switch (orderLists.get(position).getOrderStatus()) {
                        case -2:
                            ((ViewHolder) holder).tv_status.setText("待付款");
                            break;
                        case 0:
                            ((ViewHolder) holder).tv_status.setText("待发货");
                            break;
                        case 1:
                            ((ViewHolder) holder).tv_status.setText("待收货");
                            break;
                        case 2:
                            ((ViewHolder) holder).tv_status.setText("已完成");
                            break;
                    }
                    ((ViewHolder) holder).tv_num.setText("共" + orderLists.get(position).getGoods().size() + "件商品  合计");
                    ((ViewHolder) holder).realTotalMoney.setText(orderLists.get(position).getRealTotalMoney());
                    ((ViewHolder) holder).lv_order_goods.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            // The nested adapter reads the order through the outer position
                            // captured at bind time, so each goods row indexes into that order's
                            // own goods list.
                            return orderLists.get(position).getGoods().size();
                        }

                        @Override
                        public Object getItem(int position1) {
                            return null;
                        }

                        @Override
                        public long getItemId(int position1) {
                            return 0;
                        }

                        @Override
                        public View getView(int position1, View convertView, ViewGroup parent) {
                            // A new row view is inflated on every call; convertView is not reused.
                            convertView = View.inflate(ShopOrderHomeActivity.this, R.layout.item_shoporder_goods, null);
                            ImageView iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
                            TextView tv_order = (TextView) convertView.findViewById(R.id.tv_order);
                            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                            TextView tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                            ImageLoaderUtil.displayImage(orderLists.get(position).getGoods().get(position1).getGoodsImg(), iv_goods);
                            tv_order.setText("订单号: " + orderLists.get(position).getOrderNo());
                            tv_name.setText("买家: " + orderLists.get(position).getBuyerName() + "("
                                    + orderLists.get(position).getBuyerVipLevel() + ")");
                            ShopOrderListBean.Data.Goods goods = orderLists.get(position).getGoods().get(position1);
                            // Line total is unit price times quantity minus the reward and coupon
                            // amounts, all parsed from strings. For example, price "12.50",
                            // quantity 2, reward "1" and coupon "0.5" give 25 - 1 - 0.5 = 23.5,
                            // which is then passed to PriceUtil.getDecimal2.
                            tv_money.setText(PriceUtil.getDecimal2(Float.parseFloat(goods.getGoodsPrice()) * goods.getGoodsNum() -
                                    Float.parseFloat(goods.getRewardVal()) - Float.parseFloat(goods.getCouponVal())));
                            return convertView;
                        }
                    });
                    ((ViewHolder) holder).tv_msg.setText("");
                    // tv_msg was cleared just before because holders are recycled; only orders
                    // with isSaler equal to 1 show the source note.
                    if (orderLists.get(position).getIsSaler() == 1) {
                        //销售专员
                        ((ViewHolder) holder).tv_msg.setText("订单来源：销售专员");
                    }
                    ((ViewHolder) holder).lv_order_goods.setClickable(false);
                    ((ViewHolder) holder).lv_order_goods.setEnabled(false);
                    ((ViewHolder) holder).itemView.setOnClickListener((view) -> {
                        //订单详情
                        UIHelper.showShopOrderDetail(ShopOrderHomeActivity.this, orderLists.get(position).getOrderId() + "");
                    });
                    ((ViewHolder) holder).tv_pdf.setOnClickListener((view) -> {
                        //pdf
                        UIHelper.showOrderShare(ShopOrderHomeActivity.this,
                                orderLists.get(position).getOrderNo(), orderLists.get(position).getOrderId() + "");
                    });
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // The "all loaded" text is set only once paging has ended. Otherwise the
                    // footer shows its load-more text.
                    if (is_all) {
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    } else {
                        footerHolder.tv_load.setText(footerHolder.loadText);
                    }
                }
            }

            @Override
            public int getItemCount() {
                // One extra slot is kept for the footer, so an empty list still has one item. For
                // example, 10 orders give a count of 11, with the footer at position 10.
                return orderLists == null ? 0 : orderLists.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // The footer is always at the last position, which equals the number of orders.
                if (position == orderLists.size()) {
                    return 1;
                }
                return 0;
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                TextView tv_time;
                TextView tv_status;
                TextView realTotalMoney;
                ListView lv_order_goods;
                TextView tv_num;
                TextView tv_msg;
                TextView tv_pdf;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                    tv_status = (TextView) itemView.findViewById(R.id.tv_status);
                    realTotalMoney = (TextView) itemView.findViewById(R.id.realTotalMoney);
                    lv_order_goods = (ListView) itemView.findViewById(R.id.lv_order_goods);
                    tv_num = (TextView) itemView.findViewById(R.id.tv_num);
                    tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
                    tv_pdf = (TextView) itemView.findViewById(R.id.tv_pdf);
                }
            }
        });
        rv_order.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a page is loading, a scroll state change first restores the footer text
                // and hides the progress row.
                if (!loading) loadCommit();//恢复底部提示文字
                // After an empty page, paging stops until the list is reset, and no new page is
                // requested while one is still in flight.
                if (is_all || loading) {
                    return;
                }
                if (!recyclerView.canScrollVertically(1)) {//下拉滚到最底部了
                    loadMore();
                }
            }
        });
    }

    private void loadCommit() {
        // footerHolder stays null until the adapter has created the footer, which may happen only
        // after the first reply.
        if (footerHolder == null) {
            return;
        }
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * Shows the progress row in place of the footer text and asks for the next page. loading stays
     * true until getData's callback clears it.
     */
    private void loadMore() {
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        page++;
        getData();
    }

    @Override
    protected void initData() {
        // The requested status picks the starting tab, and selecting a tab runs onTabSelected,
        // which fetches.
        orderStatus = getIntent().getStringExtra(Constance.orderType);
        switch (orderStatus) {
            // Tab 0 is already selected from addTab, so select() only reaches onTabReselected,
            // which does nothing; the fetch is therefore started here.
            case "3":
                tl.getTabAt(0).select();
                getData();
                break;
            case "-2":
                tl.getTabAt(1).select();
                break;
            case "0":
                tl.getTabAt(2).select();
                break;
            case "1":
                tl.getTabAt(3).select();
                break;
            case "2":
                tl.getTabAt(4).select();
                break;
        }
    }

    FooterHolder footerHolder;

    class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_load;
        LinearLayout ll_load;
        /**
         * The layout's original footer text, kept so the binder can restore it after the
         * all-loaded text has been shown.
         */
        CharSequence loadText;

        public FooterHolder(View itemview) {
            super(itemview);
            tv_load = (TextView) itemview.findViewById(R.id.tv_load);
            loadText = tv_load.getText();
            ll_load = (LinearLayout) itemview.findViewById(R.id.ll_load);
        }
    }

    private void getData() {
        // Only a fresh list starts a new generation; later pages share the generation of the
        // page-1 request that began them.
        if (page == 1) {
            listGeneration++;
        }
        // Captured for each request because page and listGeneration may change before the callback
        // runs.
        final int requestGeneration = listGeneration;
        final int requestPage = page;
        ApiClient.getShopOrderList(this, getToken(), page, orderStatus, startTime,
                endTime, loginName1, new Network.OnNetNorkResultListener<ShopOrderListBean>() {

                    @Override
                    public void onNetworkResult(String msg, ShopOrderListBean bean, ResponseInfo responseInfo) throws JSONException {
                        if (requestGeneration != listGeneration) {
                            return;
                        }
                        // A page-1 reply replaces the list even if it was already cleared, so
                        // nothing from an earlier load stays in front of it.
                        if (requestPage == 1) {
                            orderLists.clear();
                        }
                        // Index where the new rows begin. For example, with 10 orders shown and 10
                        // returned, rows 10-19 are inserted and the footer moves to position 20.
                        int start = orderLists.size();
                        for (ShopOrderListBean.Data data : bean.getData()) {
                            orderLists.add(data);
                        }
                        loading = false;
                        //没有数据，显示背景
                        ll_null.setVisibility(orderLists.size() == 0 ? View.VISIBLE : View.GONE);
                        // Page 1 rebinds everything and clears the end flag. Later pages insert
                        // only the new range and rebind the footer, with change animations turned
                        // off.
                        if (requestPage == 1) {
                            is_all = false;
                            rv_order.getAdapter().notifyDataSetChanged();
                        } else {
                            //不要刷新动画
                            ((SimpleItemAnimator) rv_order.getItemAnimator())
                                    .setSupportsChangeAnimations(false);
                            rv_order.getAdapter()
                                    .notifyItemRangeInserted(start, bean.getData().size());
                            rv_order.getAdapter().notifyItemChanged(orderLists.size());
                        }
                        // An empty page marks the end, so scrolling no longer calls loadMore.
                        if (bean.getData().size() == 0) {
                            is_all = true;
                        }
                        // Switches the footer back from the progress row to its text.
                        loadCommit();
                    }
                });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.fiv_search) {
                // The current filters are handed to the search screen so that it opens prefilled.
                UIHelper.showShopOrderSearch(ShopOrderHomeActivity.this, startTime, endTime, loginName1);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with result 200 is the search screen's reply, and its three extras
        // replace the filters.
        if (requestCode == 100 && resultCode == 200) {
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            loginName1 = data.getStringExtra("loginName1");
            // If tab 0 is already selected, select() below would only reselect it and not fetch,
            // so the reset and fetch happen here. Otherwise, selecting tab 0 runs onTabSelected,
            // which resets and fetches with the new filters.
            if (tl.getSelectedTabPosition() == 0) {
                page = 1;
                is_all = false;
                orderLists.clear();
                rv_order.getAdapter().notifyDataSetChanged();
                ll_null.setVisibility(View.VISIBLE);
                getData();
            }
            tl.getTabAt(0).select();
        }
    }
}
