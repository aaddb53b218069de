/*
 * Shows the page of one flash-sale (seckill) product. It fetches the seckill detail by the id
 * passed in the intent, fills the price, shop, attribute and related-product sections, then loads
 * the HTML description and the user's addresses. The spec list is parsed again from the raw JSON
 * and shared through specList, id and num by the spec dialog, the two ProductSpecDialogForLight
 * dialogs and buy(), which registers the seckill order and opens settlement. A gallery pager can
 * put an auto-playing video ahead of the images, and that player can be moved into a full-screen
 * container and back. A Timer ticks every half second to show a countdown to the start or end of
 * the sale, while tabs, scroll position and the fading head bar follow the scroll view.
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
import app.seltetix.shop.bean.SeckillDetailBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.dialog.GrouponSpecDialog;
import app.seltetix.shop.dialog.ProductAdressDialog;
import app.seltetix.shop.dialog.ProductShareDialog;
import app.seltetix.shop.dialog.ProductSpecDialogForLight;
import app.seltetix.shop.dialog.ShopListDialog;
import app.seltetix.shop.ui.activity.SettleSeckillActivity;
import app.seltetix.shop.ui.activity.VipWebViewActivity;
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
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The layout is inflated in initView, and initData then starts the requests, so every view field
 * must be bound before any network callback touches it.
 */
public class SeckillDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True while the goods description request is in flight. It keeps a second getGoods_Detail
     * call from starting before the first one answers.
     */
    private Boolean getGoods_Detailing = false;
    /**
     * Set only while the scroll listener selects a tab itself. It lets onTabSelected skip its own
     * scroll, so a scroll never feeds back into another scroll.
     */
    private boolean IsSlide;
    /**
     * Records that leaving the video page paused a playing video, so returning to page 0 resumes
     * it. A video the user paused stays paused.
     */
    private boolean isPause = false;
    /**
     * Holds the favourite id returned by the server, or 0 when the goods is not a favourite. It
     * picks both the collect icons and whether collect() adds or cancels.
     */
    private int favGood;
    /**
     * Starts at 0 and is set from the seckill detail response. The goods description, favourites,
     * QR code and light-selection requests all use it.
     */
    private int goodsId;
    /**
     * The seckill id from the intent extra "id", default 0. It is sent to the detail request and
     * to addSeckill, not to the goods requests.
     */
    private int intentId;


    /**
     * Binds every view, routes taps on the clickable rows and icons to onClick, reads the user
     * level used later for pricing, then sets up the head, gallery, attribute list and
     * related-product grid in that order.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.seckilldetail);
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

        tv_prize_str = findViewById(R.id.tv_prize_str);
        tv_shopPrize = findViewById(R.id.tv_shopPrice);
        tv_prices = findViewById(R.id.tv_prices);
        tv_goodsName = findViewById(R.id.tv_goodsName);
        tv_delivery = findViewById(R.id.tv_delivery);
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


        // ll_detailimg receives the description WebView once getGoods_Detail answers.
        ll_detailimg = findViewById(R.id.ll_detailimg);// 详情图文的布局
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

        tv_time_h = findViewById(R.id.tv_time_h);
        tv_time_m = findViewById(R.id.tv_time_m);
        tv_time_s = findViewById(R.id.tv_time_s);
        tv_timedsc = findViewById(R.id.tv_timedsc);

        fiv_shop = findViewById(R.id.fiv_shop);
        // A method reference to onClick, so this icon goes through the same switch as the other
        // views.
        fiv_shop.setOnClickListener(this::onClick);
        // level is read once here. It is compared with "1" and "4" when the prices are filled in,
        // so TXDCApplication.userInfo must already be set when this screen opens.
        level = TXDCApplication.userInfo.getLevel();
        // The tab and scroll listeners in initHead read lv_attrs and rv_product, which
        // initParameter and initProductList bind later in this method. No scroll event can fire
        // before initView returns.
        initHead();
        initGallery();
        initParameter();
        initProductList();
    }

    /**
     * iv_bg_head and the three "font" icons fade in as the content covers the gallery, while the
     * three "back" icons fade out by the same amount.
     */
    private StatusBarHeightView iv_bg_head;
    private RelativeLayout rl_head;
    private RelativeLayout rl_back;
    private RelativeLayout rl_collect;
    private RelativeLayout rl_share;
    private ImageView iv_back_font;
    private ImageView iv_back_back;
    private ImageView iv_collect_font;
    private ImageView iv_collect_back;
    private ImageView iv_share_font;
    private ImageView iv_share_back;
    private FontIconView fiv_shop;


    //region " head "

    private TextView tv_prize_str;
    private TextView tv_shopPrize;
    private TextView tv_prices;
    private TextView tv_goodsName;
    private TextView tv_delivery;
    private LinearLayout ll_accreds;

    private ImageView iv_shopImg;
    private TextView tv_shopName;
    private TextView tv_empiricalRange;
    private TextView tv_goodsScore;
    private TextView tv_goodsScore_level;
    private TextView tv_serviceScore;
    private TextView tv_serviceScore_level;
    private TextView tv_timeScore;
    private TextView tv_timeScore_level;

    private LinearLayout ll_detailimg;
    private LinearLayout ll_spec;
    private LinearLayout ll_adress;
    private LinearLayout ll_pd;
    private TextView tv_select_adress;
    private TextView tv_select_spec;
    private TextView tv_select_num;


    private TextView tv_shoppro;
    private TextView tv_shop;

    private TextView tv_buy;
    private TextView tv_cart_num;
    private LinearLayout ll_service;
    private RelativeLayout rl_cart;

    private TabLayout tl_main;
    private NestedScrollView nsv;
    private AppBarLayout appbar;

    private LinearLayout ll_gallery_count;
    private TextView tv_gallery_position;
    private TextView tv_gallery_count;

    private TextView tv_time_h;
    private TextView tv_time_m;
    private TextView tv_time_s;
    private TextView tv_timedsc;


    /**
     * Ties the three tabs to the scroll view in both directions and gives the head bar a behaviour
     * that fades it in as the scroll view moves up over the gallery.
     */
    private void initHead() {
        tl_main.setTabTextColors(ContextCompat.getColor(this, R.color.text_black1), ContextCompat.getColor(this, R.color.black));
        tl_main.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.red_theme));
        // The indicator height is 1 dp, converted to pixels with the screen density.
        tl_main.setSelectedTabIndicatorHeight((int) (1 * getResources().getDisplayMetrics().density));
        tl_main.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A selection made by the scroll listener must not start another scroll, so it
                // returns here.
                if (IsSlide) {
                    return;
                }
                // Tab 0 expands the app bar and goes back to the top of the content.
                if (tab.getPosition() == 0) {
                    appbar.setExpanded(true, true);
                    nsv.smoothScrollTo(0, 0);
                }
                // Tabs 1 and 2 collapse the app bar and scroll to the attribute list or the
                // product grid. The head bar height is subtracted so the section's top lands just
                // below the head instead of under it.
                if (tab.getPosition() == 1) {
                    appbar.setExpanded(false, true);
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
        // Tabs are chosen by where the content line just under the head bar falls. For example,
        // with a head of 150 px, lv_attrs at y 1200 and rv_product at y 2400, scrollY 1100 gives
        // 1250, which is at least 1200 but below 2400, so tab 1 is selected.
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                IsSlide = true;
                // The product grid is checked first because it lies below the attribute list.
                // Checking the attributes first would hold tab 1 over the whole grid.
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
        // The head bar's layout params must be CoordinatorLayout params, or this cast fails. The
        // behaviour re-runs each time the NestedScrollView sibling moves.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) rl_head.getLayoutParams();
        layoutParams.setBehavior(new CoordinatorLayout.Behavior() {
            @Override
            public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                return dependency instanceof NestedScrollView;
            }

            @Override
            public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                // e is the share of the gap already scrolled over: a is the gallery height, c is
                // the gap between the gallery bottom and the head bottom, and d is how far the
                // scroll view's top has risen above the gallery bottom. With a = 1000 and a head
                // from 0 to 200, c = 800; a scroll view top at 1000 gives e = 0 and one at 200
                // gives e = 1.
                float a = vp_gallery.getHeight();
                float b = child.getY() + child.getHeight();
                float c = a - b;
                float d = a - dependency.getY();
                float e = d / c;
                iv_bg_head.setAlpha(e);
                iv_back_font.setAlpha(e);
                iv_collect_font.setAlpha(e);
                iv_share_font.setAlpha(e);
                tl_main.setAlpha(e);
                // At or below zero the tab bar is removed from layout, so it cannot be tapped
                // while it is invisible.
                if (e <= 0) {
                    tl_main.setVisibility(View.GONE);
                } else {
                    tl_main.setVisibility(View.VISIBLE);
                }
                // The "back" icons get the opposite alpha, so exactly one icon set shows at either
                // end of the scroll.
                float f = 1 - e;
                iv_back_back.setAlpha(f);
                iv_collect_back.setAlpha(f);
                iv_share_back.setAlpha(f);
                return true;
            }
        });

    }
    //endregion

    //region " gallery "
    private RelativeLayout fullScreen;
    private RelativeLayout rl_video;
    private ViewPager vp_gallery;

    /**
     * Sets up the image and video pager. Its count and pages come from productDetailBean, which
     * stays null until getSeckillDetail answers, so the pager is empty until that callback calls
     * notifyDataSetChanged.
     */
    private void initGallery() {
        fullScreen = (RelativeLayout) findViewById(R.id.full_screen);
        vp_gallery = findViewById(R.id.vp_gallery);
        vp_gallery.setHorizontalFadingEdgeEnabled(false);
        // Pages up to ten away from the current one are kept alive. Within that range the video
        // page is not rebuilt, and a rebuild would run instantiateItem again and restart playback.
        vp_gallery.setOffscreenPageLimit(10);
        vp_gallery.setAdapter(new PagerAdapter() {
            // Lazily filled with the gallery URLs (never the video) on the first image tap, then
            // passed to the image viewer.
            private List<String> data = new ArrayList<>();

            @Override
            public int getCount() {
                // The count is the number of gallery images plus one when a goods video exists.
                // Three images and a video give 4 pages, and no data gives 0.
                if (productDetailBean == null) {
                    return 0;
                } else if (productDetailBean.getData() == null) {
                    return 0;
                } else {
                    int size = productDetailBean.getData().getGallery().size();
                    if (!TextUtils.isEmpty(productDetailBean.getData().getGoodsVideo())) {
                        size++;
                    }
                    return size;
                }
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // When a video exists it takes page 0 and every image page is shifted by one.
                if (!TextUtils.isEmpty(productDetailBean.getData().getGoodsVideo())) {
                    if (position == 0) {
                        // The video URL is the fixed media host prefix followed by the relative
                        // path from the response.
                        String url = "http://media.shop.example/" + productDetailBean.getData().getGoodsVideo();
                        View viedeoview = View.inflate(SeckillDetailActivity.this, R.layout.videopage, null);
                        // superPlayer and rl_video are kept in fields because the page-change
                        // listener, onPause, the full-screen code and onDestroy all use them. Both
                        // are set together here, so rl_video is non-null whenever superPlayer is.
                        superPlayer = viedeoview.findViewById(R.id.superPlayer);
                        superPlayer.setShowTopControl(false);
                        superPlayer.setTitle(productDetailBean.getData().getGoodsName());
                        rl_video = viedeoview.findViewById(R.id.rl_video);
                        ImageView iv = viedeoview.findViewById(R.id.iv_goods);
                        LinearLayout ll_btn = viedeoview.findViewById(R.id.ll_btn);
                        TextView tv_time = viedeoview.findViewById(R.id.tv_time);
                        ImageLoaderUtil.displayImage(productDetailBean.getData().getGoodsImg(), iv);
                        superPlayer.onPrepared(new SuperPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(IMediaPlayer mp) {
                                // The length label is minutes'seconds with two digits each. A
                                // duration of 125000 ms gives 2 minutes and 5 seconds, shown as
                                // 02'05.
                                DecimalFormat df = new DecimalFormat("00");
                                int minute = (int) (mp.getDuration() / 1000 / 60);
                                int second = (int) (mp.getDuration() / 1000 % 60);
                                tv_time.setText(df.format(minute) + "\'" + df.format(second));
                            }
                        });
                        // When playback ends the cover with the play button and the page counter
                        // come back.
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
                        // The play button hides the cover and the counter, then plays the URL.
                        ll_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rl_video.setVisibility(View.GONE);
                                ll_gallery_count.setVisibility(View.GONE);
                                superPlayer.play(url);
                            }
                        });
                        // Tapping the button in code starts the video as soon as its page is
                        // built, without waiting for the user.
                        ll_btn.callOnClick();
                        container.addView(viedeoview);
                        return viedeoview;
                    } else {
                        // Turns the pager position into a gallery index. With a video, pager
                        // position 2 shows gallery image 1.
                        position--;
                    }
                }
                ImageView iv = new ImageView(SeckillDetailActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtil.displayImage(productDetailBean.getData().getGallery().get(position), iv);
                container.addView(iv);
                // A final copy of the gallery index for the click handler, which opens the image
                // viewer at this same image.
                int finalPosition = position;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is filled only once. Later taps reuse it, so it reflects the
                        // gallery at the time of the first tap.
                        if (data.size() == 0) {
                            for (String item : productDetailBean.getData().getGallery()) {
                                data.add(item);
                            }
                        }
                        UIHelper.showImage(SeckillDetailActivity.this, data, finalPosition, productDetailBean.getData().getGoodsName());
                    }
                });
                return iv;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });

        vp_gallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tv_gallery_position.setText(position + 1 + "");
                tv_gallery_count.setText("/" + vp_gallery.getAdapter().getCount());
                if (superPlayer != null) {
                    // Leaving the video page while it plays pauses it and records that, so that
                    // coming back resumes it.
                    if (superPlayer.isPlaying() && position != 0) {
                        superPlayer.pause();
                        isPause = true;
                    }
                    // The counter is shown on every image page. On page 0 it copies the cover's
                    // visibility, so it stays hidden while the video is playing with its cover
                    // hidden.
                    ll_gallery_count.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        ll_gallery_count.setVisibility(rl_video.getVisibility());
                        if (isPause) {
                            superPlayer.start();
                            isPause = false;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //视频播放器全屏
    private SuperPlayer.onPortraitFullScreenListener onPortraitFullScreenListener = new SuperPlayer.onPortraitFullScreenListener() {
        @Override
        public void onPortraitFullScreen(final boolean on) {
            if (superPlayer != null) {
                // Leaving full screen clears the container and puts the player back at its
                // remembered index in its old parent.
                if (!on) {
                    superPlayer.setShowTopControl(false);
                    fullScreen.setVisibility(View.GONE);
                    fullScreen.removeAllViews();
                    parent.addView(superPlayer, spChildindex);// 给播放器返回原来位置
                    fullScreen.setSystemUiVisibility(1792);
                } else {
                    superPlayer.setShowTopControl(true);
                    // The index is found before the player is removed. After removal it could not
                    // be found, and the player would return to the wrong slot.
                    parent = (ViewGroup) superPlayer.getParent();// 获取播放器的父布局
                    // A player with no parent is not moved into full screen.
                    if (parent == null) {
                        return;
                    }
                    for (int i = 0; i < parent.getChildCount(); i++) {// 遍历获取他的在父布局中的位置
                        View view1 = parent.getChildAt(i);
                        if (superPlayer == view1) {
                            spChildindex = i;
                        }
                    }
                    parent.removeView(superPlayer);//  移除
                    fullScreen.addView(superPlayer);// fullScreen是一个RelativeLayout播放器全屏时的父布局
                    fullScreen.setVisibility(View.VISIBLE);// 播放器全屏
                    fullScreen.setSystemUiVisibility(3591);
                }
            } else {
                fullScreen.setVisibility(View.GONE);
            }
        }
    };
    private int spChildindex = 0;
    private ViewGroup parent;
    private SuperPlayer superPlayer;

    //手机旋转
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (superPlayer != null) {
            superPlayer.onConfigurationChanged(newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                superPlayer.setShowTopControl(false);
                fullScreen.setVisibility(View.GONE);
                fullScreen.removeAllViews();
                // parent is null until the player has once gone full screen, so a portrait change
                // before that only hides the container.
                if (parent != null) {
                    parent.addView(superPlayer, spChildindex);// 给播放器返回原来位置
                }
                fullScreen.setSystemUiVisibility(1792);
            } else {
                superPlayer.setShowTopControl(true);
                parent = (ViewGroup) superPlayer.getParent();// 获取播放器的父布局
                if (parent == null) {
                    return;
                }
                for (int i = 0; i < parent.getChildCount(); i++) {// 遍历获取他的在父布局中的位置
                    View view1 = parent.getChildAt(i);
                    if (superPlayer == view1) {
                        spChildindex = i;
                    }
                }
                parent.removeView(superPlayer);//  移除
                fullScreen.addView(superPlayer);// fullScreen是一个RelativeLayout播放器全屏时的父布局
                fullScreen.setVisibility(View.VISIBLE);// 播放器全屏
                fullScreen.setSystemUiVisibility(3591);
            }
        } else {
            fullScreen.setVisibility(View.GONE);
        }
    }

    //endregion

    //region " parameters "

    private ListView lv_attrs;

    /**
     * The attribute list has zero rows until the detail arrives. Each row shows one attribute's
     * name and value from productDetailBean.
     */
    private void initParameter() {
        lv_attrs = (ListView) findViewById(R.id.lv_attrs);
        lv_attrs.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                if (productDetailBean == null) {
                    return 0;
                } else if (productDetailBean.getData() == null) {
                    return 0;
                } else {
                    // Once data exists, getAttrs() must not be null, because its size is read here
                    // without a check.
                    return productDetailBean.getData().getAttrs().size();
                }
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
                // A fresh row is inflated for each position, and convertView is not reused.
                View view = View.inflate(SeckillDetailActivity.this, R.layout.item_attrs, null);
                TextView tv_attrName = view.findViewById(R.id.tv_attrName);
                TextView tv_attrVal = view.findViewById(R.id.tv_attrVal);
                tv_attrName.setText(productDetailBean.getData().getAttrs().get(position).getAttrName());
                tv_attrVal.setText(productDetailBean.getData().getAttrs().get(position).getAttrVal());
                return view;
            }
        });
    }

    //endregion

    //region " product "

    private RecyclerView rv_product;

    /**
     * Shows the "liked" goods from the detail response in a two-column grid. Tapping one opens
     * that goods' normal product page.
     */
    private void initProductList() {
        rv_product = findViewById(R.id.rv_product);
        rv_product.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        rv_product.setAdapter(new RecyclerView.Adapter() {
            @Override
            public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    // The item at index list_product.size() would span the full row, and every
                    // other item takes one column.
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == list_product.size()) {
                                return gridLayoutManager.getSpanCount();
                            }
                            return 1;
                        }
                    });
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
                ViewHolder vh = (ViewHolder) holder;
                // The old bitmap is cleared first, so a recycled holder does not show the previous
                // goods' image while the new one loads.
                vh.iv.setImageBitmap(null);
                ImageLoaderUtil.displayImage(list_product.get(pos).getGoodsImg(), vh.iv);
                vh.tx.setText(list_product.get(pos).getGoodsName());
                vh.tv_marketPrice.setText(list_product.get(pos).getShopPrice()+"");
                if (list_product.get(pos).getIsVideo()) {
                    vh.fiv_isdispaly.setVisibility(View.VISIBLE);
                } else {
                    vh.fiv_isdispaly.setVisibility(View.GONE);
                }
                // Height is reset to wrap content, so a reused item fits its own content.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public int getItemCount() {
                // The count is the size of list_product. It stays 0 until getSeckillDetail appends
                // the liked goods.
                if (list_product.size() == 0) {
                    return 0;
                } else {
                    return list_product.size();
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                ImageView iv;
                TextView tx;
                TextView tv_marketPrice,tv_consumer_market_price;
                TextView tv_saleNum;
                FontIconView fiv_isdispaly;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    iv = itemView.findViewById(R.id.iv);
                    tx = itemView.findViewById(R.id.tv_name);
                    tv_marketPrice = itemView.findViewById(R.id.tv_marketPrice);
                    tv_consumer_market_price = itemView.findViewById(R.id.tv_consumer_market_price);
                    tv_saleNum = itemView.findViewById(R.id.tv_saleNum);
                    fiv_isdispaly = itemView.findViewById(R.id.fiv_isdispaly);
                }
            }
        });
        rv_product.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_product) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int pos) {
                // A tap at index list_product.size() is ignored, and any other tap opens the
                // product page for that item's goods id.
                if (pos == list_product.size()) {
                    return;
                }
                UIHelper.showProductDetail(SeckillDetailActivity.this, list_product.get(pos).getGoodsId());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int pos) {
            }
        });
    }

    //endregion
    private SeckillDetailBean productDetailBean;

    /**
     * Doubles as the guard that stops the description being requested again once it has loaded.
     */
    private GoodsDetailBean goodsDetailBean;// 商品详情图文数据
    /**
     * Filled once from data.like in getSeckillDetail and read by the product grid and its click
     * listener.
     */
    private List<SeckillDetailBean.Data.Like> list_product = new ArrayList<>();


    /**
     * Reads the seckill id, resets the goods id and the spec id, then starts the detail request
     * and the address request. The two run independently of each other.
     */
    @Override
    protected void initData() {
        intentId = getIntent().getIntExtra("id", 0);
        goodsId = 0;
        id = "0";
        getSeckillDetail();
        getAddressList();
    }

    //region 获取秒杀详情
    private void getSeckillDetail() {
        // The callback runs once per request. It schedules the shared timerTask, and a Java
        // TimerTask can be scheduled only once, so this request must not be repeated on the same
        // activity.
        ApiClient.getSeckillDetail(this, MyShare.get(this).getString("token"), intentId + "", new Network.OnNetNorkResultListener<SeckillDetailBean>() {
            @Override
            public void onNetworkResult(String msg, SeckillDetailBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                productDetailBean = bean;
                // A status of -1 shows the server message and closes the screen. The return also
                // skips the timer and the spec parsing.
                if (productDetailBean.getStatus() == -1) {
                    MyToast.show(SeckillDetailActivity.this, productDetailBean.getMsg());
                    SeckillDetailActivity.this.finish();
                    return;
                } else {
                    // The pager was created empty, so it is told to rebuild now that
                    // productDetailBean holds gallery data.
                    vp_gallery.getAdapter().notifyDataSetChanged();
                    goodsId = productDetailBean.getData().getGoodsId();// 商品id
                    // id defaults to the goods id here. When specs exist, the default spec's
                    // saleSpec id replaces it below, and buy() sends whichever value is left.
                    id = goodsId + "";
                    tv_gallery_position.setText("1");
                    tv_gallery_count.setText("/" + vp_gallery.getAdapter().getCount());
                    // Level "1", or level "4" with isSaler 2, shows the seckill price with the
                    // offer and retail prices. Every other user sees the distributor price as the
                    // sale price, with the wholesale price added to the list.
                    if (level.equals("1") || (level.equals("4") && TXDCApplication.userInfo.getIsSaler() == 2)) {
                        tv_prize_str.setText("活动价:");
                        tv_shopPrize.setText(productDetailBean.getData().getSecPrice());
                        tv_prices.setText("优惠价: ¥"+productDetailBean.getData().getMarketPrice() + "   " + "零售价: ¥"+productDetailBean.getData().getNewshopPrice());
                    } else {
                        tv_prize_str.setText("活动价:");
                        tv_shopPrize.setText(productDetailBean.getData().getSetdistributorPrice());// 活动价
                        tv_prices.setText("批发价: ¥"+productDetailBean.getData().getShopPrice() + "   " + "优惠价: ¥"+productDetailBean.getData().getMarketPrice() + "   " + "零售价: ¥"+productDetailBean.getData().getNewshopPrice());
                    }

                    tv_goodsName.setText(productDetailBean.getData().getGoodsName());// 商品名字
                    setCollect(productDetailBean.getData().getFavGood()); // 是否收藏

                    // Each accreditation of the shop becomes one inflated tag added to ll_accreds.
                    // The views are appended, not replaced.
                    for (int i = 0; i < productDetailBean.getData().getShop().getAccreds().size(); i++) {// 认证 页面下面的循环
                        View view = View.inflate(SeckillDetailActivity.this, R.layout.item_accreds, null);// 认证标签
                        ImageView iv_accredImg = view.findViewById(R.id.iv_accredImg);
                        TextView tv_accredName = view.findViewById(R.id.tv_accredName);
                        ImageLoaderUtil.displayImage(productDetailBean.getData().getShop().getAccreds().get(i).getAccredImg(), iv_accredImg);
                        tv_accredName.setText(productDetailBean.getData().getShop().getAccreds().get(i).getAccredName());
                        ll_accreds.addView(view);
                    }

                    ImageLoaderUtil.displayRoundImage(productDetailBean.getData().getShop().getShopImg(), iv_shopImg);
                    tv_shopName.setText(productDetailBean.getData().getShop().getShopName());// 店铺名称
                    tv_empiricalRange.setText("主营：" + productDetailBean.getData().getShop().getEmpiricalRange());// 主营
                    // setScore colours each of the three shop scores and sets its level text.
                    setScore(tv_goodsScore, tv_goodsScore_level, productDetailBean.getData().getShop().getScores().getGoodsScore());// 设置描述相符的评分
                    setScore(tv_serviceScore, tv_serviceScore_level, productDetailBean.getData().getShop().getScores().getServiceScore());
                    setScore(tv_timeScore, tv_timeScore_level, productDetailBean.getData().getShop().getScores().getTimeScore());

                    ((BaseAdapter) lv_attrs.getAdapter()).notifyDataSetChanged();

                    // Related goods are appended to list_product, and the whole range is then
                    // refreshed with change animations turned off.
                    for (SeckillDetailBean.Data.Like liked : productDetailBean.getData().getLike()) {
                        list_product.add(liked);
                    }
                    ((SimpleItemAnimator) rv_product.getItemAnimator()).setSupportsChangeAnimations(false);
                    rv_product.getAdapter().notifyItemRangeChanged(0, rv_product.getAdapter().getItemCount());

                    // Status 0 means the sale has not started. The buy button and the countdown
                    // caption change to say so, and onClick blocks buying in that state.
                    if (productDetailBean.getData().getStatus() == 0) {
                        tv_buy.setText("秒杀即将开始");
                        tv_timedsc.setText("距开始还有");
                    }
                }
                // The countdown reads these two strings on every tick. Both must be set before the
                // timer starts, because the first run is scheduled with no delay.
                startTime = productDetailBean.getData().getStartTime();
                endTime = productDetailBean.getData().getEndTime();
                timer = new Timer();
                // Ticks every 500 ms. The half-second period keeps the seconds display from
                // skipping a second when a tick runs late.
                timer.schedule(timerTask, 0, 500);
                specList = new ArrayList<>();
                // The raw JSON is parsed again because spec items sit under data.spec["3"].list,
                // while their sale details sit under data.saleSpec keyed by itemId. Every value is
                // stored as a string. A spec item without a saleSpec entry is skipped. Any other
                // missing key throws JSONException and skips the rest of this block. The dialogs
                // then stay null, and the click handlers check for null before showing them.
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The raw status is checked again because this parse can run even if the bean
                    // check above did not return.
                    if (jsonObject.getInt("status") == -1) {
                        return;
                    }
                    if (jsonObject.getJSONObject("data").getInt("isSpec") == 1) {
                        for (int i = 0; i < jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("itemId", jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemId"));
                            map.put("itemName", jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemName") + "");
                            map.put("itemImg", jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemImg") + "");
                            if (!jsonObject.getJSONObject("data").getJSONObject("saleSpec").has(map.get("itemId"))) {
                                continue;
                            }
                            map.put("id", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("id") + "");
                            map.put("isDefault", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("isDefault") + "");
                            map.put("productNo", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("productNo") + "");
                            map.put("marketPrice", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("marketPrice") + "");
                            map.put("newshopPrice", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("newshopPrice") + "");
                            map.put("specSetNum", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getInt("specSetNum") + "");// 起售件数
                            map.put("canBuyNum", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getInt("canBuyNum") + "");
                            map.put("specPrice", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("specPrice") + "");
                            map.put("specStock", jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("specStock") + "");
                            specList.add(map);
                        }
                        // The loop does not stop at the first match, so when several entries have
                        // isDefault "1" the last one supplies the default spec, quantity, label
                        // and id.
                        for (Map<String, String> map : specList) {
                            if (map.get("isDefault").equals("1")) {
                                defaultSpec = map.get("itemId");
                                // The starting quantity is the default spec's minimum sale count.
                                // A specSetNum of "3" makes num 3 and the label "3件".
                                num = Integer.parseInt(map.get("specSetNum"));
                                tv_select_spec.setText(map.get("itemName") + ",");// 选择的规格
                                id = map.get("id");
                            }
                        }
                        tv_select_num.setText(num + "件");// 选择的数量

                        //弹窗实例化
                        productSpecDialog = new GrouponSpecDialog(
                                SeckillDetailActivity.this,
                                jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"),
                                defaultSpec,
                                specList,
                                num,
                                onProductSpecDialogListener);
                        productSpecDialogForLight = new ProductSpecDialogForLight(
                                SeckillDetailActivity.this,
                                jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"),
                                defaultSpec,
                                specList,
                                "选择配灯",
                                onProductSpecDialogListenerForLight);
                        productSpecDialogForShare = new ProductSpecDialogForLight(
                                SeckillDetailActivity.this,
                                jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"),
                                defaultSpec,
                                specList,
                                "选择分享",
                                onProductSpecDialogListenerForShare);
                    } else {
                        // Goods without specs build the dialogs from the goods name, comprice and
                        // the first gallery image, or an empty path when the gallery is empty.
                        productSpecDialog = new GrouponSpecDialog(
                                SeckillDetailActivity.this,
                                jsonObject.getJSONObject("data").getString("goodsName"),
                                jsonObject.getJSONObject("data").getString("comprice"),
                                jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0),
                                num,
                                1,
                                onProductSpecDialogListener);
                        productSpecDialogForLight = new ProductSpecDialogForLight(
                                SeckillDetailActivity.this,
                                jsonObject.getJSONObject("data").getString("goodsName"),
                                jsonObject.getJSONObject("data").getString("comprice"),
                                jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0),
                                "选择配灯",
                                onProductSpecDialogListenerForLight);
                        productSpecDialogForShare = new ProductSpecDialogForLight(
                                SeckillDetailActivity.this,
                                jsonObject.getJSONObject("data").getString("goodsName"),
                                jsonObject.getJSONObject("data").getString("comprice"),
                                jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0),
                                "选择分享",
                                onProductSpecDialogListenerForShare);
                        tv_select_spec.setText(jsonObject.getJSONObject("data").getString("goodsName") + ",");// 选择的规格
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (goodsDetailBean == null) {
                    // The description is requested only if it has not loaded and no request is
                    // pending.
                    if (!getGoods_Detailing) {// 获取详情+加载商品信息
                        getGoods_Detailing = true;
                        getGoods_Detail();
                    }
                }
            }
        });
    }

    /**
     * Created once the detail arrives and cancelled in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;

    {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs tasks on its own thread, so the view updates are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String[] l = getRealtime();
                        tv_time_h.setText(l[0]);
                        tv_time_m.setText(l[1]);
                        tv_time_s.setText(l[2]);
                    }
                });
            }
        };
    }

    //endregion

    //region 获取商品详情
    //获取商品详情+加载图文
    private void getGoods_Detail() {
        // Loads the goods description as HTML into a new WebView. Each response adds one more
        // WebView to ll_detailimg.
        ApiClient.getGoods_Detail(SeckillDetailActivity.this, goodsId, new Network.OnNetNorkResultListener<GoodsDetailBean>() {

            @Override
            public void onNetworkResult(String msg, final GoodsDetailBean bean, ResponseInfo<String> responseInfo) {
                goodsDetailBean = bean;
                // Clearing the flag after storing the bean keeps the goodsDetailBean check as the
                // lasting guard.
                getGoods_Detailing = false;

                WebView webView = new WebView(SeckillDetailActivity.this);
                // Every <img tag gets a max-width of 100% and automatic height, so wide images
                // scale down to the screen width. The inline style removes borders, margins and
                // padding from the page.
                webView.loadDataWithBaseURL("about:blank", "<html><head></head><body>" +
                        goodsDetailBean.getData().getGoodsDesc().replace("<img", "<img style=\"max-width:100%;height:auto;\"") +
                        "</body><style>*,body,html,div,p,img{border:0;margin:0;padding:0;} </style></html>", "text/html", "utf-8", "about:blank");
                // The page is built from a string, so LOAD_NO_CACHE only affects resources the
                // HTML pulls in.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                ll_detailimg.addView(webView);// 详情图文的数据填充

            }
        });
    }

    //endregion

    //region 获取地址列表
    private AddressBean addressBean;

    // 获取地址列表
    private void getAddressList() {
        // The whole response is parsed again with Gson into AddressBean, because the callback's
        // Bean type carries no address list.
        ApiClient.getAddressList(SeckillDetailActivity.this, getToken(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String msg, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                addressBean = new Gson().fromJson(responseInfo.result, AddressBean.class);
                // Without a list no dialog is created, so the address row does nothing when
                // tapped.
                if (addressBean.getData().getList() == null) {
                    return;
                }
                for (AddressBean.AddressList item : addressBean.getData().getList()) {
                    // Only the first default address is used for addressId and the label.
                    if (item.getIsDefault() == 1) {
                        addressId = item.getAddressId();
                        tv_select_adress.setText(item.getAreaName() + item.getUserAddress());// 选择的地址
                        break;
                    }
                }
                // The first load creates the dialog without showing it. Later loads, such as the
                // one after adding an address, refresh its list and open it.
                if (productAdressDialog == null) {
                    productAdressDialog = new ProductAdressDialog(SeckillDetailActivity.this, addressBean.getData().getList(), onProductAdressDialogListener);
                } else {
                    productAdressDialog.notifyDataSetChanged(addressBean.getData().getList());
                    productAdressDialog.show();
                }
            }
        });
    }

    /**
     * Scores 0 to 3 are shown as low in green, 4 as middle in the normal text colour, and 5 as
     * high in red. Any other value still sets the number but leaves the level text and colours as
     * they were.
     */
    private void setScore(TextView tv_score, TextView tv_level, int score) {
        tv_score.setText(score + "");
        switch (score) {
            case 0:
            case 1:
            case 2:
            case 3:
                tv_level.setText("低");
                tv_score.setTextColor(getResources().getColor(R.color.level_green));
                tv_level.setTextColor(getResources().getColor(R.color.level_green));
                break;
            case 4:
                tv_level.setText("平");
                tv_score.setTextColor(getResources().getColor(R.color.text_black2));
                tv_level.setTextColor(getResources().getColor(R.color.text_black2));
                break;
            case 5:
                tv_level.setText("高");
                tv_score.setTextColor(getResources().getColor(R.color.level_red));
                tv_level.setTextColor(getResources().getColor(R.color.level_red));
                break;
        }
    }

    /**
     * Created on the first tap on fiv_shop and reused after that.
     */
    ShopListDialog shopListDialog;

    @Override
    public void onClick(View v) {
        // Routes taps on the views registered in initView. Rows whose dialog has not been built
        // yet, because the detail or address data has not arrived, do nothing.
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.rl_collect:// 收藏
                collect();
                break;
            case R.id.rl_share:
                if (productSpecDialogForShare != null) {
                    productSpecDialogForShare.show();
                }
                break;
            case R.id.ll_adress:
                if (productAdressDialog != null) {
                    productAdressDialog.show();
                }
                break;
            case R.id.tv_shop:
            case R.id.tv_shoppro:
                if (productDetailBean != null && productDetailBean.getData() != null) {
                    UIHelper.showShop(SeckillDetailActivity.this, productDetailBean.getData().getShopId() + "");
                }
                break;
            case R.id.ll_service:
                UIHelper.showMyShopMsg(this);
                break;
            case R.id.rl_cart:
                // Main.Cart selects the cart page when returning to the main screen through
                // backToMain.
                backToMain(Main.Cart);
                break;
            case R.id.ll_spec:
                if (productSpecDialog != null) {
                    productSpecDialog.show();
                }
                break;
            case R.id.ll_pd:
                if (productSpecDialogForLight != null) {
                    productSpecDialogForLight.show();
                }
                break;
            case R.id.ll_vip:
                Intent viptk = new Intent(this, VipWebViewActivity.class);
                viptk.putExtra(Constance.url, "http://portal.example//vip");
                startActivity(viptk);
                break;
            case R.id.tv_buy:
                // When the detail is loaded and its status is 0, buying is refused with a toast.
                // Otherwise the spec dialog opens, and its buy button calls buy().
                if (productDetailBean != null && productDetailBean.getData().getStatus() == 0) {
                    MyToast.show(SeckillDetailActivity.this, "秒杀活动尚未开始");
                    return;
                }
                if (productSpecDialog != null) {
                    productSpecDialog.show();
                }
                break;
            case R.id.fiv_shop:
                if (shopListDialog == null) {
                    shopListDialog = new ShopListDialog(this);
                }
                shopListDialog.show();
                break;
        }
    }

    /**
     * id is the itemId picked in the share dialog. The last matching entry in specList supplies
     * the prices and item name; without a match, the goods' own values are used. The loading
     * indicator shown here is cancelled only after the QR code arrives.
     */
    private void share(String id) {
        // productDetailBean must be non-null here. The share dialog that calls this is only built
        // after the detail has arrived.
        if (productDetailBean.getStatus() == -1) {
            return;
        }
        // The shop configuration supplies the poster background and the logo shown with the user.
        LoadingProgress.show(this);
        ApiClient.getConfinfo(this, MyShare.get(this).getString("token"), new Network.OnNetNorkResultListener<ConfInfoBean>() {

            @Override
            public void onNetworkResult(String msg, final ConfInfoBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                Map<String, String> spec = null;
                // The match compares itemId, so for goods without specs (an empty key) no spec
                // matches and the goods-level prices and name are used.
                for (Map<String, String> map : specList) {
                    if (map.get("itemId").equals(id)) {
                        spec = map;
                    }
                }

                Map<String, String> data = new HashMap<>();
                data.put("goodsPosterBg", bean.getData().getGoodsPosterBg());
                data.put("goodsLogo", productDetailBean.getData().getGoodsImg());
                data.put("shopLogo", TXDCApplication.shopInfo.getShopPhoto());
                data.put("goodsName", productDetailBean.getData().getGoodsName());

                data.put("marketPrice", spec != null ? spec.get("marketPrice") : productDetailBean.getData().getMarketPrice());// 市场价
                data.put("newshopPrice", spec != null ? spec.get("newshopPrice") : productDetailBean.getData().getNewshopPrice());// 零售价
                data.put("name", TXDCApplication.shopInfo.getShopName());
                data.put("phone", TXDCApplication.shopInfo.getUserPhone());
                data.put("address", TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());
                data.put("itemName", spec != null ? spec.get("itemName") : productDetailBean.getData().getGoodsName());
                // With no matching spec the itemId entry is the key passed in.
                data.put("itemId", spec != null ? spec.get("itemId") : id);
                data.put("userLogo", bean.getData().getShopLogo());
                getWeAppShareQrCode(data);
            }
        });
    }

    /**
     * Asks for the goods' QR code, stores it in data under "code" and shows the share dialog with
     * the complete map. The dialog is built once and reused on later shares.
     */
    private void getWeAppShareQrCode(Map<String, String> data) {
        String id = data.get("id");
        ApiClient.getWeAppGoodsQrCode(this, getToken(), goodsId + "", new Network.OnNetNorkResultListener<DataBean>() {
            @Override
            public void onNetworkResult(String msg, DataBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                data.put("code", bean.getData());
                if (productShareDialog == null) {
                    productShareDialog = new ProductShareDialog(SeckillDetailActivity.this, onShareClickListener);
                }
                productShareDialog.show(data);
                // The loading indicator opened in share() is closed only after the dialog is
                // shown.
                LoadingProgress.cancel();
            }
        });
    }

    /**
     * With no favourite id the goods is added and the returned favourite id stored. Otherwise the
     * stored favourite id is cancelled and favGood reset to 0. A response with a status other than
     * 1 leaves the icons unchanged.
     */
    private void collect() {
        if (favGood == 0) {
            ApiClient.addFavorites(SeckillDetailActivity.this, MyShare.get(SeckillDetailActivity.this).getString("token"), "0", goodsId + "", new Network.OnNetNorkResultListener<FavBean>() {
                @Override
                public void onNetworkResult(String msg, FavBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                    if (bean.getStatus() == 1) {
                        setCollect(Integer.parseInt(bean.getData().getFId()));
                    }
                }
            });
        }
        if (favGood != 0) {
            ApiClient.cancelFavorites(SeckillDetailActivity.this, MyShare.get(SeckillDetailActivity.this).getString("token"), "0", favGood + "", new Network.OnNetNorkResultListener<Bean>() {
                @Override
                public void onNetworkResult(String msg, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                    if (bean.getStatus() == 1) {
                        setCollect(0);
                    }
                }
            });
        }
    }

    /**
     * Stores the favourite state and sets the matching pair of icons. Any non-zero value counts as
     * a favourite.
     */
    private void setCollect(int s) {
        favGood = s;
        if (favGood == 0) {
            iv_collect_font.setImageResource(R.mipmap.icon_collect);
            iv_collect_back.setImageResource(R.mipmap.img_sc);
        }
        if (favGood != 0) {
            iv_collect_font.setImageResource(R.mipmap.icon_sc_sel);
            iv_collect_back.setImageResource(R.mipmap.icon_nav_sc_sel);
        }
    }

    /**
     * The itemId of the default spec from the last parse. It is passed to all three spec dialogs
     * as their starting selection.
     */
    private String defaultSpec;    // 默认规格的 key
    /**
     * One map per spec item that has a saleSpec entry. Every value is kept as a string, and itemId
     * joins each entry back to its sale data.
     */
    List<Map<String, String>> specList = new ArrayList<>();
    /**
     * The purchase quantity. It comes from the default spec's specSetNum, is reset by a spec
     * change and is overwritten by the quantity control.
     */
    private int num = 1;// 数量
    /**
     * The id sent to addSeckill: "0" at first, then the goods id, then the saleSpec id of the
     * default or chosen spec.
     */
    private String id = "0";

    GrouponSpecDialog productSpecDialog;

    //选项卡拿货弹窗回调
    private GrouponSpecDialog.OnProductSpecDialogListener onProductSpecDialogListener = new GrouponSpecDialog.OnProductSpecDialogListener() {
        @Override
        public void onSelectChange(String key) {
            // Picking a spec resets the quantity to that spec's minimum and sets the label and id
            // from it. For example, choosing an item whose specSetNum is "2" makes num 2.
            for (Map<String, String> map : specList) {
                if (map.get("itemId").equals(key)) {
                    num = Integer.parseInt(map.get("specSetNum"));
                    tv_select_num.setText(" " + num + "件");// 选择的数量
                    tv_select_spec.setText(map.get("itemName"));// 选择的规格
                    id = map.get("id");
                }
            }
        }

        @Override
        public void onNumChange(int value) {
            // The dialog's quantity control replaces num directly. No minimum is checked here.
            num = value;
            tv_select_num.setText(value + "件");// 选择的数量
        }

        @Override
        public void onButtonClick_Buy() {
            buy(id, num);
            productSpecDialog.dismiss();
        }
    };

    // 选配弹窗
    ProductSpecDialogForLight productSpecDialogForLight;
    private ProductLightBean productLightBean;

    /**
     * Builds a ProductLightBean from the chosen spec, or from the goods when the key is empty,
     * adds it to DemoApplication.mSelectProducts and opens DiyActivity.
     */
    private ProductSpecDialogForLight.OnProductSpecDialogListenerForLight onProductSpecDialogListenerForLight = new ProductSpecDialogForLight.OnProductSpecDialogListenerForLight() {
        @Override
        public void onLight(String key) {
            productLightBean = new ProductLightBean();
            // An empty key comes from the dialog built for goods without specs. Only the goods
            // name, image and market price are filled in then.
            if (key.equals("")) {
                productLightBean.setItemName(productDetailBean.getData().getGoodsName());
                productLightBean.setItemImg("http://media.shop.example/" + productDetailBean.getData().getGoodsImg());
                productLightBean.setMarketPrice(productDetailBean.getData().getMarketPrice());
            } else {
                for (Map<String, String> map : specList) {
                    if (map.get("itemId").equals(key)) {
                        productLightBean.setId(map.get("id"));
                        productLightBean.setItemId(map.get("itemId"));
                        productLightBean.setItemName(map.get("itemName"));
                        // "_thumb" is removed from the spec image path before the media host
                        // prefix is added.
                        productLightBean.setItemImg("http://media.shop.example/" + map.get("itemImg").replace("_thumb", ""));
                        productLightBean.setMarketPrice(map.get("marketPrice"));
                        productLightBean.setSpecPrice(map.get("specPrice"));
                        productLightBean.setProductNo(map.get("productNo"));
                    }
                }
            }
            // The goods, shop and seller fields are filled for both cases. The seller fields come
            // from TXDCApplication.shopInfo, which must be set.
            productLightBean.setGoodsId(goodsId + "");
            productLightBean.setGoodsName(productDetailBean.getData().getGoodsName());
            productLightBean.setGoodsImg(productDetailBean.getData().getGoodsImg());
            productLightBean.setShopId(productDetailBean.getData().getShop().getShopId() + "");
            productLightBean.setShopImg(TXDCApplication.shopInfo.getShopPhoto());
            productLightBean.setShopName(TXDCApplication.shopInfo.getShopName());
            productLightBean.setShopTel(TXDCApplication.shopInfo.getUserPhone());
            productLightBean.setShopAddress(TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());
            Intent intent = new Intent(SeckillDetailActivity.this, DiyActivity.class);
            // The bean is appended to the shared static list before the activity starts. Items
            // already in the list stay there.
            DemoApplication.mSelectProducts.add(productLightBean);
            startActivity(intent);
        }
    };
    /**
     * Built together with the other two dialogs in getSeckillDetail. Its selection goes to
     * share().
     */
    ProductSpecDialogForLight productSpecDialogForShare;

    //选项卡分享弹窗回调
    private ProductSpecDialogForLight.OnProductSpecDialogListenerForLight onProductSpecDialogListenerForShare = new ProductSpecDialogForLight.OnProductSpecDialogListenerForLight() {

        @Override
        public void onLight(String key) {
            // The key is the chosen itemId, or empty for goods without specs.
            share(key);
        }
    };

    //region 选择地址弹出框
    ProductAdressDialog productAdressDialog;
    /**
     * Set from the default address and from each dialog selection.
     */
    private int addressId;

    private ProductAdressDialog.OnProductAdressDialogListener onProductAdressDialogListener = new ProductAdressDialog.OnProductAdressDialogListener() {
        @Override
        public void onSelectChanged(int pos) {
            // pos indexes addressBean's list, the same list the dialog was given, so both must
            // hold the same order.
            addressId = addressBean.getData().getList().get(pos).getAddressId();
            tv_select_adress.setText(addressBean.getData().getList().get(pos).getAreaName() + addressBean.getData().getList().get(pos).getUserAddress());// 选择的地址
        }

        @Override
        public void onAdd() {
            // The add-address screen's result comes back in onActivityResult, where request and
            // result code 1 reload the list.
            UIHelper.showAddAdress(SeckillDetailActivity.this);
        }
    };

    //endregion

    ProductShareDialog productShareDialog;

    /**
     * Position 0 and 1 send the poster bitmap to the two share targets, and 2 saves it to storage.
     * A null goods bitmap makes every choice do nothing.
     */
    private ProductShareDialog.onShareClickListener onShareClickListener = new ProductShareDialog.onShareClickListener() {
        @Override
        public void onClick(int pos, Map<String, String> map, Bitmap goods, Bitmap share) {
            switch (pos) {
                case 0:// 微信
                    if (goods != null) {
                        ShareUtil.shareWxPic(SeckillDetailActivity.this, "", goods);
                    }
                    break;
                case 1://朋友圈
                    if (goods != null) {
                        ShareUtil.sharePyqPic(SeckillDetailActivity.this, "", goods);
                    }
                    break;
                case 2:// 保存图片
                    if (goods != null) {
                        ImageUtil.saveBitmap(SeckillDetailActivity.this, goods);
                    }
                    break;
            }


        }
    };

    //销毁 Actiivty
    @Override
    protected void onDestroy() {
        // The dialogs and the player are released with the activity. Cancelling the timer stops
        // the half-second ticks that would otherwise keep posting view updates to a dead screen.
        super.onDestroy();
        if (productSpecDialog != null) {
            productSpecDialog.cancel();
        }
        if (productAdressDialog != null) {
            productAdressDialog.cancel();
        }
        if (productShareDialog != null) {
            productShareDialog.cancel();
        }
        if (superPlayer != null) {
            superPlayer.onDestroy();
        }
        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    public void onBackPressed() {
        // The player consumes back first, so leaving full screen does not close the activity.
        if (superPlayer != null) {
            if (superPlayer.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * An empty token opens the login screen. Otherwise the seckill id, spec id and quantity are
     * sent, and a status of 1 leads to the settlement screen while anything else shows the server
     * message.
     */
    private void buy(String id, int num) {
        Log.d(TAG, "buy: " + id);
        String token = MyShare.get(this).getString("token");
        if (TextUtils.isEmpty(token)) {
            UIHelper.showLogin(this);
        } else {
            ApiClient.addSeckill(this, token, intentId, id, num, new Network.OnNetNorkResultListener<Bean>() {
                @Override
                public void onNetworkResult(String msg, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                    if (bean.getStatus() == 1) {
                        getsett();
                    } else {
                        MyToast.show(SeckillDetailActivity.this, bean.getMsg());
                    }
                }
            });
        }
    }

    /**
     * The settlement screen is opened without extras.
     */
    private void getsett() {
        Intent getsett = new Intent(this, SettleSeckillActivity.class);
        startActivity(getsett);
    }

    /**
     * The download runs only after the storage permission is granted. The permission prompt
     * explains it with the given text.
     */
    private OnDownLoadClickListener videoDownLoadClickListener = () ->
            permissionUtils.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new String[]{"存储权限用于保存图片。"}, () -> {
                down();
            });

    @Override
    protected void onPause() {
        // Pausing the activity pauses the video and shows the cover and counter again, so the user
        // comes back to a play button.
        super.onPause();
        if (superPlayer != null) {
            superPlayer.pause();
            rl_video.setVisibility(View.VISIBLE);
            ll_gallery_count.setVisibility(View.VISIBLE);
        }
    }

    private void down() {
        // The target is Movies/<goods name>.mp4 under external storage. The name comes from the
        // server, so the path is checked before anything is written.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Movies/" + productDetailBean.getData().getGoodsName() + ".mp4");
        File moviesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Movies");
        // A goods name such as "../x" would resolve outside Movies. The check then fails and the
        // download is refused with a failure toast.
        if (!isInsideDir(moviesDir, file)) {
            MyToast.show(SeckillDetailActivity.this, "视频下载失败");
            return;
        }
        // An existing file is not downloaded again, and its path is shown instead.
        if (file.exists()) {
            MyToast.show(SeckillDetailActivity.this, "视频已下载\n文件目录：" + file.getPath());
            return;
        }
        ApiClient.downloadFile(SeckillDetailActivity.this, "http://media.shop.example/" + productDetailBean.getData().getGoodsVideo(), productDetailBean.getData().getGoodsName() + ".mp4", new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LoadingProgress.cancel();
                // The same path as above is rebuilt and sent to the media scanner so the video
                // shows up in media apps.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Movies/" + productDetailBean.getData().getGoodsName() + ".mp4");
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                scanIntent.setData(uri);
                SeckillDetailActivity.this.sendBroadcast(scanIntent);
                MyToast.show(SeckillDetailActivity.this, "视频下载成功");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                Log.d("TAG", "onLoading: " + isUploading);
                // The loading indicator is updated on every progress call, and the success and
                // failure callbacks both close it.
                LoadingProgress.show(SeckillDetailActivity.this, (int) current, (int) total);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LoadingProgress.cancel();
                MyToast.show(SeckillDetailActivity.this, "视频下载失败：\n" + s);
            }
        });
    }

    /**
     * Compares canonical paths, so ".." parts and links are resolved before the test. The added
     * separator stops a sibling such as Movies2 from passing as inside Movies, and any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code 1 come back from the add-address screen, and the address list is
        // loaded again.
        if (requestCode == 1 && resultCode == 1) {
            getAddressList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cartCount is shown as the badge text. A count of zero hides the badge.
        tv_cart_num.setText(cartCount+"");
        tv_cart_num.setVisibility(cartCount == 0 ? View.GONE : View.VISIBLE);
    }

    private String startTime;
    private String endTime;
    /**
     * The user level read in initView.
     */
    private String level;

    /**
     * 根据服务器返回状态和开始,结束时间得到倒计时
     *
     * @return h m s
     */
    private String[] getRealtime() {
        // real stays 0 unless the status is 0 (counting to the start) or 1 (counting to the end),
        // so any other status shows zeros.
        long real = 0;

        // Times are parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone.
        SimpleDateFormat inputTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date cur;

        if (productDetailBean.getData().getStatus() == 0){
            try {
                cur = inputTime.parse(startTime);
            } catch (ParseException e) {
                e.printStackTrace();
                // A time that cannot be parsed makes this tick show zeros. The caller reads only
                // the first three elements.
                return new String[]{"0","0","0","0"};
            }

            real = cur.getTime()-System.currentTimeMillis();
        }

        if (productDetailBean.getData().getStatus() == 1){
            try {
                cur = inputTime.parse(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return new String[]{"0","0","0","0"};
            }

            real = cur.getTime()-System.currentTimeMillis();
        }

        // Whole days are dropped by the first modulo, so a countdown longer than a day shows only
        // the hours within the last day. For real = 90061000 ms (1 d 1 h 1 min 1 s) the result is
        // "1", "1", "1". A time already passed is held at zero and gives "0", "0", "0".
        if (real < 0) real = 0;
        String[] s = new String[3];
        s[0] = real % (1000 * 60 * 60 * 24) / (1000 * 60 * 60) + "";
        s[1] = real % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60) + "";
        s[2] = real % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60) / 1000 + "";

        return s;
    }
}
