/*
 * Shows the user's orders as a paged list, filtered by a status tab and an optional order-number
 * search, with per-order actions to pay, cancel with a reason, delete, contact the shop or open
 * the detail screen. A tab change, the intent extra, a search result, pull-to-refresh, a
 * successful cancel and onResume each set page and the filter fields, then call getOrderList. Its
 * callback fills orderLists and notifies the RecyclerView adapter, which draws one row per order
 * plus a trailing footer row. The scroll listener advances page through loadMore, guarded by the
 * shared loading and is_all flags, and loadCommit and loadMore switch the footer between its text
 * and its progress view.
 */
package app.seltetix.shop.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.OrderBaseBean;
import app.seltetix.shop.bean.RejectReasonBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.LogUtils;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.utils.UIUtils;
import app.seltetix.shop.view.PMSwipeRefreshLayout;

import astuetz.MyPagerSlidingTabStrip;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class OrderHomeActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pull-to-refresh wrapper; every getOrderList response stops its spinner, whatever the status.
     */
    private PMSwipeRefreshLayout pullToRefresh;
    /**
     * Built in initView. It reads orderLists directly, so each change to that list must be
     * followed by a notify call before the next layout pass.
     */
    private RecyclerView.Adapter adapter;
    private RecyclerView rv_order;
    /**
     * Empty-state view; it is shown only when a status -1 response arrives while no orders are
     * loaded.
     */
    private View ll_no_order;
    /**
     * 1-based page sent with each request. Refresh, tab change, resume and a successful cancel
     * reset it to 1, and only loadMore increments it.
     */
    private int page;

    /**
     * The single footer row's holder, captured when the adapter creates it. It stays null until
     * then, which is why loadCommit checks it.
     */
    private FooterHolder footerHolder;
    /**
     * Order-type filter values sent as types; onPageSelected maps tab positions 1 to 5 onto them
     * in this order.
     */
    private static final String ORDER_TYPE_WAIT_PAY = "waitPay";
    private static final String ORDER_TYPE_WAIT_DELIVERY = "waitDeliver";
    private static final String ORDER_TYPE_WAIT_RECEIVE = "waitReceive";
    private static final String ORDER_TYPE_FINISH = "finish";
    private static final String ORDER_TYPE_CANCELED = "abnormal";
    private MyPagerSlidingTabStrip tabs;
    private ViewPager vp_it;
    /**
     * The length of this array sets the number of pager pages, and so the tab positions 0 to 5
     * handled in onPageSelected.
     */
    String[] titles = {"全部", "待付款", "待发货", "待收货", "已完成", "已取消"};
    /**
     * Set when a response brings a null or empty page. It blocks loadMore and switches the footer
     * to the all-loaded text.
     */
    boolean is_all = false;
    /**
     * Backing list for the adapter: position i is order i, and position size() is the footer.
     */
    private List<OrderBaseBean.Data> orderLists = new ArrayList<>();
    /**
     * True from loadMore until the next response arrives, so the scroll listener cannot request
     * two pages at once.
     */
    private boolean loading = false;
    /**
     * Search filter taken from the SearchOrderActivity result; tab changes and refreshes keep it,
     * because only onActivityResult assigns it.
     */
    String orderNo = "";
    /**
     * Current type filter; tab 0 sets it to the empty string and the other tabs set one of the
     * constants above.
     */
    String types = "";
    String shopName = "";
    private TextView tv_search_order;
    /**
     * Cancel reasons, rebuilt each time the cancel dialog opens. The dialog's list, its item click
     * handler and its confirm button all share this list.
     */
    private List<RejectReasonBean> rejectReasonBeans;

    @Override
    protected void initView() {
        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_order_home);
        vp_it = findViewById(R.id.vp);
        rv_order = findViewById(R.id.rv_order);
        pullToRefresh = findViewById(R.id.pulltoRefresh);
        tv_search_order = findViewById(R.id.tv_search_order);
        tabs = findViewById(R.id.tabs);
        ll_no_order = findViewById(R.id.ll_no_order);
        //下拉刷新
        pullToRefresh.setOnRefreshListener(this);
        // The tab strip builds its tabs from this adapter's page titles, so the adapter is set
        // before setViewPager.
        vp_it.setAdapter(new MyPagerAdapter());
        tabs.defaultColor = getResources().getColor(R.color.tv_666666);
        tabs.selectColor = getResources().getColor(R.color.theme);
        // Color 0 is fully transparent ARGB, which hides the underline; the dividers below are
        // hidden the same way.
        tabs.setUnderlineColor(0);
        tabs.setIndicatorColor(getResources().getColor(R.color.theme));
        tabs.setDividerColor(0);
        tabs.setViewPager(vp_it);
        tv_search_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 300 is the one onActivityResult checks for a search result.
                startActivityForResult(new Intent(OrderHomeActivity2.this, SearchOrderActivity.class), 300);
            }
        });
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the tab position to types, then restarts paging from page 1; for example,
                // selecting tab 3 sets types to waitReceive and fetches its first page.
                LogUtils.logE("pageSelected", position + "");

                switch (position) {
                    case 0:
                        types ="";
                        break;
                    case 1:
                        types = ORDER_TYPE_WAIT_PAY;
                        break;
                    case 2:
                        types = ORDER_TYPE_WAIT_DELIVERY;
                        break;
                    case 3:
                        types = ORDER_TYPE_WAIT_RECEIVE;
                        break;
                    case 4:
                        types = ORDER_TYPE_FINISH;
                        break;
                    case 5:
                        types = ORDER_TYPE_CANCELED;
                        break;
                }
                page = 1;
                // is_all is cleared so that the new tab can page again even if the previous tab
                // had reached its end.
                is_all = false;
                orderLists.clear();
                // Notifies right after clearing, so the RecyclerView does not bind positions from
                // the old, longer list while the new request is pending.
                adapter.notifyDataSetChanged();
                getOrderList();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A vertical linear layout; the grid span lookup in onAttachedToRecyclerView applies only
        // if a GridLayoutManager is used instead.
        rv_order.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new RecyclerView.Adapter() {
            // Holds the last value returned by getItemCount.
            private int count;

            @Override
            @NonNull
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // View type 0 is an order row and 1 is the footer, as chosen by getItemViewType.
                if (viewType == 0) {
                    View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
                    return new ViewHolder(inflate);
                } else {
                    View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_footer, parent, false);
                    // Kept in a field so that loadCommit and loadMore can switch the footer's
                    // views outside binding.
                    footerHolder = new FooterHolder(inflate);
                    return footerHolder;
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
                // Every listener below captures position as it was at bind time and reads
                // orderLists.get(position) only when clicked.
                if (holder instanceof ViewHolder) {
                    ViewHolder holder1 = (ViewHolder) holder;
                    holder1.tv_shop_name.setText(orderLists.get(position).getShopName());
                    holder1.tv_status.setText(orderLists.get(position).getStatus());
                    // Counts goods entries, not quantities: an order with 3 entries, each of
                    // quantity 2, shows "共计3件商品".
                    holder1.tv_total_num.setText("共计" + orderLists.get(position).getList().size() + "件商品");
                    holder1.tv_total_price.setText(orderLists.get(position).getRealTotalMoney() + "");
                    // For status "-1" the status label becomes a delete action. For other statuses
                    // the listener is cleared, because a recycled holder would otherwise keep the
                    // previous row's delete handler.
                    if (orderLists.get(position).getOrderStatus().equals("-1")) {
                        holder1.tv_status.setText("删除订单");
                        holder1.tv_status.setOnClickListener(v -> deleteOrderConfirm(position));
                    } else {
                        holder1.tv_status.setOnClickListener(null);
                    }
                    // A new goods adapter is made on each bind, so a recycled row never shows
                    // another order's goods.
                    QuickAdapter<OrderBaseBean.OrderList> quickAdapter = new QuickAdapter<OrderBaseBean.OrderList>(OrderHomeActivity2.this, R.layout.item_order_goods) {
                        @Override
                        protected void convert(BaseAdapterHelper helper, OrderBaseBean.OrderList item) {
                            helper.setText(R.id.tv_name, item.getGoodsName());
                            helper.setText(R.id.tv_price, "¥" + item.getGoodsPrice());
                            helper.setText(R.id.tv_num, "×" + item.getGoodsNum());
                            helper.setText(R.id.tv_itemName, item.getGoodsSpecNames());
                            ImageView iv = helper.getView(R.id.iv_img);
                            ImageLoaderUtil.displayImage(item.getGoodsImg(), iv);
                        }
                    };
                    holder1.lv_order_goods.setAdapter(quickAdapter);
                    // Tapping any goods line opens the detail of the enclosing order; the tapped
                    // line's index is ignored.
                    holder1.lv_order_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int order_position, long id) {
                            Intent intent = new Intent(OrderHomeActivity2.this, OrderDetailActivity.class);
                            intent.putExtra(Constance.orderId, orderLists.get(position).getOrderId());
                            startActivity(intent);
                        }
                    });
                    quickAdapter.replaceAll(orderLists.get(position).getList());
                    // Runs after replaceAll, so it works on this order's goods rather than the
                    // previous binding's.
                    UIUtils.initListViewHeight(holder1.lv_order_goods);
                    // Keeps the row's height wrapping its content after the nested goods list has
                    // been sized.
                    holder.itemView.getLayoutParams().height = ViewGroup.MarginLayoutParams.WRAP_CONTENT;
//                      订单 是否完成支付-2待支付 -1已取消 0未发货 1待收货
                    String orderStatus = orderLists.get(position).getOrderStatus();
                    // Every action button is hidden first, then shown by status, because recycled
                    // holders keep their previous visibility. For example, status "-2" shows
                    // cancel and pay, and status "1" shows contact and confirm receipt.
                    holder1.tv_services.setVisibility(View.GONE);
                    holder1.tv_cancel_order.setVisibility(View.GONE);
                    holder1.tv_pay_order.setVisibility(View.GONE);
                    holder1.tv_buy_again.setVisibility(View.GONE);
                    holder1.tv_ensure_receive.setVisibility(View.GONE);
                    if (orderStatus.equals("-2")) {
                        holder1.tv_cancel_order.setVisibility(View.VISIBLE);
                        holder1.tv_pay_order.setVisibility(View.VISIBLE);
                        //待支付,取消订单/立即支付
                    } else if (orderStatus.equals("-1")) {
                        //已取消,显示待支付的金额
                        holder1.tv_total_price.setText(orderLists.get(position).getNeedPay() + "");
                    } else if (orderStatus.equals("0")) {
                        //待发货,联系商家
                        holder1.tv_services.setVisibility(View.VISIBLE);
                    } else if (orderStatus.equals("1")) {
                        //待收货,联系商家/确认收货
                        holder1.tv_services.setVisibility(View.VISIBLE);
                        // Status "-1" shows needPay in place of realTotalMoney, and statuses
                        // outside "-2" to "2" leave every button hidden.
                        holder1.tv_ensure_receive.setVisibility(View.VISIBLE);
                    } else if (orderStatus.equals("2")) {
                        holder1.tv_services.setVisibility(View.VISIBLE);
                        //已完成,联系商家
                    }
                    // Contact opens the shop services for this order's shop; the listener is set
                    // on each bind even when the button is hidden.
                    holder1.tv_services.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showShopServices(OrderHomeActivity2.this, orderLists.get(position).getShop());
                        }
                    });
                    // Opens a bottom dialog whose reason list fills in asynchronously once
                    // getRejectReason returns. currentP holds the index of the chosen reason and
                    // lives on this listener, so it persists for this binding.
                    holder1.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                        private int currentP;

                        @Override
                        public void onClick(View v) {
                            // Dialog height is 400 dp, converted to pixels.
                            Dialog dialog = UIUtils.showBottomInDialog(OrderHomeActivity2.this, R.layout.dialog_choose_cancel_reason, UIUtils.dip2PX(400));
                            ListView lv_reason = dialog.findViewById(R.id.lv_reason);
                            TextView tv_sure = dialog.findViewById(R.id.tv_sure);
                            //选择取消原因
                            QuickAdapter<RejectReasonBean> reasonBeanQuickAdapter = new QuickAdapter<RejectReasonBean>(OrderHomeActivity2.this, R.layout.item_settle_cart_coupon) {
                                @Override
                                protected void convert(BaseAdapterHelper helper, RejectReasonBean item) {
                                    helper.setText(R.id.tv_name, item.getDataName());
                                    helper.setBackgroundRes(R.id.iv_tick, item.isCheck ? R.mipmap.icon_tick_sel : R.mipmap.icon_tick_nor);
                                }
                            };
                            lv_reason.setAdapter(reasonBeanQuickAdapter);
                            lv_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Single choice: every reason is unchecked, then the tapped
                                    // one is checked and its index is stored for the confirm
                                    // button.
                                    for (RejectReasonBean rb :
                                            rejectReasonBeans) {
                                        rb.isCheck = false;
                                    }
                                    rejectReasonBeans.get(position).isCheck = true;
                                    currentP = position;
                                    reasonBeanQuickAdapter.notifyDataSetChanged();
                                }
                            });
                            tv_sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirmation needs a checked reason; otherwise it shows a
                                    // toast, returns and leaves the dialog open.
                                    boolean is_all_false = true;
                                    for (int i = 0; rejectReasonBeans != null && i < rejectReasonBeans.size(); i++) {
                                        if (rejectReasonBeans.get(i).isCheck) {
                                            is_all_false = false;
                                        }
                                    }
                                    if (is_all_false) {
                                        MyToast.show(OrderHomeActivity2.this, "至少选择一个理由");
                                        return;
                                    }
                                    // The reason's JSON key, parsed as an int, is sent as the
                                    // cancel reason id; for example, key "3" sends 3.
                                    cancelOrder(orderLists.get(position).getOrderId(), Integer.parseInt(rejectReasonBeans.get(currentP).getKeyid()));
                                    dialog.dismiss();
                                }
                            });
                            //拒绝原因
                            ApiClient.getRejectReason(OrderHomeActivity2.this, getToken(), new Network.OnNetNorkResultListener<Bean>() {
                                @Override
                                public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                                    // The response's data object maps each reason key to a reason
                                    // object.
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    JSONObject data = jsonObject.getJSONObject(Constance.data);
                                    // A fresh list each time the dialog opens, so no reason starts
                                    // checked.
                                    rejectReasonBeans = new ArrayList<>();
                                    if (data != null) {
                                        Iterator<String> iterator = data.keys();
                                        while (iterator.hasNext()) {
                                            String key = iterator.next();
                                            Gson gson = new Gson();
                                            RejectReasonBean rejectReasonBean = gson.fromJson(data.getJSONObject(key).toString(), RejectReasonBean.class);
                                            // The key is stored on the bean because it is not part
                                            // of the parsed object, and the confirm button needs
                                            // it as the reason id.
                                            rejectReasonBean.setKeyid(key);
                                            rejectReasonBeans.add(rejectReasonBean);
                                        }
                                        // Fills the dialog's list once every entry has been
                                        // parsed.
                                        reasonBeanQuickAdapter.replaceAll(rejectReasonBeans);
                                    }
                                }
                            });
                        }
                    });
                    // Pay opens the payment screen with this order's number and is_single_order
                    // set to true.
                    holder1.tv_pay_order.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderHomeActivity2.this, OrderSubmitPayActivity.class);
                            intent.putExtra(Constance.orderNo, orderLists.get(position).getOrderNo());
                            intent.putExtra(Constance.is_single_order, true);
                            startActivity(intent);
                        }
                    });
                    // Tapping the row body opens the detail for this order by its id.
                    holder1.ll_bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OrderHomeActivity2.this, OrderDetailActivity.class);
                            intent.putExtra(Constance.orderId, orderLists.get(position).getOrderId());
                            startActivity(intent);
                        }
                    });
                } else if (holder instanceof FooterHolder) {
                    // The footer shows the all-loaded text once is_all is set. Otherwise it shows
                    // its load-more text.
                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (is_all) {
                        footerHolder.tv_load.setText(getString(R.string.load_all));
                    } else {
                        footerHolder.tv_load.setText(footerHolder.loadText);
                    }
                }
            }

            @Override
            public int getItemCount() {
                // One more than the order count, for the footer, so the footer shows even with no
                // orders: 10 orders give 11 items, with the footer at position 10.
                count = orderLists == null ? 0 : (orderLists.size() + 1);
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                // Only the last position, equal to the order count, is the footer.
                return position == orderLists.size() ? 1 : 0;
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                // With a grid layout, the footer spans the whole row and order rows take one cell
                // each.
                RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
                if (mgr instanceof GridLayoutManager) {
                    final GridLayoutManager gridLayoutManager = (GridLayoutManager) mgr;
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            //如果是Footer的对象则占据spanCount的位置，否则就只占用1个位置
                            return position == orderLists.size() ? gridLayoutManager.getSpanCount() : 1;
                        }
                    });
                }
            }

            // Caches the views of one order row so that binding does not look them up again.
            class ViewHolder extends RecyclerView.ViewHolder {

                private TextView tv_shop_name;
                private TextView tv_status;
                private ListView lv_order_goods;
                private TextView tv_total_num;
                private TextView tv_total_price;
                private TextView tv_buy_again;
                private TextView tv_services;
                private TextView tv_cancel_order;
                private TextView tv_pay_order;
                private TextView tv_ensure_receive;
                private View ll_bg;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    // The shop name is shown in the view with id tv_name.
                    tv_shop_name = itemView.findViewById(R.id.tv_name);
                    tv_status = itemView.findViewById(R.id.tv_status);
                    lv_order_goods = itemView.findViewById(R.id.lv_order_goods);
                    tv_total_num = itemView.findViewById(R.id.tv_total_num);
                    tv_total_price = itemView.findViewById(R.id.tv_total_price);
                    tv_buy_again = itemView.findViewById(R.id.tv_buy_again);
                    tv_services = itemView.findViewById(R.id.tv_services);
                    tv_cancel_order = itemView.findViewById(R.id.tv_cancel_order);
                    tv_pay_order = itemView.findViewById(R.id.tv_pay_order);
                    tv_ensure_receive = itemView.findViewById(R.id.tv_ensure_receive);
                    ll_bg = itemView.findViewById(R.id.ll_bg);
                }
            }

        };
        rv_order.setAdapter(adapter);
        rv_order.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Unless a request is in flight, a scroll state change first resets the footer to
                // its text state. Then paging starts only when more pages may exist, no request is
                // in flight, and the list cannot scroll further down.
                if (!loading) loadCommit();
                if (!is_all && !loading) {
                    // canScrollVertically(1) is false once the last item is fully in view.
                    if (!recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation before deleting; only the positive button calls deleteOrder, and the
     * negative button just closes the dialog.
     */
    private void deleteOrderConfirm(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定删除订单？");
        builder.setPositiveButton("确定", (dialog, which) -> deleteOrder(position));
        builder.setNegativeButton("取消", (dialog, which) -> {
        });
        builder.show();
    }

    /**
     * Sends the order number of the row at the given position. The server's message is toasted for
     * every response, and the list changes only on status 1.
     */
    private void deleteOrder(int position) {
        ApiClient.deleteOrder(this, getToken(), orderLists.get(position).getOrderNo(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                JSONObject jsonObject = new JSONObject(responseInfo.result);
                MyToast.show(OrderHomeActivity2.this, jsonObject.getString(Constance.msg));
                if (jsonObject.getInt(Constance.status) == 1) {
                    orderLists.remove(position);
                    // The row is removed locally, without a reload, and animated out.
                    rv_order.getAdapter().notifyItemRemoved(position);
                    ((SimpleItemAnimator) rv_order.getItemAnimator()).setSupportsChangeAnimations(false);
                    // Rebinds every row so that each row's click handlers capture its new position
                    // after the shift; change animations are turned off first so the rebind does
                    // not flicker.
                    rv_order.getAdapter().notifyItemRangeChanged(0, rv_order.getAdapter().getItemCount());
                }
            }
        });
    }

    /**
     * id is the chosen reason key, sent as a string. On status 1 the list reloads from page 1, and
     * the callback clears the old rows.
     */
    private void cancelOrder(String orderId, int id) {
        ApiClient.cancelOrder(this, getToken(), orderId, id + "",
                new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        MyToast.show(OrderHomeActivity2.this, jsonObject.getString(Constance.msg));
                        if (jsonObject.getInt(Constance.status) == 1) {
                            page = 1;
                            getOrderList();
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // Order types 1 to 4 in the extra select the matching tab and filter. Any other value
        // leaves the first tab, and the filter as it was.
        if (getIntent().hasExtra(Constance.orderType)) {
            int orderType = getIntent().getIntExtra(Constance.orderType, 0);
            switch (orderType) {
                case 1:
                    types = ORDER_TYPE_WAIT_PAY;
                    // types is set together with the tab, so any fetch that follows uses the
                    // matching filter.
                    vp_it.setCurrentItem(1);
                    break;
                case 2:
                    types = ORDER_TYPE_WAIT_DELIVERY;
                    vp_it.setCurrentItem(2);
                    break;
                case 3:
                    types = ORDER_TYPE_WAIT_RECEIVE;
                    vp_it.setCurrentItem(3);
                    break;
                case 4:
                    types = ORDER_TYPE_FINISH;
                    vp_it.setCurrentItem(4);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen returns to the foreground, so changes made on the
        // detail or pay screens appear.
        page = 1;
        orderLists.clear();
        adapter.notifyDataSetChanged();
        getOrderList();
    }

    private void getOrderList() {
        // Sends the current page, types, orderNo and shopName. The callback handles status -999, 1
        // and -1; any other status only stops the spinner and clears loading.
        ApiClient.getOrderList(this, getToken(), page,
                types, orderNo, shopName, new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                        pullToRefresh.setRefreshing(false);
                        // loading is cleared for every response, which lets the scroll listener
                        // request the next page again.
                        loading = false;
                        // Page 1 replaces the rows instead of appending, so a refresh keeps the
                        // old rows visible until its response arrives.
                        if (page == 1) {
                            orderLists.clear();
                        }
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // Status -999 opens the login screen.
                        if (jsonObject.getInt(Constance.status) == -999) {
                            UIHelper.showLogin(OrderHomeActivity2.this);
                        } else if (jsonObject.getInt(Constance.status) == 1) {
                            // A successful response hides the empty state and shows the list
                            // again.
                            ll_no_order.setVisibility(View.GONE);
                            pullToRefresh.setVisibility(View.VISIBLE);
                            OrderBaseBean orderBaseBean = new Gson().fromJson(responseInfo.result, OrderBaseBean.class);
                            if (orderBaseBean != null) {
                                OrderBaseBean.DataObject dataObj = orderBaseBean.getData();
                                // Rows held before this page is appended. With 10 rows and a
                                // second page of 10, it inserts range (10, 10) and then rebinds
                                // the footer, now at position 20.
                                int oldCount = orderLists.size();
                                // A null or empty page marks the list as fully loaded. The scroll
                                // listener then stops requesting more pages until onRefresh or a
                                // tab change clears is_all.
                                if (dataObj.getData() == null) {
                                    is_all = true;
                                } else if (dataObj.getData().size() == 0) {
                                    is_all = true;
                                } else {
                                    if (page == 1) {
                                        orderLists.clear();
                                    }
                                    orderLists.addAll(dataObj.getData());
                                }
                                // Page 1 gets a full reset. Later pages insert their rows and
                                // rebind the footer, with change animations off so it does not
                                // flicker.
                                if (page == 1) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    rv_order.getAdapter().notifyItemRangeInserted(oldCount, orderLists.size() - oldCount);
                                    ((SimpleItemAnimator) rv_order.getItemAnimator()).setSupportsChangeAnimations(false);
                                    rv_order.getAdapter().notifyItemChanged(orderLists.size());
                                }
                                // Every parsed success, including an empty page, restores the
                                // footer from its progress view to its text.
                                loadCommit();
                            }
                        } else if (jsonObject.getInt(Constance.status) == -1) {
                            // Status -1 shows the empty state only when no rows are loaded; rows
                            // from earlier pages stay in view.
                            if (orderLists.size() == 0) {
                                ll_no_order.setVisibility(View.VISIBLE);
                                pullToRefresh.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clears is_all so that paging can resume after a refresh; loadMore will request page 2
        // next.
        page = 1;
        is_all = false;
        getOrderList();
    }

    private void loadCommit() {
        // Returns early when the footer row has not been created yet.
        if (footerHolder == null) {
            return;
        }
        footerHolder.tv_load.setVisibility(View.VISIBLE);
        footerHolder.ll_load.setVisibility(View.GONE);
    }

    private void loadMore() {
        // Shows the footer's progress view, sets loading, then requests the next page; for
        // example, page 1 becomes 2.
        footerHolder.tv_load.setVisibility(View.GONE);
        footerHolder.ll_load.setVisibility(View.VISIBLE);
        loading = true;
        page++;
        getOrderList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search result with result code 200 sets the order-number filter and reloads from page
        // 1, keeping the current tab's type.
        if (requestCode == 300 && resultCode == 200) {
            if (data != null) {
                orderNo = data.getStringExtra(Constance.orderNo);
                onRefresh();
            }
        }
    }

    /**
     * Holder for the footer row. It has a text view and a loading layout, and loadCommit and
     * loadMore switch between them.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        private TextView tv_load;
        private LinearLayout ll_load;
        private CharSequence loadText;

        public FooterHolder(View itemView) {
            super(itemView);
            tv_load = itemView.findViewById(R.id.tv_load);
            ll_load = itemView.findViewById(R.id.ll_load);
            // The layout's initial text is saved so that binding can restore it after the
            // all-loaded text has been shown.
            loadText = tv_load.getText();

        }
    }

    /**
     * Gives the pager one page per title. Each page is a blank TextView, so the pager only feeds
     * the tab strip and its page-change events.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A blank view is added to the container for each page and returned as that page's
            // key.
            TextView view = new TextView(OrderHomeActivity2.this);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so a page matches its key by identity.
            return view == o;
        }
    }
}
