/*
 * Shows the signed-in user's profile, money figures, order counts and a role-dependent grid of
 * service shortcuts, and fades and shrinks the header as the page scrolls. initView binds the
 * views and installs three grid adapters that read the shared fields tab_*, myOrder, shopOrder and
 * dis_count. onResume checks login and requests user info; the callback stores it in
 * TXDCApplication.userInfo and calls setUserInfo, which refills those fields, picks gv2's item set
 * and click listener, notifies the adapters and saves an account record. The scroll listener needs
 * density, which initData sets. Grid clicks are resolved by position, so each item listener must
 * follow the order of the string array shown with it.
 */
package app.seltetix.shop.ui.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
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

import org.json.JSONException;

/**
 * Extends BaseFragment, which supplies isLogin and the setContentView, initView and initData hooks
 * overridden below.
 */
public class MineFragment2 extends BaseFragment {

    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_level;

    /**
     * Tappable header tiles and their value labels; setUserInfo fills the labels from the latest
     * user info.
     */
    private LinearLayout ll_business;
    private LinearLayout ll_balance;
    private LinearLayout ll_coupon;
    private TextView tv_business;
    private TextView tv_balance;
    private TextView tv_coupon;

    private LinearLayout ll_myorder;
    private LinearLayout ll_shoporder;


    private GridView gv0;
    private GridView gv1;
    private GridView gv2;
    /**
     * tab_string0 labels both order grids, so gv0 and gv1 show the same captions with different
     * icon sets (tab_icon0, tab_icon1).
     */
    private String[] tab_string0;
    private int[] tab_icon0;
    private int[] tab_icon1;
    /**
     * Labels and icons of the service grid gv2; initView loads the first set, and setUserInfo
     * swaps in the set for the user's role.
     */
    private String[] tab_string2;
    private int[] tab_icon2;
    /**
     * Badge text for the service item whose label matches the literal checked in gv2's adapter; it
     * stays null until setUserInfo runs.
     */
    private String dis_count;
    private CardView cv_shop;

    /**
     * Shared handler for the header tiles, the settings icon and the two order rows, chosen by
     * view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_business:
                    UIHelper.showPrizeCalendar(getContext());
                    break;
                case R.id.ll_balance:
                    UIHelper.showBalance(getContext());
                    break;
                case R.id.ll_coupon:
                    UIHelper.showMyCoupon(getContext());
                    break;
                case R.id.iv_setting:
                    UIHelper.showSetting(getContext());
                    break;
                case R.id.ll_myorder:
                    // Index 0 opens the order screen unfiltered by this entry; gv0's items pass 1
                    // to 4 instead.
                    UIHelper.showOrderHome(getContext(), 0);
                    break;
                case R.id.ll_shoporder:
                    // The shop-order row passes "3", while gv1's items pass "-2", "0", "1" and
                    // "2".
                    UIHelper.showShopOrderHome(getContext(), "3");
                    break;
            }
        }
    };
    /**
     * statusBarHeight stays 0 unless initData finds the system dimension; density is 0 until
     * initData reads the display metrics.
     */
    private int statusBarHeight = 0;
    private float density = (float) 0;

    public MineFragment2() {
    }

    public static MineFragment2 newInstance() {
        return new MineFragment2();
    }

    @Override
    protected int setContentView() {
        return R.layout.minefragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a login, the login screen opens and no user info is requested, so the header
        // keeps whatever it showed before.
        if (!isLogin(getContext())) {
            UIHelper.showLogin(getContext());
            return;
        } else if (isLogin(getActivity())) {
            // The request is authorized with the token kept in MyShare; the same token is later
            // saved into the account record.
            ApiClient.getUserInfo(getContext(), MyShare.get(getActivity()).getString("token"), new Network.OnNetNorkResultListener<UserIndexBean>() {
                @Override
                public void onNetworkResult(String message, UserIndexBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                    // A fragment that was detached before the answer came has no views to fill.
                    if (getActivity() == null) return;
                    // A status of -999 sends the user to login with mode 2 and leaves the views
                    // unchanged.
                    if (bean.getStatus() == -999) {
                        UIHelper.showLogin(getActivity(), 2);
                        return;
                    }
                    // The user data is kept app-wide, and the level is also saved to MyShare,
                    // before setUserInfo reads it back from TXDCApplication.userInfo.
                    TXDCApplication.userInfo = bean.getData();
                    MyShare.get(getContext()).putString("level", TXDCApplication.userInfo.getLevel());
                    setUserInfo();
                }
            });
        } else {
            UIHelper.showLogin(getActivity());
        }
    }

    /**
     * Copies TXDCApplication.userInfo into the views and into the arrays the grid adapters read,
     * then notifies the adapters so the grids redraw. It must run after initView, because it uses
     * the grids and labels bound there.
     */
    private void setUserInfo() {
        UserIndexBean.Data data = TXDCApplication.userInfo;
        ImageLoaderUtil.displayRoundImage(data.getUserPhoto(), iv_avatar);
        tv_name.setText(data.getUserName());
        tv_level.setText(data.getVipname());
        tv_business.setText(data.getSalesMoney());
        tv_balance.setText(data.getDisMoney());
        // Appending "" turns the count into text; an int passed to setText would be looked up as a
        // string resource id.
        tv_coupon.setText(data.getDatam().getCoupon().getNum() + "");
        dis_count = data.getNewUser();
        // Each array is replaced whole, holding exactly three counts, because the order adapters
        // index positions 0 to 2.
        myOrder = new Integer[]{
                data.getDatam().getOrder().getWaitPay(),
                data.getDatam().getOrder().getWaitSend(),
                data.getDatam().getOrder().getWaitReceive()
        };
        shopOrder = new Integer[]{
                data.getDisOrderNum1(),
                data.getDisOrderNum2(),
                data.getDisOrderNum3()
        };
        ((BaseAdapter) gv0.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) gv1.getAdapter()).notifyDataSetChanged();

        TypedArray typedArray;
        // Level "1" shows set _2_1 with listener 1 and hides the shop card. Any other level starts
        // from set _2_2 with listener 2 and the shop card shown.
        if (data.getLevel().equals("1")) {
            ll_balance.setVisibility(View.VISIBLE);
            cv_shop.setVisibility(View.GONE);
            tab_string2 = getResources().getStringArray(R.array.mt_service_str_2_1);
            typedArray = getResources().obtainTypedArray(R.array.mt_service_icon_2_1);
            gv2.setOnItemClickListener(onItemClickListener1);
        } else {
            ll_balance.setVisibility(View.VISIBLE);
            cv_shop.setVisibility(View.VISIBLE);
            tab_string2 = getResources().getStringArray(R.array.mt_service_str_2_2);
            typedArray = getResources().obtainTypedArray(R.array.mt_service_icon_2_2);
            gv2.setOnItemClickListener(onItemClickListener2);
            // VIP level 4 combined with IsSaler 1 switches to set _2_3 and listener 3 and hides
            // the balance tile.
            if (data.getVip_level() == 4 && data.getIsSaler() == 1) {
                ll_balance.setVisibility(View.GONE);
                tab_string2 = getResources().getStringArray(R.array.mt_service_str_2_3);
                typedArray = getResources().obtainTypedArray(R.array.mt_service_icon_2_3);
                gv2.setOnItemClickListener(onItemClickListener3);
            }
            // VIP level 5 switches to set _2_4 and listener 4. This check runs after the level-4
            // case, so its choice is the one kept.
            if (data.getVip_level() == 5) {
                tab_string2 = getResources().getStringArray(R.array.mt_service_str_2_4);
                typedArray = getResources().obtainTypedArray(R.array.mt_service_icon_2_4);
                gv2.setOnItemClickListener(onItemClickListener4);
            }
        }
        // The icon array is rebuilt from whichever typed array the branch chose, so icons and
        // labels come from matching resource sets.
        tab_icon2 = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            tab_icon2[i] = typedArray.getResourceId(i, 0);
        }
        // obtainTypedArray returns a pooled object that must be recycled after use; each branch
        // above obtains at most one that gets here.
        typedArray.recycle();

        ((BaseAdapter) gv2.getAdapter()).notifyDataSetChanged();

        // Saves the current account, with its token, through the session's DAO; insertOrReplace
        // overwrites a matching stored record instead of failing on it.
        AccBean accBean = new AccBean();
        accBean.setUserId(TXDCApplication.userInfo.getUserId());
        accBean.setUserName(TXDCApplication.userInfo.getUserName());
        accBean.setVipname(TXDCApplication.userInfo.getVipname());
        accBean.setUserPhoto(TXDCApplication.userInfo.getUserPhoto());
        accBean.setToken(MyShare.get(getContext()).getString("token"));
        ((TXDCApplication) UIUtils.getApplication()).getSession().getAccBeanDao().insertOrReplace(accBean);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same layout that setContentView reports, without attaching it to the
        // container.
        return inflater.inflate(R.layout.minefragment, null);
    }

    /**
     * Clicks in this fragment go to the onClickListener field and the grid item listeners, not to
     * this method.
     */
    @Override
    public void onClick(View v) {

    }

    private ImageView iv_bg;
    private ImageView iv_setting;
    private View bg_header;
    private TextView tv_mine;
    /**
     * Status bar text color chosen by the scroll listener, starting white for the unscrolled
     * header; getBarTextColor exposes it.
     */
    private BaseActivity.STATUSBAR_TEXT_COLOR stc = BaseActivity.STATUSBAR_TEXT_COLOR.WHITE;
    /**
     * Start at zero so the order grids can draw, with badges hidden, before user info arrives.
     */
    private Integer[] myOrder = new Integer[]{0, 0, 0};
    private Integer[] shopOrder = new Integer[]{0, 0, 0};
    private ScrollView sv;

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

        // Loads default contents so all three grids have data before setUserInfo runs; gv2 starts
        // with the _2_1 set.
        tab_string0 = getResources().getStringArray(R.array.mt_service_str_0);
        tab_string2 = getResources().getStringArray(R.array.mt_service_str_2_1);

        // Each icon array is read into resource ids and the TypedArray recycled before the next
        // one is obtained.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.mt_service_icon_0);
        tab_icon0 = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            tab_icon0[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        typedArray = getResources().obtainTypedArray(R.array.mt_service_icon_1);
        tab_icon1 = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            tab_icon1[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        typedArray = getResources().obtainTypedArray(R.array.mt_service_icon_2_1);
        tab_icon2 = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            tab_icon2[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();

        gv0 = view.findViewById(R.id.gv0);
        // Order grid: captions from tab_string0, icons from tab_icon0, and a count badge for the
        // first three positions from myOrder.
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
                // A new item view is inflated on each call, so every badge is set from scratch
                // rather than carried over from a recycled view.
                View inflate = View.inflate(getContext(), R.layout.item_tab_mine_service0, null);
                ImageView iv = inflate.findViewById(R.id.iv);
                TextView tv = inflate.findViewById(R.id.tv);
                TextView tv_num = inflate.findViewById(R.id.tv_num);
                iv.setImageResource(tab_icon0[position]);
                tv.setText(tab_string0[position]);
                // Only positions 0 to 2 have counts; a zero count hides the badge, and later
                // positions keep the badge as the layout defines it.
                if (position < 3) {
                    tv_num.setText(myOrder[position] + "");
                    tv_num.setVisibility(myOrder[position] == 0 ? View.GONE : View.VISIBLE);
                }
                return inflate;
            }
        });
        // Position n opens the order screen with index n + 1, so positions 0 to 3 send 1 to 4;
        // other positions do nothing.
        gv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
        // Shop-order grid: the same captions and count as gv0, with icons from tab_icon1 and
        // badges from shopOrder.
        gv1.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The count comes from tab_string0, so tab_icon1 needs at least that many entries
                // for getView to index.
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
                View inflate = View.inflate(getContext(), R.layout.item_tab_mine_service0, null);
                ImageView iv = inflate.findViewById(R.id.iv);
                TextView tv = inflate.findViewById(R.id.tv);
                TextView tv_num = inflate.findViewById(R.id.tv_num);
                iv.setImageResource(tab_icon1[position]);
                tv.setText(tab_string0[position]);
                if (position < 3) {
                    tv_num.setText(shopOrder[position] + "");
                    tv_num.setVisibility(shopOrder[position] == 0 ? View.GONE : View.VISIBLE);
                }
                return inflate;
            }
        });
        // Positions 0 to 3 open the shop-order screen with the status strings "-2", "0", "1" and
        // "2"; other positions do nothing.
        gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
        // Service grid: the count and content follow tab_string2 and tab_icon2, which setUserInfo
        // replaces before notifying this adapter.
        gv2.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return tab_string2.length;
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
                View inflate = View.inflate(getContext(), R.layout.item_tab_mine_service2, null);
                ImageView iv = inflate.findViewById(R.id.iv);
                TextView tv = inflate.findViewById(R.id.tv);
                iv.setImageResource(tab_icon2[position]);
                tv.setText(tab_string2[position]);
                TextView tv_dis_count = inflate.findViewById(R.id.tv_dis_count);
                tv_dis_count.setVisibility(View.GONE);
                // The badge appears only on the item whose label equals this literal, and only
                // when dis_count is not "0".
                if (tab_string2[position].equals("分销商管理") && !dis_count.equals("0")) {
                    tv_dis_count.setText(dis_count);
                    tv_dis_count.setVisibility(View.VISIBLE);
                }
                return inflate;
            }
        });
        sv = view.findViewById(R.id.sv);
        // Maps scroll position to a header progress f from 0 to 1, which drives the avatar size,
        // the fades and the status bar text color.
        sv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY / 3 is integer division, capped at 22 dp. With density 3, scrollY 99
                // gives dy 33 of 66, so f = 0.5; from scrollY 198 up, f stays 1.
                float dy = Math.min(scrollY / 3, 22 * density);
                float f = dy / (22 * density);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_avatar.getLayoutParams();
                // The top margin moves from 30 dp toward 8 dp as dy grows, while the bottom margin
                // stays 8 dp.
                layoutParams.setMargins(0, (int) (30 * density - dy), 0, (int) (8 * density));
                // The side shrinks from 60 dp at f = 0 to 28 dp at f = 1; at f = 0.5 with density
                // 3 it is (28 + 16) * 3 = 132 px.
                layoutParams.height = (int) ((28 + (1 - f) * 32) * density);
                layoutParams.width = (int) ((28 + (1 - f) * 32) * density);
                iv_avatar.setLayoutParams(layoutParams);

                // The title and plain header fade in while the background image fades out by the
                // same amount.
                tv_mine.setAlpha(f);
                bg_header.setAlpha(f);
                iv_bg.setAlpha(1 - f);
                // At halfway or more the lighter header shows, so the status bar text turns black;
                // below that it stays white. The new color is applied on every scroll event.
                if (f >= 0.5) {
                    stc = BaseActivity.STATUSBAR_TEXT_COLOR.BLACK;
                    BaseActivity.setStatusBarTextColor(getActivity(), stc);
                } else {
                    stc = BaseActivity.STATUSBAR_TEXT_COLOR.WHITE;
                    BaseActivity.setStatusBarTextColor(getActivity(), stc);
                }
            }
        });
    }

    @Override
    public void initData(View view) {
        // Looks up the platform's status bar height dimension by name; a result of 0 means it was
        // not found, and statusBarHeight then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }
        // The scroll listener multiplies dp values by this density to get pixels.
        density = getResources().getDisplayMetrics().density;

        ImageLoaderUtil.displayRoundImage("", iv_avatar);
    }

    /**
     * Service actions for level "1", in the order of the _2_1 labels: address, logistics,
     * collection, footprint activity, messages, bill and settings for positions 0 to 6.
     */
    private AdapterView.OnItemClickListener onItemClickListener1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), AddressListActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), LogisticsListActivity.class));
                    break;
                case 2:
                    UIHelper.showCollection(getContext());
                    break;
                case 3:
                    startActivity(new Intent(getActivity(), ZujiActivity.class));
                    break;
                case 4:
                    UIHelper.showMessageList(getContext());
                    break;
                case 5:
                    UIHelper.showPlayBill(getContext());
                    break;
                case 6:
                    UIHelper.showSetting(getContext());
                    break;
            }
        }
    };
    /**
     * Actions for set _2_2, positions 0 to 10: balance, address, logistics, distribution,
     * collection, footprint activity, customers, messages, bill, help and settings.
     */
    private AdapterView.OnItemClickListener onItemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    UIHelper.showBalance(getContext());
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), AddressListActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), LogisticsListActivity.class));
                    break;
                case 3:
                    UIHelper.showMyDistribution(getContext());
                    break;
                case 4:
                    UIHelper.showCollection(getContext());
                    break;
                case 5:
                    startActivity(new Intent(getActivity(), ZujiActivity.class));
                    break;
                case 6:
                    UIHelper.showMyCustomer(getContext());
                    break;
                case 7:
                    UIHelper.showMessageList(getContext());
                    break;
                case 8:
                    UIHelper.showPlayBill(getContext());
                    break;
                case 9:
                    UIHelper.showHelp(getContext());
                    break;
                case 10:
                    UIHelper.showSetting(getContext());
                    break;
            }
        }
    };
    /**
     * Actions for set _2_3: the same order as listener 2 without balance, so every later entry
     * sits one position earlier.
     */
    private AdapterView.OnItemClickListener onItemClickListener3 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), AddressListActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), LogisticsListActivity.class));
                    break;

                case 2:
                    UIHelper.showMyDistribution(getContext());
                    break;
                case 3:
                    UIHelper.showCollection(getContext());
                    break;
                case 4:
                    startActivity(new Intent(getActivity(), ZujiActivity.class));
                    break;
                case 5:
                    UIHelper.showMyCustomer(getContext());
                    break;
                case 6:
                    UIHelper.showMessageList(getContext());
                    break;
                case 7:
                    UIHelper.showPlayBill(getContext());
                    break;
                case 8:
                    UIHelper.showHelp(getContext());
                    break;
                case 9:
                    UIHelper.showSetting(getContext());
                    break;
            }
        }
    };
    /**
     * Actions for set _2_4: listener 2's order without the help entry, so settings moves to
     * position 9.
     */
    private AdapterView.OnItemClickListener onItemClickListener4 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    UIHelper.showBalance(getContext());
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), AddressListActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(getActivity(), LogisticsListActivity.class));
                    break;

                case 3:
                    UIHelper.showMyDistribution(getContext());
                    break;
                case 4:
                    UIHelper.showCollection(getContext());
                    break;
                case 5:
                    startActivity(new Intent(getActivity(), ZujiActivity.class));
                    break;
                case 6:
                    UIHelper.showMyCustomer(getContext());
                    break;
                case 7:
                    UIHelper.showMessageList(getContext());
                    break;
                case 8:
                    UIHelper.showPlayBill(getContext());
                    break;
                case 9:
                    UIHelper.showSetting(getContext());
                    break;
            }
        }
    };

    /**
     * Lets the host read the status bar text color last chosen from the scroll position.
     */
    public BaseActivity.STATUSBAR_TEXT_COLOR getBarTextColor() {
        return stc;
    }

    /**
     * Shows a progress indicator while the config info request runs; the result callback only
     * closes the indicator and does not read the returned bean.
     */
    private void launchMiniProgram() {
        LoadingProgress.show(getContext());
        ApiClient.getConfinfo(getContext(), MyShare.get(getContext()).getString("token"), new Network.OnNetNorkResultListener<ConfInfoBean>() {
            @Override
            public void onNetworkResult(String message, ConfInfoBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                LoadingProgress.cancel();
            }
        });
    }
}
