/*
 * Shows one shop order's details. initData reads the "orderId" extra and requests the order
 * through ApiClient with the user's token. On a response with status 1, it stores the bean and
 * calls setData, which fills the header, address, timestamp and goods-list views. The
 * shopOrderDetailBean field is the shared state: the copy and PDF click handlers set up in
 * initView and the goods adapter all read from it, so they depend on a successful response having
 * arrived. Rows for a missing pay, delivery or receive time are hidden rather than left blank.
 */
package app.seltetix.shop.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.seltetix.shop.R;
import app.seltetix.shop.bean.ShopOrderDetailBean;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;

public class ShopOrderDetailActivity extends BaseActivity {

    /**
     * Response of the last detail request. It is null until the network callback assigns it, and
     * both click listeners and the list adapter read it.
     */
    private ShopOrderDetailBean shopOrderDetailBean;
    /**
     * Order id taken from the launching Intent; it is also the key sent with the detail request.
     */
    private String orderId;
    private TextView tv_orderWords,tv_userName,tv_userPhone,tv_userAddress,tv_logisticsName,tv_logisticsTel,tv_logisticsAddress,
            tv_time,tv_num,tv_realTotalMoney,tv_orderNo,tv_copy,tv_payFrom,tv_createTime,tv_payTime,tv_deliveryTime,tv_receiveTime,tv_pdf,tv_logisticsAddress2;
    private ListView lv_order_goods;
    /**
     * Rows that wrap optional fields; setData hides them with GONE when the matching value is
     * empty.
     */
    private LinearLayout ll_logisticsAddress, ll_logisticsAddress2, ll_payTime, ll_deliveryTime, ll_receiveTime;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shoporder_detail);
        setStatusBarTextColor(ShopOrderDetailActivity.this, STATUSBAR_TEXT_COLOR.WHITE);

        tv_orderWords = findViewById(R.id.tv_orderWords);
        tv_userName = findViewById(R.id.tv_userName);
        tv_userPhone = findViewById(R.id.tv_userPhone);
        tv_userAddress = findViewById(R.id.tv_userAddress);
        tv_logisticsName = findViewById(R.id.tv_logisticsName);
        tv_logisticsTel = findViewById(R.id.tv_logisticsTel);
        tv_logisticsAddress = findViewById(R.id.tv_logisticsAddress);
        tv_logisticsAddress2 = findViewById(R.id.tv_logisticsAddress2);
        tv_time = findViewById(R.id.tv_time);
        tv_num = findViewById(R.id.tv_num);
        tv_realTotalMoney = findViewById(R.id.tv_realTotalMoney);
        tv_orderNo = findViewById(R.id.tv_orderNo);
        tv_copy = findViewById(R.id.tv_copy);
        tv_payFrom = findViewById(R.id.tv_payFrom);
        tv_createTime = findViewById(R.id.tv_createTime);
        tv_payTime = findViewById(R.id.tv_payTime);
        tv_deliveryTime = findViewById(R.id.tv_deliveryTime);
        tv_receiveTime = findViewById(R.id.tv_receiveTime);
        lv_order_goods = findViewById(R.id.lv_order_goods);
        ll_logisticsAddress = findViewById(R.id.ll_logisticsAddress);
        ll_logisticsAddress2 = findViewById(R.id.ll_logisticsAddress2);
        ll_payTime = findViewById(R.id.ll_payTime);
        ll_deliveryTime = findViewById(R.id.ll_deliveryTime);
        ll_receiveTime = findViewById(R.id.ll_receiveTime);
        tv_pdf = findViewById(R.id.tv_pdf);

        // Puts the order number on the clipboard as plain text; the clip label and the toast use
        // the same message.
        tv_copy.setOnClickListener(v -> {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("已复制到粘贴板", shopOrderDetailBean.getData().getOrderNo()));
            MyToast.show(ShopOrderDetailActivity.this, "已复制到粘贴板");
        });

        // Passes the order number and the order id to UIHelper's share screen; concatenating with
        // an empty string turns the id into a String.
        tv_pdf.setOnClickListener(v -> {
            UIHelper.showOrderShare(ShopOrderDetailActivity.this,shopOrderDetailBean.getData().getOrderNo(),shopOrderDetailBean.getData().getOrderId()+"");
        });

    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra("orderId");
        // TextUtils.isEmpty treats both null and "" as missing, so an Intent without the extra
        // closes the screen; the return keeps the network request from being sent.
        if (TextUtils.isEmpty(orderId)){
            MyToast.show(ShopOrderDetailActivity.this, "未获得订单号");
            onBackPressed();
            return;
        }

        // The progress dialog is cancelled at the start of the callback, before the status is
        // checked, so it closes on failures too.
        LoadingProgress.show(ShopOrderDetailActivity.this);
        ApiClient.getShopOrderDetail(ShopOrderDetailActivity.this, getToken(), orderId, new Network.OnNetNorkResultListener<ShopOrderDetailBean>() {
            @Override
            public void onNetworkResult(String result, ShopOrderDetailBean object, ResponseInfo<String> responseInfo) throws JSONException {
                LoadingProgress.cancel();
                shopOrderDetailBean = object;
                // Only status 1 counts as success; any other value shows the server's message and
                // finishes the activity without filling any views.
                if (shopOrderDetailBean.getStatus() != 1) {
                    MyToast.show(ShopOrderDetailActivity.this, object.getMsg());
                    finish();
                    return;
                }
                setData();
            }
        });
    }

    private void setData() {
        // The PDF/share button is made visible here, once data exists for its click handler to
        // read.
        tv_pdf.setVisibility(View.VISIBLE);
        tv_orderWords.setText(shopOrderDetailBean.getData().getOrderWords());
        tv_userName.setText(shopOrderDetailBean.getData().getUserName());
        tv_userPhone.setText(shopOrderDetailBean.getData().getUserPhone());
        tv_userAddress.setText(shopOrderDetailBean.getData().getUserAddress());
        tv_logisticsName.setText(shopOrderDetailBean.getData().getLogisticsName());
        tv_logisticsTel.setText(shopOrderDetailBean.getData().getLogisticsTel());
        tv_logisticsAddress.setText(shopOrderDetailBean.getData().getLogisticsAddress());
        // Both address views get the same text, so whichever of the two rows ends up visible shows
        // the address.
        tv_logisticsAddress2.setText(shopOrderDetailBean.getData().getLogisticsAddress());
        // When both the logistics name and phone are empty, the row holding the first address view
        // is hidden and the second address row is shown instead. setData never switches these
        // back.
        if (TextUtils.isEmpty(shopOrderDetailBean.getData().getLogisticsName()) && TextUtils.isEmpty(shopOrderDetailBean.getData().getLogisticsTel())){
            ll_logisticsAddress.setVisibility(View.GONE);
            ll_logisticsAddress2.setVisibility(View.VISIBLE);
        }
        tv_time.setText("订单号：" + shopOrderDetailBean.getData().getOrderNo());
        // The count is the number of goods entries, not the sum of their quantities. For example,
        // three lines with quantities 2, 1 and 1 still read "共3件商品  合计".
        tv_num.setText("共" + shopOrderDetailBean.getData().getGoods().size() + "件商品  合计");
        tv_realTotalMoney.setText(shopOrderDetailBean.getData().getRealTotalMoney());
        tv_orderNo.setText(shopOrderDetailBean.getData().getOrderNo());
        tv_payFrom.setText(shopOrderDetailBean.getData().getPayFrom());
        tv_createTime.setText(shopOrderDetailBean.getData().getCreateTime());
        // Each optional timestamp either fills its TextView or hides its whole row, so an order
        // without a pay time shows no pay-time label.
        if (TextUtils.isEmpty(shopOrderDetailBean.getData().getPayTime())){
            ll_payTime.setVisibility(View.GONE);
        }else{
            tv_payTime.setText(shopOrderDetailBean.getData().getPayTime());
        }
        if (TextUtils.isEmpty(shopOrderDetailBean.getData().getDeliveryTime())){
            ll_deliveryTime.setVisibility(View.GONE);
        }else{
            tv_deliveryTime.setText(shopOrderDetailBean.getData().getDeliveryTime());
        }
        if (TextUtils.isEmpty(shopOrderDetailBean.getData().getReceiveTime())){
            ll_receiveTime.setVisibility(View.GONE);
        }else{
            tv_receiveTime.setText(shopOrderDetailBean.getData().getReceiveTime());
        }

        //商品列表
        lv_order_goods.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return shopOrderDetailBean.getData().getGoods().size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call instead of reusing convertView, so each
                // row's child views are looked up again.
                convertView = View.inflate(ShopOrderDetailActivity.this, R.layout.item_shoporder_detail_goods, null);

                ImageView iv_goods = convertView.findViewById(R.id.iv_goods);
                TextView tv_goodsName = convertView.findViewById(R.id.tv_goodsName);
                TextView tv_itemName = convertView.findViewById(R.id.tv_itemName);
                TextView tv_delivery = convertView.findViewById(R.id.tv_delivery);
                TextView tv_money = convertView.findViewById(R.id.tv_money);
                // This local tv_num shadows the activity field of the same name, so the quantity
                // text set below goes into the row, not the order-total line.
                TextView tv_num = convertView.findViewById(R.id.tv_num);

                ImageLoaderUtil.displayImage(shopOrderDetailBean.getData().getGoods().get(position).getGoodsImg(), iv_goods);
                tv_goodsName.setText(shopOrderDetailBean.getData().getGoods().get(position).getGoodsName());
                tv_itemName.setText(shopOrderDetailBean.getData().getGoods().get(position).getShotGoodsSpecNames());
                tv_money.setText(shopOrderDetailBean.getData().getGoods().get(position).getGoodsPrice());
                // The quantity is shown as "×" followed by the value, for example "×2" for a
                // goodsNum of 2.
                tv_num.setText("×" + shopOrderDetailBean.getData().getGoods().get(position).getGoodsNum());
                return convertView;
            }
        });

    }
}
