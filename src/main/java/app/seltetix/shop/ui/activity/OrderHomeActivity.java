/*
 * Shows the shop's orders as a paged list filtered by status tab, with pull-to-refresh, loading
 * more on scroll, and actions on each order. Selecting a tab sets orderStatus, resetData empties
 * the list and returns to page 1, and getData asks ApiClient.getOrderList for a page, then adds
 * its rows and updates the footer and the empty view. The adapter, the scroll listener and the
 * response callback all share page, loading, is_all, listGeneration and orderLists. Cancelling an
 * order or confirming receipt switches to another tab when the request succeeds, and that tab's
 * listener reloads the list. Search results come back through onActivityResult, which sets orderNo
 * or shopName before reloading tab 0.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.OrderListBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.dialog.ConfirmDialog;
import app.seltetix.shop.dialog.RadioSelectDialog;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.PMSwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData reads tl, which initView creates, so initView must have run before initData.
 */
public class OrderHomeActivity extends BaseActivity {
    /**
     * The empty-state layout. It is shown while a reset list waits for its answer and after any
     * answer that leaves orderLists empty.
     */
    LinearLayout ll_null;
    /**
     * Holds the last non-failing response. The cancel-reason arrays are read from it.
     */
    private OrderListBean orderListBean;
    private RecyclerView rv_order;
    private FooterHolder footerHolder;
    /**
     * Reason labels for the cancel dialog. It stays null until a response carries cancel data, and
     * is then filled once with five entries in r_1 to r_5 order.
     */
    private String[] cancelDataReason;
    /**
     * Ids at the same indexes as cancelDataReason. The reason index the user picks selects the id
     * sent with the cancel request.
     */
    private String[] cancelDataId;
    private PMSwipeRefreshLayout pmsrl;

    @Override
    protected void initView() {
        // The layout must be set before any findViewById call below can find its views.
        setContentView(R.layout.activity_order_home);

        // 搜索
        findViewById(R.id.fiv_search).setOnClickListener((view) -> UIHelper.showSearchOrder(this));

        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_null = (LinearLayout) findViewById(R.id.ll_null);
        tl = (TabLayout) findViewById(R.id.tl);
        rv_order = (RecyclerView) findViewById(R.id.rv_order);
        // Tabs are added in titles order, so a tab's position matches the case numbers in
        // onTabSelected.
        for (String title : titles) {
            tl.addTab(tl.newTab().setText(title));
        }
        // The first color is for unselected tabs, the second for the selected tab.
        tl.setTabTextColors(ContextCompat.getColor(this, R.color.text_black1), ContextCompat.getColor(this, R.color.orange));
        // Only a change of tab reloads the list. Reselecting the current tab does nothing, so
        // callers that must reload an already-selected tab call resetData and getData themselves.
        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Maps tab positions 0 to 5 to the filter sent with each request. A position
                // outside that range leaves the previous filter unchanged.
                switch (position) {
                    case 0:
                        orderStatus = "";
                        break;
                    case 1:
                        orderStatus = "waitPay";
                        break;
                    case 2:
                        orderStatus = "waitDeliver";
                        break;
                    case 3:
                        orderStatus = "waitReceive";
                        break;
                    case 4:
                        orderStatus = "finish";
                        break;
                    case 5:
                        orderStatus = "abnormal";
                        break;
                }
                // Resetting first puts page back to 1, so getData bumps listGeneration and any
                // answer still pending for the old filter is dropped.
                resetData();
                getData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A grid with one span lays the orders out as a single vertical column.
        rv_order.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false));
        rv_order.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 0 is an order row and anything else is the footer. The footer holder
                // created last is kept in footerHolder so loadCommit and loadMore can switch it
                // between text and spinner.
                if (viewType == 0) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
                    return new ViewHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                    footerHolder = new FooterHolder(view);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder instanceof ViewHolder) {
                    bindHolder((ViewHolder) holder, position);
                    // The height is set back to WRAP_CONTENT on every bind because rows are
                    // recycled.
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (holder instanceof FooterHolder) {
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Once every page is loaded the footer shows load_all. Otherwise it shows the
                    // text its layout was inflated with, saved in loadText.
                    if (is_all) {
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    } else {
                        footerHolder.tv_load.setText(footerHolder.loadText);
                    }
                }
            }

            @Override
            public int getItemCount() {
                // Adds one row for the footer, so an empty order list still shows the footer
                // alone.
                return orderLists == null ? 0 : orderLists.size() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // The footer is the row just past the last order. With 3 orders, positions 0–2 are
                // type 0 and position 3 is type 1.
                if (position == orderLists.size()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        rv_order.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a page is loading, a scroll state change puts the footer back to its text
                // state before a new page load may switch it to the spinner.
                if (!loading) loadCommit();
                // A page is requested only when not everything is loaded, no request is running
                // and the list cannot scroll down any further. loading is cleared when a page's
                // answer arrives.
                if (!is_all && !loading && !recyclerView.canScrollVertically(1)) {//向下 滑动
                    loadMore();
                }
            }
        });
        // The same view, under its own type, receives the pull-to-refresh listener.
        pmsrl = (PMSwipeRefreshLayout) findViewById(R.id.pmsrl);
        pmsrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh leaves search mode: it sets the title back to its default text and
                // size, clears both search filters and reloads page 1 of the current tab. The
                // swipe spinner stops at once and LoadingProgress shows progress instead.
                tv_title.setText("店铺订单");
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
                pmsrl.setRefreshing(false);
                orderNo="";
                shopName="";
                resetData();
                getData();
            }
        });
    }

    /**
     * Does nothing before the first footer has been created.
     */
    private void loadCommit() {
        if (footerHolder == null) {
            return;
        }
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    /**
     * Shows the footer spinner and sets loading so later scroll events do not start another
     * request. The page is advanced before the request, for example from 2 to 3. If page 3 fails
     * with status -1, the callback steps page back to 2.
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
        // The intent extra picks the starting tab, 0 by default. Tab 0 is already selected when it
        // is added, so selecting it fires no reload and only the getData call below loads. For
        // another index, onTabSelected also requests page 1, and the second request's higher
        // generation makes the first answer be dropped.
        int intExtra = getIntent().getIntExtra(Constance.orderType, 0);
        Log.d("TAG", "initData: "+intExtra);
        TabLayout.Tab tab = tl.getTabAt(intExtra);
        tab.select();
        getData();
    }

    /**
     * Returns to page 1, clears the end-of-list flag and every row, and shows the empty view until
     * the next answer. After notifyDataSetChanged only the footer row remains.
     */
    private void resetData() {
        page = 1;
        is_all = false;
        orderLists.clear();
        rv_order.getAdapter().notifyDataSetChanged();
        ll_null.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the current page with the token, status filter and search filters. Each page-1
     * request starts a new generation, and the callback captures it so it can tell whether its
     * list is still the one shown.
     */
    private void getData() {

        LoadingProgress.show(this);
        if (page == 1) {
            // Example: a page-1 request takes generation 3. If the user switches tab before it
            // answers, the new request takes 4, and the first answer sees 3 ≠ 4 and returns.
            // Later-page requests keep the current generation, so their answers are also dropped
            // after a reset.
            listGeneration++;
        }
        final int requestGeneration = listGeneration;

        ApiClient.getOrderList(this, getToken(), page, orderStatus, orderNo,shopName, new Network.OnNetNorkResultListener<OrderListBean>() {
            @Override
            public void onNetworkResult(String netUrl, OrderListBean bean, ResponseInfo<String> info) throws JSONException {

                // Progress is dismissed before the generation check, so a dropped answer still
                // closes it.
                LoadingProgress.cancel();
                // An answer for a list that was reset after it was asked for is dropped.
                if (requestGeneration != listGeneration) {
                    return;
                }

                // Status -999 shows the server message and closes the activity without touching
                // the list.
                if (bean.getStatus() == -999) {
                    MyToast.show(OrderHomeActivity.this, bean.getMsg());
                    finish();
                    return;
                }

                orderListBean = bean;
                // On status -1 only a page-1 failure is shown to the user. A later page is stepped
                // back so the next scroll retries it. loading is cleared, the footer returns to
                // text, and the empty view follows the row count.
                if (bean.getStatus() == -1) {
                    if (page == 1) {
                        MyToast.show(OrderHomeActivity.this, bean.getMsg());
                    }
                    if (page > 1) {
                        page--;
                    }
                    loading = false;
                    loadCommit();
                    if (orderLists.size() == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                    } else {
                        ll_null.setVisibility(View.GONE);
                    }
                } else {
                    // The reasons and ids are filled at most once, from the first successful
                    // answer that carries cancel data. Ids become strings by concatenating "".
                    if (cancelDataReason == null) {
                        if (orderListBean.getData().getCancelData() != null) {
                            cancelDataReason = new String[]{
                                    orderListBean.getData().getCancelData().getR_1().getDataName(),
                                    orderListBean.getData().getCancelData().getR_2().getDataName(),
                                    orderListBean.getData().getCancelData().getR_3().getDataName(),
                                    orderListBean.getData().getCancelData().getR_4().getDataName(),
                                    orderListBean.getData().getCancelData().getR_5().getDataName()};
                        }
                    }
                    if (cancelDataId == null) {
                        if (orderListBean.getData().getCancelData() != null) {
                            cancelDataId = new String[]{
                                    orderListBean.getData().getCancelData().getR_1().getId() + "",
                                    orderListBean.getData().getCancelData().getR_2().getId() + "",
                                    orderListBean.getData().getCancelData().getR_3().getId() + "",
                                    orderListBean.getData().getCancelData().getR_4().getId() + "",
                                    orderListBean.getData().getCancelData().getR_5().getId() + ""};
                        }
                    }

                    // A first-page answer replaces the rows held, so a getData call made without
                    // resetData, as in initData, still starts from an empty list.
                    if (page == 1) {
                        orderLists.clear();
                    }
                    // start is where the new rows begin. With 10 rows held and a 10-row page,
                    // start is 10, rows 10–19 are inserted and the footer moves to 20.
                    int start = orderLists.size();
                    for (OrderListBean.Data.Data2 data2 : bean.getData().getData()) {
                        orderLists.add(data2);
                    }
                    loading = false;

                    if (orderLists.size() == 0) {
                        ll_null.setVisibility(View.VISIBLE);
                    } else {
                        ll_null.setVisibility(View.GONE);
                    }


                    // The first page replaces the whole list. Later pages insert their rows and
                    // rebind the footer, with change animations off so it does not flash.
                    if (page == 1) {
                        // The first page resets the end flag, and the whole list is redrawn.
                        is_all = false;
                        rv_order.getAdapter().notifyDataSetChanged();
                    } else {
                        ((SimpleItemAnimator) rv_order.getItemAnimator()).setSupportsChangeAnimations(false);
                        rv_order.getAdapter().notifyItemRangeInserted(start, orderLists.size() - start);
                        // The footer sits at index orderLists.size(). Rebinding it refreshes its
                        // text.
                        rv_order.getAdapter().notifyItemChanged(orderLists.size());
                    }

                    // Only an empty page marks the end. is_all then stops scroll loading, and the
                    // footer shows load_all when it is next bound.
                    if (bean.getData().getData().size() == 0) {
                        is_all = true;
                    }

                    // Puts the footer back from spinner to text.
                    loadCommit();

                }

            }

        });
    }

    /**
     * Status filter sent with every request, set from the tab position.
     */
    private String orderStatus = "";//筛选类型

    /**
     * The order must match the positions in the tab switch.
     */
    private String[] titles = new String[]{"全部", "待付款", "待发货", "待收货", "已完成", "已取消"};
    /**
     * True once an empty page arrives. It is cleared by resetData and by each first-page answer.
     */
    private Boolean is_all = false;
    /**
     * Set by loadMore and cleared when a page's answer is handled. It keeps two page loads from
     * overlapping.
     */
    private Boolean loading = false;
    /**
     * One-based number of the page last requested.
     */
    private int page = 1;
    /** Counts the page-1 requests, so an answer can tell whether its list is still the one shown. */
    private int listGeneration = 0;
    /**
     * Adapter positions 0 to size-1 are these rows in order, and the footer follows them.
     */
    private List<OrderListBean.Data.Data2> orderLists = new ArrayList<>();
    /**
     * Both dialogs are fields so their callbacks can dismiss them and onDestroy can cancel the
     * cancel dialog.
     */
    private RadioSelectDialog selectDialogForCancelPay;
    private ConfirmDialog confirmDialog;

    /**
     * Confirms receipt of an order by id and always shows the server message. On status 1 it
     * selects tab 4, which reloads only if that tab was not already selected.
     */
    private void receive(String orderId) {
        ApiClient.orderReceive(this, getToken(), orderId, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String netUrl, Bean bean, ResponseInfo<String> info) throws JSONException {
                MyToast.show(OrderHomeActivity.this, bean.getMsg());
                if (bean.getStatus() == 1) {
                    // 选择已完成
                    tl.getTabAt(4).select();
                }
            }
        });
    }

    /**
     * Confirming runs deleteOrder for the same position. Cancelling only closes the dialog.
     */
    private void deleteOrderConfirm(int position) {
        confirmDialog = new ConfirmDialog(this, "确定删除订单？", "删除之后订单无法恢复，请慎重考虑",
                "删除", new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onConfirmClick() {
                deleteOrder(position);
            }

            @Override
            public void onCancelClick() {
            }
        });
        confirmDialog.show();
    }

    /**
     * Deletes by the order number of the row at position. Message and status are read from the raw
     * JSON under the Constance keys.
     */
    private void deleteOrder(int position) {
        ApiClient.deleteOrder(this, getToken(), orderLists.get(position).getOrderNo(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String netUrl, Bean bean, ResponseInfo<String> info) throws JSONException {
                // The dialog closes whatever status comes back.
                confirmDialog.dismiss();
                JSONObject jsonObject = new JSONObject(info.result);
                MyToast.show(OrderHomeActivity.this,jsonObject.getString(Constance.msg));
                if (jsonObject.getInt(Constance.status) == 1) {
                    // After the row is removed, every row is rebound because click listeners
                    // capture their position when bound. Deleting row 2 of 5 moves rows 3 and 4 to
                    // 2 and 3, and rebinding gives them listeners with those new positions.
                    orderLists.remove(position);
                    rv_order.getAdapter().notifyItemRemoved(position);
                    ((SimpleItemAnimator) rv_order.getItemAnimator()).setSupportsChangeAnimations(false);
                    rv_order.getAdapter().notifyItemRangeChanged(0, rv_order.getAdapter().getItemCount());
                }
            }
        });
    }

    /**
     * Holds the footer's two states: tv_load for the text and ll_load for the spinner. loadText
     * keeps the inflated text so it can be restored after load_all has been shown.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_load;
        LinearLayout ll_load;
        CharSequence loadText;

        public FooterHolder(View view) {
            super(view);
            tv_load = (TextView) view.findViewById(R.id.tv_load);
            ll_load = (LinearLayout) view.findViewById(R.id.ll_load);
            loadText = tv_load.getText();
        }
    }

    /**
     * Holds the views of one order row. Their visibility and listeners are set anew in bindHolder
     * on every bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_from;
        TextView tv_orderNo;
        TextView tv_status;
        ListView lv_order_goods;
        TextView tv_total_num;
        TextView tv_total_price;
        TextView tv_buy_again;
        TextView tv_rebuy;
        TextView tv_services;
        TextView tv_cancel_order;
        TextView tv_pay_order;
        TextView tv_ensure_receive;
        TextView tv_delete;
        View ll_bg;
        TextView tv_pdf;

        public ViewHolder(@NonNull View view) {
            super(view);
            tv_from = (TextView) view.findViewById(R.id.tv_from);
            tv_orderNo = (TextView) view.findViewById(R.id.tv_orderNo);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            lv_order_goods = (ListView) view.findViewById(R.id.lv_order_goods);
            tv_total_num = (TextView) view.findViewById(R.id.tv_total_num);
            tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
            tv_buy_again = (TextView) view.findViewById(R.id.tv_buy_again);
            tv_rebuy = (TextView) view.findViewById(R.id.tv_rebuy);
            tv_services = (TextView) view.findViewById(R.id.tv_services);
            tv_cancel_order = (TextView) view.findViewById(R.id.tv_cancel_order);
            tv_pay_order = (TextView) view.findViewById(R.id.tv_pay_order);
            tv_ensure_receive = (TextView) view.findViewById(R.id.tv_ensure_receive);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            ll_bg = view.findViewById(R.id.ll_bg);
            tv_pdf = (TextView) view.findViewById(R.id.tv_pdf);
        }
    }

    /**
     * Fills one order row: its texts, a nested goods list, the action buttons allowed by the
     * order's status, and click listeners that capture position.
     */
    private void bindHolder(ViewHolder holder, int position) {
        holder.tv_orderNo.setText("订单号：" + orderLists.get(position).getOrderNo());
        holder.tv_status.setText(orderLists.get(position).getStatus());
        // Counts goods entries, not quantities. Two entries with quantities 3 and 1 show 2.
        holder.tv_total_num.setText("共计" + orderLists.get(position).getList().size() + "件商品");
        holder.tv_total_price.setText(orderLists.get(position).getRealTotalMoney() + "");
        // TextUtils.isEmpty is true for both null and empty, so either hides the source label.
        if(TextUtils.isEmpty(orderLists.get(position).getOrderCodeTitle())){
            holder.tv_from.setVisibility(View.GONE);
        }else{
            holder.tv_from.setVisibility(View.VISIBLE);
            holder.tv_from.setText(orderLists.get(position).getOrderCodeTitle());
        }
        // The nested goods list is made non-clickable and disabled, so its items do not react to
        // taps.
        holder.lv_order_goods.setClickable(false);
        holder.lv_order_goods.setEnabled(false);
        // A new adapter is set on every bind. getView inflates a fresh view each time, and getItem
        // and getItemId are not used by this code.
        holder.lv_order_goods.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return orderLists.get(position).getList().size();
            }

            @Override
            public Object getItem(int index) {
                return null;
            }

            @Override
            public long getItemId(int index) {
                return 0;
            }

            @Override
            public View getView(int index, View convertView, ViewGroup parent) {
                View inflate = View.inflate(OrderHomeActivity.this, R.layout.item_order_goods, null);
                TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
                TextView tv_price = (TextView) inflate.findViewById(R.id.tv_price);
                TextView tv_num = (TextView) inflate.findViewById(R.id.tv_num);
                TextView tv_itemName = (TextView) inflate.findViewById(R.id.tv_itemName);
                TextView tv_delivery = (TextView) inflate.findViewById(R.id.tv_delivery);
                ImageView iv_img = (ImageView) inflate.findViewById(R.id.iv_img);
                tv_name.setText(orderLists.get(position).getList().get(index).getGoodsName());
                tv_price.setText(orderLists.get(position).getList().get(index).getGoodsPrice());
                tv_num.setText(orderLists.get(position).getList().get(index).getGoodsNum() + "");
                tv_itemName.setText(orderLists.get(position).getList().get(index).getGoodsSpecNames());
                ImageLoaderUtil.displayImage(orderLists.get(position).getList().get(index).getGoodsImg(), iv_img);
                return inflate;
            }
        });

        // Every action button is hidden first because the holder may still show a recycled row's
        // buttons. Statuses -2, -1, 0, 1 and 2 then show their own sets, and any other status
        // shows none. tv_pdf is not touched here.
        holder.tv_services.setVisibility(View.GONE);
        holder.tv_cancel_order.setVisibility(View.GONE);
        holder.tv_pay_order.setVisibility(View.GONE);
        holder.tv_buy_again.setVisibility(View.GONE);
        holder.tv_rebuy.setVisibility(View.GONE);
        holder.tv_ensure_receive.setVisibility(View.GONE);
        holder.tv_delete.setVisibility(View.GONE);

        if (orderLists.get(position).getOrderStatus() == -2) {
            holder.tv_cancel_order.setVisibility(View.VISIBLE);
            holder.tv_pay_order.setVisibility(View.VISIBLE);

        } else if (orderLists.get(position).getOrderStatus() == -1) {
            holder.tv_delete.setVisibility(View.VISIBLE);
            holder.tv_rebuy.setVisibility(View.VISIBLE);

        } else if (orderLists.get(position).getOrderStatus() == 0) {
            holder.tv_services.setVisibility(View.VISIBLE);
        } else if (orderLists.get(position).getOrderStatus() == 1) {
            holder.tv_services.setVisibility(View.VISIBLE);
            holder.tv_ensure_receive.setVisibility(View.VISIBLE);
        } else if (orderLists.get(position).getOrderStatus() == 2) {
            holder.tv_services.setVisibility(View.VISIBLE);
            holder.tv_buy_again.setVisibility(View.VISIBLE);
        }

        // Captures the bind-time position. deleteOrder rebinds every row so these positions stay
        // current after a removal.
        holder.tv_delete.setOnClickListener((view) -> {
            deleteOrderConfirm(position);
        });

        // 联系客服
        holder.tv_services.setOnClickListener((view) ->{
            UIHelper.showMyShopMsg(this);
        });

        holder.tv_cancel_order.setOnClickListener((v -> {
            cancelPay(orderLists.get(position).getOrderId() + "");
        }));
        holder.tv_pay_order.setOnClickListener((view) -> {
            //跳到支付
            UIHelper.showOrderPay(this, orderLists.get(position).getOrderNo(), true);
        });

        holder.tv_ensure_receive.setOnClickListener((view) -> {
            //确认收货
            receive(orderLists.get(position).getOrderId() + "");
        });
        // Both buttons open the product detail of the order's first goods entry.
        holder.tv_buy_again.setOnClickListener((view) -> {
            UIHelper.showProductDetail(OrderHomeActivity.this, orderLists.get(position).getList().get(0).getGoodsId());
        });
        holder.tv_rebuy.setOnClickListener((view) -> {
            UIHelper.showProductDetail(OrderHomeActivity.this, orderLists.get(position).getList().get(0).getGoodsId());
        });


        // Tapping anywhere else on the row opens the order detail by order id.
        holder.itemView.setOnClickListener((view) -> {
            UIHelper.showOrderDetail(this, orderLists.get(position).getOrderId() + "");
        });
        // 打印pdf
        holder.tv_pdf.setOnClickListener((view) -> UIHelper.showOrderShare(this, orderLists.get(position).getOrderNo(), orderLists.get(position).getOrderId()+""));
    }

    /**
     * Shows the loaded cancel reasons. The picked index selects the id at the same index in
     * cancelDataId, since both arrays are filled together from one response.
     */
    private void cancelPay(String orderid) {
        selectDialogForCancelPay = new RadioSelectDialog(this, "取消订单", "请选择取消订单的原因", cancelDataReason, new RadioSelectDialog.OnCommitClickListener() {
            @Override
            public void onCommit(int position) {
                // The dialog closes and progress shows before the request is sent.
                selectDialogForCancelPay.cancel();
                LoadingProgress.show(OrderHomeActivity.this);
                ApiClient.cancelOrder(OrderHomeActivity.this, getToken(), orderid, cancelDataId[position] + "", new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String netUrl, Bean bean, ResponseInfo<String> info) throws JSONException {
                        LoadingProgress.cancel();
                        MyToast.show(OrderHomeActivity.this, bean.getMsg());
                        // On status 1, tab 5 is selected, whose listener reloads the list if the
                        // tab changes.
                        if (bean.getStatus() == 1) {
                            // 选择已取消
                            tl.getTabAt(5).select();
                        }
                    }
                });
            }
        });
        selectDialogForCancelPay.show();
    }

    private TextView tv_title;
    private TabLayout tl;

    /**
     * Search filters sent with every request. After a search at most one of the two is non-empty,
     * and pull-to-refresh clears both.
     */
    String orderNo = "";
    String shopName="";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data!=null&&data.getIntExtra("status",0)!=0){
            tl.getTabAt(data.getIntExtra("status",0)).select();
        }
        if (data != null && !TextUtils.isEmpty(data.getStringExtra("keyword"))) {
            String keyword = data.getStringExtra("keyword").trim();
            try {
                Integer.parseInt(keyword);
                shopName = "";
                orderNo = keyword;
                tv_title.setText("正在搜索订单号：" + orderNo);
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                orderNo = "";
                shopName = keyword;
                tv_title.setText("正在搜索店铺名：" + shopName);
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            }
            // If tab 0 is already selected, selecting it again triggers no reload, so the list is
            // reloaded here. Otherwise selecting tab 0 below fires onTabSelected, which reloads.
            if (tl.getSelectedTabPosition() == 0) {
                resetData();
                getData();
            }
            tl.getTabAt(0).select();
        }
    }
    @Override
    protected void onDestroy() {
        // Cancels the cancel dialog if it was ever created, then stops every timer held in
        // countDownCounters.
        super.onDestroy();
        if (selectDialogForCancelPay != null) {
            selectDialogForCancelPay.cancel();
        }
        for (int i = 0; i < countDownCounters.size(); i++) {
            CountDownTimer countDownTimer = countDownCounters.get(countDownCounters.keyAt(i));
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    /**
     * Timers keyed by int. onDestroy cancels each non-null one.
     */
    private SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();
}
