/*
 * Checkout runs in a fixed order: initData reads the optional address id, getAddress picks an
 * address from the user's list, showAddress stores its id and city, and settle asks for the
 * settlement, whose answer in onSettle rebuilds the goods rows and calls showTotal. showTotal asks
 * the money call again whenever the address, the coupon or the points box changes, and submit
 * sends the order through the overridable submit(int, String, listener) before opening the pay
 * screen. Subclasses swap only settle, showTotal and submit, and share every field and view set up
 * here.
 */
package app.seltetix.shop.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.seltetix.shop.R;
import app.seltetix.shop.adapter.BaseAdapterHelper;
import app.seltetix.shop.adapter.QuickAdapter;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.CouponBean;
import app.seltetix.shop.bean.SettleBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.PriceUtil;
import app.seltetix.shop.utils.UIHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单: checkout of the checked cart lines (from the cart, and from buy-now on the product
 * pages with their "addressId" extra). Shows the lines of the settlement call, the delivery address
 * and the logistics company (picked on their list screens), a coupon, points and invoice; submits the order
 * and goes on to pay it. The group-buy, flash-sale and points checkouts extend it with their own
 * settlement and submit calls.
 */
public class SettleCartActivity extends BaseActivity {
    /**
     * Request codes tell the address picker's result from the logistics picker's in
     * onActivityResult.
     */
    private static final int REQUEST_ADDRESS = 11;
    private static final int REQUEST_LOGISTICS = 12;

    protected TextView tv_title;
    protected TextView tv_total;
    protected CheckBox cb_score;
    private TextView tv_address_name, tv_address_detail, tv_logistics, tv_coupon;
    private LinearLayout ll_goods;
    private CheckBox cb_invoice;
    private EditText et_invoice;

    /**
     * 0 means no address is chosen; submit refuses to send while it is 0, and settle sends it as
     * it is.
     */
    protected int addressId;
    /**
     * Stays 0 until a logistics entry is picked, and 0 is sent to the submit call unchanged.
     */
    protected int logisticId;
    /**
     * City id cut from the address's area path, or 0 when the path has no numeric second part;
     * only the money call uses it.
     */
    private int areaId2;
    /**
     * Null until the first settlement succeeds; showTotal, submit and shopMoney all read it, and
     * the first two return early while it is null.
     */
    protected SettleBean.Data settle;
    /**
     * Null means no coupon, which couponIds turns into an empty string.
     */
    private CouponBean coupon;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_settle);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("确认订单");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        tv_address_name = findViewById(R.id.tv_address_name);
        tv_address_detail = findViewById(R.id.tv_address_detail);
        tv_logistics = findViewById(R.id.tv_logistics);
        tv_coupon = findViewById(R.id.tv_coupon);
        tv_total = findViewById(R.id.tv_total);
        ll_goods = findViewById(R.id.ll_goods);
        cb_score = findViewById(R.id.cb_score);
        cb_invoice = findViewById(R.id.cb_invoice);
        et_invoice = findViewById(R.id.et_invoice);

        // The list screens return the picked entry as JSON under selectAddress, with result 200.
        findViewById(R.id.ll_address).setOnClickListener(v -> {
            Intent intent = new Intent(this, AddressListActivity.class);
            intent.putExtra(Constance.selectAddress, true);
            intent.putExtra(Constance.addressId, addressId);
            startActivityForResult(intent, REQUEST_ADDRESS);
        });
        findViewById(R.id.ll_logistics).setOnClickListener(v -> {
            Intent intent = new Intent(this, LogisticsListActivity.class);
            intent.putExtra(Constance.selectAddress, true);
            intent.putExtra(Constance.addressId, logisticId);
            startActivityForResult(intent, REQUEST_LOGISTICS);
        });
        findViewById(R.id.ll_coupon).setOnClickListener(v -> pickCoupon());
        // Ticking or clearing points asks the money call again, so the shown total follows the
        // box.
        cb_score.setOnCheckedChangeListener((b, checked) -> showTotal());
        cb_invoice.setOnCheckedChangeListener((b, checked) -> et_invoice.setVisibility(checked ? View.VISIBLE : View.GONE));
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void initData() {
        // Without the extra this is 0, and getAddress then falls back to the default address.
        addressId = getIntent().getIntExtra("addressId", 0);
        getAddress();
    }

    /**
     * Takes the address passed in, else the default one, then loads the settlement.
     */
    private void getAddress() {
        ApiClient.getAddressList(this, getToken(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) throws JSONException {
                // A missing data object or list leaves chosen null, so the screen asks the user to
                // pick an address.
                JSONObject data = new JSONObject(info.result).optJSONObject(Constance.data);
                JSONArray list = data == null ? null : data.optJSONArray("list");
                JSONObject chosen = null;
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject address = list.getJSONObject(i);
                    // With an id passed in, only that address matches and the default flag is
                    // ignored; without one, the first address with isDefault 1 wins.
                    if (addressId != 0 ? address.optInt("addressId") == addressId : address.optInt("isDefault") == 1) {
                        chosen = address;
                        break;
                    }
                }
                showAddress(chosen);
                // Settlement is asked even when no address matched, so the goods still show, with
                // addressId 0.
                settle();
            }
        });
    }

    private void showAddress(JSONObject address) {
        if (address == null) {
            // Clearing the id here makes submit refuse until a new address is picked.
            addressId = 0;
            tv_address_name.setText("请选择收货地址");
            tv_address_detail.setText("");
            return;
        }
        addressId = address.optInt("addressId");
        // The money call wants the city, the second id of the area path ("province_city_district_").
        String[] path = address.optString("areaIdPath").split("_");
        // For a path "1_12_123_" the split gives ["1","12","123"], so areaId2 becomes 12; a path
        // with one part or a non-digit second part gives 0.
        areaId2 = path.length > 1 && path[1].matches("\\d+") ? Integer.parseInt(path[1]) : 0;
        tv_address_name.setText(address.optString("userName") + "  " + address.optString("userPhone"));
        tv_address_detail.setText(address.optString("areaName") + " " + address.optString("userAddress"));
    }

    /**
     * Asks this kind of order's settlement call; its answer goes to onSettle.
     */
    protected void settle() {
        // Each call rebuilds the goods and total, so picking a new address re-runs it through
        // onActivityResult.
        ApiClient.getSettlement(this, getToken(), addressId, onSettle);
    }

    protected Network.OnNetNorkResultListener<SettleBean> onSettle = new Network.OnNetNorkResultListener<SettleBean>() {
        @Override
        public void onNetworkResult(String url, SettleBean bean, ResponseInfo<String> info) throws JSONException {
            // On a failed answer the previous settlement and rows stay as they were.
            if (bean.getStatus() != 1) {
                MyToast.show(SettleCartActivity.this, bean.getMsg());
                return;
            }
            settle = bean.getData();
            // Old rows are dropped first, since settle runs again after every address change and
            // would otherwise add the goods twice.
            ll_goods.removeAllViews();
            for (SettleBean.Shop shop : settle.getCarts()) {
                for (int i = 0; i < shop.getList().size(); i++) {
                    SettleBean.Goods goods = shop.getList().get(i);
                    View view = View.inflate(SettleCartActivity.this, R.layout.item_settle_goods, null);
                    // The shop's name heads its first line.
                    TextView tv_shop_name = view.findViewById(R.id.tv_shop_name);
                    tv_shop_name.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
                    tv_shop_name.setText(shop.getShopName());
                    ImageLoaderUtil.displayImage(goods.getGoodsImg(), (ImageView) view.findViewById(R.id.iv_img));
                    ((TextView) view.findViewById(R.id.tv_name)).setText(goods.getGoodsName());
                    ((TextView) view.findViewById(R.id.tv_spec)).setText(goods.getSpecName() == null ? "" : goods.getSpecName());
                    ((TextView) view.findViewById(R.id.tv_price)).setText("¥" + goods.getShopPrice());
                    ((TextView) view.findViewById(R.id.tv_num)).setText("x" + goods.getCartNum());
                    ll_goods.addView(view);
                }
            }
            showTotal();
        }
    };

    /**
     * The cart's total comes from the money call, which counts the coupon and the points when they
     * are used.
     */
    protected void showTotal() {
        if (settle == null) return;
        findViewById(R.id.ll_coupon).setVisibility(View.VISIBLE);
        // With a balance of 0 the points box is hidden, though its checked state is still read
        // below.
        cb_score.setVisibility(settle.getUserScore() > 0 ? View.VISIBLE : View.GONE);
        cb_score.setText("使用积分（可用" + settle.getUserScore() + "）");
        int isUseScore = cb_score.isChecked() ? 1 : 0;
        // The points sent are the whole balance when the box is checked and 0 otherwise: with 300
        // points and the box ticked, isUseScore is 1 and 300 is sent.
        ApiClient.getCartMoney(this, getToken(), areaId2, 0, isUseScore, isUseScore * settle.getUserScore(), couponIds(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) throws JSONException {
                JSONObject json = new JSONObject(info.result);
                if (json.optInt(Constance.status) != 1) {
                    MyToast.show(SettleCartActivity.this, json.optString(Constance.msg));
                    return;
                }
                // The total is shown as the string the server sends, with no local arithmetic.
                tv_total.setText("¥" + json.getJSONObject(Constance.data).optString("realTotalMoney"));
            }
        });
    }

    private String couponIds() {
        // A chosen coupon with id 7 gives "7".
        return coupon == null ? "" : coupon.getCouponId() + "";
    }

    /**
     * Offers the user's unused coupons whose threshold this order's goods of the coupon's shop
     * reach, or none.
     */
    private void pickCoupon() {
        ApiClient.getCouponList(this, getToken(), 0, 1, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) throws JSONException {
                JSONObject data = new JSONObject(info.result).optJSONObject(Constance.data);
                List<CouponBean> usable = new ArrayList<>();
                if (data != null) {
                    List<CouponBean> all = new Gson().fromJson(data.getJSONArray(Constance.data).toString(), new TypeToken<List<CouponBean>>() {
                    }.getType());
                    for (CouponBean c : all) {
                        // The coupon chosen before is marked so its row shows the selected tick.
                        c.isCheck = coupon != null && coupon.getCouponId() == c.getCouponId();
                        // A coupon counts only the goods of its own shop: with useMoney 100 and
                        // two lines at 60 from that shop, 120 reaches the threshold; a shop with
                        // no lines in this order gives 0.
                        if (c.getUseMoney() <= shopMoney(c.getShopId())) usable.add(c);
                    }
                }
                if (usable.isEmpty()) {
                    MyToast.show(SettleCartActivity.this, "暂无可用优惠券");
                    return;
                }
                QuickAdapter<CouponBean> adapter = new QuickAdapter<CouponBean>(SettleCartActivity.this, R.layout.item_settle_cart_coupon, usable) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, CouponBean item) {
                        helper.setText(R.id.tv_name, couponName(item));
                        helper.setBackgroundRes(R.id.iv_tick, item.isCheck ? R.mipmap.icon_tick_sel : R.mipmap.icon_tick_nor);
                    }
                };
                // Tapping a row and the "no coupon" button both go through useCoupon, so the label
                // and total are always refreshed together.
                new AlertDialog.Builder(SettleCartActivity.this).setTitle("选择优惠券")
                        .setAdapter(adapter, (dialog, which) -> useCoupon(usable.get(which)))
                        .setNegativeButton("不使用优惠券", (dialog, which) -> useCoupon(null))
                        .show();
            }
        });
    }

    private void useCoupon(CouponBean picked) {
        coupon = picked;
        tv_coupon.setText(picked == null ? "不使用优惠券" : couponName(picked));
        showTotal();
    }

    private static String couponName(CouponBean c) {
        // Shows the threshold and the discount, both formatted by PriceUtil.getDecimal2.
        return "满" + PriceUtil.getDecimal2(c.getUseMoney()) + "减" + PriceUtil.getDecimal2(c.getCouponValue());
    }

    /** The goods money of this order's lines from one shop. */
    private double shopMoney(int shopId) {
        // Shops whose id differs are skipped, and a price string that is not a number throws
        // NumberFormatException from parseDouble.
        double money = 0;
        for (SettleBean.Shop shop : settle.getCarts()) {
            if (shop.getShopId() != shopId) continue;
            for (SettleBean.Goods goods : shop.getList()) money += Double.parseDouble(goods.getShopPrice()) * goods.getCartNum();
        }
        return money;
    }

    private void submit() {
        // Taps before the first settlement arrives do nothing.
        if (settle == null) return;
        if (addressId == 0) {
            MyToast.show(this, "请选择收货地址");
            return;
        }
        // The loading dialog is closed first thing in the answer, before any early return.
        LoadingProgress.show(this);
        // The invoice flag is 1 only when the box is checked; the invoice text is sent even when
        // it is not.
        submit(cb_invoice.isChecked() ? 1 : 0, et_invoice.getText().toString(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean bean, ResponseInfo<String> info) throws JSONException {
                LoadingProgress.cancel();
                JSONObject json = new JSONObject(info.result);
                if (json.optInt(Constance.status) != 1) {
                    MyToast.show(SettleCartActivity.this, json.optString(Constance.msg));
                    return;
                }
                // Orders from several shops are paid together under one batch number (isBatch 1).
                JSONObject data = json.getJSONObject(Constance.data);
                UIHelper.showOrderPay(SettleCartActivity.this, data.getString("orderNo"), data.optInt("isBatch") == 0);
                // Closing the checkout means going back from the pay screen does not return to an
                // order already submitted.
                finish();
            }
        });
    }

    /**
     * This kind of order's submit call: online payment (payType 1), chosen on the pay screen.
     */
    protected void submit(int isInvoice, String invoiceClient, Network.OnNetNorkResultListener<Bean> listener) {
        // Points follow the same rule as showTotal, so the submitted points match those behind the
        // shown total.
        int isUseScore = cb_score.isChecked() ? 1 : 0;
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("couponIds", couponIds());
        ApiClient.submitOrder(this, getToken(), addressId, logisticId, 0, isInvoice, 0, invoiceClient, 1, "",
                isUseScore, isUseScore * settle.getUserScore(), extraParams, new HashMap<>(), listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 with data is handled; a cancelled picker changes nothing.
        if (resultCode != 200 || data == null) return;
        try {
            // Both pickers return their entry under the selectAddress key.
            JSONObject picked = new JSONObject(data.getStringExtra(Constance.selectAddress));
            if (requestCode == REQUEST_ADDRESS) {
                showAddress(picked);
                // A new address means a new city for the money call, so settlement and total are
                // asked again.
                settle();
            } else if (requestCode == REQUEST_LOGISTICS) {
                // Id 0 is the "seller chooses" entry.
                logisticId = picked.optInt("id");
                tv_logistics.setText(logisticId == 0 ? "商家选择" : picked.optString("name"));
            }
        } catch (JSONException e) {
            // A returned entry that is not valid JSON leaves the previous choice in place.
            MyToast.show(this, "选择失败");
        }
    }
}
