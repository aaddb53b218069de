/*
 * Home screen of the shop app: a collapsing header over a looping image banner, a grid of
 * server-driven shortcut buttons, a fixed grid of series taken from resources, and category tabs
 * backed by product pages. initView finds the views and builds every section against empty lists.
 * initData then sizes the app bar for the status bar and requests the index data. Its callback
 * fills the shared lists in place, notifies the adapters, saves splash and share-background values
 * to MyShare, and may show a notice dialog. onResume restarts the banner's auto-turn and reloads
 * shop info into TXDCApplication.shopInfo, which the shop-card share later reads; onPause stops
 * the turning.
 */
package app.seltetix.shop.ui.fragment;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.adapter.ContentPagerAdapter;
import app.seltetix.shop.bean.ConfInfoBean;
import app.seltetix.shop.bean.IndexDataBean;
import app.seltetix.shop.bean.ShopInfoBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.dialog.MyShareDialog;
import app.seltetix.shop.dialog.NoticeIndexDialog;
import app.seltetix.shop.ui.base.BaseFragment;
import app.seltetix.shop.ui.fragment.home.ProductFragment;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.ImageUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.ShareUtil;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.GridViewForScrollView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 首页
 *
 */
public class HomeFragment0 extends BaseFragment {

    private TextView fiv_message;
    private GridViewForScrollView gv_tab;
    private ConvenientBanner convenientBanner;
    private TextView fiv_search;
    private RelativeLayout rl_header;
    private View bg_header;
    private TabLayout tl_category;
    private AppBarLayout appbar;
    private ViewPager vp_product;
    private ImageView iv_act;
    private GridViewForScrollView gv_series;
    private LinearLayout ll_search;
    private ImageView iv_shopavatar;
    private TextView tv_shopName;
    private TextView tv_username;
    private TextView tv_phone;
    private TextView tv_address;
    private LinearLayout ll_shopcard;
    private LinearLayout ll_shopmsg;
    private ImageView iv_live;


    /**
     * BannerList and BannerImgList stay index-aligned: entry i of BannerImgList is the image of
     * BannerList entry i. The banner receives this exact BannerImgList instance in initBanner,
     * which is why getIndexData appends to it instead of assigning a new list.
     */
    List<IndexDataBean.Data.AppSwiper> BannerList = new ArrayList<>();
    List<String> BannerImgList = new ArrayList<>();
    /**
     * Read directly by the tab grid adapter, so getIndexData fills it in place and then notifies
     * that adapter.
     */
    private List<IndexDataBean.Data.Btns> btnsList = new ArrayList<>();
    /**
     * One ProductFragment per id in main_list_id, kept in the same order as the tab titles in
     * tabIndicators.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Pixel height of the system status bar; it stays 0 below KitKat or when the platform dimen
     * resource is not found.
     */
    private int statusBarHeight = 0;
    private float density = 0;
    private List<String> tabIndicators;
    /**
     * Null until the first index response arrives; onClick guards against null before reading it.
     */
    private IndexDataBean indexDataBean;

    public static HomeFragment0 newInstance() {
        HomeFragment0 fragment = new HomeFragment0();
        return fragment;
    }


    @Override
    public void initView(View view) {

        // All lookups must finish before the init calls below, which read rl_header,
        // convenientBanner, tl_category, vp_product and the other fields.
        fiv_message = view.findViewById(R.id.fiv_message);
        rl_header = view.findViewById(R.id.rl_header);
        bg_header = view.findViewById(R.id.bg_header);
        convenientBanner = view.findViewById(R.id.banner);
        tl_category = view.findViewById(R.id.tl_category);
        vp_product = view.findViewById(R.id.vp_product);
        appbar = view.findViewById(R.id.appbar);
        fiv_message.setOnClickListener(this);
        iv_shopavatar = view.findViewById(R.id.iv_avatar);
        tv_shopName = view.findViewById(R.id.tv_shopName);
        tv_username = view.findViewById(R.id.tv_username);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_address = view.findViewById(R.id.tv_address);
        fiv_message = view.findViewById(R.id.fiv_message);
        fiv_message.setOnClickListener(this);
        fiv_search = view.findViewById(R.id.fiv_search);
        fiv_search.setOnClickListener(this);
        iv_act = view.findViewById(R.id.iv_act);
        iv_act.setOnClickListener(this);
        iv_live = view.findViewById(R.id.iv_live);
        iv_live.setOnClickListener(this);
        ll_search = view.findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this::onClick);
        ll_shopmsg = view.findViewById(R.id.ll_shopmsg);
        ll_shopcard = view.findViewById(R.id.ll_shopcard);




        // These sections are built before any server data exists, so the banner and the tab grid
        // start out empty and are filled later by getIndexData.
        initHeader();
        initBanner(view);
        initTabGridView(view);
        initSeriesGridView(view);
        initCatagoryListView(view);


    }


    /**
     * The behavior makes rl_header track the AppBarLayout as it scrolls. The header background
     * fades in as the bar moves up, and the banner's Y follows the bar. Example: with a 600px
     * banner and a 150px header, a bar Y of -225 gives alpha 225/450 = 0.5. At -450 or beyond, the
     * alpha is capped at 1.
     */
    private void initHeader() {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) rl_header.getLayoutParams();
        lp.setBehavior(new CoordinatorLayout.Behavior() {

            @Override
            public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                return dependency instanceof AppBarLayout;
            }

            @Override
            public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                // The bar's Y is negative while scrolled up, so the absolute value turns it into a
                // positive progress fraction.
                float f = Math.abs(dependency.getY() / (convenientBanner.getHeight() - rl_header.getHeight()));
                f = Math.min(f, 1.0F);
                bg_header.setAlpha(f);
                convenientBanner.setY(dependency.getY());
                return true;
            }
        });
    }


    /**
     * Each banner page inflates item_banner and is bound by ImageViewHolder to one URL from
     * BannerImgList. A click uses the page position to index BannerList, which depends on the two
     * lists staying aligned.
     */
    private void initBanner(View view) {

        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder(View itemView) {
                return new ImageViewHolder(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_banner;
            }
        }, BannerImgList).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPointViewVisible(true)
                .setCanLoop(true)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        UIHelper.jumpAct(getContext(), BannerList.get(position).getAdName(), BannerList.get(position).getAdURL());
                    }
                });
    }

    /**
     * The shortcut grid shows one cell per btnsList entry. A click opens the target through
     * UIHelper.jumpAPP using that button's addons name and URL.
     */
    private void initTabGridView(View view) {
        gv_tab = view.findViewById(R.id.gv_tab);
        gv_tab.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return btnsList.size();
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
                // A fresh item_main view is inflated on every call; convertView is not reused.
                View inflate = View.inflate(getContext(), R.layout.item_main, null);
                ImageView iv = inflate.findViewById(R.id.iv);
                TextView tv = inflate.findViewById(R.id.tv);
                // The font color can only be read once indexDataBean is set. Buttons are added
                // only in the same callback that sets indexDataBean, so a non-empty list implies
                // it is available. The color string must be in a form Color.parseColor accepts,
                // such as "#RRGGBB".
                if (btnsList.size() != 0) {
                    ImageLoaderUtil.displayImage(btnsList.get(position).getBtnImg(), iv);
                    tv.setText(btnsList.get(position).getBtnName());
                    tv.setTextColor(Color.parseColor(indexDataBean.getData().getAppIconFontColor()));
                }
                return inflate;
            }
        });
        gv_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIHelper.jumpAPP(getContext(), btnsList.get(position).getAddonsName(), btnsList.get(position).getBtnUrl());
            }
        });
    }

    /**
     * The series grid combines three parallel resource arrays: icons (series_res), labels
     * (series_str) and category ids (series_id). The cell count comes from the icon array, so the
     * other two arrays need at least as many entries for every position to resolve.
     */
    private void initSeriesGridView(View view) {
        int[] categoryID = getResources().getIntArray(R.array.series_id);
        String[] seriesList = getResources().getStringArray(R.array.series_str);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.series_res);
        int[] resList = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            resList[i] = typedArray.getResourceId(i, 0);
        }
        // The drawable ids are copied into resList first, so the TypedArray can be recycled right
        // away.
        typedArray.recycle();

        gv_series = view.findViewById(R.id.gv_series);
        gv_series.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return resList.length;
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
                View inflate = View.inflate(getContext(), R.layout.item_series, null);
                ImageView iv = inflate.findViewById(R.id.iv);
                TextView tv = inflate.findViewById(R.id.tv);
                iv.setImageResource(resList[position]);
                tv.setText(seriesList[position]);
                return inflate;
            }
        });
        gv_series.setOnItemClickListener((parent, view1, position, id) -> {
            // The int category id is turned into a string for the search screen.
            UIHelper.showSearch(getContext(), categoryID[position] + "");
        });

    }

    /**
     * Tab titles come from main_list_str and page ids from main_list_id, paired by index. Each id
     * creates a ProductFragment, and ContentPagerAdapter pairs the titles with those fragments.
     * Fragments go to the child fragment manager because they live inside this fragment.
     */
    private void initCatagoryListView(View view) {

        String[] titles = getResources().getStringArray(R.array.main_list_str);
        String[] ids = getResources().getStringArray(R.array.main_list_id);
        tabIndicators = new ArrayList<>();

        for (String str : titles) {
            tabIndicators.add(str);
        }

        tl_category.setTabTextColors(ContextCompat.getColor(getContext(), R.color.text_black1),
                ContextCompat.getColor(getContext(), R.color.red_theme));
        tl_category.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.red_theme));
        // Converts a 1dp indicator thickness to pixels; at density 3 that is 3px.
        tl_category.setSelectedTabIndicatorHeight((int) (1 * getResources().getDisplayMetrics().density));
        // Linking happens before the adapter is set; the TabLayout takes its tabs from the adapter
        // the ViewPager receives afterwards.
        tl_category.setupWithViewPager(vp_product);


        for (int i = 0; i < ids.length; i++) {
            fragmentList.add(ProductFragment.newInstance(ids[i]));
        }
        vp_product.setAdapter(new ContentPagerAdapter(getChildFragmentManager(), tabIndicators, fragmentList));
        vp_product.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Raises the offscreen limit so visited pages stay alive. Selecting page 3 sets
                // the limit to 4. The limit only grows, so returning to an earlier page keeps it
                // unchanged.
                if (vp_product.getOffscreenPageLimit() < position + 1) {
                    vp_product.setOffscreenPageLimit(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * Runs once the view exists. It lays out the top area around the status bar and then starts
     * the index request.
     */
    @Override
    public void initData(View view) {

        //获取状态栏高度
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            }
        } else {
            statusBarHeight = 0;
        }

        density = getResources().getDisplayMetrics().density;
        // Top padding is the status bar plus 40dp. Example: a 72px bar at density 3 gives 72 + 120
        // = 192px.
        appbar.setPadding(0, (int) (statusBarHeight + 40 * density), 0, 0);

        View v_b = getView().findViewById(R.id.v_b);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_b.getLayoutParams();
        // v_b is 210dp tall minus the status bar, so the padded app bar does not push the overall
        // header height past 210dp. At density 3 with a 72px bar: 630 - 72 = 558px.
        layoutParams.height = (int) (210 * density - statusBarHeight);
        v_b.setLayoutParams(layoutParams);

        getIndexData();
    }

    @Override
    protected int setContentView() {
        return R.layout.homefragment0;
    }

    /**
     * The callback runs after the request returns and updates every server-driven section. Each
     * optional list is checked for null and emptiness, and only its first entry is used.
     */
    private void getIndexData() {
        ApiClient.getIndexData(getContext(), new Network.OnNetNorkResultListener<IndexDataBean>() {
            @Override
            public void onNetworkResult(String result, IndexDataBean obj, ResponseInfo<String> info) throws JSONException {


                indexDataBean = obj;
                //设置开屏页
                if (indexDataBean.getData().getAppQiDong() != null && indexDataBean.getData().getAppQiDong().size() > 0) {
                    // Saves the first launch ad's image, URL and name so a later app start can
                    // show it as the splash screen.
                    MyShare.get(getContext()).putString(Constance.splash, indexDataBean.getData().getAppQiDong().get(0).getAdFile());
                    MyShare.get(getContext()).putString(Constance.splash_adURL, indexDataBean.getData().getAppQiDong().get(0).getAdURL());
                    MyShare.get(getContext()).putString(Constance.splash_adName, indexDataBean.getData().getAppQiDong().get(0).getAdName());
                }
                //加载Banner图
                BannerList = indexDataBean.getData().getAppSwiper();
                for (IndexDataBean.Data.AppSwiper appSwiper : BannerList) {
                    BannerImgList.add(appSwiper.getAdFile());
                }
                // The banner's data list was mutated in place above; this refresh makes it show
                // the new pages.
                convenientBanner.notifyDataSetChanged();

                //加载按钮
                for (IndexDataBean.Data.Btns btns : indexDataBean.getData().getBtns()) {
                    btnsList.add(btns);
                }

                ((BaseAdapter) gv_tab.getAdapter()).notifyDataSetChanged();
                //加载活动图片
                if (indexDataBean.getData().getAppIndexSale() != null && indexDataBean.getData().getAppIndexSale().size() > 0) {
                    // Only the image is set here; the tap on iv_act re-reads the same first
                    // AppIndexSale entry in onClick.
                    ImageLoaderUtil.displayImage(indexDataBean.getData().getAppIndexSale().get(0).getAdFile(), iv_act);
                }


                if (indexDataBean.getData().getAppTanChuang() != null && indexDataBean.getData().getAppTanChuang().size() > 0) {
                    NoticeIndexDialog dialog = new NoticeIndexDialog(getContext(), indexDataBean.getData().getAppTanChuang().get(0).getAdFile(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.jumpAct(getContext(), indexDataBean.getData().getAppTanChuang().get(0).getAdName(), indexDataBean.getData().getAppTanChuang().get(0).getAdURL());
                        }
                    });
                    // The notice cannot be dismissed with back or an outside tap; its click
                    // listener opens the first popup ad's target.
                    dialog.setCancelable(false);
                    dialog.show();
                }

                if (indexDataBean.getData().getWxShareBg() != null && indexDataBean.getData().getWxShareBg().size() > 0) {
                    // Stores the first share-background image URL under Constance.wxShareBg in
                    // MyShare.
                    MyShare.get(getContext()).putString(Constance.wxShareBg, indexDataBean.getData().getWxShareBg().get(0).getAdFile());

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click routed to this fragment by view id.
        switch (v.getId()) {
            case R.id.fiv_message:
                UIHelper.showMessageList(getContext());
                break;
            case R.id.fiv_search:
                UIHelper.showSearchWithPic(getContext());
                break;
            case R.id.ll_search:
                UIHelper.showSearch(getContext());
                break;
            case R.id.iv_act:
                // Acts only after index data with at least one AppIndexSale entry has arrived;
                // until then a tap does nothing.
                if (indexDataBean != null && indexDataBean.getData().getAppIndexSale() != null && indexDataBean.getData().getAppIndexSale().size() > 0) {
                    UIHelper.jumpAct(getContext(), indexDataBean.getData().getAppIndexSale().get(0).getAdName(), indexDataBean.getData().getAppIndexSale().get(0).getAdURL());
                }
                break;

            // These two views get their listeners only in the onResume shop-info callback, so they
            // do nothing until that response arrives.
            case R.id.ll_shopcard:
                share();
                break;
            case R.id.ll_shopmsg:
                UIHelper.showMyShopMsg(getContext());
                break;
            case R.id.iv_live:
                // Opens a mini program at the live-player page path through ShareUtil.
                ShareUtil.launchMiniProgram(getContext(), "/pages/live-player-plugin");
                break;
        }
    }

    /**
     * Built on the first share and then reused; later shares only refresh its info map.
     */
    private MyShareDialog myShareDialog;
    /**
     * Handles the dialog's share choices: 0 sends the image through shareWxPic, 1 through
     * sharePyqPic, 2 sends a cached file copy to QQ with the app name, and 3 saves the bitmap. A
     * null bitmap or any other type does nothing.
     */
    private MyShareDialog.onShareClickListener onShareClickListener
            = new MyShareDialog.onShareClickListener() {
        @Override
        public void onClick(int type, Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            switch (type) {
                case 0:
                    ShareUtil.shareWxPic(getActivity(), "", bitmap);
                    break;
                case 1:
                    ShareUtil.sharePyqPic(getActivity(), "", bitmap);
                    break;
                case 2:
                    ShareUtil.shareQQLocalpic(getActivity(), ImageUtil.saveBitmapCache(bitmap),
                            getResources().getString(R.string.app_name));
                    break;
                case 3:
                    ImageUtil.saveBitmap(getActivity(), bitmap);
                    break;
            }
        }
    };

    /**
     * Shows a loading indicator and fetches config with the stored token to get the card
     * background. It then opens the share dialog using shop fields from TXDCApplication.shopInfo,
     * which the onResume callback assigns.
     */
    private void share() {
        LoadingProgress.show(getContext());
        ApiClient.getConfinfo(getContext(), MyShare.get(getContext()).getString("token"), new Network.OnNetNorkResultListener<ConfInfoBean>() {
            @Override
            public void onNetworkResult(String result, ConfInfoBean obj, ResponseInfo<String> responseInfo) throws JSONException {
                // Loading is cancelled first, so the dialog appears without the progress overlay.
                LoadingProgress.cancel();

                Map<String, String> info = new HashMap<>();
                info.put("name", TXDCApplication.shopInfo.getShopName());
                info.put("phone", TXDCApplication.shopInfo.getUserPhone());
                // Area name and street address are joined with no separator, the same way the
                // header's address line is built.
                info.put("address", TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());
                info.put("code", "");
                info.put("bgurl", obj.getData().getBg_images());

                // The first call creates the dialog with the info map. Later calls push the new
                // map through refreshInfoAndShow, and both paths then call show.
                if (myShareDialog == null) {
                    myShareDialog = new MyShareDialog(getContext(), MyShareDialog.ShareStyle.WithSave,
                            info, onShareClickListener);
                } else {
                    myShareDialog.refreshInfoAndShow(info);
                }
                myShareDialog.show();
            }
        });
    }

    /**
     * Runs on every resume, so the header shop details reload each time the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Auto-advances the banner every 5000 ms; paired with stopTurning in onPause.
        convenientBanner.startTurning(5000);

        ApiClient.getShopInfo(getContext(), MyShare.get(getActivity()).getString("token"), new Network.OnNetNorkResultListener<ShopInfoBean>() {
            @Override
            public void onNetworkResult(String result, ShopInfoBean obj, ResponseInfo<String> info) throws JSONException {
                TXDCApplication.shopInfo = obj.getData();
                ImageLoaderUtil.displayRoundImage(obj.getData().getShopPhoto(), iv_shopavatar);
                tv_shopName.setText(obj.getData().getShopName());
                // Shows the real name when present; when it is null or empty, the account user
                // name is shown instead.
                tv_username.setText(TextUtils.isEmpty(obj.getData().getTrueName()) ? obj.getData().getUserName() : obj.getData().getTrueName());
                tv_phone.setText(obj.getData().getUserPhone());
                tv_address.setText(obj.getData().getAreaName() + obj.getData().getShopAddress());
                // Attaching these listeners after shopInfo is assigned keeps the share card from
                // being tapped before share() has shop data from this response.
                ll_shopcard.setOnClickListener(HomeFragment0.this::onClick);
                ll_shopmsg.setOnClickListener(HomeFragment0.this);

            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner's timer while the screen is hidden.
        convenientBanner.stopTurning();
    }

    /**
     * Banner page holder. The ImageView is found in initView, which the library's Holder base
     * calls with the inflated item_banner view. updateUI then loads each page's image URL into it.
     */
    class ImageViewHolder extends Holder<String> {

        private ImageView mImageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            mImageView = itemView.findViewById(R.id.iv);
        }

        @Override
        public void updateUI(String data) {
            ImageLoaderUtil.displayImage(data, mImageView);

        }
    }

}
