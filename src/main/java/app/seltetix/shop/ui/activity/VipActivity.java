/*
 * Lets the signed-in user pick a membership level from a horizontal list and pay for it through
 * Alipay or WeChat. The header is filled from the cached user info, and initData loads the levels
 * and preselects the first. The levelId and prize fields hold the current choice: the adapter
 * highlights the card whose level matches, and the pay button sends levelId to the server. Both
 * payment routes first get an order number from the server, then fetch payment parameters for that
 * order. Alipay results come back through the Handler, while a PayResult event on the EventBus can
 * close the screen.
 */
package app.seltetix.shop.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.adapter.RecyclerViewAdapter.GridSpacingItemDecoration;
import app.seltetix.shop.adapter.RecyclerViewAdapter.RecyclerViewAdapter;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.PayResult;
import app.seltetix.shop.bean.UserLevelBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseActivity {
    ImageView iv_avatar;
    RecyclerView rv;
    TextView tv_userName;
    TextView tv_member;
    TextView tv_privacy;
    RadioGroup rg_pay_type;
    TextView tv_prize;
    TextView tv_pay;
    /**
     * Backing list shared with the adapter; initData fills it in place so the adapter keeps the
     * same reference.
     */
    List<UserLevelBean.DataBean.ListBean> beanList = new ArrayList<>();
    RecyclerViewAdapter rva;
    /**
     * Level the user has chosen. It is sent with the pay request and compared in onBindView to
     * pick the highlighted background, and it is 0 until the list loads.
     */
    int levelId = 0;
    String prize = "0";

    @Override
    protected void initView() {
        setContentView(R.layout.vip);
        // Paired with unregister in onDestroy; it lets onPayResult receive events while the screen
        // exists.
        EventBus.getDefault().register(this);
        setStatusBarTextColor(this, STATUSBAR_TEXT_COLOR.WHITE);
        iv_avatar = findViewById(R.id.iv_avatar);
        rv = findViewById(R.id.rv);
        tv_userName = findViewById(R.id.tv_userName);
        tv_member = findViewById(R.id.tv_member);
        tv_privacy = findViewById(R.id.tv_privacy);
        rg_pay_type = findViewById(R.id.rg_pay_type);
        tv_prize = findViewById(R.id.tv_prize);
        tv_pay = findViewById(R.id.tv_pay);

        ImageLoaderUtil.displayRoundImage(TXDCApplication.userInfo.getUserPhoto(), iv_avatar);
        tv_userName.setText(TXDCApplication.userInfo.getUserName());
        // A level id of 0 means no membership; any other value shows the stored expiry time.
        tv_member.setText(TXDCApplication.userInfo.getLevel_id() == 0 ? "您还未开通会员" : "会员（" + TXDCApplication.userInfo.getLevel_end_time() + "到期）");

        tv_privacy.setOnClickListener(v -> {
            Intent intent = new Intent(this, MyWebViewActivity.class);
            intent.putExtra(Constance.url, "http://shop.example//privacy.html");
            startActivity(intent);
        });

        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rva = new RecyclerViewAdapter<VIPHolder, UserLevelBean.DataBean.ListBean>(this, rv, beanList, false, R.layout.item_vip) {
            @Override
            protected VIPHolder getViewHolder(View view) {
                return new VIPHolder(view);
            }

            @Override
            protected void onBindView(VIPHolder holder, int position, UserLevelBean.DataBean.ListBean bean) {
                holder.tv_time.setText(bean.getRemark());
                // Removes ".00" from the price text for the card, so "199.00" shows as "199" while
                // "9.90" stays as is.
                holder.tv_prize.setText(bean.getPrice().replace(".00",""));
                // Both badges appear only on the card whose level id is 1.
                holder.tv_ic.setVisibility(bean.getLevelId()==1?View.VISIBLE:View.GONE);
                holder.tv_only.setVisibility(bean.getLevelId()==1?View.VISIBLE:View.GONE);
                // The chosen card gets box_vip_c and every other card gets box_vip_n, decided only
                // by comparing with the levelId field.
                holder.ll.setBackground(getDrawable(bean.getLevelId() == levelId ? R.drawable.box_vip_c : R.drawable.box_vip_n));
            }

            @Override
            protected void onItemClick(VIPHolder holder, int position, UserLevelBean.DataBean.ListBean bean) {
                // Updating levelId and prize and then redrawing every card moves the highlight;
                // the bottom price shows the full price string without ".00" removed.
                levelId = bean.getLevelId();
                prize = bean.getPrice();
                tv_prize.setText(bean.getPrice());
                rva.notifyDataSetChanged();
            }

            @Override
            protected void onItemLongClick(VIPHolder holder, int position, UserLevelBean.DataBean.ListBean bean) {

            }

            @Override
            protected void onLoadMore() {

            }
        };
        rv.setAdapter(rva);

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked radio button picks the payment route; if neither rb_alipay nor rb_wx
                // is checked, tapping pay does nothing.
                switch (rg_pay_type.getCheckedRadioButtonId()) {
                    case R.id.rb_alipay:
                        // First step for both routes: the server gets the chosen levelId and, when
                        // status is 1, replies with the order_sn used in the second step; any
                        // other status shows the server's msg.
                        ApiClient.payVipByWallet(VipActivity.this, getToken(), levelId, new Network.OnNetNorkResultListener<Bean>() {
                            @Override
                            public void onNetworkResult(String url, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                if (jsonObject.getInt(Constance.status) == 1) {
                                    String order_sn = jsonObject.getJSONObject("data").getString("order_sn");
                                    ApiClient.aliPayPayVip(VipActivity.this, getToken(), order_sn, new Network.OnNetNorkResultListener<Bean>() {
                                        @Override
                                        public void onNetworkResult(String url, Bean bean, ResponseInfo responseInfo) throws JSONException {
                                            // The Alipay order string arrives in data and is
                                            // stored in orderInfo before the thread starts,
                                            // because payRunnable reads that field rather than
                                            // taking an argument.
                                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                            orderInfo = jsonObject.optString(Constance.data);
                                            // PayTask.payV2 blocks while the Alipay flow runs, so
                                            // it is started on a worker thread instead of in the
                                            // network callback.
                                            new Thread(payRunnable).start();
                                        }
                                    });
                                } else {
                                    MyToast.show(VipActivity.this, jsonObject.getString(Constance.msg));
                                }

                            }
                        });
                        break;
                    case R.id.rb_wx:
                        ApiClient.payVipByWallet(VipActivity.this, getToken(), levelId, new Network.OnNetNorkResultListener<Bean>() {
                            @Override
                            public void onNetworkResult(String url, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                if (jsonObject.getInt(Constance.status) == 1) {
                                    String order_sn = jsonObject.getJSONObject("data").getString("order_sn");
                                    ApiClient.weixinPayVip(VipActivity.this, getToken(), order_sn, new Network.OnNetNorkResultListener<Bean>() {
                                        @Override
                                        public void onNetworkResult(String url, Bean bean, ResponseInfo responseInfo) throws JSONException {
                                            // Every field of the WeChat request comes from the
                                            // server response; if any is missing, getString throws
                                            // JSONException and no request is sent.
                                            JSONObject wjs = new JSONObject(responseInfo.result.toString()).getJSONObject(Constance.data);
                                            String wxAppId = wjs.getString(Constance.appid);
                                            String timestamp = wjs.getString(Constance.timestamp);
                                            String noncestr = wjs.getString(Constance.noncestr);
                                            String partnerid = wjs.getString(Constance.partnerid);
                                            String sign = wjs.getString(Constance.sign);
                                            String prepayid = wjs.getString(Constance.prepayid);
                                            // The API object is created and registered with the
                                            // appid from the response before the request is sent.
                                            IWXAPI api = WXAPIFactory.createWXAPI(VipActivity.this, wxAppId);
                                            api.registerApp(wxAppId);
                                            PayReq req = new PayReq();
                                            req.appId = wxAppId;
                                            req.partnerId = partnerid;
                                            req.prepayId = prepayid;
                                            // Fixed package value that the WeChat SDK expects for
                                            // app payments, sent alongside the server-signed
                                            // fields.
                                            req.packageValue = "Sign=WXPay";
                                            req.nonceStr = noncestr;
                                            req.timeStamp = timestamp;
                                            req.sign = sign;
                                            // sendReq only hands the request to WeChat; nothing
                                            // here waits for or reads the payment outcome.
                                            api.sendReq(req);
                                        }
                                    });
                                } else {
                                    MyToast.show(VipActivity.this, jsonObject.getString(Constance.msg));
                                }
                            }
                        });
                        break;
                }
            }
        });

    }

    @Override
    protected void initData() {
        // On success the first level becomes the default choice and its price is shown, which
        // matches the card that onBindView highlights.
        ApiClient.getVip(this, new Network.OnNetNorkResultListener<UserLevelBean>() {
            @Override
            public void onNetworkResult(String url, UserLevelBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                if (bean.getMsg().equals("success")) {
                    beanList.addAll(bean.getData().getList());
                    levelId = beanList.get(0).getLevelId();
                    prize = beanList.get(0).getPrice();
                    tv_prize.setText(beanList.get(0).getPrice());
                    // Passes the number of levels and 5dp converted to pixels, for example 15px at
                    // density 3.0.
                    rv.addItemDecoration(new GridSpacingItemDecoration(beanList.size(), (int) (5 * getResources().getDisplayMetrics().density), true));
                    rva.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Created on the main thread during field initialisation, so handleMessage runs there and can
     * show toasts and finish the activity after payRunnable posts from its worker thread.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // payRunnable puts the map returned by payV2 in obj; only its resultStatus
                    // entry is read.
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultStatus = result.get("resultStatus");
                    Log.d("TAG", "resultStatus=" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MyToast.show(VipActivity.this, "支付成功");
                        finish();
                    } else {
                        // Status 8000 shows a separate toast from other non-success codes, and
                        // neither of them closes the screen.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            MyToast.show(VipActivity.this, "支付结果确认中");
                        } else {
                            MyToast.show(VipActivity.this, "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;

    };
    /**
     * Tag that links payRunnable's message to its case in handleMessage; it only has to match in
     * both places.
     */
    private static final int SDK_PAY_FLAG = 523;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResult event) {
        // Closes the screen when the event result is "0"; for "-2" and any other value the screen
        // stays open.
        if (event.getResult().equals("0"))
            finish();
        else if (event.getResult().equals("-2")) {

        }
    }

    /**
     * Written by the Alipay order callback just before payRunnable starts; empty until then.
     */
    String orderInfo = "";
    /**
     * 支付宝支付业务
     */
    Runnable payRunnable = new Runnable() {
        // Runs off the main thread; the result is not handled here but sent as a Message so the
        // Handler deals with it on the main thread.
        @Override
        public void run() {


            // 构造PayTask 对象
            PayTask alipay = new PayTask(VipActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    /**
     * Holds the views of one item_vip card so onBindView does not look them up on every bind.
     */
    class VIPHolder extends RecyclerView.ViewHolder {
        LinearLayout ll;
        TextView tv_time;
        TextView tv_prize;
        TextView tv_ic;
        TextView tv_only;

        public VIPHolder(@NonNull View itemView) {
            super(itemView);
            ll = itemView.findViewById(R.id.ll);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_prize = itemView.findViewById(R.id.tv_prize);
            tv_ic = itemView.findViewById(R.id.tv_ic);
            tv_only = itemView.findViewById(R.id.tv_only);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
