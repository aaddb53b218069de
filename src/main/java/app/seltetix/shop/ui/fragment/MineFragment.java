/*
 * Shows the signed-in user's profile page: avatar, name, level, three summary figures, two order
 * grids with per-status badges and a grid of service tiles. Each onResume fetches user info; the
 * response is stored on TXDCApplication.userInfo and fed into setUserInfo, which fills the views.
 * setUserInfo also rebuilds the service tile list from the user's level fields, saves an account
 * row to the session DAO, and fetches config to decide whether to add a goods-management tile. A
 * scroll listener shrinks the avatar, crossfades the header and switches the status bar text
 * colour. A one-second timer counts a persisted "tryOff" value and posts a "tryOff" event once it
 * passes 300.
 */
package app.seltetix.shop.ui.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.AccBean;
import app.seltetix.shop.bean.ConfInfoBean;
import app.seltetix.shop.bean.UserIndexBean;
import app.seltetix.shop.ui.activity.AddressListActivity;
import app.seltetix.shop.ui.activity.LogisticsListActivity;
import app.seltetix.shop.ui.activity.ZujiActivity;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.ui.base.BaseFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.UIHelper;

import app.seltetix.shop.utils.UIUtils;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class MineFragment extends BaseFragment {

    private ImageView iv_bg;
    private ScrollView sv;


    private float density;

    private TextView tv_mine;
    private View bg_header;
    private ImageView iv_avatar;
    private CardView cv_shop;


    /**
     * Status bar text colour last chosen by the scroll listener; it starts WHITE to match the
     * unscrolled header and is exposed through getBarTextColor.
     */
    private BaseActivity.STATUSBAR_TEXT_COLOR stc = BaseActivity.STATUSBAR_TEXT_COLOR.WHITE;

    private TextView tv_name, tv_level;
    private TextView tv_business, tv_balance, tv_coupon;

    /**
     * gv0 holds my-order statuses, gv1 shop-order statuses, gv2 the service tiles held in tabList.
     */
    private GridView gv0, gv1, gv2;

    private int[] tab_icon0, tab_icon1;
    private String[] tab_string0;


    /**
     * Each constant pairs a mipmap icon with its tile label. The order the tiles appear in gv2
     * comes from tabList, not from the order of the constants.
     */
    private enum Tab {

        QIANBAO(R.mipmap.icon_m2_00, "钱包"),
        DIZHI(R.mipmap.icon_m2_01, "地址管理"),
        WULIU(R.mipmap.icon_m2_02, "物流管理"),
        FENXIAOSHANG(R.mipmap.icon_m2_03, "分销商管理"),
        SHOUCANG(R.mipmap.icon_m2_04, "收藏"),
        ZUJI(R.mipmap.icon_m2_05, "足迹"),
        SHANGCHENG(R.mipmap.icon_m2_06, "商品管理"),
        KEFU(R.mipmap.icon_m2_07, "我的客服"),
        XINXI(R.mipmap.icon_m2_08, "消息中心"),
        FENXIANG(R.mipmap.icon_m2_09, "分享"),
        XUEYUAN(R.mipmap.icon_m2_10, "灯仓学院"),
        SHEZHI(R.mipmap.icon_m2_11, "设置"),
        ;
        private int src;
        private String msg;

        Tab(int src, String msg) {
            this.src = src;
            this.msg = msg;
        }
    }

    private LinearLayout ll_myorder, ll_shoporder;//我的订单、店铺订单
    private LinearLayout ll_business, ll_balance, ll_coupon;//业绩、福利、优惠券
    private ImageView iv_setting;//设置
    private RelativeLayout rl_vip;

    /**
     * Badge text for the FENXIAOSHANG tile, taken from the user's getNewUser(); the badge is
     * hidden when it equals "0".
     */
    private String dis_count;
    /**
     * Set only when the config response carries a non-zero shop id, then passed on when the
     * SHANGCHENG tile is tapped.
     */
    private String myShopId;


    public static MineFragment newInstance() {

        return new MineFragment();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing a null parent means layout params on the layout's root are not applied against a
        // container.
        return inflater.inflate(R.layout.minefragment, null);
    }


    @Override
    public void initView(View view) {


        tv_name = view.findViewById(R.id.tv_name);
        tv_level = view.findViewById(R.id.tv_level);
        iv_bg = view.findViewById(R.id.iv_bg);
        iv_setting = view.findViewById(R.id.iv_setting);
        bg_header = view.findViewById(R.id.bg_header);
        tv_mine = view.findViewById(R.id.tv_mine);
        iv_avatar = view.findViewById(R.id.iv_avatar);

        ll_business = view.findViewById(R.id.ll_business);
        ll_balance = view.findViewById(R.id.ll_balance);
        ll_coupon = view.findViewById(R.id.ll_coupon);
        tv_business = view.findViewById(R.id.tv_business);
        tv_balance = view.findViewById(R.id.tv_balance);
        tv_coupon = view.findViewById(R.id.tv_coupon);


        ll_business.setOnClickListener(onClickListener);
        ll_balance.setOnClickListener(onClickListener);
        ll_coupon.setOnClickListener(onClickListener);
        iv_setting.setOnClickListener(onClickListener);


        ll_myorder = view.findViewById(R.id.ll_myorder);
        ll_shoporder = view.findViewById(R.id.ll_shoporder);

        ll_myorder.setOnClickListener(onClickListener);
        ll_shoporder.setOnClickListener(onClickListener);

        cv_shop = view.findViewById(R.id.cv_shop);

        rl_vip = view.findViewById(R.id.rl_vip);
        rl_vip.setOnClickListener(v -> {
            UIHelper.showVIP(getContext());
        });


        // Both grids take their count and labels from tab_string0, so each icon array must have at
        // least as many entries as the string array or getView indexes past its end.
        tab_string0 = getResources().getStringArray(R.array.mt_service_str_0);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.mt_service_icon_0);
        tab_icon0 = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            tab_icon0[i] = typedArray.getResourceId(i, 0);
        }
        // TypedArray must be recycled after use; the resource ids are copied into tab_icon0 first,
        // so nothing reads the array afterwards.
        typedArray.recycle();

        TypedArray typedArray1 = getResources().obtainTypedArray(R.array.mt_service_icon_1);
        tab_icon1 = new int[typedArray1.length()];
        for (int i = 0; i < typedArray1.length(); i++) {
            tab_icon1[i] = typedArray1.getResourceId(i, 0);
        }
        typedArray1.recycle();

        gv0 = view.findViewById(R.id.gv0);
        gv0.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return tab_string0.length;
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

                // Each row inflates a fresh item view, so every notifyDataSetChanged rebuilds all
                // badges from the current myOrder values.
                View v = View.inflate(getContext(), R.layout.item_tab_mine_service0, null);
                ImageView iv = v.findViewById(R.id.iv);
                TextView tv = v.findViewById(R.id.tv);

                TextView tv_num = v.findViewById(R.id.tv_num);
                iv.setImageResource(tab_icon0[position]);
                tv.setText(tab_string0[position]);

                // Only the first three cells carry a count badge, matching the three entries of
                // myOrder. A count of 0 hides the badge instead of showing "0".
                if (position < 3) {
                    tv_num.setText("" + String.valueOf(myOrder[position]));
                    tv_num.setVisibility(myOrder[position] == 0 ? View.GONE : View.VISIBLE);
                }

                return v;
            }
        });
        gv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Grid position n opens the order screen with n + 1; the whole "my orders" row
                // uses 0 instead (see onClickListener).
                switch (position) {
                    case 0:
                        UIHelper.showOrderHome(getContext(), 1);
                        break;
                    case 1:
                        UIHelper.showOrderHome(getContext(), 2);
                        break;
                    case 2:
                        UIHelper.showOrderHome(getContext(), 3);
                        break;
                    case 3:
                        UIHelper.showOrderHome(getContext(), 4);
                        break;
                }
            }
        });


        gv1 = view.findViewById(R.id.gv1);
        gv1.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Shares the labels of gv0 but draws the icons from tab_icon1 and the badges from
                // shopOrder.
                return tab_string0.length;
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

                View v = View.inflate(getContext(), R.layout.item_tab_mine_service0, null);
                ImageView iv = v.findViewById(R.id.iv);
                TextView tv = v.findViewById(R.id.tv);

                TextView tv_num = v.findViewById(R.id.tv_num);
                iv.setImageResource(tab_icon1[position]);
                tv.setText(tab_string0[position]);

                if (position < 3) {
                    tv_num.setText("" + String.valueOf(shopOrder[position]));
                    tv_num.setVisibility(shopOrder[position] == 0 ? View.GONE : View.VISIBLE);
                }

                return v;
            }
        });
        gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Shop order positions 0 to 3 map to the strings "-2", "0", "1" and "2"; the whole
                // shop-order row opens with "3".
                switch (position) {
                    case 0:
                        UIHelper.showShopOrderHome(getContext(), "-2");
                        break;
                    case 1:
                        UIHelper.showShopOrderHome(getContext(), "0");
                        break;
                    case 2:
                        UIHelper.showShopOrderHome(getContext(), "1");
                        break;
                    case 3:
                        UIHelper.showShopOrderHome(getContext(), "2");
                        break;
                }


            }
        });

        gv2 = view.findViewById(R.id.gv2);
        gv2.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Reads tabList live, so changes to the list show only after notifyDataSetChanged,
                // which happens in the config callback in setUserInfo.
                return tabList.size();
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

                View v = View.inflate(getContext(), R.layout.item_tab_mine_service2, null);
                ImageView iv = v.findViewById(R.id.iv);
                TextView tv = v.findViewById(R.id.tv);

                iv.setImageResource(tabList.get(position).src);
                tv.setText(tabList.get(position).msg);

                TextView tv_dis_count = v.findViewById(R.id.tv_dis_count);
                tv_dis_count.setVisibility(View.GONE);
                // Every row starts with the badge hidden, and only the FENXIAOSHANG tile may show
                // it, so the default must be GONE.
                if (tabList.get(position) == Tab.FENXIAOSHANG) {
                    if (!dis_count.equals("0")) {
                        tv_dis_count.setText(dis_count);
                        tv_dis_count.setVisibility(View.VISIBLE);
                    }

                }

                return v;
            }
        });
        gv2.setOnItemClickListener(onItemClickListener);


        sv = view.findViewById(R.id.sv);


        // Drives a collapsing header from the vertical scroll offset; it depends on density, which
        // is assigned in initData.
        sv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // scrollY / 3 is integer division, and the result is capped at 22 dp in pixels.
                // With density 3 and scrollY 33, v1 = min(11, 66) = 11 and p = 11 / 66 ≈ 0.17; any
                // scrollY of 198 or more gives v1 = 66 and p = 1.
                float v1 = Math.min(scrollY / 3, density * 22);
                float p = v1 / (density * 22);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_avatar.getLayoutParams();
                // The top margin shrinks from 30 dp as v1 grows. In the example above it is 90 −
                // 11 = 79 px, and it is 24 px at full collapse.
                params.setMargins(0, (int) (density * 30 - v1), 0, (int) (density * 8));


                // Avatar side length in dp falls from 60 at p = 0 to 28 at p = 1. At p ≈ 0.17 it
                // is about 54.7 dp, or 164 px at density 3.
                float v2 = 28 + (32 * (1 - p));
                params.height = (int) (density * v2);
                params.width = (int) (v2 * density);
                iv_avatar.setLayoutParams(params);

                // Crossfade: the title and solid header fade in while the background image fades
                // out by the same amount.
                tv_mine.setAlpha(p);
                bg_header.setAlpha(p);
                iv_bg.setAlpha((1 - p));


                // Halfway through the collapse, which is scrollY of 99 or more at density 3, the
                // bar switches to black text over the now-opaque header.
                if (p >= 0.5) {
                    stc = BaseActivity.STATUSBAR_TEXT_COLOR.BLACK;
                    BaseActivity.setStatusBarTextColor(getActivity(), stc);
                } else {
                    stc = BaseActivity.STATUSBAR_TEXT_COLOR.WHITE;
                    BaseActivity.setStatusBarTextColor(getActivity(), stc);
                }
            }
        });
    }

    /**
     * Zero counts let the order grids draw with hidden badges before any user info arrives;
     * setUserInfo replaces these arrays.
     */
    private Integer[] myOrder = {0, 0, 0};
    private Integer[] shopOrder = {0, 0, 0};


    /**
     * Requires TXDCApplication.userInfo to be set and the grids created in initView; it is called
     * from the user-info callback in onResume.
     */
    private void setUserInfo() {

        UserIndexBean.Data data = TXDCApplication.userInfo;

        ImageLoaderUtil.displayRoundImage(data.getUserPhoto(), iv_avatar);
        tv_name.setText(data.getUserName());
        tv_level.setText(data.getVipname());
        tv_business.setText(data.getSalesMoney());
        tv_balance.setText(data.getDisMoney());
        // Converts the numeric coupon count to text, so setText gets a string and not a resource
        // id.
        tv_coupon.setText(data.getDatam().getCoupon().getNum() + "");

        dis_count = data.getNewUser();

        // Both arrays are read by position in the gv0 and gv1 adapters: wait pay, wait send and
        // wait receive for my orders, then shop counts one to three.
        myOrder = new Integer[]{data.getDatam().getOrder().getWaitPay(), data.getDatam().getOrder().getWaitSend(), data.getDatam().getOrder().getWaitReceive()};
        shopOrder = new Integer[]{data.getDisOrderNum1(), data.getDisOrderNum2(), data.getDisOrderNum3()};

        ((BaseAdapter) gv0.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) gv1.getAdapter()).notifyDataSetChanged();

        // Level "1" gets 7 tiles and no shop card. Any other level gets the shop card and 11
        // tiles, which the checks below may replace.
        if (data.getLevel().equals("1")) {
            ll_balance.setVisibility(View.VISIBLE);
            cv_shop.setVisibility(View.GONE);
            tabList.clear();

            tabList.add(Tab.DIZHI);
            tabList.add(Tab.WULIU);
            tabList.add(Tab.SHOUCANG);
            tabList.add(Tab.ZUJI);
            tabList.add(Tab.XINXI);
            tabList.add(Tab.FENXIANG);
            tabList.add(Tab.SHEZHI);
        } else {
            ll_balance.setVisibility(View.VISIBLE);
            cv_shop.setVisibility(View.VISIBLE);
            tabList.clear();


            tabList.add(Tab.QIANBAO);
            tabList.add(Tab.DIZHI);
            tabList.add(Tab.WULIU);
            tabList.add(Tab.FENXIAOSHANG);
            tabList.add(Tab.SHOUCANG);
            tabList.add(Tab.ZUJI);
            tabList.add(Tab.KEFU);
            tabList.add(Tab.XINXI);
            tabList.add(Tab.FENXIANG);
            tabList.add(Tab.XUEYUAN);
            tabList.add(Tab.SHEZHI);


            // vip_level 4 with isSaler 1 hides the balance box and drops the QIANBAO tile, leaving
            // 10 tiles.
            if (data.getVip_level() == 4 && data.getIsSaler() == 1) {
                ll_balance.setVisibility(View.GONE);

                tabList.clear();

                tabList.add(Tab.DIZHI);
                tabList.add(Tab.WULIU);
                tabList.add(Tab.FENXIAOSHANG);
                tabList.add(Tab.SHOUCANG);
                tabList.add(Tab.ZUJI);
                tabList.add(Tab.KEFU);
                tabList.add(Tab.XINXI);
                tabList.add(Tab.FENXIANG);
                tabList.add(Tab.XUEYUAN);
                tabList.add(Tab.SHEZHI);
            }

            // vip_level 5 replaces any list built above with 10 tiles: QIANBAO is kept and XUEYUAN
            // is dropped.
            if (data.getVip_level() == 5) {
                tabList.clear();
                tabList.add(Tab.QIANBAO);
                tabList.add(Tab.DIZHI);
                tabList.add(Tab.WULIU);
                tabList.add(Tab.FENXIAOSHANG);
                tabList.add(Tab.SHOUCANG);
                tabList.add(Tab.ZUJI);
                tabList.add(Tab.KEFU);
                tabList.add(Tab.XINXI);
                tabList.add(Tab.FENXIANG);
                tabList.add(Tab.SHEZHI);
            }
        }

        // Copies the current user's id, name, level name, photo and stored token into an AccBean
        // and writes it through the session DAO with insertOrReplace.
        AccBean accBean = new AccBean();
        accBean.setUserId(TXDCApplication.userInfo.getUserId());
        accBean.setUserName(TXDCApplication.userInfo.getUserName());
        accBean.setVipname(TXDCApplication.userInfo.getVipname());
        accBean.setUserPhoto(TXDCApplication.userInfo.getUserPhoto());
        accBean.setToken(MyShare.get(getContext()).getString("token"));

        TXDCApplication application = (TXDCApplication) UIUtils.getApplication();
        application.getSession().getAccBeanDao().insertOrReplace(accBean);


        // Config is fetched after the tile list is rebuilt, and gv2 is refreshed only inside this
        // callback, so the new tile set appears once the response returns.
        ApiClient.getConfinfo(getContext(), MyShare.get(getContext()).getString("token"), new Network.OnNetNorkResultListener<ConfInfoBean>() {
            @Override
            public void onNetworkResult(String s, ConfInfoBean confInfoBean, ResponseInfo<String> responseInfo) throws JSONException {
                // A non-zero shop id adds SHANGCHENG just before XINXI. Each list built above
                // contains XINXI, so the tile is always placed when an id is present.
                if (confInfoBean.getData().getMyShopId() != 0) {
                    MineFragment.this.myShopId = "" + confInfoBean.getData().getMyShopId();

                    // 商品管理 goes right before 消息中心
                    for (int i = 0; i < tabList.size(); i++) {
                        if (tabList.get(i) == Tab.XINXI) {
                            tabList.add(i, Tab.SHANGCHENG);
                            break;
                        }
                    }

                }


                ((BaseAdapter) gv2.getAdapter()).notifyDataSetChanged();
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();

        // Users who are not logged in go to login; otherwise the user info is fetched again on
        // every resume so counts and tiles stay current.
        if (!isLogin(getContext())) {
            UIHelper.showLogin(getContext());

        } else {
            if (isLogin(getActivity())) {

                ApiClient.getUserInfo(getContext(), MyShare.get(getActivity()).getString("token"), new Network.OnNetNorkResultListener<UserIndexBean>() {
                    @Override
                    public void onNetworkResult(String s, UserIndexBean data, ResponseInfo<String> responseInfo) throws JSONException {
                        // A fragment that was detached before the answer came has no views to fill.
                        if (getActivity() == null) return;
                        // A status of -999 opens the login screen with mode 2 and leaves the
                        // current views untouched.
                        if (data.getStatus() == -999) {

                            UIHelper.showLogin(getActivity(), 2);
                            return;
                        }

                        // The application-wide user info is replaced before the timer starts and
                        // before setUserInfo, since both read it.
                        TXDCApplication.userInfo = data.getData();
                        startTryOff();

                        MyShare.get(getContext()).putString("level", TXDCApplication.userInfo.getLevel());
                        setUserInfo();
                    }
                });

            } else {
                UIHelper.showLogin(getActivity());
            }
        }

    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * timer thread's message is handled there before the "tryOff" event is posted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            EventBus.getDefault().post("tryOff");
        }
    };


    /**
     * 试用期
     */
    private void startTryOff() {

        // Ticks once a second after a one-second delay, on the Timer's own background thread.
        Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The count is kept in MyShare, so it carries on from where earlier timers and
                // earlier app sessions left off.
                int tryOff = MyShare.get(getContext()).getInt("tryOff");

                MyShare.get(getContext()).putInt("tryOff", tryOff + 1);

                tryOff++;

                // The timer stops on the first tick where the stored count exceeds 300. With a
                // stored value of 300, that tick writes 301, sees 301 > 300 and cancels.
                if (tryOff > (5 * 60)) {
                    timer.cancel();

                    //  试用期期满
                    if (TXDCApplication.userInfo.getLevel_id() == 0) {
                        // The event goes out only for users whose level_id is 0; for anyone else
                        // the timer simply stops.
                        handler.sendEmptyMessage(0);
                    }

                }

            }
        }, 1000, 1000);
    }


    @Override
    public void initData(View view) {

        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's status bar height resource; below KitKat, or when the resource is
        // absent, the height stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;

        }


        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixels per dp, used by the scroll listener to turn its dp constants into pixels.
        density = metrics.density;


        ImageLoaderUtil.displayRoundImage("", iv_avatar);

    }

    //状态栏高度
    private int statusBarHeight = 0;


    /**
     * Lets the host ask which status bar text colour this page last set, for example to restore it
     * when the page is shown again.
     */
    public BaseActivity.STATUSBAR_TEXT_COLOR getBarTextColor() {
        return stc;
    }


    /**
     * Ordered tiles for gv2, cleared and refilled on each setUserInfo and possibly extended by the
     * config callback.
     */
    private List<Tab> tabList = new ArrayList<>();


    /**
     * Shared by the summary boxes, the settings icon and the two whole-row order headers; clicks
     * are matched by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_business://业绩
                    UIHelper.showPrizeCalendar(getContext());
                    break;
                case R.id.ll_balance://钱包
                    UIHelper.showBalance(getContext());
                    break;
                case R.id.ll_coupon://优惠券
                    UIHelper.showMyCoupon(getContext());
                    break;
                case R.id.iv_setting:
                    UIHelper.showSetting(getContext());
                    break;
                case R.id.ll_myorder:
                    // 0 opens the order screen without a status filter, unlike grid cells, which
                    // pass 1 to 4.
                    UIHelper.showOrderHome(getContext(), 0);
                    break;
                case R.id.ll_shoporder:
                    UIHelper.showShopOrderHome(getContext(), "3");
                    break;
            }
        }
    };

    /**
     * Shows a loading indicator, fetches config, and dismisses the indicator when the response
     * arrives; nothing else from the response is used.
     */
    private void launchMiniProgram() {
        LoadingProgress.show(getContext());
        ApiClient.getConfinfo(getContext(), MyShare.get(getContext()).getString("token"), new Network.OnNetNorkResultListener<ConfInfoBean>() {
            @Override
            public void onNetworkResult(String s, ConfInfoBean confInfoBean, ResponseInfo<String> responseInfo) throws JSONException {


                LoadingProgress.cancel();
            }
        });
    }


    @Override
    public void onClick(View view) {
    }


    @Override
    protected int setContentView() {
        return R.layout.minefragment;
    }


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks are dispatched by the Tab at that position, not by the index, so they stay
            // correct however setUserInfo orders the tiles.
            switch (tabList.get(position)) {
                case QIANBAO:
                    UIHelper.showBalance(getContext());
                    break;
                case DIZHI:
                    startActivity(new Intent(getActivity(), AddressListActivity.class));
                    break;
                case WULIU:
                    startActivity(new Intent(getActivity(), LogisticsListActivity.class));
                    break;
                case FENXIAOSHANG:
                    UIHelper.showMyDistribution(getContext());
                    break;
                case SHOUCANG:
                    UIHelper.showCollection(getContext());
                    break;
                case ZUJI:
                    startActivity(new Intent(getActivity(), ZujiActivity.class));
                    break;
                case KEFU:
                    UIHelper.showMyCustomer(getContext());
                    break;
                case XINXI:
                    UIHelper.showMessageList(getContext());
                    break;
                case FENXIANG:
                    UIHelper.showPlayBill(getContext());
                    break;
                case XUEYUAN:
                    UIHelper.showHelp(getContext());
                    break;
                case SHANGCHENG:
                    // myShopId is set only when the config response gave a non-zero id, and that
                    // is the only case in which this tile is added.
                    UIHelper.showGoodsManager(getContext(), myShopId);
                    break;
                case SHEZHI:
                    UIHelper.showSetting(getContext());
                    break;
            }

        }
    };
}
