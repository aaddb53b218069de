/*
 * Shows one order's details and the actions allowed for it. initData reads the login token from
 * shared preferences and the order id from the launching intent, then getOrderDetail fetches the
 * order and fills the header views, the goods list and an order-info list of labelled timestamps,
 * and picks which action buttons are visible from the order status code. The fetch stores the
 * response in orderDetailBean, which the click handlers later read for the order number and id.
 * Cancelling opens a bottom dialog whose reasons come from a second request; rejectReasonBeans and
 * currentP are shared between that dialog's listeners. A successful cancel reloads the page, and a
 * successful receipt confirmation finishes the screen with a result.
 */
package app.seltetix.shop.ui.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.OrderDetailBean;
import app.seltetix.shop.bean.RejectReasonBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.utils.UIUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_status;
    private TextView tv_consign;
    private TextView tv_consign_logistics;
    private TextView tv_phone;
    private TextView tv_phone_logistics;
    private TextView tv_address;
    private TextView tv_address_logistics;
    private ListView lv_order_goods;
    private TextView tv_orderNo;
    private TextView tv_cancel_order;
    private TextView tv_pay_order;
    private TextView tv_buy_again;
    private TextView tv_ensure_receive;
    private TextView tv_call_service;
    /**
     * Replaced by each successful fetch; the goods item click indexes into it by list position, so
     * it must hold the same rows as the adapter.
     */
    private List<OrderDetailBean.Goods> goods;
    private QuickAdapter<OrderDetailBean.Goods> adapter;
    /**
     * Backs lv_order_info with one plain text line per non-empty payment or time field of the
     * order.
     */
    private QuickAdapter<String> adapterOrderinfo;
    /**
     * Read once in initData and reused for the detail, cancel and reason requests; receive reads
     * it again from preferences.
     */
    private String token;
    private String orderid;
    /**
     * Last detail response, assigned before its status is checked, so a failed fetch also replaces
     * it; stays null when no token is stored.
     */
    private OrderDetailBean orderDetailBean;
    /**
     * Holds the shop logistics contact name and phone, hidden when both are empty.
     */
    private View ll_logistics_by_shop;
    private TextView tv_pdf;
    private TextView tv_total_price;
    private TextView tv_name;
    private ListView lv_order_info;
    /**
     * The fetch callback only appends to this list, so every caller clears it before calling
     * getOrderDetail; otherwise a reload would show each line twice.
     */
    List<String> orderInfoList = new ArrayList<>();
    private TextView tv_copy;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_detail);
        setStatusBarTextColor(this, STATUSBAR_TEXT_COLOR.WHITE);
        tv_status = findViewById(R.id.tv_status);
        tv_consign = findViewById(R.id.tv_consign);
        tv_consign_logistics = findViewById(R.id.tv_consign_logistics);
        tv_phone = findViewById(R.id.tv_phone);
        tv_phone_logistics = findViewById(R.id.tv_phone_logistics);
        tv_address = findViewById(R.id.tv_address);
        tv_address_logistics = findViewById(R.id.tv_address_logistics);
        lv_order_goods = findViewById(R.id.lv_order_goods);
        tv_orderNo = findViewById(R.id.tv_orderNo);
        tv_cancel_order = findViewById(R.id.tv_cancel_order);
        tv_pay_order = findViewById(R.id.tv_pay_order);
        tv_buy_again = findViewById(R.id.tv_buy_again);
        tv_ensure_receive = findViewById(R.id.tv_ensure_receive);
        tv_call_service = findViewById(R.id.tv_call_service);
        ll_logistics_by_shop = findViewById(R.id.ll_logistics_by_shop);
        tv_pdf = findViewById(R.id.tv_pdf);
        tv_total_price = findViewById(R.id.tv_total_price);
        tv_name = findViewById(R.id.tv_name);
        lv_order_info = findViewById(R.id.lv_order_info);
        tv_copy = findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(this);
        tv_cancel_order.setOnClickListener(this);
        tv_pay_order.setOnClickListener(this);
        tv_buy_again.setOnClickListener(this);
        tv_ensure_receive.setOnClickListener(this);
        tv_call_service.setOnClickListener(this);
        tv_pdf.setOnClickListener(this);
        // Binds one goods row: price and quantity get prefixes, e.g. price 12.5 and quantity 2
        // show as "¥12.5" and "x2".
        adapter = new QuickAdapter<OrderDetailBean.Goods>(this, R.layout.item_order_goods) {
            @Override
            protected void convert(BaseAdapterHelper helper, final OrderDetailBean.Goods item) {
                helper.setText(R.id.tv_name, item.getGoodsName());
                helper.setText(R.id.tv_price, "¥" + item.getGoodsPrice());
                helper.setText(R.id.tv_num, "x" + item.getGoodsNum());
                helper.setText(R.id.tv_itemName, item.getShotGoodsSpecNames());
                ImageView iv_img = helper.getView(R.id.iv_img);
                ImageLoaderUtil.displayImage(item.getGoodsImg(), iv_img);
            }
        };
        adapterOrderinfo = new QuickAdapter<String>(this, R.layout.item_order_detail_info) {
            @Override
            protected void convert(BaseAdapterHelper helper, final String item) {
                helper.setText(R.id.tv_info, item);
            }
        };
        lv_order_goods.setAdapter(adapter);
        lv_order_info.setAdapter(adapterOrderinfo);

        // The goods id is parsed as an int, so a non-numeric id throws NumberFormatException here.
        lv_order_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIHelper.showProductDetail(OrderDetailActivity.this, Integer.parseInt(goods.get(position).getGoodsId()));
            }
        });
    }

    @Override
    protected void initData() {
        // Without a stored token the method returns before any request, leaving the layout
        // defaults on screen and orderDetailBean null.
        token = MyShare.get(this).getString("token");
        orderid = getIntent().getStringExtra(Constance.orderId);
        if (TextUtils.isEmpty(token)) {
            return;
        }
        orderInfoList = new ArrayList<>();
        goods = new ArrayList<>();
        getOrderDetail(token, orderid);
    }

    /**
     * Asynchronous; all view updates happen in the callback, which treats only a non-null response
     * with status 1 as success.
     */
    private void getOrderDetail(String token, String orderid) {
        ApiClient.getOrderDetail(this, token, orderid, new Network.OnNetNorkResultListener<OrderDetailBean>() {
            @Override
            public void onNetworkResult(String tag, OrderDetailBean orderDetailBean, ResponseInfo<String> responseInfo) throws JSONException {
                OrderDetailActivity.this.orderDetailBean = orderDetailBean;
                if (OrderDetailActivity.this.orderDetailBean != null && OrderDetailActivity.this.orderDetailBean.getStatus() == 1) {
                    OrderDetailBean.Data data = OrderDetailActivity.this.orderDetailBean.getData();
                    // Assumes data is present whenever status is 1.
                    goods = data.getGoods();
                    adapter.replaceAll(goods);
                    // Run after replaceAll so the list height is recomputed from the new rows.
                    UIUtils.initListViewHeight(lv_order_goods);

                    tv_pdf.setVisibility(View.VISIBLE);
                    // Each of the six optional fields adds a line only when non-empty, and the
                    // order of these checks is the display order; an order with only a create time
                    // shows a single line.
                    if (!TextUtils.isEmpty(data.getPayFrom())) {
                        orderInfoList.add("支付方式：  " + data.getPayFrom());
                    }
                    if (!TextUtils.isEmpty(data.getCreateTime())) {
                        orderInfoList.add("创建时间：  " + data.getCreateTime());
                    }
                    if (!TextUtils.isEmpty(data.getPayTime())) {
                        orderInfoList.add("支付时间：  " + data.getPayTime());
                    }
                    if (!TextUtils.isEmpty(data.getDeliveryTime())) {
                        orderInfoList.add("发货时间：  " + data.getDeliveryTime());
                    }
                    if (!TextUtils.isEmpty(data.getRefundTime())) {
                        orderInfoList.add("退货时间：  " + data.getRefundTime());
                    }
                    if (!TextUtils.isEmpty(data.getAfterSaleEndTime())) {
                        orderInfoList.add("售后结束时间：  " + data.getAfterSaleEndTime());
                    }
                    adapterOrderinfo.replaceAll(orderInfoList);
                    UIUtils.initListViewHeight(lv_order_info);
                    tv_orderNo.setText("订单编号：  " + data.getOrderNo());
                    tv_status.setText(data.getOrderWords());
                    tv_consign.setText(data.getUserName());
                    // Concatenating with an empty string hands setText a String; a null value
                    // shows as "null".
                    tv_phone.setText("" + data.getUserPhone());
                    tv_address.setText(data.getUserAddress());
                    tv_address_logistics.setText(data.getLogisticsAddress());
                    tv_name.setText(data.getShopName());
                    // Real total by default; status "-1" overwrites it with the amount still to
                    // pay.
                    tv_total_price.setText(data.getRealTotalMoney() + "");
                    // The block is hidden only when both name and phone are empty; if just the
                    // name is set, the phone line shows the text "null" because of the string
                    // concatenation.
                    if (TextUtils.isEmpty(data.getLogisticsName()) && TextUtils.isEmpty(data.getLogisticsTel())) {
                        ll_logistics_by_shop.setVisibility(View.GONE);
                    } else {
                        ll_logistics_by_shop.setVisibility(View.VISIBLE);
                        tv_phone_logistics.setText(data.getLogisticsTel() + "");
                        tv_consign_logistics.setText(data.getLogisticsName());
                    }
                    // Status codes are compared as strings: "-2" shows cancel and pay, "-1"
                    // switches the total to need-pay, "0" and "2" relabel the service button, "1"
                    // relabels it and shows confirm receipt, and any other code leaves all four
                    // action buttons hidden. The service button is never hidden.
                    String orderStatus = OrderDetailActivity.this.orderDetailBean.getData().getOrderStatus();
                    // Action buttons are hidden by default and shown depending on the order status
                    tv_cancel_order.setVisibility(View.GONE);
                    tv_pay_order.setVisibility(View.GONE);
                    tv_buy_again.setVisibility(View.GONE);
                    tv_ensure_receive.setVisibility(View.GONE);
                    if (orderStatus.equals("-2")) {
                        tv_cancel_order.setVisibility(View.VISIBLE);
                        tv_pay_order.setVisibility(View.VISIBLE);
                    } else if (orderStatus.equals("-1")) {
                        tv_total_price.setText(data.getNeedPay() + "");
                    } else if (orderStatus.equals("0")) {
                        tv_call_service.setText("申请售后");
                    } else if (orderStatus.equals("1")) {
                        tv_call_service.setText("申请售后");
                        tv_ensure_receive.setVisibility(View.VISIBLE);
                    } else if (orderStatus.equals("2")) {
                        tv_call_service.setText("申请售后");
                    }
                } else {
                    // Also reached when the response is null.
                    MyToast.show(OrderDetailActivity.this, "订单获取失败");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_order:
                cancelOrder(orderid);
                break;
            case R.id.tv_pay_order:
                // Pays this order alone: the order number and a single-order flag go to the
                // payment screen.
                Intent intent = new Intent(OrderDetailActivity.this, OrderSubmitPayActivity.class);
                intent.putExtra(Constance.orderNo, orderDetailBean.getData().getOrderNo());
                intent.putExtra(Constance.is_single_order, true);
                startActivity(intent);
                break;
            case R.id.tv_ensure_receive:
                receive();
                break;
            case R.id.tv_call_service:
                UIHelper.showMyShopMsg(this);
                break;
            case R.id.tv_copy:
                // Ignores the tap until a detail response with data has loaded.
                if (orderDetailBean == null || orderDetailBean.getData() == null) {
                    break;
                }
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The first argument is the clip label; the copied text is the order number.
                ClipData clip = ClipData.newPlainText("已复制到粘贴板", orderDetailBean.getData().getOrderNo());
                clipboardManager.setPrimaryClip(clip);
                MyToast.show(this, "已复制到粘贴板");
                break;
            case R.id.tv_pdf:
                // The numeric order id is turned into a String by concatenation.
                UIHelper.showOrderShare(this, orderDetailBean.getData().getOrderNo(), orderDetailBean.getData().getOrderId() + "");
                break;
        }
    }

    /**
     * Replaced each time the reasons request answers; the dialog's item click and confirm button
     * both index into it, with currentP holding the chosen index.
     */
    List<RejectReasonBean> rejectReasonBeans = new ArrayList<>();

    /**
     * Builds a 400dp bottom dialog, wires its listeners, then requests the reasons; until that
     * answer arrives the list is empty, so confirming early shows the "choose at least one reason"
     * toast.
     */
    private void cancelOrder(final String orderid) {
        final Dialog dialog = UIUtils.showBottomInDialog(OrderDetailActivity.this, R.layout.dialog_choose_cancel_reason, UIUtils.dip2PX(400));
        ListView lv_reason = dialog.findViewById(R.id.lv_reason);
        TextView tv_sure = dialog.findViewById(R.id.tv_sure);
        final QuickAdapter<RejectReasonBean> rejectReasonBeanQuickAdapter = new QuickAdapter<RejectReasonBean>(this, R.layout.item_settle_cart_coupon) {
            @Override
            protected void convert(BaseAdapterHelper helper, RejectReasonBean item) {
                helper.setText(R.id.tv_name, item.getDataName());
                helper.setBackgroundRes(R.id.iv_tick, item.isCheck ? R.mipmap.icon_tick_sel : R.mipmap.icon_tick_nor);
            }
        };
        lv_reason.setAdapter(rejectReasonBeanQuickAdapter);
        lv_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: all flags are cleared before the tapped one is set, so at most
                // one reason is checked and currentP is its index.
                for (RejectReasonBean rejectReasonBean : rejectReasonBeans) {
                    rejectReasonBean.isCheck = false;
                }
                rejectReasonBeans.get(position).isCheck = true;
                currentP = position;
                rejectReasonBeanQuickAdapter.notifyDataSetChanged();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the item click sets isCheck and it also sets currentP, so once a checked
                // reason is found, currentP points at it.
                boolean isempty = true;
                for (int i = 0; i < rejectReasonBeans.size(); i++) {
                    if (rejectReasonBeans.get(i).isCheck) {
                        isempty = false;
                    }
                }
                if (isempty) {
                    MyToast.show(OrderDetailActivity.this, "至少选择一个理由");
                    return;
                }
                // The reason key is parsed and reprinted, so "05" is sent as "5"; a non-numeric
                // key throws NumberFormatException.
                ApiClient.cancelOrder(OrderDetailActivity.this, token, orderid, "" + Integer.parseInt(rejectReasonBeans.get(currentP).getKeyid()), new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                        // The raw response body is parsed directly for its message and status
                        // rather than read from the Bean.
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        MyToast.show(OrderDetailActivity.this, jsonObject.getString(Constance.msg));
                        // On success the caller receives status 5, and both lists are cleared
                        // before the reload so the page shows the new state without duplicate
                        // rows.
                        if (jsonObject.getInt(Constance.status) == 1) {
                            setResult(RESULT_OK, new Intent().putExtra("status", 5));
                            orderInfoList = new ArrayList<>();
                            goods = new ArrayList<>();
                            getOrderDetail(token, orderid);
                        }
                    }
                });
                // Dismissed as soon as the request is sent, without waiting for its answer.
                dialog.dismiss();
            }
        });
        ApiClient.getRejectReason(this, token, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                JSONObject jsonObject = new JSONObject(responseInfo.result);
                // Each key of the data object becomes one reason with that key as its id, e.g.
                // data {"3":{...},"7":{...}} yields two reasons with keyids "3" and "7", listed in
                // the order the keys are iterated.
                jsonObject = jsonObject.getJSONObject(Constance.data);
                // A fresh list per dialog, so a selection from an earlier dialog is not carried
                // over.
                rejectReasonBeans = new ArrayList<>();
                if (jsonObject != null) {
                    // Each key of the data object is the reason id, its value the reason itself
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        RejectReasonBean rejectReasonBean = new Gson().fromJson(jsonObject.getJSONObject(key).toString(), RejectReasonBean.class);
                        rejectReasonBean.setKeyid(key);
                        rejectReasonBeans.add(rejectReasonBean);
                    }
                    rejectReasonBeanQuickAdapter.replaceAll(rejectReasonBeans);
                }
            }
        });
    }

    /**
     * Index of the selected reason in rejectReasonBeans; it keeps its old value between dialogs,
     * but confirm checks the isCheck flags first.
     */
    private int currentP;

    private void receive() {
        // The token is read from preferences again here instead of from the field.
        ApiClient.orderReceive(this, MyShare.get(this).getString("token"), orderid, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String tag, Bean bean, ResponseInfo responseInfo) throws JSONException {
                // A non-1 status shows the server message and keeps the screen open; status 1
                // shows a success message, returns status 4 to the caller and finishes.
                if (bean.getStatus() != 1) {
                    MyToast.show(OrderDetailActivity.this, bean.getMsg());
                }
                if (bean.getStatus() == 1) {
                    UIHelper.showSuccess(OrderDetailActivity.this, bean.getMsg());
                    setResult(RESULT_OK, new Intent().putExtra("status", 4));
                    finish();
                }
            }
        });
    }
}
