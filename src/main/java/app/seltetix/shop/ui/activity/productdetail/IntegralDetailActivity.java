/*
 * Shows a points-redemption product page and lets the user view, share, favorite, light-configure
 * and redeem one item. initData reads integralId from the intent, then starts the points-detail
 * request and the address-list request. The points-detail response fills the gallery pager (with
 * an optional video page first), the attribute list, the recommended-products grid and the shop
 * block. It also parses the raw JSON into specList and builds the spec, light and share dialogs,
 * then starts one goods-detail request for the description HTML. The spec dialog's callbacks
 * update the shared id and num fields, which buy() posts before opening the settlement screen. A
 * CoordinatorLayout behavior fades the header as the scroll view rises over the gallery, and the
 * tab bar and scroll position drive each other, with the IsSlide flag stopping the feedback loop.
 */
package app.seltetix.shop.ui.activity.productdetail;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.seltetix.shop.R;
import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.adapter.RecyclerViewAdapter.OnRecyclerItemClickListener;
import app.seltetix.shop.bean.AddressBean;
import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.ConfInfoBean;
import app.seltetix.shop.bean.DataBean;
import app.seltetix.shop.bean.FavBean;
import app.seltetix.shop.bean.GoodsDetailBean;
import app.seltetix.shop.bean.IntegralDetailBean;
import app.seltetix.shop.dialog.IntegralSpecDialog;
import app.seltetix.shop.dialog.ProductAdressDialog;
import app.seltetix.shop.dialog.ProductShareDialog;
import app.seltetix.shop.dialog.ProductSpecDialogForLight;
import app.seltetix.shop.dialog.ShopListDialog;
import app.seltetix.shop.ui.activity.SettleIntegralActivity;
import app.seltetix.shop.ui.base.BaseActivity;
import app.seltetix.shop.utils.ApiClient;
import app.seltetix.shop.utils.ImageLoaderUtil;
import app.seltetix.shop.utils.ImageUtil;
import app.seltetix.shop.utils.LoadingProgress;
import app.seltetix.shop.utils.MyShare;
import app.seltetix.shop.utils.MyToast;
import app.seltetix.shop.utils.Network;
import app.seltetix.shop.utils.ShareUtil;
import app.seltetix.shop.utils.UIHelper;
import app.seltetix.shop.view.FontIconView;
import app.seltetix.shop.view.StatusBarHeightView;

import bc.com.light3d.DemoApplication;
import bc.com.light3d.bean.ProductLightBean;
import bc.com.light3d.ui.DiyActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.superplayer.library.SuperPlayer;
import com.superplayer.library.mediaplayer.OnDownLoadClickListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**积分商城
 * 商品详情页面
 */
public class IntegralDetailActivity extends BaseActivity implements View.OnClickListener {
    private StatusBarHeightView iv_bg_head;
    private RelativeLayout rl_head;
    /**
     * Front icons, drawn on the opaque header background; the header behavior sets their alpha to
     * the fade value a, so they appear as the page scrolls up.
     */
    private ImageView iv_back_font, iv_collect_font, iv_share_font;
    /**
     * Back icons, shown over the gallery; the header behavior gives them alpha 1 - a, so they fade
     * out as the front icons fade in.
     */
    private ImageView iv_back_back, iv_collect_back, iv_share_back;
    private RelativeLayout rl_back, rl_collect, rl_share, rl_video;

    private TextView tv_integral, tv_prices, tv_goodsName;
    private TextView tv_des;
    private LinearLayout ll_accreds;

    private ImageView iv_shopImg;
    private TextView tv_shopName;
    private TextView tv_empiricalRange;
    private TextView tv_goodsScore, tv_goodsScore_level;
    private TextView tv_serviceScore, tv_serviceScore_level;
    private TextView tv_timeScore, tv_timeScore_level;
    private LinearLayout ll_detailimg;
    private LinearLayout ll_spec, ll_adress, ll_pd;
    private TextView tv_select_adress, tv_select_spec, tv_select_num;
    private TextView tv_shoppro, tv_shop, tv_buy;
    private TextView tv_cart_num;
    private LinearLayout ll_service;
    private RelativeLayout rl_cart;

    private TabLayout tl_main;
    private NestedScrollView nsv;

    private AppBarLayout appbar;

    /**
     * True while a goods-detail request is in flight; together with goodsDetailBean being null, it
     * keeps getIntegralDetail from starting a second request.
     */
    private Boolean getGoods_Detailing = false;
    private FontIconView fiv_shop;
    private ProductLightBean productLightBean;

    //Linearlayout_galleryCount图集页码开始
    private LinearLayout ll_gallery_count;
    private TextView tv_gallery_position, tv_gallery_count;
    //---------------------------图集---------------
    private ViewPager vp_gallery;

    //--------------------------产品列表-------------------
    private RecyclerView rv_product;
    //----------------------------------------------------

    private ViewGroup parent;
    //-----------------SuperPalyer--------------
    private SuperPlayer superPlayer;
    /**
     * Container that holds the player while it is full screen; the player is moved in and out of
     * it, not copied.
     */
    private RelativeLayout fullScreen;

    //----------------配置参数面板-------------------
    private ListView lv_attrs;
    //-----------------------------------------------

    private String level;
    /**
     * Dialog for light configuration; it stays null until the points-detail response has been
     * parsed, so clicks before then do nothing.
     */
    ProductSpecDialogForLight productSpecDialogForLight;
    /**
     * Same dialog class as the light dialog, but its listener starts the share flow instead of the
     * light editor.
     */
    ProductSpecDialogForLight productSpecDialogForShare;

    /**
     * itemId of the spec marked isDefault "1"; the three spec dialogs use it as their preselected
     * item.
     */
    private String defaultSpec;
    private int goodsId;
    private String id = "0";//如果是多规格就是规格包含的id，非多规格就是goodsId
    /**
     * Quantity to redeem; it starts at 1 and only onNumChange from the spec dialog changes it.
     */
    private int num = 1;
    /**
     * Points-detail response; the gallery, attribute and share code all read it directly and
     * return empty counts while it is null.
     */
    private IntegralDetailBean productDetailBean;
    private GoodsDetailBean goodsDetailBean;

    /**
     * Id of the points item, read from the intent; both the detail request and addIntegral send
     * it.
     */
    private int integralId;

    /**
     * 0 means the goods is not a favorite; any other value is the favorite record id returned by
     * addFavorites and later sent to cancelFavorites.
     */
    private int favGood = 0;
    /**
     * Index the player had inside its original parent, so it can be put back in the same slot when
     * full screen ends.
     */
    private int spChildindex = 0;
    /**
     * Set only while the scroll listener selects a tab, so onTabSelected can tell a scroll-driven
     * selection from a user tap.
     */
    private boolean IsSlide = false;
    /**
     * True only when the page listener paused a playing video on leaving page 0; returning to page
     * 0 resumes playback only in that case.
     */
    private boolean isPause = false;

    IntegralSpecDialog productSpecDialog;
    ProductAdressDialog productAdressDialog;
    ProductShareDialog productShareDialog;
    ShopListDialog shopListDialog;

    /**
     * Binds every view and click target, then wires the header, gallery, attribute list and
     * product grid; no data is loaded here, since initData starts the requests.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.integraldetail);
        iv_bg_head = findViewById(R.id.iv_bg_head);
        rl_head = findViewById(R.id.rl_head);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        rl_collect = findViewById(R.id.rl_collect);
        rl_collect.setOnClickListener(this);
        rl_share = findViewById(R.id.rl_share);
        rl_share.setOnClickListener(this);

        iv_back_font = findViewById(R.id.iv_back_font);
        iv_back_back = findViewById(R.id.iv_back_back);
        iv_collect_font = findViewById(R.id.iv_collect_font);
        iv_collect_back = findViewById(R.id.iv_collect_back);
        iv_share_font = findViewById(R.id.iv_share_font);
        iv_share_back = findViewById(R.id.iv_share_back);

        tv_integral = findViewById(R.id.tv_integral);
        tv_prices = findViewById(R.id.tv_prices);
        tv_goodsName = findViewById(R.id.tv_goodsName);

        tv_des = findViewById(R.id.tv_des);
        ll_accreds = findViewById(R.id.ll_accreds);

        iv_shopImg = findViewById(R.id.iv_shopImg);
        tv_shopName = findViewById(R.id.tv_shopName);
        tv_empiricalRange = findViewById(R.id.tv_empiricalRange);

        tv_goodsScore = findViewById(R.id.tv_goodsScore);
        tv_goodsScore_level = findViewById(R.id.tv_goodsScore_level);
        tv_serviceScore = findViewById(R.id.tv_serviceScore);
        tv_serviceScore_level = findViewById(R.id.tv_serviceScore_level);
        tv_timeScore = findViewById(R.id.tv_timeScore);
        tv_timeScore_level = findViewById(R.id.tv_timeScore_level);

        ll_detailimg = findViewById(R.id.ll_detailimg);
        ll_spec = findViewById(R.id.ll_spec);
        ll_spec.setOnClickListener(this);
        ll_adress = findViewById(R.id.ll_adress);
        ll_adress.setOnClickListener(this);
        ll_pd = findViewById(R.id.ll_pd);
        ll_pd.setOnClickListener(this);
        tv_select_adress = findViewById(R.id.tv_select_adress);
        tv_select_spec = findViewById(R.id.tv_select_spec);
        tv_select_num = findViewById(R.id.tv_select_num);
        tv_shoppro = findViewById(R.id.tv_shoppro);
        tv_shoppro.setOnClickListener(this);
        tv_shop = findViewById(R.id.tv_shop);
        tv_shop.setOnClickListener(this);
        tv_buy = findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        tv_cart_num = findViewById(R.id.tv_cart_num);
        ll_service = findViewById(R.id.ll_service);
        ll_service.setOnClickListener(this);
        rl_cart = findViewById(R.id.rl_cart);
        rl_cart.setOnClickListener(this);

        tl_main = findViewById(R.id.tl_main);
        nsv = findViewById(R.id.nsv);

        appbar = findViewById(R.id.appbar);

        ll_gallery_count = findViewById(R.id.ll_gallery_count);
        tv_gallery_position = findViewById(R.id.tv_gallery_position);
        tv_gallery_count = findViewById(R.id.tv_gallery_count);

        fiv_shop = findViewById(R.id.fiv_shop);
        // Uses the same onClick dispatcher as the other views; R.id.fiv_shop selects the shop-list
        // dialog branch.
        fiv_shop.setOnClickListener(this::onClick);

        // Calls getLevel directly on TXDCApplication.userInfo, so userInfo must be set before this
        // activity is created.
        level = TXDCApplication.userInfo.getLevel();

        // The header listeners refer to vp_gallery, lv_attrs and rv_product, which the next three
        // calls assign; the listeners only run after initView returns, so this order is enough.
        initHead();
        initGallery();
        initParameter();
        initProductList();
    }

    /**
     * Links the three tabs to three scroll targets: the top, the attribute list and the product
     * grid. It also attaches a behavior that fades the header in over the gallery.
     */
    private void initHead() {
        tl_main.setTabTextColors(ContextCompat.getColor(this, R.color.text_black1),
                ContextCompat.getColor(this, R.color.black));
        tl_main.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.red_theme));
        // Indicator height is one density-independent pixel turned into pixels; on a screen with
        // density 3.0 this is 3 px.
        tl_main.setSelectedTabIndicatorHeight((int) (1 * getResources().getDisplayMetrics().density));
        tl_main.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selections made by the scroll listener must not start a smooth scroll of their
                // own, or the scroll and the tab would keep driving each other.
                if (IsSlide) return;
                if (tab.getPosition() == 0) {
                    appbar.setExpanded(true, true);
                    nsv.smoothScrollTo(0, 0);
                }
                if (tab.getPosition() == 1) {
                    appbar.setExpanded(false, true);
                    // Subtracting the header height lands the attribute list just below the pinned
                    // header instead of under it.
                    nsv.smoothScrollTo((int) lv_attrs.getX(), (int) lv_attrs.getY() - rl_head.getHeight());
                }
                if (tab.getPosition() == 2) {
                    appbar.setExpanded(false, true);
                    nsv.smoothScrollTo((int) rv_product.getX(), (int) rv_product.getY() - rl_head.getHeight());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The flag brackets the select calls below, so onTabSelected returns at once for
                // these selections.
                IsSlide = true;
                // The lowest section is checked first, so the deepest section whose top has passed
                // the header bottom wins. Example: header height 150 and rv_product at y 2000 give
                // tab 2 once scrollY reaches 1850.
                if (scrollY + rl_head.getHeight() >= rv_product.getY()) {
                    tl_main.getTabAt(2).select();
                } else if (scrollY + rl_head.getHeight() >= lv_attrs.getY()) {
                    tl_main.getTabAt(1).select();
                } else {
                    tl_main.getTabAt(0).select();
                }
                IsSlide = false;
            }
        });
        // The behavior is put on rl_head, so CoordinatorLayout calls it whenever the
        // NestedScrollView it depends on moves.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) rl_head.getLayoutParams();
        lp.setBehavior(new CoordinatorLayout.Behavior() {
            @Override
            public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                return dependency instanceof NestedScrollView;
            }

            @Override
            public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                // Fade value a = (galleryHeight - scrollTop) / (galleryHeight - headerBottom).
                // Example: gallery 900, header bottom 200: scroll top at 900 gives a = 0, at 550
                // gives 0.5, and at 200 gives 1.
                float top0 = vp_gallery.getHeight();
                float bottom0 = child.getY() + child.getHeight();
                float top1 = dependency.getY();
                float mx = top0 - bottom0;
                float my = top0 - top1;
                float a = my / mx;
                iv_bg_head.setAlpha(a);
                iv_back_font.setAlpha(a);
                iv_collect_font.setAlpha(a);
                iv_share_font.setAlpha(a);
                tl_main.setAlpha(a);
                // At or below zero the scroll view has not yet covered the gallery, so the tab bar
                // is removed from layout and cannot take taps.
                if (a <= 0) {
                    tl_main.setVisibility(View.GONE);
                } else {
                    tl_main.setVisibility(View.VISIBLE);
                }

                // The back icons use the complement of a, so one icon set is fully visible when
                // the other is fully transparent.
                iv_back_back.setAlpha(1 - a);
                iv_collect_back.setAlpha(1 - a);
                iv_share_back.setAlpha(1 - a);
                // Returning true reports that the child's appearance changed after the dependency
                // moved.
                return true;
            }
        });
    }

    /**
     * Sets up the image pager. When the goods has a video, page 0 is a player page and the gallery
     * images follow it; otherwise the pages are the gallery images alone.
     */
    private void initGallery() {
        fullScreen = findViewById(R.id.full_screen);
        vp_gallery = findViewById(R.id.vp_gallery);
        vp_gallery.setHorizontalFadingEdgeEnabled(false);
        // Keeps up to 10 pages on each side of the current one alive, so the video page and its
        // player are not destroyed while the user swipes through nearby images.
        vp_gallery.setOffscreenPageLimit(10);
        vp_gallery.setAdapter(new PagerAdapter() {
            // Copy of the gallery URLs for the full-screen image viewer; it is filled on the first
            // image tap and reused after that.
            private List<String> data = new ArrayList<>();

            @Override
            public int getCount() {
                // Returns 0 until the detail is loaded. Otherwise it is the gallery size, plus one
                // for the video page: 4 images and a video give 5 pages.
                if (productDetailBean == null) return 0;
                if (productDetailBean.getData() == null) return 0;
                return TextUtils.isEmpty(productDetailBean.getData().getGoodsVideo()) ?
                        productDetailBean.getData().getGallery().size() :
                        productDetailBean.getData().getGallery().size() + 1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // With a video present, page 0 is the player and every image page sits one
                // position later than its gallery index.
                if (!TextUtils.isEmpty(productDetailBean.getData().getGoodsVideo())) {//如果不为空
                    if (position == 0) {
                        // The video URL is the fixed file-host prefix followed by the goodsVideo
                        // path; down() builds the same URL.
                        String url = "http://files.example/" + productDetailBean.getData().getGoodsVideo();
                        View view = View.inflate(IntegralDetailActivity.this, R.layout.videopage, null);
                        // superPlayer is only assigned here, so it stays null for goods without
                        // video; every later player call checks for that null.
                        superPlayer = view.findViewById(R.id.superPlayer);
                        superPlayer.setShowTopControl(false);
                        superPlayer.setTitle(productDetailBean.getData().getGoodsName());
                        rl_video = view.findViewById(R.id.rl_video);
                        ImageView iv_goods = view.findViewById(R.id.iv_goods);
                        LinearLayout ll_btn = view.findViewById(R.id.ll_btn);
                        TextView tv_time = view.findViewById(R.id.tv_time);
                        ImageLoaderUtil.displayImage(productDetailBean.getData().getGoodsImg(), iv_goods);
                        superPlayer.onPrepared(new SuperPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(IMediaPlayer iMediaPlayer) {
                                // Duration is in milliseconds. 125000 ms gives minute 2 and second
                                // 5, shown as 02'05.
                                DecimalFormat mFormat = new DecimalFormat("00");
                                //分钟
                                int minute = (int) (iMediaPlayer.getDuration() / 1000 / 60);
                                //秒
                                int second = (int) (iMediaPlayer.getDuration() / 1000 % 60);
                                tv_time.setText(mFormat.format(minute) + "'" + mFormat.format(second));
                            }
                        });
                        // When playback ends, the cover overlay and the page counter come back so
                        // the user can start it again.
                        superPlayer.onComplete(new Runnable() {
                            @Override
                            public void run() {
                                rl_video.setVisibility(View.VISIBLE);
                                ll_gallery_count.setVisibility(View.VISIBLE);
                            }
                        });
                        superPlayer.onPortraitFullScreen(onPortraitFullScreenListener);
                        superPlayer.setScaleType("fitParent");
                        superPlayer.setDownLoadControl_And_OnClickListener(videoDownLoadClickListener);
                        // Starting playback hides the cover overlay and the counter, which stays
                        // hidden while page 0 shows the playing video.
                        ll_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rl_video.setVisibility(View.GONE);
                                ll_gallery_count.setVisibility(View.GONE);
                                superPlayer.play(url);
                            }
                        });
                        // Simulates the play button at once, so the video starts as soon as its
                        // page is created.
                        ll_btn.callOnClick();
                        container.addView(view);
                        return view;
                    } else {
                        // Turns the page index into a gallery index, for example page 3 into
                        // gallery image 2.
                        position = position - 1;
                    }
                }
                ImageView iv = new ImageView(IntegralDetailActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtil.displayImage(productDetailBean.getData().getGallery().get(position), iv);
                container.addView(iv);
                // Captured gallery index, so the viewer opens on the tapped image even though the
                // video page shifts page numbers.
                int finalPosition = position;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The gallery is copied only once; later taps reuse the filled list.
                        if (data.size() == 0) {
                            for (String str : productDetailBean.getData().getGallery()) {
                                data.add(str);
                            }
                        }
                        UIHelper.showImage(IntegralDetailActivity.this, data,
                                finalPosition,
                                productDetailBean.getData().getGoodsName());
                    }
                });
                return iv;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Pages are the views themselves, so a page matches only its own view.
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Views are added in instantiateItem and removed here, so the container only holds
                // the live pages.
                container.removeView((View) object);
            }
        });
        vp_gallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Shows a 1-based page number; page 0 becomes "1".
                tv_gallery_position.setText((i + 1) + "");
                // The total is the adapter's page count, not the number of attached pages.
                tv_gallery_count.setText("/" + vp_gallery.getAdapter().getCount());
                // Leaving page 0 while the video plays pauses it and records that in isPause.
                // Coming back resumes it only if this listener paused it.
                if (superPlayer != null) {
                    if (superPlayer.isPlaying() && i != 0) {
                        superPlayer.pause();
                        isPause = true;
                    }
                    // Every page shows the counter, except page 0, which copies the cover
                    // overlay's visibility, so the counter is hidden while the video plays.
                    ll_gallery_count.setVisibility(View.VISIBLE);
                    if (i == 0) {
                        ll_gallery_count.setVisibility(rl_video.getVisibility());
                        if (isPause) {
                            superPlayer.start();
                            isPause = false;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * In landscape the player is taken out of its gallery page and put into fullScreen; its slot
     * index is recorded first. In portrait it is put back at that index. The player is told about
     * the change first either way.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (superPlayer != null) {
            superPlayer.onConfigurationChanged(newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
                superPlayer.setShowTopControl(false);
                fullScreen.setVisibility(View.GONE);
                // Clearing fullScreen detaches the player, so it can be added back to its old
                // parent without still having a parent.
                fullScreen.removeAllViews();
                // parent is only known once landscape has been entered with a player, so the
                // re-add is skipped until then.
                if (parent != null) parent.addView(superPlayer, spChildindex);//放回进入全屏模式前的父控件
                fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                superPlayer.setShowTopControl(true);
                // Remembers the player's current parent, so the portrait branch knows where to put
                // it back.
                parent = (ViewGroup) superPlayer.getParent();
                if (parent == null) return;
                // Finds the player's child index inside that parent. If there is no match,
                // spChildindex keeps its previous value.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (superPlayer == parent.getChildAt(i)) {
                        spChildindex = i;
                    }
                }
                parent.removeView(superPlayer);
                fullScreen.addView(superPlayer);
                fullScreen.setVisibility(View.VISIBLE);
                fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } else {
            // Without a video player there is nothing to show full screen, so the container stays
            // hidden.
            fullScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same view move as onConfigurationChanged, but on the player's own full-screen
     * toggle in portrait. The exit branch relies on parent being set by an earlier entry into full
     * screen.
     */
    private SuperPlayer.onPortraitFullScreenListener onPortraitFullScreenListener = new SuperPlayer.onPortraitFullScreenListener() {
        @Override
        public void onPortraitFullScreen(boolean full) {
            if (superPlayer != null) {
                if (!full) { //竖屏
                    superPlayer.setShowTopControl(false);
                    fullScreen.setVisibility(View.GONE);
                    fullScreen.removeAllViews();
                    parent.addView(superPlayer, spChildindex);//放回进入全屏模式前的父控件
                    fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    superPlayer.setShowTopControl(true);
                    // Records where the player lives before it is moved into fullScreen.
                    parent = (ViewGroup) superPlayer.getParent();
                    if (parent == null) {
                        return;
                    }
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (superPlayer == parent.getChildAt(i)) {
                            spChildindex = i;
                        }
                    }
                    parent.removeView(superPlayer);
                    fullScreen.addView(superPlayer);
                    fullScreen.setVisibility(View.VISIBLE);
                    fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
                }
            } else {
                fullScreen.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Fills the parameter list from the detail's attrs; it shows nothing until the detail arrives
     * and getIntegralDetail notifies the adapter.
     */
    private void initParameter() {
        lv_attrs = findViewById(R.id.lv_attrs);
        lv_attrs.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                if (productDetailBean == null) return 0;
                if (productDetailBean.getData() == null) return 0;
                return productDetailBean.getData().getAttrs().size();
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
                // Each row is inflated fresh, and its name and value are read straight from the
                // loaded detail at that position.
                View view = View.inflate(IntegralDetailActivity.this, R.layout.item_attrs, null);
                TextView tv_attrName = view.findViewById(R.id.tv_attrName);
                TextView tv_attrVal = view.findViewById(R.id.tv_attrVal);
                tv_attrName.setText(productDetailBean.getData().getAttrs()
                        .get(position).getAttrName());
                tv_attrVal.setText(productDetailBean.getData().getAttrs()
                        .get(position).getAttrVal());
                return view;
            }
        });
    }

    /**
     * Recommended goods from the detail's like list; getIntegralDetail appends to it and the grid
     * adapter reads it by position.
     */
    private List<IntegralDetailBean.Data.Like> list_product = new ArrayList<>();

    private void initProductList() {
        rv_product = findViewById(R.id.rv_product);
        // Two-column vertical grid; the span lookup below decides how many columns an item takes.
        rv_product.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        rv_product.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product, viewGroup,
                        false);
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
                ViewHolder viewHolder = (ViewHolder) holder;
                // Clears the old image first, so a recycled holder does not show the previous
                // product while the new image loads.
                viewHolder.iv.setImageBitmap(null);
                ImageLoaderUtil.displayImage(list_product.get(i).getGoodsImg(), viewHolder.iv);
                viewHolder.tx.setText(list_product.get(i).getGoodsName());
                // The price line shows the shop price as plain text, with nothing put before it.
                viewHolder.tv_marketPrice.setText(list_product.get(i).getShopPrice() + "");
                if (list_product.get(i).getIsVideo()) {
                    viewHolder.fiv_isdispaly.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.fiv_isdispaly.setVisibility(View.GONE);
                }
                // Resets the item height to wrap its content, so each row sizes to its own image
                // and text.
                holder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public int getItemCount() {
                // Both branches give list_product.size(), so an empty list yields 0 items.
                return list_product.size() == 0 ? 0 : list_product.size();
            }

            @Override
            public void onAttachedToRecyclerView(RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    // A position equal to list_product.size() would take the whole row; every
                    // other item takes one of the two columns.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == list_product.size() ?
                                    gridLayoutManager.getSpanCount() : 1;
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                ImageView iv;
                TextView tx, tv_marketPrice, tv_consumer_market_price, tv_saleNum;
                FontIconView fiv_isdispaly;

                public ViewHolder(@NonNull View view) {
                    super(view);
                    iv = view.findViewById(R.id.iv);
                    tx = view.findViewById(R.id.tv_name);
                    tv_marketPrice = view.findViewById(R.id.tv_marketPrice);
                    tv_consumer_market_price = view.findViewById(R.id.tv_consumer_market_price);
                    tv_saleNum = view.findViewById(R.id.tv_saleNum);
                    fiv_isdispaly = view.findViewById(R.id.fiv_isdispaly);
                }
            }
        });
        rv_product.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_product) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                // A tap on the position equal to the list size is ignored; any other tap opens
                // that product's regular detail page by goodsId.
                if (position == list_product.size()) return;
                UIHelper.showProductDetail(IntegralDetailActivity.this, list_product.get(position).getGoodsId());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {
            }
        });
    }

    /**
     * One map per selectable spec item, built from the raw detail JSON. The spec, light, share and
     * selection code all look items up here by their itemId.
     */
    List<Map<String, String>> specList = new ArrayList<>();

    /**
     * integralId defaults to 0 when the intent has no extra. goodsId and id are reset before the
     * two requests start, and the detail response sets them.
     */
    @Override
    protected void initData() {
        integralId = getIntent().getIntExtra("integralId", 0);//从上个页面获取integralId
        goodsId = 0;
        id = "0";
        getIntegralDetail();
        getAddressList();

    }

    /**获取商品详情*/
    private void getIntegralDetail() {
        // Fetches the points item with the saved token. Its response drives almost all page
        // content and builds the dialogs that later clicks open.
        ApiClient.getIntegralDetail(this, MyShare.get(this).getString("token"), integralId + "", new Network.OnNetNorkResultListener<IntegralDetailBean>() {
            @Override
            public void onNetworkResult(String successInfo, IntegralDetailBean tag, ResponseInfo<String> responseInfo)
                    throws JSONException {
                productDetailBean = tag;
                // Status -1 means the item cannot be shown: the server message is displayed and
                // the activity closes before any view is filled.
                if (productDetailBean.getStatus() == -1) {
                    MyToast.show(IntegralDetailActivity.this, productDetailBean.getMsg());
                    finish();
                    return;
                }
                // With the detail set, the gallery count turns non-zero, so notifying the adapter
                // creates the pages and, if there is a video, starts it.
                vp_gallery.getAdapter().notifyDataSetChanged();
                goodsId = productDetailBean.getData().getGoodsId();
                // Without specs the redemption id is the goodsId; a spec marked default replaces
                // it further down.
                id = goodsId + "";

                tv_gallery_position.setText("1");
                tv_gallery_count.setText("/" + vp_gallery.getAdapter().getCount());
                String prices ;
                // A goods price of exactly "0.00" is hidden, so only points are shown. Price
                // "12.00" with 300 points gives ¥12.00+300积分.
                if (productDetailBean.getData().getGoodsPrice().equals("0.00")){
                    prices = "";
                }else {
                    prices = "¥" + productDetailBean.getData().getGoodsPrice()+"+";
                }
                tv_integral.setText(prices  + productDetailBean.getData().getIntegralNum() + "积分");
                tv_des.setText("积分商城说明：" + productDetailBean.getData().getGoodsName() + "，只需要"+productDetailBean.getData().getGoodsPrice()+"元加"+ productDetailBean.getData().getIntegralNum() +"积分即可兑换");
                tv_prices.setText("店铺价: ¥" + productDetailBean.getData().getShopPrice());
                tv_goodsName.setText(productDetailBean.getData().getGoodsName());
                setCollect(productDetailBean.getData().getFavGood());
                // One accreditation row is inflated and appended per shop accreditation.
                for (int i = 0; i < productDetailBean.getData().getShop().getAccreds().size(); i++) {
                    View view = View.inflate(IntegralDetailActivity.this, R.layout.item_accreds, null);
                    ImageView iv_accredImg = view.findViewById(R.id.iv_accredImg);
                    TextView tv_accredName = view.findViewById(R.id.tv_accredName);
                    ImageLoaderUtil.displayImage(
                            productDetailBean.getData().getShop().getAccreds().get(i).getAccredImg(), iv_accredImg);
                    tv_accredName.setText(productDetailBean.getData().getShop().getAccreds().get(i).getAccredName());
                    ll_accreds.addView(view);
                }
                ImageLoaderUtil.displayRoundImage(productDetailBean.getData().getShop().getShopImg(), iv_shopImg);
                tv_shopName.setText(productDetailBean.getData().getShop().getShopName());
                tv_empiricalRange.setText("主营：" + productDetailBean.getData().getShop().getEmpiricalRange());
                // Each of the three scores sets its own number and level label through setScore.
                setScore(tv_goodsScore, tv_goodsScore_level, productDetailBean.getData().getShop().getScores().getGoodsScore());
                setScore(tv_serviceScore, tv_serviceScore_level,
                        productDetailBean.getData().getShop().getScores().getServiceScore());
                setScore(tv_timeScore, tv_timeScore_level, productDetailBean.getData().getShop().getScores().getTimeScore());
                ((BaseAdapter) lv_attrs.getAdapter()).notifyDataSetChanged();
                // The like items are appended, so list_product grows with each response handled.
                for (IntegralDetailBean.Data.Like liker : productDetailBean.getData().getLike()) {
                    list_product.add(liker);
                }
                ((SimpleItemAnimator) rv_product.getItemAnimator()).setSupportsChangeAnimations(false);
                // Rebinds every item now counted by the adapter, including the ones just appended.
                rv_product.getAdapter().notifyItemRangeChanged(0, rv_product.getAdapter().getItemCount());
                // Spec data comes from the raw response text instead of the bean, so the response
                // is parsed again as a JSONObject.
                specList = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Same status check as the bean above; it stops spec parsing when the server
                    // reported failure.
                    if (json.getInt("status") == -1) return;
                    // With isSpec 1, each entry of the list under spec key "3" is joined to
                    // saleSpec through its itemId: the itemId string is the key of the matching
                    // saleSpec object. An entry without such a key is skipped.
                    if (json.getJSONObject("data").getInt("isSpec") == 1) {
                        //规格数据
                        for (int i = 0; i < json.getJSONObject("data").getJSONObject("spec").getJSONObject("3")
                                .getJSONArray("list").length(); i++) {
                            // The keys put into each map are the contract read by the dialogs,
                            // onLight, share and onSelectChange.
                            Map<String, String> map = new HashMap<>();
                            map.put("itemId", "" + json.getJSONObject("data").getJSONObject("spec")
                                    .getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemId"));
                            map.put("itemName", "" + json.getJSONObject("data").getJSONObject("spec")
                                    .getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemName"));
                            map.put("itemImg", "" + json.getJSONObject("data").getJSONObject("spec")
                                    .getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemImg"));
                            if (!json.getJSONObject("data").getJSONObject("saleSpec").has(map.get("itemId"))) continue;
                            map.put("id", "" + json.getJSONObject("data").getJSONObject("saleSpec")
                                    .getJSONObject(map.get("itemId")).getString("id"));
                            map.put("isDefault", "" + json.getJSONObject("data").getJSONObject("saleSpec")
                                    .getJSONObject(map.get("itemId")).getString("isDefault"));
                            map.put("productNo", "" + json.getJSONObject("data").getJSONObject("saleSpec")
                                    .getJSONObject(map.get("itemId")).getString("productNo"));
                            map.put("marketPrice", "" + json.getJSONObject("data").getJSONObject("saleSpec")
                                    .getJSONObject(map.get("itemId")).getString("marketPrice"));
                            map.put("newshopPrice", "" + json.getJSONObject("data").getJSONObject("saleSpec")
                                    .getJSONObject(map.get("itemId")).getString("newshopPrice"));
                            // specPrice and integral come from the goods itself, so every spec has
                            // the same redemption price and points.
                            map.put("specPrice", productDetailBean.getData().getGoodsPrice());
                            map.put("specStock", "" + json.getJSONObject("data").getJSONObject("saleSpec")
                                    .getJSONObject(map.get("itemId")).getString("specStock"));
                            map.put("integral", productDetailBean.getData().getIntegralNum() + "");
                            specList.add(map);
                        }
                        // Picks the default spec. If several maps have isDefault "1", the last one
                        // wins for defaultSpec, the label and id.
                        for (Map<String, String> map : specList) {
                            if (map.get("isDefault").equals("1")) {
                                defaultSpec = map.get("itemId");
                                tv_select_spec.setText(map.get("itemName") + ",");
                                id = map.get("id");
                            }
                        }
                        tv_select_num.setText(num + "件");
                        // All three spec dialogs get the name of spec group "3", the default
                        // itemId and the same specList instance.
                        productSpecDialog = new IntegralSpecDialog(IntegralDetailActivity.this,
                                json.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"),
                                defaultSpec,specList,
                                num,
                                1,
                                onProductSpecDialogListener);
                        productSpecDialogForLight = new ProductSpecDialogForLight(IntegralDetailActivity.this,
                                json.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"),
                                defaultSpec,specList,
                                "选择配灯",
                                onProductSpecDialogListenerForLight);
                        productSpecDialogForShare = new ProductSpecDialogForLight(IntegralDetailActivity.this,
                                json.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"),
                                defaultSpec,specList,
                                "选择分享",
                                onProductSpecDialogListenerForShare);
                    } else {
                        //非规格数据
                        productSpecDialog = new IntegralSpecDialog(IntegralDetailActivity.this,
                                json.getJSONObject("data").getString("goodsName"),
                                productDetailBean.getData().getGoodsPrice(),
                                productDetailBean.getData().getIntegralNum(),
                                json.getJSONObject("data").getJSONArray("gallery").optString(0),
                                num,
                                1,
                                onProductSpecDialogListener);
                        // Without specs, the dialogs get the goods name, the comprice field and
                        // the first gallery image; optString gives "" when the gallery array is
                        // empty.
                        productSpecDialogForLight = new ProductSpecDialogForLight(IntegralDetailActivity.this,
                                json.getJSONObject("data").getString("goodsName"),
                                json.getJSONObject("data").getString("comprice"),
                                json.getJSONObject("data").getJSONArray("gallery").optString(0),
                                "选择配灯",
                                onProductSpecDialogListenerForLight);
                        productSpecDialogForShare = new ProductSpecDialogForLight(IntegralDetailActivity.this,
                                json.getJSONObject("data").getString("goodsName"),
                                json.getJSONObject("data").getString("comprice"),
                                json.getJSONObject("data").getJSONArray("gallery").optString(0),
                                "选择分享",
                                onProductSpecDialogListenerForShare);
                        // Without specs, the selection label shows the goods name, and id stays
                        // equal to goodsId.
                        tv_select_spec.setText(json.getJSONObject("data").getString("goodsName") + ",");
                    }
                } catch (JSONException e) {
                    // A missing key stops parsing at that point; any dialog not yet built stays
                    // null, and its click branch does nothing.
                    e.printStackTrace();
                }
                // Loads the description HTML only once: not after it has arrived, and not while a
                // request is still running.
                if (goodsDetailBean == null && !getGoods_Detailing) {
                    getGoods_Detailing = true;
                    getGoods_Detail();
                }
            }
        });
    }

    /**
     * The download runs only after write access to external storage is granted; the permission
     * prompt text says the access is for saving images.
     */
    private OnDownLoadClickListener videoDownLoadClickListener = () -> {
        permissionUtils.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new String[]{"存储权限用于保存图片。"}, () -> down());
    };

    /**
     * Saves the goods video into the external Movies directory, named after the goods with an .mp4
     * extension. If that file already exists, no download starts and the path is shown instead.
     */
    private void down() {

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                Environment.DIRECTORY_MOVIES + "/" +
                        productDetailBean.getData().getGoodsName() + ".mp4");
        if (file.exists()) {
            MyToast.show(this, "视频已下载\n文件目录：" + file.getPath());
        } else {
            ApiClient.downloadFile(this, "http://files.example/" +
                            productDetailBean.getData().getGoodsVideo(), productDetailBean.getData().getGoodsName() + ".mp4",
                    new RequestCallBack<File>() {
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            Log.d("TAG", "onLoading: " + isUploading);
                            // Progress is passed as int, so the byte counts are cast from long.
                            LoadingProgress.show(IntegralDetailActivity.this, (int) current, (int) total);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            LoadingProgress.cancel();
                            // Rebuilds the same path as above, so the media-scan broadcast points
                            // at the saved file and gallery apps can list it.
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                                    Environment.DIRECTORY_MOVIES + "/" +
                                            productDetailBean.getData().getGoodsName() + ".mp4");
                            sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            MyToast.show(IntegralDetailActivity.this, "视频下载成功");
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            LoadingProgress.cancel();
                            MyToast.show(IntegralDetailActivity.this, "视频下载失败：\n" + s);
                        }
                    });
        }
    }

    /**
     * Fetches the regular goods detail for goodsId and shows its description HTML in a new WebView
     * added under ll_detailimg.
     */
    private void getGoods_Detail() {
        ApiClient.getGoods_Detail(this, goodsId, new Network.OnNetNorkResultListener<GoodsDetailBean>() {
            @Override
            public void onNetworkResult(String successInfo, GoodsDetailBean tag, ResponseInfo<String> responseInfo) {
                goodsDetailBean = tag;
                // Clears the in-flight flag; with goodsDetailBean now set, getIntegralDetail will
                // not request again.
                getGoods_Detailing = false;
                WebView webview = new WebView(IntegralDetailActivity.this);
                // Every <img tag gets a max-width style, and a style block zeroes borders, margins
                // and padding, so the description images fit the screen width without gaps.
                webview.loadDataWithBaseURL("about:blank",
                        "<html><head></head><body>" + goodsDetailBean.getData().getGoodsDesc()
                                .replace("<img", "<img style=\"max-width:100%;height:auto;\"")
                                + "</body><style>*,body,html,div,p,img{border:0;margin:0;padding:0;} </style></html>",
                        "text/html", "utf-8", "about:blank");
                // LOAD_NO_CACHE tells the WebView not to use cached copies for this content.
                webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                ll_detailimg.addView(webview);
            }
        });
    }

    /**获取顾客地址*/
    private void getAddressList() {
        ApiClient.getAddressList(this, getToken(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String successInfo, Bean tag, ResponseInfo<String> responseInfo)
                    throws JSONException {
                // The raw result is parsed into AddressBean with Gson; the generic Bean passed in
                // is not used.
                addressBean = (new Gson()).fromJson(responseInfo.result, AddressBean.class);
                // A null list returns before the dialog is created, so the address row stays
                // inactive.
                if (addressBean.getData().getList() == null) return;
                for (AddressBean.AddressList addressList : addressBean.getData().getList()) {
                    // Only the first default address is taken; the loop stops there.
                    if (addressList.getIsDefault() == 1) {
                        addressId = addressList.getAddressId();
                        tv_select_adress.setText(addressList.getAreaName() + addressList.getUserAddress());
                        break;
                    }
                }
                // The first load builds the dialog without showing it. A reload, such as after
                // adding an address, refreshes the list and opens the dialog.
                if (productAdressDialog == null) {
                    productAdressDialog = new ProductAdressDialog(IntegralDetailActivity.this,
                            addressBean.getData().getList(), onProductAdressDialogListener);
                } else {
                    productAdressDialog.notifyDataSetChanged(addressBean.getData().getList());
                    productAdressDialog.show();
                }
            }
        });
    }

    /**评价等级*/
    private void setScore(TextView tv_goodsScore, TextView tv_goodsScore_level, int score) {
        tv_goodsScore.setText(score + "");
        switch (score) {
            case 0:
            case 1:
            case 2:
            case 3:
                tv_goodsScore_level.setText("低");
                tv_goodsScore.setTextColor(getResources().getColor(R.color.level_green));
                tv_goodsScore_level.setTextColor(getResources().getColor(R.color.level_green));
                break;
            case 4:
                tv_goodsScore_level.setText("平");
                tv_goodsScore.setTextColor(getResources().getColor(R.color.text_black2));
                tv_goodsScore_level.setTextColor(getResources().getColor(R.color.text_black2));
                break;
            case 5:
                tv_goodsScore_level.setText("高");
                tv_goodsScore.setTextColor(getResources().getColor(R.color.level_red));
                tv_goodsScore_level.setTextColor(getResources().getColor(R.color.level_red));
                break;
        }
    }

    /**
     * Single click dispatcher for all the registered views. The spec, light, share and address
     * dialogs open only once they exist.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.rl_collect:
                collect();
                break;
            case R.id.rl_share:
                if (productSpecDialogForShare != null) productSpecDialogForShare.show();
                break;
            case R.id.ll_spec:
                //打开商品选择面板
                if (productSpecDialog != null) productSpecDialog.show();
                break;
            case R.id.ll_adress:
                //打开地址选择面板
                if (productAdressDialog != null) productAdressDialog.show();
                break;
            case R.id.ll_pd:
                //打开配灯面板
                if (productSpecDialogForLight!=null) productSpecDialogForLight.show();
                break;
            case R.id.tv_shop:
            case R.id.tv_shoppro:
                //打开商店
                if (productDetailBean != null && productDetailBean.getData() != null)
                    UIHelper.showShop(this,productDetailBean.getData().getShopId() + "");
                break;
            case R.id.tv_buy:
                // A detail status of 0 means the event has not started yet, so a toast is shown
                // and the spec dialog does not open.
                if (productDetailBean != null && productDetailBean.getData().getStatus() == 0) {
                    MyToast.show(this, "秒杀活动尚未开始");
                    return;
                }
                if (productSpecDialog!=null) productSpecDialog.show();
                break;
            case R.id.ll_service:
                UIHelper.showMyShopMsg(this);
                break;
            case R.id.rl_cart:
                // Returns to the main screen on its cart section; backToMain comes from
                // BaseActivity.
                backToMain(BaseActivity.Main.Cart);
                break;
            case R.id.fiv_shop:
                // The shop-list dialog is created on first use and reused after that.
                if (shopListDialog==null) shopListDialog = new ShopListDialog(this);
                shopListDialog.show();
                break;
            default:
        }
    }

    /**
     * Builds a ProductLightBean for the chosen item and opens DiyActivity. An empty itemId means
     * the goods has no specs, so the goods' own name, image and market price are used.
     */
    private ProductSpecDialogForLight.OnProductSpecDialogListenerForLight onProductSpecDialogListenerForLight = new ProductSpecDialogForLight.OnProductSpecDialogListenerForLight() {
        @Override
        public void onLight(String itemId) {
            productLightBean = new ProductLightBean();
            if (itemId.equals("")) {
                //非多规格
                productLightBean.setItemName(productDetailBean.getData().getGoodsName());
                productLightBean.setItemImg("http://files.example/"
                        + productDetailBean.getData().getGoodsImg());
                productLightBean.setMarketPrice(productDetailBean.getData().getMarketPrice());
            } else {
                // Copies fields from every specList map whose itemId matches. Removing "_thumb"
                // from the image path gives the full-size image.
                for (Map<String, String> map : specList) {
                    if (map.get("itemId").equals(itemId)) {
                        productLightBean.setId(map.get("id"));
                        productLightBean.setItemId(map.get("itemId"));
                        productLightBean.setItemName(map.get("itemName"));
                        productLightBean.setItemImg("http://files.example/"
                                + map.get("itemImg").replace("_thumb", ""));
                        productLightBean.setMarketPrice(map.get("marketPrice"));
                        productLightBean.setSpecPrice(map.get("specPrice"));
                        productLightBean.setProductNo(map.get("productNo"));
                    }
                }
            }
            // Goods and shop fields are set the same way for spec and non-spec items. The shop id
            // comes from the detail, but photo, name, phone and address come from
            // TXDCApplication.shopInfo.
            productLightBean.setGoodsId(goodsId + "");
            productLightBean.setGoodsName(productDetailBean.getData().getGoodsName());
            productLightBean.setGoodsImg(productDetailBean.getData().getGoodsImg());

            // 店铺信息
            productLightBean.setShopId(productDetailBean.getData().getShop().getShopId() + "");
            productLightBean.setShopImg(TXDCApplication.shopInfo.getShopPhoto());
            productLightBean.setShopName(TXDCApplication.shopInfo.getShopName());
            productLightBean.setShopTel(TXDCApplication.shopInfo.getUserPhone());
            productLightBean.setShopAddress(TXDCApplication.shopInfo.getAreaName()
                    + TXDCApplication.shopInfo.getShopAddress() );

            Intent lightIntent = new Intent(IntegralDetailActivity.this, DiyActivity.class);
            // The bean is added to the shared DemoApplication.mSelectProducts list before
            // DiyActivity starts.
            DemoApplication.mSelectProducts.add(productLightBean);
            startActivity(lightIntent);
        }
    };
    /**
     * Share variant of the light dialog; the chosen itemId goes straight to share().
     */
    private ProductSpecDialogForLight.OnProductSpecDialogListenerForLight onProductSpecDialogListenerForShare = new ProductSpecDialogForLight.OnProductSpecDialogListenerForLight() {
        @Override
        public void onLight(String itemId) {
            share(itemId);
        }
    };

    private void share(String itemId) {
        // The share data is built from the specList entry matching itemId. When no entry
        // matches, the goods' own values are used instead.
        if (productDetailBean.getStatus() == -1) return;
        // The progress indicator stays up across both requests and is cancelled only in the
        // QR-code callback.
        LoadingProgress.show(this);
        ApiClient.getConfinfo(this, MyShare.get(this).getString("token"),
                new Network.OnNetNorkResultListener<ConfInfoBean>() {
                    @Override
                    public void onNetworkResult(String successInfo, ConfInfoBean tag, ResponseInfo<String> responseInfo)
                            throws JSONException {
                        // The last specList map with a matching itemId is used.
                        Map<String, String> map0 = null;
                        for (Map<String, String> map : specList) {
                            if (map.get("itemId").equals(itemId)) {
                                map0 = map;
                            }
                        }
                        // The fallback map gives the poster the goods' market price, shop price
                        // and name, and keeps the passed itemId.
                        if (map0 == null) {
                            map0 = new HashMap<>();
                            map0.put("marketPrice", productDetailBean.getData().getMarketPrice());
                            map0.put("newshopPrice", productDetailBean.getData().getShopPrice());
                            map0.put("itemName", productDetailBean.getData().getGoodsName());
                            map0.put("itemId", itemId);
                        }
                        // Poster data: the background and user logo come from the config response,
                        // goods data from the detail and spec map, and shop contact data from
                        // TXDCApplication.shopInfo.
                        Map<String, String> map = new HashMap<>();
                        map.put("goodsPosterBg", tag.getData().getGoodsPosterBg());
                        map.put("goodsLogo", productDetailBean.getData().getGoodsImg());
                        map.put("shopLogo", TXDCApplication.shopInfo.getShopPhoto());
                        map.put("goodsName", productDetailBean.getData().getGoodsName());
                        map.put("marketPrice", map0.get("marketPrice"));
                        map.put("newshopPrice", map0.get("newshopPrice"));
                        map.put("name", TXDCApplication.shopInfo.getShopName());
                        map.put("phone", TXDCApplication.shopInfo.getUserPhone());
                        map.put("address", TXDCApplication.shopInfo.getAreaName()
                                + TXDCApplication.shopInfo.getShopAddress());
                        map.put("itemName", map0.get("itemName"));
                        map.put("itemId", map0.get("itemId"));
                        map.put("userLogo", tag.getData().getShopLogo());
                        getWeAppShareQrCode(map);
                    }
                });
    }

    private void getWeAppShareQrCode(Map<String, String> map) {
        String id = map.get("id");
        // Requests a QR code for goodsId, stores it under "code" and shows the share dialog with
        // the completed map. The dialog is created once and reused.
        ApiClient.getWeAppGoodsQrCode(this, getToken(), goodsId + "",
                new Network.OnNetNorkResultListener<DataBean>() {
                    @Override
                    public void onNetworkResult(String successInfo, DataBean tag, ResponseInfo<String> responseInfo) throws JSONException {
                        map.put("code", tag.getData());
                        if (productShareDialog == null) {
                            productShareDialog = new ProductShareDialog(IntegralDetailActivity.this, onShareClickListener);
                        }
                        productShareDialog.show(map);
                        LoadingProgress.cancel();
                    }
                });
    }

    /**
     * 分享面板点击事件
     */
    private ProductShareDialog.onShareClickListener onShareClickListener = new ProductShareDialog.onShareClickListener() {
        // Types 0 and 1 send the poster bitmap to the two ShareUtil share targets, and type 2
        // saves it. A null bitmap does nothing.
        @Override
        public void onClick(int type, Map<String, String> map, Bitmap bitmap, Bitmap bitmap2) {
            switch (type) {
                case 0: {
                    if (bitmap != null)
                        ShareUtil.shareWxPic(IntegralDetailActivity.this, "", bitmap);
                    break;
                }
                case 1: {
                    if (bitmap != null)
                        ShareUtil.sharePyqPic(IntegralDetailActivity.this, "", bitmap);
                    break;
                }
                case 2: {
                    if (bitmap != null)
                        ImageUtil.saveBitmap(IntegralDetailActivity.this, bitmap);
                    break;
                }
                default:
            }
        }
    };

    /**
     * Toggles the favorite. Both checks read favGood before any response arrives, so a single call
     * sends either the add or the cancel request, never both.
     */
    private void collect() {
        if (favGood == 0) {
            ApiClient.addFavorites(this, MyShare.get(this).getString("token"),
                    "0", goodsId + "",
                    new Network.OnNetNorkResultListener<FavBean>() {
                        @Override
                        public void onNetworkResult(String successInfo, FavBean tag, ResponseInfo<String> responseInfo)
                                throws JSONException {
                            if (tag.getStatus() == 1) {
                                // The returned favorite id becomes favGood and later identifies
                                // the record to cancel.
                                setCollect(Integer.parseInt(tag.getData().getFId()));
                            }
                        }
                    });
        }

        if (favGood != 0) {
            ApiClient.cancelFavorites(this, MyShare.get(this).getString("token"),
                    "0", favGood + "",
                    new Network.OnNetNorkResultListener<Bean>() {
                        @Override
                        public void onNetworkResult(String successInfo, Bean tag, ResponseInfo<String> responseInfo)
                                throws JSONException {
                            if (tag.getStatus() == 1) {
                                setCollect(0);
                            }
                        }
                    });
        }
    }

    /**
     * Stores the favorite id and swaps both icon pairs: unselected icons for 0, selected icons for
     * any other value.
     */
    private void setCollect(int FId) {
        favGood = FId;
        if (FId == 0) {
            iv_collect_font.setImageResource(R.mipmap.icon_collect);
            iv_collect_back.setImageResource(R.mipmap.img_sc);
        }
        if (FId != 0) {
            iv_collect_font.setImageResource(R.mipmap.icon_sc_sel);
            iv_collect_back.setImageResource(R.mipmap.icon_nav_sc_sel);
        }
    }


    private AddressBean addressBean;
    /**
     * Set from the default address or the user's choice in the address dialog.
     */
    private int addressId;

    private ProductAdressDialog.OnProductAdressDialogListener onProductAdressDialogListener
            = new ProductAdressDialog.OnProductAdressDialogListener() {
        @Override
        public void onSelectChanged(int position) {
            // The position indexes the list held in addressBean, which is the list the dialog was
            // built or refreshed with.
            addressId = addressBean.getData().getList().get(position).getAddressId();
            tv_select_adress.setText(addressBean.getData().getList().get(position).getAreaName()
                    + addressBean.getData().getList().get(position).getUserAddress());
        }

        @Override
        public void onAdd() {
            UIHelper.showAddAdress(IntegralDetailActivity.this);
        }
    };

    /**
     * Callbacks of the redemption spec dialog. Choosing a spec updates the label and id, changing
     * the quantity updates num, and buy posts the current id and num, then closes the dialog.
     */
    private IntegralSpecDialog.OnProductSpecDialogListener onProductSpecDialogListener =
            new IntegralSpecDialog.OnProductSpecDialogListener() {
                @Override
                public void onSelectChange(String itemId) {
                    // Every specList map with the chosen itemId updates the label and the
                    // redemption id.
                    for (Map<String, String> map : specList) {
                        if (map.get("itemId").equals(itemId)) {
                            tv_select_spec.setText(map.get("itemName") + ",");
                            id = map.get("id");
                        }
                    }

                }

                @Override
                public void onNumChange(int num1) {
                    num = num1;
                    tv_select_num.setText(num + "件");
                }

                @Override
                public void onButtonClick_Buy() {
                    buy(id, num);
                    productSpecDialog.dismiss();
                }
            };

    /**直接购买*/
    private void buy(String id, int num) {
        String token = MyShare.get(this).getString("token");
        if (TextUtils.isEmpty(token)) {
            UIHelper.showLogin(this);
            return;
        }
        ApiClient.addIntegral(this, token, integralId, id, num + "",
                new Network.OnNetNorkResultListener<Bean>() {
                    @Override
                    public void onNetworkResult(String successInfo, Bean tag, ResponseInfo<String> responseInfo)
                            throws JSONException {
                        if (tag.getStatus() == 1) {
                            getsett();
                        } else {
                            // Any status other than 1 shows the server message and stays on this
                            // page.
                            MyToast.show(IntegralDetailActivity.this, tag.getMsg());
                        }
                    }
                });
    }

    /**
     * Opens the points settlement screen without extras.
     */
    private void getsett() {
        startActivity(new Intent(this, SettleIntegralActivity.class));
    }


    /**
     * Pausing the video also restores its cover overlay and the page counter, so the page looks
     * stopped when the user returns.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (superPlayer != null) {
            superPlayer.pause();
            rl_video.setVisibility(View.VISIBLE);
            ll_gallery_count.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cartCount comes from BaseActivity; the badge hides at 0 and is refreshed on every
        // resume.
        tv_cart_num.setText(cartCount + "");
        tv_cart_num.setVisibility(cartCount == 0 ? View.GONE : View.VISIBLE);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 1 reloads the addresses; because the dialog already
        // exists, the reload also opens it.
        if (requestCode == 1 && resultCode == 1) {
            getAddressList();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the dialogs that were created and releases the video player.
        super.onDestroy();
        if (productSpecDialog != null) productSpecDialog.cancel();
        if (productAdressDialog != null) productAdressDialog.cancel();
        if (productShareDialog != null) productShareDialog.cancel();
        if (superPlayer != null) superPlayer.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player handles back first, for example to leave full screen, and the activity only
        // goes back when the player declines.
        if (superPlayer != null) {
            if (superPlayer.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
