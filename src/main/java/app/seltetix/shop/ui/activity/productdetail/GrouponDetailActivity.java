/*
 * Shows one group-buy offer, loaded by the groupId intent extra. It fills a header gallery (a
 * video page first when there is one, then images), the prices, the shop card, the attribute list,
 * a grid of recommended goods and a countdown, and lets the user pick a spec, a quantity and an
 * address and then join. initView wires the views to adapters that all read the shared
 * productDetailBean, which stays null until getGrouponDetail's callback stores it and notifies
 * each adapter. That callback also builds the spec list and the three spec dialogs, starts the
 * countdown timer and requests the goods detail once for the description web view. Dialog
 * callbacks write the chosen spec id, quantity and address into fields that buy, share and the
 * DiyActivity hand-off read later, while the video player is moved between its gallery page and a
 * full-screen container using a saved parent and child index.
 */
package app.seltetix.shop.ui.activity.productdetail;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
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
import app.seltetix.shop.bean.GrouponDetailBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.dialog.GrouponSpecDialog;
import app.seltetix.shop.dialog.ProductAdressDialog;
import app.seltetix.shop.dialog.ProductShareDialog;
import app.seltetix.shop.dialog.ProductSpecDialogForLight;
import app.seltetix.shop.dialog.ShopListDialog;
import app.seltetix.shop.ui.activity.SettleGrouponActivity;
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
 * @文件描述;活动详情
 */
public class GrouponDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_video;
    private RelativeLayout fullScreen;
    private LinearLayout ll_gallery_count;
    private TextView tv_gallery_position;
    private TextView tv_gallery_count;
    private ViewPager vp_gallery;
    private TextView tv_prize_str;
    private TextView tv_shopPrize;
    private TextView tv_prices;
    private TextView tv_goodsName;
    private RecyclerView rv_product;
    /**
     * Three dialogs built in the detail callback from the same spec list: productSpecDialog
     * handles spec, quantity and the join button, the second opens DiyActivity for the chosen
     * spec, and the third starts sharing for it. All stay null until that callback runs, so
     * onClick checks each one before showing it.
     */
    ProductSpecDialogForLight productSpecDialogForLight;
    ProductSpecDialogForLight productSpecDialogForShare;
    GrouponSpecDialog productSpecDialog;
    private LinearLayout ll_spec;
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
    private LinearLayout ll_pd, ll_adress;
    private TextView tv_select_adress;
    private TextView tv_select_spec;
    private TextView tv_select_num;
    private ListView lv_attrs;
    private TextView tv_shoppro, tv_shop;
    private TextView tv_buy;
    private TextView tv_cart_num;
    private LinearLayout ll_service;
    private RelativeLayout rl_cart;
    private TabLayout tl_main;
    private NestedScrollView nsv;
    private AppBarLayout appbar;
    private RelativeLayout rl_back;
    private ImageView iv_back_font;
    private ImageView iv_back_back;
    private RelativeLayout rl_collect;
    private RelativeLayout rl_share;
    private ImageView iv_collect_font;
    private ImageView iv_collect_back;
    private ImageView iv_share_font;
    private ImageView iv_share_back;
    private StatusBarHeightView iv_bg_head;
    private RelativeLayout rl_head;
    private FontIconView fiv_shop;

    /**
     * Set only when the gallery creates its video page, so it stays null for goods without a
     * video; every handler that touches the player checks it for null first.
     */
    private SuperPlayer superPlayer;

    @Override
    protected void initView() {
        setContentView(R.layout.groupondetail);
        iv_bg_head = (StatusBarHeightView) findViewById(R.id.iv_bg_head);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        rl_collect = (RelativeLayout) findViewById(R.id.rl_collect);
        rl_collect.setOnClickListener(this);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_share.setOnClickListener(this);
        iv_back_font = (ImageView) findViewById(R.id.iv_back_font);
        iv_back_back = (ImageView) findViewById(R.id.iv_back_back);
        iv_collect_font = (ImageView) findViewById(R.id.iv_collect_font);
        iv_collect_back = (ImageView) findViewById(R.id.iv_collect_back);
        iv_share_font = (ImageView) findViewById(R.id.iv_share_font);
        iv_share_back = (ImageView) findViewById(R.id.iv_share_back);
        tv_prize_str = (TextView) findViewById(R.id.tv_prize_str);
        tv_shopPrize = (TextView) findViewById(R.id.tv_shopPrice);
        tv_prices = (TextView) findViewById(R.id.tv_prices);
        tv_goodsName = (TextView) findViewById(R.id.tv_goodsName);
        tv_delivery = (TextView) findViewById(R.id.tv_delivery);
        ll_accreds = (LinearLayout) findViewById(R.id.ll_accreds);
        iv_shopImg = (ImageView) findViewById(R.id.iv_shopImg);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        tv_empiricalRange = (TextView) findViewById(R.id.tv_empiricalRange);
        tv_goodsScore = (TextView) findViewById(R.id.tv_goodsScore);
        tv_goodsScore_level = (TextView) findViewById(R.id.tv_goodsScore_level);
        tv_serviceScore = (TextView) findViewById(R.id.tv_serviceScore);
        tv_serviceScore_level = (TextView) findViewById(R.id.tv_serviceScore_level);
        tv_timeScore = (TextView) findViewById(R.id.tv_timeScore);
        tv_timeScore_level = (TextView) findViewById(R.id.tv_timeScore_level);
        ll_detailimg = (LinearLayout) findViewById(R.id.ll_detailimg);
        ll_spec = (LinearLayout) findViewById(R.id.ll_spec);
        ll_spec.setOnClickListener(this);
        ll_adress = (LinearLayout) findViewById(R.id.ll_adress);
        ll_adress.setOnClickListener(this);
        ll_pd = (LinearLayout) findViewById(R.id.ll_pd);
        ll_pd.setOnClickListener(this);
        tv_select_adress = (TextView) findViewById(R.id.tv_select_adress);
        tv_select_spec = (TextView) findViewById(R.id.tv_select_spec);
        tv_select_num = (TextView) findViewById(R.id.tv_select_num);
        tv_shoppro = (TextView) findViewById(R.id.tv_shoppro);
        tv_shoppro.setOnClickListener(this);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_shop.setOnClickListener(this);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        tv_buy.setText("立即参团");
        tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        ll_service.setOnClickListener(this);
        rl_cart = (RelativeLayout) findViewById(R.id.rl_cart);
        rl_cart.setOnClickListener(this);
        tl_main = (TabLayout) findViewById(R.id.tl_main);
        nsv = (NestedScrollView) findViewById(R.id.nsv);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        ll_gallery_count = (LinearLayout) findViewById(R.id.ll_gallery_count);
        tv_gallery_position = (TextView) findViewById(R.id.tv_gallery_position);
        tv_gallery_count = (TextView) findViewById(R.id.tv_gallery_count);
        tv_time_d = (TextView) findViewById(R.id.tv_time_d);
        tv_time_h = (TextView) findViewById(R.id.tv_time_h);
        tv_time_m = (TextView) findViewById(R.id.tv_time_m);
        tv_time_s = (TextView) findViewById(R.id.tv_time_s);
        fiv_shop = (FontIconView) findViewById(R.id.fiv_shop);
        fiv_shop.setOnClickListener(this);

        // Read once here from the global user info and compared in the detail callback to choose
        // which set of prices to show.
        level = TXDCApplication.userInfo.getLevel();
        // These calls only wire views and adapters; content arrives later from the network
        // callbacks started in initData, and until then every adapter reports zero items.
        initHead();
        initGallery();
        initParameter();
        initProductList();
    }

    private void initHead() {
        // Unselected tabs use the lighter text colour and the selected tab black, with a red
        // indicator.
        tl_main.setTabTextColors(ContextCompat.getColor(this, R.color.text_black1), ContextCompat.getColor(this, R.color.black));
        tl_main.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.red_theme));
        // The indicator height is one density-independent pixel scaled to pixels, e.g. density 3.0
        // gives 3 px.
        tl_main.setSelectedTabIndicatorHeight((int) (1 * getResources().getDisplayMetrics().density));
        tl_main.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // IsSlide is true while the scroll listener below selects a tab itself; returning
                // here keeps that programmatic selection from scrolling the page a second time.
                if (IsSlide) return;
                // Tab 0 expands the app bar and scrolls to the top; tabs 1 and 2 collapse the bar
                // and scroll so the attribute list or the product grid sits just under the header,
                // which is why rl_head's height is subtracted.
                if (tab.getPosition() == 0) {
                    appbar.setExpanded(true, true);
                    nsv.smoothScrollTo(0, 0);
                }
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
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                IsSlide = true;  //是否是滑动NestedScrollView，防止两次选择两次 onTabSelected
                // The lower section is tested first so the deepest section whose top has passed
                // the header bottom wins. Example: header 150 px, lv_attrs at y 2000, rv_product
                // at y 3500; scrollY 1900 gives 2050, past the attributes but not the grid, so tab
                // 1 is selected.
                if (rl_head.getHeight() + scrollY >= rv_product.getY()) {
                    tl_main.getTabAt(2).select();
                } else if (rl_head.getHeight() + scrollY >= lv_attrs.getY()) {
                    tl_main.getTabAt(1).select();
                } else {
                    tl_main.getTabAt(0).select();
                }
                IsSlide = false;
            }
        });

        // The header gets a behavior that depends on the NestedScrollView, so CoordinatorLayout
        // calls onDependentViewChanged whenever the scroll view moves and the header fades in step
        // with it.
        CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) rl_head.getLayoutParams();
        clp.setBehavior(new CoordinatorLayout.Behavior() {
            @Override
            public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                return dependency instanceof NestedScrollView;
            }

            @Override
            public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                // alpha is 0 when the scroll view's top sits at the gallery bottom and 1 when it
                // reaches the header bottom. Example: gallery 1000 px, header bottom at 200, so
                // headHeight is 800; a scroll view top at 600 gives (1000 - 600) / 800 = 0.5.
                float headHeight = vp_gallery.getHeight() - (child.getY() + child.getHeight());
                float alpha = (vp_gallery.getHeight() - dependency.getY()) / headHeight;
                iv_bg_head.setAlpha(alpha);
                iv_back_font.setAlpha(alpha);
                iv_collect_font.setAlpha(alpha);
                iv_share_font.setAlpha(alpha);
                tl_main.setAlpha(alpha);
                // Fully transparent tabs are also set GONE so they take no taps while invisible.
                if (alpha <= 0) {
                    tl_main.setVisibility(View.GONE);
                } else {
                    tl_main.setVisibility(View.VISIBLE);
                }
                // The second icon set takes the opposite alpha, so it fades out as the first set
                // and the header background fade in.
                iv_back_back.setAlpha(1 - alpha);
                iv_collect_back.setAlpha(1 - alpha);
                iv_share_back.setAlpha(1 - alpha);
                // Returning true tells CoordinatorLayout that the child view was changed.
                return true;
            }
        });
    }

    private void initGallery() {
        fullScreen = (RelativeLayout) findViewById(R.id.full_screen);
        vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
        vp_gallery.setHorizontalFadingEdgeEnabled(false);
        // Keeps up to ten pages on each side alive, so the video page and its player are not
        // destroyed while the user swipes through a gallery of that size.
        vp_gallery.setOffscreenPageLimit(10);
        vp_gallery.setAdapter(new PagerAdapter() {
            // Gallery URLs are copied here on the first image tap and reused for every later tap.
            private List<String> data = new ArrayList<>();

            @Override
            public int getCount() {
                // Zero until the detail response is stored; otherwise the gallery size plus one
                // when the goods has a video, e.g. three images and a video give 4 pages.
                if (productDetailBean == null) return 0;
                if (productDetailBean.getData() == null) return 0;
                int count = productDetailBean.getData().getGallery().size();
                if (!TextUtils.isEmpty(productDetailBean.getData().getGoodsVideo())) count++;
                return count;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // With a video, page 0 is the player and each later page moves down by one into
                // the gallery, so page 2 shows gallery image 1.
                if (!TextUtils.isEmpty(productDetailBean.getData().getGoodsVideo())) {
                    if (position == 0) {
                        String url = "http://media.example/" + productDetailBean.getData().getGoodsVideo();
                        View view = View.inflate(GrouponDetailActivity.this, R.layout.videopage, null);
                        // Each time page 0 is created the field is replaced by the new player,
                        // which the page-change, pause, full-screen and destroy handlers then
                        // control.
                        superPlayer = (SuperPlayer) view.findViewById(R.id.superPlayer);
                        superPlayer.setShowTopControl(false);
                        superPlayer.setTitle(productDetailBean.getData().getGoodsName());
                        rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
                        ImageView iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
                        LinearLayout ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
                        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                        ImageLoaderUtil.displayImage(productDetailBean.getData().getGoodsImg(), iv_goods);

                        // Shows the duration as two-digit minutes and seconds; 125000 ms gives m 2
                        // and s 5, so the text is 02'05.
                        superPlayer.onPrepared(new SuperPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(IMediaPlayer mp) {
                                DecimalFormat decimalFormat = new DecimalFormat("00");//补足两位
                                int m = (int) (mp.getDuration() / 1000 / 60);
                                int s = (int) (mp.getDuration() / 1000 % 60);
                                tv_time.setText(decimalFormat.format(m) + "'" + decimalFormat.format(s));
                            }
                        });
                        // When playback ends, the cover and the page counter come back so the
                        // video can be started again.
                        superPlayer.onComplete(new Runnable() {
                            @Override
                            public void run() {
                                //视频结束
                                rl_video.setVisibility(View.VISIBLE);
                                ll_gallery_count.setVisibility(View.VISIBLE);
                            }
                        });
                        superPlayer.onPortraitFullScreen(onPortraitFullScreenListener);
                        superPlayer.setScaleType("fitParent");
                        superPlayer.setDownLoadControl_And_OnClickListener(videoDownLoadClickListener);
                        // Tapping the cover hides it and the page counter and plays the video URL
                        // built above.
                        ll_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rl_video.setVisibility(View.GONE);
                                ll_gallery_count.setVisibility(View.GONE);
                                superPlayer.play(url);
                            }
                        });
                        // Fires that tap at once, so playback starts as soon as the video page is
                        // created.
                        ll_btn.callOnClick();
                        container.addView(view);
                        return view;
                    }
                    position--;
                }
                ImageView iv = new ImageView(GrouponDetailActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtil.displayImage(productDetailBean.getData().getGallery().get(position), iv);
                container.addView(iv);
                // Captured for the click listener; after the shift above this is the gallery
                // index, so it matches the position in data passed to the image viewer.
                int finalPosition = position;
                //图片全屏展示
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.size() == 0) {
                            for (String s : productDetailBean.getData().getGallery()) {
                                data.add(s);
                            }
                        }
                        UIHelper.showImage(GrouponDetailActivity.this, data, finalPosition, productDetailBean.getData().getGoodsName());
                    }
                });
                return iv;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own view, so identity decides the match.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_gallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows the 1-based page number over the adapter count, which includes the video
                // page.
                tv_gallery_position.setText((position + 1) + "");
                tv_gallery_count.setText("/" + vp_gallery.getAdapter().getCount());
                if (superPlayer != null) {
                    // Leaving page 0 while the video plays pauses it and records that in isPause,
                    // so coming back to page 0 resumes it.
                    if (superPlayer.isPlaying() && position != 0) {
                        superPlayer.pause();
                        isPause = true;
                    }
                    ll_gallery_count.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        // On page 0 the counter follows the cover: visible while the cover shows,
                        // hidden while the video plays.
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

    /**
     * 横竖屏切换处理
     *
     * @param newConfig newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player handles the change first, then its view is moved between the page and the
        // full-screen container.
        if (superPlayer != null) {
            superPlayer.onConfigurationChanged(newConfig);
            // 根据屏幕方向重新设置播放器的大小
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                superPlayer.setShowTopControl(false);
                fullScreen.setVisibility(View.GONE);//全屏容器影藏
                fullScreen.removeAllViews();//移除加载的视频创建的所有View
                // The player must already be out of fullScreen, via removeAllViews above, because
                // a view with a parent cannot be added to another. parent and spChildindex are
                // recorded by an earlier switch to full screen; without one, parent is null and
                // the player stays where it is.
                if (parent != null) parent.addView(superPlayer, spChildindex);
                fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                superPlayer.setShowTopControl(true);
                // Landscape records the player's current parent, then moves the player into the
                // full-screen container with immersive flags that hide the status and navigation
                // bars.
                parent = (ViewGroup) superPlayer.getParent();//播放器当前的父布局
                if (parent == null) return;
                // Finds the player's child index in its parent so portrait can reinsert it at the
                // same place among its siblings.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (superPlayer == parent.getChildAt(i)) {
                        spChildindex = i;//记录index
                    }
                }
                parent.removeView(superPlayer);//parent移除子view
                fullScreen.addView(superPlayer);//全屏容器添加从父布局中移除的SuperPlayer
                fullScreen.setVisibility(View.VISIBLE);
                fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        } else {
            // With no player there is nothing to show full screen, so the container stays hidden.
            fullScreen.setVisibility(View.GONE);
        }
    }

    /**
     * 竖屏下进入或退出全屏
     */
    private SuperPlayer.onPortraitFullScreenListener onPortraitFullScreenListener = new SuperPlayer.onPortraitFullScreenListener() {
        @Override
        public void onPortraitFullScreen(boolean isFullScreen) {
            // Same moves as onConfigurationChanged, driven by the player's own full-screen toggle
            // in portrait; both handlers share parent and spChildindex, so leaving full screen
            // relies on the entering branch having recorded them.
            if (superPlayer != null) {
                if (!isFullScreen) {
                    superPlayer.setShowTopControl(false);
                    fullScreen.setVisibility(View.GONE);
                    fullScreen.removeAllViews();
                    // Reinserts at the recorded index so the player returns to the same place
                    // among the page's children.
                    parent.addView(superPlayer, spChildindex);
                    fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    superPlayer.setShowTopControl(true);
                    parent = (ViewGroup) superPlayer.getParent();
                    if (parent == null) return;
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (superPlayer == parent.getChildAt(i)) {
                            spChildindex = i;
                        }
                    }
                    parent.removeView(superPlayer);
                    fullScreen.addView(superPlayer);
                    fullScreen.setVisibility(View.VISIBLE);
                    fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            } else {
                fullScreen.setVisibility(View.GONE);
            }
        }
    };

    private void initParameter() {
        lv_attrs = (ListView) findViewById(R.id.lv_attrs);
        // One row per goods attribute; the count is zero until the detail response is stored.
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
                // Inflates a fresh row on every call instead of reusing convertView; each row
                // shows one attribute's name and value.
                View view = View.inflate(GrouponDetailActivity.this, R.layout.item_attrs, null);
                TextView tv_attrName = (TextView) view.findViewById(R.id.tv_attrName);
                TextView tv_attrVal = (TextView) view.findViewById(R.id.tv_attrVal);
                tv_attrName.setText(productDetailBean.getData().getAttrs().get(position).getAttrName());
                tv_attrVal.setText(productDetailBean.getData().getAttrs().get(position).getAttrVal());
                return view;

            }
        });
    }

    private void initProductList() {
        rv_product = (RecyclerView) findViewById(R.id.rv_product);
        // Recommended goods are shown two per row in a vertical grid.
        rv_product.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        rv_product.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
                return new ViewHolder(view);
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                private ImageView iv;
                private TextView tx;
                private TextView tv_saleNum;
                private TextView tv_marketPrice;
                private TextView tv_consumer_market_price;
                private FontIconView fiv_isdispaly;

                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    iv = (ImageView) itemView.findViewById(R.id.iv);
                    tx = (TextView) itemView.findViewById(R.id.tv_name);
                    tv_marketPrice = (TextView) itemView.findViewById(R.id.tv_marketPrice);
                    tv_consumer_market_price = (TextView) itemView.findViewById(R.id.tv_consumer_market_price);
                    tv_saleNum = (TextView) itemView.findViewById(R.id.tv_saleNum);
                    fiv_isdispaly = (FontIconView) itemView.findViewById(R.id.fiv_isdispaly);
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ViewHolder vh = (ViewHolder) holder;
                // Clears any image left in a recycled cell so an old picture does not show while
                // the new one loads.
                vh.iv.setImageBitmap(null);
                ImageLoaderUtil.displayImage(list_product.get(position).getGoodsImg(), vh.iv);
                vh.tx.setText(list_product.get(position).getGoodsName());
                vh.tv_marketPrice.setText(list_product.get(position).getShopPrice() + "");
                // The icon is shown only for goods flagged as having a video.
                if (list_product.get(position).getIsVideo()) {
                    vh.fiv_isdispaly.setVisibility(View.VISIBLE);
                } else {
                    vh.fiv_isdispaly.setVisibility(View.GONE);
                }
                // Each cell's height follows its content rather than a fixed size.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public int getItemCount() {
                // The count is the size of list_product, which stays empty until the detail
                // callback fills it.
                return list_product.size() == 0 ? 0 : list_product.size();
            }

            @Override
            public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager) {
                    final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                    gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == list_product.size() ? gridManager.getSpanCount() : 1;
                        }
                    });
                }
            }

        });
        rv_product.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_product) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                if (position == list_product.size()) return;
                // Opens the detail page of the tapped recommended product by its goodsId.
                UIHelper.showProductDetail(GrouponDetailActivity.this, list_product.get(position).getGoodsId());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {

            }
        });
    }

    @Override
    protected void initData() {
        // groupId comes from the intent and is 0 when the extra is missing; goodsId and the spec
        // id stay at their defaults until the detail arrives, and the detail and address requests
        // run independently.
        groupId = getIntent().getIntExtra("groupId", 0);
        goodsId = 0;
        id = "0";
        getGrouponDetail();
        getAddressList();
    }

    private boolean downLoading = false;
    /**
     * A download tap first requests write access to external storage, giving the shown reason
     * text, and passes down as the action to run once access is given.
     */
    private OnDownLoadClickListener videoDownLoadClickListener = () -> {
        permissionUtils.requestPermission(
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new String[]{"存储权限用于保存图片。"},
                () -> down());
    };

    private void down() {
        // The video is expected at the Movies folder under external storage with the goods name as
        // the file name; if that file already exists, a toast shows its path and nothing is
        // downloaded.
        File down = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                "Movies/" + productDetailBean.getData().getGoodsName() + ".mp4");
        if (down.exists()) {
            MyToast.show(GrouponDetailActivity.this, "视频已下载" + "\n文件目录：" + down.getPath());
            return;
        }
        // downLoading becomes true as soon as a download is requested, so later taps stop at
        // this check.
        if (downLoading) {
            MyToast.show(GrouponDetailActivity.this, "视频下载中");
            return;
        }
        downLoading = true;
        // ApiClient is given the video URL and the file name; the callbacks below drive the
        // progress dialog and reset downLoading when the download ends either way.
        ApiClient.downloadFile(GrouponDetailActivity.this, "http://media.example/" + productDetailBean.getData().getGoodsVideo(),
                productDetailBean.getData().getGoodsName() + ".mp4", new RequestCallBack<File>() {

                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        downLoading = true;
                        // total and current bytes are narrowed to int for the progress dialog.
                        LoadingProgress.show(GrouponDetailActivity.this, (int) current, (int) total);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> file) {
                        downLoading = false;
                        LoadingProgress.cancel();
                        File down = new File(Environment.getExternalStorageDirectory()
                                .getAbsolutePath(), "Movies/" + productDetailBean.getData().getGoodsName() + ".mp4");
                        // Asks the media scanner to index the new file so it appears in other
                        // media apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(down)));
                        MyToast.show(GrouponDetailActivity.this, "视频下载成功");
                    }

                    public void onFailure(HttpException error, String msg) {
                        // Cleared on failure so a later tap can try the download again.
                        downLoading = false;
                        LoadingProgress.cancel();
                        MyToast.show(GrouponDetailActivity.this, "视频下载失败：\n" + msg);
                    }
                });
    }

    /**
     * itemId of the spec marked isDefault, passed to the spec dialogs as their initial selection.
     */
    private String defaultSpec;//默认规格
    private String level;//用户等级

    /**
     * True while a goods-detail request is in flight; together with the goodsDetailBean null check
     * it limits the detail callback to one such request.
     */
    private Boolean getGoods_Detailing = false;//防止重复加载

    /**
     * 拼团详情
     */
    private void getGrouponDetail() {
        // The request carries the saved login token and the groupId from the intent.
        ApiClient.getGrouponDetail(GrouponDetailActivity.this, MyShare.get(GrouponDetailActivity.this).getString("token"), groupId, new Network.OnNetNorkResultListener<GrouponDetailBean>() {
            @Override
            public void onNetworkResult(String in, GrouponDetailBean bean, ResponseInfo<String> info) throws JSONException {
                // The bean is stored before its status is checked; a status of -1 shows the server
                // message and closes the page.
                productDetailBean = bean;
                if (productDetailBean.getStatus() == -1) {
                    MyToast.show(GrouponDetailActivity.this, productDetailBean.getMsg());
                    finish();
                    return;
                }
                // Must run before the count is read below, so that the count already includes the
                // video page when there is one.
                vp_gallery.getAdapter().notifyDataSetChanged();
                goodsId = productDetailBean.getData().getGoodsId();
                // The spec id starts as the goods id in string form and is replaced by the default
                // spec's id when the goods has specs.
                id = goodsId + "";
                tv_gallery_position.setText("1");
                // This shows the adapter's page count, including the video page when there is one.
                tv_gallery_count.setText("/" + vp_gallery.getAdapter().getCount());
                // Users at level "1", or at level "4" with isSaler 2, see the group price plus two
                // reference prices; all other users also see shopPrice first in the price line.
                if (level.equals("1") || (level.equals("4") && TXDCApplication.userInfo.getIsSaler() == 2)) {
                    tv_prize_str.setText("活动价:");
                    tv_shopPrize.setText(productDetailBean.getData().getGprice());
                    tv_prices.setText("优惠价: ¥" + productDetailBean.getData().getMarketPrice() + "   零售价: ¥" + productDetailBean.getData().getNewshopPrice());
                } else {
                    tv_prize_str.setText("活动价:");
                    tv_shopPrize.setText(productDetailBean.getData().getGprice());
                    tv_prices.setText("批发价: ¥" + productDetailBean.getData().getShopPrice() + "   优惠价: ¥" + productDetailBean.getData().getMarketPrice() + "   零售价: ¥" + productDetailBean.getData().getNewshopPrice());
                }
                tv_goodsName.setText(productDetailBean.getData().getGoodsName());
                setCollect(productDetailBean.getData().getFavGood());

                // One row is inflated per shop accreditation and appended to ll_accreds.
                for (int i = 0; i < productDetailBean.getData().getShop().getAccreds().size(); i++) {
                    View view = View.inflate(GrouponDetailActivity.this, R.layout.item_accreds, null);
                    ImageView iv_accredImg = (ImageView) view.findViewById(R.id.iv_accredImg);
                    TextView tv_accredName = (TextView) view.findViewById(R.id.tv_accredName);
                    ImageLoaderUtil.displayImage(productDetailBean.getData().getShop().getAccreds().get(i).getAccredImg(), iv_accredImg);
                    tv_accredName.setText(productDetailBean.getData().getShop().getAccreds().get(i).getAccredName());
                    ll_accreds.addView(view);
                }
                ImageLoaderUtil.displayRoundImage(productDetailBean.getData().getShop().getShopImg(), iv_shopImg);
                tv_shopName.setText(productDetailBean.getData().getShop().getShopName());
                tv_empiricalRange.setText("主营：" + productDetailBean.getData().getShop().getEmpiricalRange());
                // Each of the three shop scores sets a number and a level word through setScore.
                setScore(tv_goodsScore, tv_goodsScore_level, productDetailBean.getData().getShop().getScores().getGoodsScore());
                setScore(tv_serviceScore, tv_serviceScore_level, productDetailBean.getData().getShop().getScores().getServiceScore());
                setScore(tv_timeScore, tv_timeScore_level, productDetailBean.getData().getShop().getScores().getTimeScore());

                ((BaseAdapter) lv_attrs.getAdapter()).notifyDataSetChanged();

                // Recommended goods are appended to list_product, the list the grid adapter reads.
                for (GrouponDetailBean.Data.Like productList : productDetailBean.getData().getLike()) {
                    list_product.add(productList);
                }
                ((SimpleItemAnimator) rv_product.getItemAnimator()).setSupportsChangeAnimations(false); //防止RecyclerView局部刷新的时候闪烁
                // Refreshes every grid item; change animations were turned off just above so the
                // refresh does not flicker.
                rv_product.getAdapter().notifyItemRangeChanged(0, rv_product.getAdapter().getItemCount());
                // endTime is read by getRealtime on every tick; the timer fires at once and then
                // every 500 ms, and onDestroy cancels it.
                endTime = productDetailBean.getData().getEndTime();
                timer = new Timer();
                timer.schedule(timerTask, 0, 500);

                //规格列表
                specList = new ArrayList<>();
                try {
                    // The spec list is built from the raw response JSON, since it is kept as
                    // string maps rather than taken from the bean.
                    JSONObject json = new JSONObject(info.result);
                    // Returning here also skips the goods-detail request at the end of this
                    // callback.
                    if (json.getInt("status") == -1) return;
                    // Only spec group "3" is read. Each list item's sale data is looked up in
                    // saleSpec under its itemId, so an item without an entry there is skipped.
                    if (json.getJSONObject("data").getInt("isSpec") == 1) {
                        for (int i = 0; i < json.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").length(); i++) {
                            // Each map takes itemId, itemName and itemImg from the spec list and
                            // id, isDefault, productNo, prices and stock from saleSpec; specSetNum
                            // and canBuyNum are fixed at "1", and specPrice is the group price for
                            // every spec.
                            Map map = new HashMap();
                            map.put("itemId", json.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemId"));
                            map.put("itemName", json.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemName"));
                            map.put("itemImg", json.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemImg"));
                            if (!json.getJSONObject("data").getJSONObject("saleSpec").has((String) map.get("itemId"))) continue;

                            map.put("id", json.getJSONObject("data").getJSONObject("saleSpec").getJSONObject((String) map.get("itemId")).getString("id"));
                            map.put("isDefault", json.getJSONObject("data").getJSONObject("saleSpec").getJSONObject((String) map.get("itemId")).getString("isDefault"));
                            map.put("productNo", json.getJSONObject("data").getJSONObject("saleSpec").getJSONObject((String) map.get("itemId")).getString("productNo"));
                            map.put("marketPrice", json.getJSONObject("data").getJSONObject("saleSpec").getJSONObject((String) map.get("itemId")).getString("marketPrice"));
                            map.put("newshopPrice", json.getJSONObject("data").getJSONObject("saleSpec").getJSONObject((String) map.get("itemId")).getString("newshopPrice"));
                            map.put("specSetNum", "1");
                            map.put("canBuyNum", "1");
                            map.put("specPrice", productDetailBean.getData().getGprice());
                            map.put("specStock", json.getJSONObject("data").getJSONObject("saleSpec").getJSONObject((String) map.get("itemId")).getString("specStock"));
                            specList.add(map);
                        }
                        // The loop does not break, so the last spec marked default sets
                        // defaultSpec, the spec label and the spec id.
                        for (Map map : specList) {
                            if (map.get("isDefault").equals("1")) {
                                defaultSpec = (String) map.get("itemId");
                                tv_select_spec.setText(map.get("itemName") + ",");
                                id = (String) map.get("id");
                            }
                        }
                        tv_select_num.setText(num + "件");
                        // All three dialogs receive the spec group name, the default selection and
                        // the same list; only productSpecDialog also gets the current quantity.
                        productSpecDialog = new GrouponSpecDialog(GrouponDetailActivity.this, json.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"), defaultSpec, specList, num, onProductSpecDialogListener);
                        productSpecDialogForLight = new ProductSpecDialogForLight(GrouponDetailActivity.this, json.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"), defaultSpec, specList, "选择配灯", onProductSpecDialogListenerForLight);
                        productSpecDialogForShare = new ProductSpecDialogForLight(GrouponDetailActivity.this, json.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"), defaultSpec, specList, "选择分享", onProductSpecDialogListenerForShare);
                    } else {
                        // Without specs, the dialog uses the first gallery image. An empty gallery
                        // gives an empty image path.
                        productSpecDialog = new GrouponSpecDialog(GrouponDetailActivity.this, json.getJSONObject("data").getString("goodsName"), json.getJSONObject("data").getString("gprice"),
                                json.getJSONObject("data").getJSONArray("gallery").optString(0), num, productDetailBean.getData().getLimitNum(), onProductSpecDialogListener);
                        productSpecDialogForLight = new ProductSpecDialogForLight(GrouponDetailActivity.this, json.getJSONObject("data").getString("goodsName"), json.getJSONObject("data").getString("gprice"), json.getJSONObject("data").getJSONArray("gallery").optString(0), "选择配灯", onProductSpecDialogListenerForLight);
                        productSpecDialogForShare = new ProductSpecDialogForLight(GrouponDetailActivity.this, json.getJSONObject("data").getString("goodsName"), json.getJSONObject("data").getString("gprice"), json.getJSONObject("data").getJSONArray("gallery").optString(0), "选择分享", onProductSpecDialogListenerForShare);
                        tv_select_spec.setText(json.getJSONObject("data").getString("goodsName") + ",");
                    }
                } catch (JSONException e) {
                    // If parsing fails before the dialogs are built, they stay null and the taps
                    // in onClick that would open them do nothing.
                    e.printStackTrace();
                }

                // The goods detail is fetched only when none is stored and no request is already
                // running.
                if (goodsDetailBean == null && !getGoods_Detailing) {
                    getGoods_Detailing = true;
                    getGoods_Detail();
                }
            }
        });
    }

    private TextView tv_time_d;
    private TextView tv_time_h;
    private TextView tv_time_m;
    private TextView tv_time_s;
    private String endTime;
    private Timer timer;
    /**
     * A single task scheduled by the detail callback; each tick recomputes the time left from
     * endTime.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {//切回主线程刷新倒计时
                public void run() {
                    // getRealtime returns the days, hours, minutes and seconds left, in that
                    // order.
                    String[] realtime = getRealtime();
                    tv_time_d.setText(realtime[0]);
                    tv_time_h.setText(realtime[1]);
                    tv_time_m.setText(realtime[2]);
                    tv_time_s.setText(realtime[3]);
                }
            });
        }
    };

    private void getGoods_Detail() {
        ApiClient.getGoods_Detail(GrouponDetailActivity.this, goodsId, new Network.OnNetNorkResultListener<GoodsDetailBean>() {
            @Override
            public void onNetworkResult(String in, GoodsDetailBean outs, ResponseInfo<String> info) {
                // Stores the result and clears the in-flight flag, so the goodsDetailBean check in
                // the groupon callback now stops further requests.
                goodsDetailBean = outs;
                getGoods_Detailing = false;
                // The description HTML is wrapped in a page and each "<img" gets an inline style
                // so images fit the width, e.g. "<img src=x>" becomes "<img
                // style=\"max-width:100%;height:auto;\" src=x>"; the trailing CSS removes borders,
                // margins and padding.
                WebView webview = new WebView(GrouponDetailActivity.this);
                webview.loadDataWithBaseURL("about:blank", "<html><head></head><body>" +
                        goodsDetailBean.getData().getGoodsDesc().replace("<img", "<img style=\"max-width:100%;height:auto;\"") +
                        "</body><style>*,body,html,div,p,img{border:0;margin:0;padding:0;} </style></html>", "text/html", "utf-8", "about:blank");
                // Caching is turned off for this web view's loads.
                webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // The web view is created in code and appended below any earlier content of
                // ll_detailimg.
                ll_detailimg.addView(webview);
            }
        });
    }

    private GoodsDetailBean goodsDetailBean;

    private GrouponDetailBean productDetailBean;
    /**
     * Recommended goods filled by the groupon detail callback and shown by the product grid.
     */
    private List<GrouponDetailBean.Data.Like> list_product = new ArrayList<>();

    private void getAddressList() {
        ApiClient.getAddressList(this, getToken(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String in, Bean outs, ResponseInfo<String> info) throws JSONException {
                // The raw response is parsed into AddressBean with Gson; the Bean argument is not
                // used.
                addressBean = new Gson().fromJson(info.result, AddressBean.class);
                // With no address list, the default address and the dialog are left unset, so
                // tapping the address row does nothing.
                if (addressBean.getData().getList() == null) return;
                // The first address marked default becomes the selected address and its text is
                // shown.
                for (AddressBean.AddressList data : addressBean.getData().getList()) {
                    if (data.getIsDefault() == 1) {
                        addressId = data.getAddressId();
                        tv_select_adress.setText(data.getAreaName() + data.getUserAddress());
                        break;
                    }
                }
                //地址弹窗
                if (productAdressDialog == null) {
                    // The first successful load only creates the dialog; later loads, such as the
                    // one from onActivityResult, refresh its list and show it.
                    productAdressDialog = new ProductAdressDialog(GrouponDetailActivity.this, addressBean.getData().getList(), onProductAdressDialogListener);
                } else {
                    productAdressDialog.notifyDataSetChanged(addressBean.getData().getList());
                    productAdressDialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps are dispatched by view id; dialogs are checked for null because they are built in
        // network callbacks.
        switch (view.getId()) {
            case R.id.ll_service:
                UIHelper.showMyShopMsg(GrouponDetailActivity.this);
                break;
            case R.id.tv_shop:
            case R.id.tv_shoppro:
                // The shop page opens only once the detail has loaded and supplies the shop id.
                if (productDetailBean != null && productDetailBean.getData() != null) UIHelper.showShop(GrouponDetailActivity.this, productDetailBean.getData().getShopId() + "");
                break;
            case R.id.rl_cart:
                backToMain(Main.Cart);
                break;
            case R.id.ll_adress:
                if (productAdressDialog != null) productAdressDialog.show();
                break;
            case R.id.ll_spec:
                // The spec row and the join button both open the same spec dialog; the purchase
                // itself starts from that dialog's buy button.
                if (productSpecDialog != null) productSpecDialog.show();
                break;
            case R.id.ll_pd:
                if (productSpecDialogForLight != null) productSpecDialogForLight.show();
                break;
            case R.id.tv_buy:
                if (productSpecDialog != null) productSpecDialog.show();
                break;
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.rl_collect:
                collect();
                break;
            case R.id.rl_share:
                if (productSpecDialogForShare != null) productSpecDialogForShare.show();
                break;
            case R.id.ll_vip:
                Intent intent = new Intent(this, VipWebViewActivity.class);
                intent.putExtra(Constance.url, "http://shop.example//vip");
                startActivity(intent);
                break;
            case R.id.fiv_shop:
                // The shop list dialog is created on the first tap and reused afterwards.
                if (shopListDialog == null) {
                    shopListDialog = new ShopListDialog(this);
                }
                shopListDialog.show();
                break;

        }
    }

    /**
     * 0 means the goods is not in favorites; any other value is the favorites record id from the
     * server, used to cancel it.
     */
    private int favGood = 0;

    private void share(String itemId) {
        // Sharing is skipped when the detail request returned status -1.
        if (productDetailBean.getStatus() == -1) return;
        LoadingProgress.show(this);
        // The loading indicator shown here is cancelled in getWeAppShareQrCode's callback after
        // the QR code arrives.
        ApiClient.getConfinfo(this, MyShare.get(this).getString("token"), new Network.OnNetNorkResultListener<ConfInfoBean>() {
            @Override
            public void onNetworkResult(String in, ConfInfoBean outs, ResponseInfo<String> info) throws JSONException {
                Map map = null;
                // The loop does not break, so the last spec whose itemId matches is used. Without
                // a match, goods-level values are used.
                for (Map specMap : specList) {
                    if (((String) specMap.get("itemId")).equals(itemId)) {
                        map = specMap;
                    }
                }
                // Poster data: background and user logo from the config, goods image and name from
                // the detail, shop identity from the global shop info, and prices and item name
                // from the matched spec or else from the goods.
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("goodsPosterBg", outs.getData().getGoodsPosterBg());
                dataMap.put("goodsLogo", productDetailBean.getData().getGoodsImg());
                dataMap.put("shopLogo", TXDCApplication.shopInfo.getShopPhoto());
                dataMap.put("goodsName", productDetailBean.getData().getGoodsName());
                dataMap.put("marketPrice", map != null ? (String) map.get("marketPrice") : productDetailBean.getData().getMarketPrice());
                dataMap.put("newshopPrice", map != null ? (String) map.get("newshopPrice") : productDetailBean.getData().getNewshopPrice());
                dataMap.put("name", TXDCApplication.shopInfo.getShopName());
                dataMap.put("phone", TXDCApplication.shopInfo.getUserPhone());
                dataMap.put("address", TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());
                dataMap.put("itemName", map != null ? (String) map.get("itemName") : productDetailBean.getData().getGoodsName());
                dataMap.put("itemId", map != null ? (String) map.get("itemId") : itemId);
                dataMap.put("userLogo", outs.getData().getShopLogo());
                getWeAppShareQrCode(dataMap);
            }
        });
    }

    /**
     * Requests a QR code for goodsId, adds it to the poster data under "code" and shows the share
     * dialog with that map.
     */
    private void getWeAppShareQrCode(Map<String, String> map) {
        String spec = map.get("id");
        ApiClient.getWeAppGoodsQrCode(GrouponDetailActivity.this, getToken(), goodsId + "", new Network.OnNetNorkResultListener<DataBean>() {
            @Override
            public void onNetworkResult(String in, DataBean outs, ResponseInfo<String> info) throws JSONException {
                map.put("code", outs.getData());
                // The share dialog is created once and reused; each show receives the new poster
                // map.
                if (productShareDialog == null) {
                    productShareDialog = new ProductShareDialog(GrouponDetailActivity.this, onShareClickListener);
                }
                productShareDialog.show(map);
                LoadingProgress.cancel();
            }
        });
    }

    private void collect() {
        // Both checks read favGood before either request returns, so one tap sends one request:
        // add when not in favorites, cancel otherwise.
        if (favGood == 0) {
            ApiClient.addFavorites(GrouponDetailActivity.this, MyShare.get(GrouponDetailActivity.this).getString("token"), "0", goodsId + "", new Network.OnNetNorkResultListener<FavBean>() {
                @Override
                public void onNetworkResult(String in, FavBean outs, ResponseInfo<String> info) throws JSONException {
                    if (outs.getStatus() == 1) {
                        // The favorites id returned by the server is parsed to int and becomes
                        // favGood, switching the icons to the saved state.
                        setCollect(Integer.parseInt(outs.getData().getFId()));
                    }
                }
            });
        }
        if (favGood != 0) {
            ApiClient.cancelFavorites(GrouponDetailActivity.this, MyShare.get(GrouponDetailActivity.this).getString("token"), "0", favGood + "", new Network.OnNetNorkResultListener<Bean>() {
                @Override
                public void onNetworkResult(String in, Bean outs, ResponseInfo<String> info) throws JSONException {
                    if (outs.getStatus() == 1) {
                        // A successful cancel resets favGood to 0 and restores the unsaved icons.
                        setCollect(0);
                    }
                }
            });
        }
    }

    /**
     * Records the favorites id and switches both header icon layers to the saved or unsaved
     * images.
     */
    private void setCollect(int fId) {
        favGood = fId;
        if (fId == 0) {
            iv_collect_font.setImageResource(R.mipmap.icon_collect);
            iv_collect_back.setImageResource(R.mipmap.img_sc);
        }
        if (fId != 0) {
            iv_collect_font.setImageResource(R.mipmap.icon_sc_sel);
            iv_collect_back.setImageResource(R.mipmap.icon_nav_sc_sel);
        }
    }

    private AddressBean addressBean;
    private int goodsId;
    private int groupId;
    /**
     * "0" until the detail callback sets it to the goods id or the default spec's id; sent as the
     * spec in buy.
     */
    private String id = "0"; //规格ID
    private int num = 1; //购买数量
    private int addressId;
    /**
     * Spec dialog callbacks keep id and num current so buy sends the user's latest choice.
     */
    private GrouponSpecDialog.OnProductSpecDialogListener onProductSpecDialogListener = new GrouponSpecDialog.OnProductSpecDialogListener() {
        @Override
        public void onSelectChange(String itemId) {
            // Choosing a spec resets the quantity to that spec's specSetNum, which the detail
            // parsing fixes at "1", and updates the spec label and id.
            for (Map map : specList) {
                if (((String) map.get("itemId")).equals(itemId)) {
                    num = Integer.parseInt((String) map.get("specSetNum"));
                    tv_select_num.setText(num + "件");
                    tv_select_spec.setText(map.get("itemName") + ",");
                    id = (String) map.get("id");
                }
            }
        }

        @Override
        public void onNumChange(int mnum) {
            num = mnum;
            tv_select_num.setText(mnum + "件");
        }

        @Override
        public void onButtonClick_Buy() {
            // Joins with the current spec id and quantity, then closes the dialog.
            buy(id, num);
            productSpecDialog.dismiss();
        }
    };
    /**
     * Spec maps with string values built by the detail callback; the spec, share and DiyActivity
     * handlers search it by itemId.
     */
    List<Map<String, String>> specList = new ArrayList<>();
    private ProductSpecDialogForLight.OnProductSpecDialogListenerForLight onProductSpecDialogListenerForLight = new ProductSpecDialogForLight.OnProductSpecDialogListenerForLight() {
        @Override
        public void onLight(String itemId) {
            // A new bean is built on every call.
            productLightBean = new ProductLightBean();
            // An empty itemId means no spec was chosen, so the goods-level name, image and market
            // price are used.
            if (itemId.equals("")) {
                productLightBean.setItemName(productDetailBean.getData().getGoodsName());
                productLightBean.setItemImg("http://media.example/" + productDetailBean.getData().getGoodsImg());
                productLightBean.setMarketPrice(productDetailBean.getData().getMarketPrice());
            } else {
                for (Map map : specList) {
                    if (((String) map.get("itemId")).equals(itemId)) {
                        productLightBean.setId((String) map.get("id"));
                        productLightBean.setItemId((String) map.get("itemId"));
                        productLightBean.setItemName((String) map.get("itemName"));
                        // "_thumb" is removed from the spec image path before the host prefix is
                        // added.
                        productLightBean.setItemImg("http://media.example/" + ((String) map.get("itemImg")).replace("_thumb", ""));
                        productLightBean.setMarketPrice((String) map.get("marketPrice"));
                        productLightBean.setSpecPrice((String) map.get("specPrice"));
                        productLightBean.setProductNo((String) map.get("productNo"));
                    }
                }
            }
            productLightBean.setGoodsId(goodsId + "");
            productLightBean.setGoodsName(productDetailBean.getData().getGoodsName());
            productLightBean.setGoodsImg(productDetailBean.getData().getGoodsImg());
            productLightBean.setShopId(productDetailBean.getData().getShop().getShopId()+"");
            productLightBean.setShopImg(TXDCApplication.shopInfo.getShopPhoto());
            productLightBean.setShopName(TXDCApplication.shopInfo.getShopName());
            productLightBean.setShopTel(TXDCApplication.shopInfo.getUserPhone());
            productLightBean.setShopAddress(TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());
            Intent intent = new Intent(GrouponDetailActivity.this, DiyActivity.class);
            // The bean is handed over by adding it to DemoApplication's static selection list; the
            // intent itself carries no extras.
            DemoApplication.mSelectProducts.add(productLightBean);
            startActivity(intent);
        }
    };
    private ProductSpecDialogForLight.OnProductSpecDialogListenerForLight onProductSpecDialogListenerForShare = new ProductSpecDialogForLight.OnProductSpecDialogListenerForLight() {
        @Override
        public void onLight(String itemId) {
            // Passes the itemId chosen in the share dialog on to share.
            share(itemId);
        }
    };

    private ProductLightBean productLightBean;

    ShopListDialog shopListDialog;
    ProductAdressDialog productAdressDialog;
    private ProductAdressDialog.OnProductAdressDialogListener onProductAdressDialogListener = new ProductAdressDialog.OnProductAdressDialogListener() {
        @Override
        public void onSelectChanged(int mid) {
            // mid is an index into the current address list; the chosen address id and text
            // replace the displayed default.
            addressId = addressBean.getData().getList().get(mid).getAddressId();
            tv_select_adress.setText(addressBean.getData().getList().get(mid).getAreaName() + addressBean.getData().getList().get(mid).getUserAddress());
        }

        @Override
        public void onAdd() {
            UIHelper.showAddAdress(GrouponDetailActivity.this);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The cart badge shows cartCount and is hidden when it is zero.
        tv_cart_num.setText(cartCount + "");
        tv_cart_num.setVisibility(cartCount == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returning result 1 reloads the addresses, which refreshes and reopens the
        // existing address dialog.
        if (requestCode == 1 && resultCode == 1) {
            getAddressList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 暂停播放器
        if (superPlayer != null) {
            // isPause is not set here, so the cover stays visible and the video waits for a tap
            // instead of resuming on its own.
            superPlayer.pause();
            rl_video.setVisibility(View.VISIBLE);
            ll_gallery_count.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 设置评分
     * @param scoreView
     * @param levelView
     * @param data
     */
    private void setScore(TextView scoreView, TextView levelView, int data) {
        scoreView.setText(data + "");
        // 5 shows the high level in red, 4 the middle level, and 0 to 3 the low level in green;
        // any other value only sets the number and leaves the level text and colours unchanged.
        switch (data) {
            case 5:
                levelView.setText("高");
                scoreView.setTextColor(getResources().getColor(R.color.level_red));
                levelView.setTextColor(getResources().getColor(R.color.level_red));
                break;
            case 4:
                levelView.setText("平");
                scoreView.setTextColor(getResources().getColor(R.color.text_black2));
                levelView.setTextColor(getResources().getColor(R.color.text_black2));
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                levelView.setText("低");
                scoreView.setTextColor(getResources().getColor(R.color.level_green));
                levelView.setTextColor(getResources().getColor(R.color.level_green));
                break;
        }
    }

    private void buy(String spec, int num) {
        String token = MyShare.get(GrouponDetailActivity.this).getString("token");
        // Without a saved token the login screen opens and no request is sent.
        if (TextUtils.isEmpty(token)) {
            UIHelper.showLogin(GrouponDetailActivity.this);
            return;
        }
        // Sends the group id, spec id and quantity; status 1 opens settlement, anything else shows
        // the server message.
        ApiClient.addGroupon(GrouponDetailActivity.this, token, groupId, spec, num + "", new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String in, Bean outs, ResponseInfo<String> info) throws JSONException {
                if (outs.getStatus() == 1) {
                    getsett();
                } else {
                    MyToast.show(GrouponDetailActivity.this, outs.getMsg());
                }
            }
        });
    }

    private void getsett() {
        // Opens settlement without extras.
        Intent intent = new Intent(GrouponDetailActivity.this, SettleGrouponActivity.class);
        startActivity(intent);
    }


    /**
     * parent and spChildindex are shared by the landscape handler and the portrait full-screen
     * listener to put the player back where it came from.
     */
    private ViewGroup parent;//播放器的父级ViewGroup
    /**
     * True only while the scroll listener selects a tab itself, so onTabSelected does not scroll
     * in response.
     */
    private boolean IsSlide = false;
    /**
     * Set when a page change pauses a playing video and cleared when returning to page 0 resumes
     * it.
     */
    private boolean isPause = false;
    private int spChildindex = 0;//播放器在parent中的index

    ProductShareDialog productShareDialog;

    /**
     * Types 0 and 1 share the poster bitmap through two ShareUtil targets and type 2 saves it; a
     * null bitmap is ignored.
     */
    private ProductShareDialog.onShareClickListener onShareClickListener = new ProductShareDialog.onShareClickListener() {
        @Override
        public void onClick(int type, Map<String, String> map, Bitmap bitmap, Bitmap group) {
            switch (type) {
                case 0:
                    if (bitmap != null) ShareUtil.shareWxPic(GrouponDetailActivity.this, "", bitmap);
                    break;
                case 1:
                    if (bitmap != null) ShareUtil.sharePyqPic(GrouponDetailActivity.this, "", bitmap);
                    break;
                case 2:
                    if (bitmap != null) ImageUtil.saveBitmap(GrouponDetailActivity.this, bitmap);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the dialogs, stops the countdown timer so no more ticks update the views, and
        // releases the player.
        if (productSpecDialog != null) productSpecDialog.cancel();
        if (productAdressDialog != null) productAdressDialog.cancel();
        if (productShareDialog != null) productShareDialog.cancel();
        if (timer != null) timer.cancel();
        if (superPlayer != null) {
            superPlayer.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; when it reports it as handled, the activity stays
        // open.
        if (superPlayer != null && superPlayer.onBackPressed()) return;
        super.onBackPressed();
    }


    /**
     * 算剩余时间，输出 天 时 分 秒
     *
     * @return 天、时、分、秒
     */
    private String[] getRealtime() {
        // 获取简单日期输出格式.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // All time values are in milliseconds until split into parts below.
        long between = 0;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        try {
            // endTime must match the yyyy-MM-dd HH:mm:ss pattern and is read in the device's
            // default time zone; a parse failure gives all four parts as "0".
            Date end = dfs.parse(endTime);
            between = end.getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return new String[]{"0", "0", "0", "0"};
        }
        // Each unit subtracts what the larger units already took. For example, between = 90061000
        // ms gives day 1, hour 1, min 1, sec 1. Once endTime has passed, between is held at zero,
        // so every part comes out zero.
        if (between < 0) between = 0;
        day = between / (24 * 60 * 60 * 1000);
        hour = (between / (60 * 60 * 1000) - day * 24);
        min = ((between / (60 * 1000)) - day * 24 * 60 - hour * 60);
        sec = (between / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        // Parts are plain numbers with no zero padding, e.g. 5 rather than 05.
        return new String[]{day + "", hour + "", min + "", sec + ""};
    }
}
