/*
 * Shows a group-buy detail screen for the "tuanId" passed in the intent. The detail response fills
 * a gallery pager (with a video page first when the goods has a video), the price texts, the shop
 * block and the attribute list, and builds the spec dialogs from the raw JSON; a second request
 * then loads the goods description into a WebView. In parallel it loads a hot group-buy list and
 * the user's addresses, picking the default address. The tabs and the scroll view drive each
 * other, with the IsSlide flag breaking the loop. The spec dialogs feed the shared id and num
 * fields into buying, light pairing and poster sharing.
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
import app.seltetix.shop.bean.HotTuansListBean;
import app.seltetix.shop.bean.PintuanDetailBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.dialog.PintuanSpecDialog;
import app.seltetix.shop.dialog.ProductAdressDialog;
import app.seltetix.shop.dialog.ProductShareDialog;
import app.seltetix.shop.dialog.ProductSpecDialogForLight;
import app.seltetix.shop.dialog.ShopListDialog;
import app.seltetix.shop.ui.activity.SettleCartActivity;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 拼团详情
 */
public class PintuanDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header background; onDependentViewChanged fades it in as the page scrolls past the gallery.
     */
    private StatusBarHeightView iv_bg_head;
    /**
     * rl_head's height is subtracted from the tab scroll targets and added in the scroll-to-tab
     * check, so sections line up just below the header bar.
     */
    private android.widget.RelativeLayout rl_head, rl_back, rl_collect, rl_share;
    /**
     * Holds the "n/total" gallery counter; it is hidden while the video plays and shown again when
     * playback stops.
     */
    private android.widget.LinearLayout ll_gallery_count;
    private TextView tv_gallery_position;
    private TextView tv_gallery_count;
    private ImageView iv_back_font;
    private ImageView iv_back_back;
    private ImageView iv_collect_font;
    private ImageView iv_collect_back;
    private ImageView iv_share_font;
    private ImageView iv_share_back;
    private TextView tv_prize_str;
    private TextView tv_shopPrize;
    private TextView tv_prices;
    private TextView tv_goodsName;
    private TextView tv_delivery;
    /**
     * User level string read once in initView; getPintuanDetail compares it with "1" to choose
     * between the two-price and the three-price text.
     */
    private String level;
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
    /**
     * ll_detailimg receives the description WebView that getGoods_Detail adds.
     */
    private LinearLayout ll_detailimg, ll_spec, ll_adress, ll_pd, ll_service;
    private AppBarLayout appbar;
    private NestedScrollView nsv;
    private TextView tv_select_spec;
    private TextView tv_select_num;
    private TextView tv_shoppro;
    private TextView tv_shop;
    private TextView tv_buy;
    private TextView tv_tuan;
    /**
     * Empty container the video player is moved into for landscape or portrait full screen, then
     * emptied again on the way back.
     */
    private RelativeLayout fullScreen;

    /**
     * Binds every view and click handler, reads the user level, then runs initHead, initGallery,
     * initParameter and initProductList in that order. The listeners installed by initHead read
     * lv_attrs, rv_product and vp_gallery, which are only assigned by the init calls after it, so
     * those listeners must not fire before initView has returned.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.pintuandetail);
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
        tv_tuan = (TextView) findViewById(R.id.tv_tuan);
        tv_tuan.setOnClickListener(this);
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
        fiv_shop=(FontIconView)findViewById(R.id.fiv_shop);
        // The method reference routes fiv_shop clicks to the same onClick dispatcher that the
        // other views reach through this.
        fiv_shop.setOnClickListener(this::onClick);
        // Read before any request is sent, because the detail callback compares level as soon as
        // the response arrives.
        level = TXDCApplication.userInfo.getLevel();
        initHead();
        initGallery();
        initParameter();
        initProductList();

        // These two rounded image views get fixed remote images that do not depend on the loaded
        // group-buy.
        ImageView imageView = (ImageView) findViewById(R.id.iv1);
        ImageView imageView2=(ImageView) findViewById(R.id.iv2);
        ImageLoaderUtil.displayRoundImage("https://t8.baidu.com/it/u=1484500186,1503043093&fm=79&app=86&size=h300&n=0&g=4n&f=jpeg?sec=1587968085&t=d4ca9bcfaee8e0fdf094a8b1137aec1b",imageView);
        ImageLoaderUtil.displayRoundImage("https://t8.baidu.com/it/u=2247852322,986532796&fm=79&app=86&size=h300&n=0&g=4n&f=jpeg?sec=1587968085&t=bcaefbe13b0e78fdf1f106f0c4e6cfb1",imageView2);


    }

    /**
     * Styles the tab bar, links the tabs to the scroll position, and installs a header behavior
     * that fades the header as the content scrolls over the gallery.
     */
    private void initHead() {
        tl_main.setTabTextColors(
                ContextCompat.getColor(this, R.color.text_black1),
                ContextCompat.getColor(this, R.color.black));
        tl_main.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.red_theme));
        // The indicator height is one density-independent pixel converted to pixels; on a screen
        // with density 3.0 this gives 3 px.
        tl_main.setSelectedTabIndicatorHeight((int) (1 * getResources().getDisplayMetrics().density));
        // Selecting a tab scrolls to its section: tab 0 expands the app bar and returns to the
        // top, tab 1 targets the attribute list and tab 2 the hot group-buy list.
        tl_main.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // IsSlide is true only while the scroll listener itself is selecting a tab;
                // returning here stops that selection from starting another smooth scroll that
                // would fight the user's own scrolling.
                if (IsSlide)
                    return;
                if (tab.getPosition() == 0) {
                    appbar.setExpanded(true, true);
                    nsv.smoothScrollTo(0, 0);
                }
                if (tab.getPosition() == 1) {
                    appbar.setExpanded(false, true);
                    // Subtracting the header height leaves the section's top just under the
                    // header; for example, lv_attrs at y=1200 with a 150 px header scrolls to
                    // 1050.
                    nsv.smoothScrollTo((int) (lv_attrs.getX()), (int) (lv_attrs.getY() - rl_head.getHeight()));
                }
                if (tab.getPosition() == 2) {
                    appbar.setExpanded(false, true);
                    nsv.smoothScrollTo((int) rv_product.getX(), (int) (rv_product.getY() - rl_head.getHeight()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Chooses the tab from the header's bottom edge in content coordinates (header height plus
        // scrollY), testing the lower section first so the deepest reached section wins. Example:
        // header 150, scrollY 1000 gives 1150; with lv_attrs at 1100 and rv_product at 2000, tab 1
        // is selected.
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Raised around the select calls so onTabSelected ignores them; it is lowered
                // again once the correct tab has been set.
                IsSlide = true;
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

        ((CoordinatorLayout.LayoutParams) rl_head.getLayoutParams()).setBehavior(new CoordinatorLayout.Behavior() {
            @Override
            public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                // Only a NestedScrollView sibling counts as a dependency, so the fade follows the
                // content view and not other siblings.
                return dependency instanceof NestedScrollView;
            }


            @Override
            public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                // v = (max - current) / (max - min), where max is the gallery height, min is the
                // header's bottom and current is the scroll view's top. With max 900, min 200 and
                // current 550, v = 350 / 700 = 0.5. When the content sits right under the gallery,
                // current equals max and v is 0; when it reaches the header, v is 1.
                float max = vp_gallery.getHeight();
                float min = child.getY() + child.getHeight();
                float fraction = max - min;
                float current = dependency.getY();
                float v = (max - current) / fraction;

                iv_bg_head.setAlpha(v);
                iv_back_font.setAlpha(v);
                iv_collect_font.setAlpha(v);
                iv_share_font.setAlpha(v);
                tl_main.setAlpha(v);
                // At v <= 0 the fully transparent tab bar is removed from layout, so it cannot
                // take taps over the gallery.
                if (v <= 0)
                    tl_main.setVisibility(View.GONE);
                else
                    tl_main.setVisibility(View.VISIBLE);

                // The back-layer icons use 1 - v, so the two icon sets cross-fade: at v = 0.5 both
                // show at half opacity.
                iv_back_back.setAlpha(1 - v);
                iv_collect_back.setAlpha(1 - v);
                iv_share_back.setAlpha(1 - v);

                // Returning true tells CoordinatorLayout that the child view was changed.
                return true;
            }
        });
    }

    /**
     * Records where superPlayer sat before it was moved into fullScreen, so it can be put back in
     * the same parent at the same child index.
     */
    private ViewGroup parent;
    private SuperPlayer superPlayer;
    private int spChildindex = 0;

    /**
     * Sets up the gallery pager, whose pages and count come straight from productDetailBean, and a
     * page listener that keeps the counter in step and pauses or resumes the video.
     */
    private void initGallery() {
        fullScreen = (RelativeLayout) findViewById(R.id.full_screen);
        vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
        vp_gallery.setHorizontalFadingEdgeEnabled(false);//设置水平在渐变边缘是否启用
        // Up to 10 pages on each side of the current one stay attached, so swiping away from the
        // video page keeps its player instead of destroying it.
        vp_gallery.setOffscreenPageLimit(10);
        vp_gallery.setAdapter(new PagerAdapter() {
            // Copy of the gallery URLs handed to the full-size image viewer; it is filled on the
            // first tap and reused after that.
            private List<String> data = new ArrayList<String>();

            // Returns 0 until the detail has arrived; otherwise it is the gallery size plus one
            // when goodsVideo is non-empty. For example, 4 images and a video give 5 pages.
            @Override
            public int getCount() {
                if (productDetailBean == null) {
                    return 0;
                } else if (productDetailBean.getData() == null) {
                    return 0;
                } else {
                    int i = productDetailBean.getData().getGallery().size();
                    if (!TextUtils.isEmpty(productDetailBean.getData().getGoodsVideo())) {
                        i++;
                    }
                    return i;
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // With a video, page 0 is the player and every later position shifts down by one,
                // so pager position 3 shows gallery index 2.
                if (!TextUtils.isEmpty(productDetailBean.getData().getGoodsVideo())) {
                    if (position == 0) {
                        // The video address is the media host prefix followed by the goodsVideo
                        // path from the response.
                        String url = "http://media.example/" + productDetailBean.getData().getGoodsVideo();
                        View viewVideo = View.inflate(PintuanDetailActivity.this, R.layout.videopage, null);
                        // The superPlayer field is replaced whenever page 0 is created, and every
                        // other method works with the latest instance.
                        superPlayer = viewVideo.findViewById(R.id.superPlayer);
                        superPlayer.setShowTopControl(false);
                        superPlayer.setTitle(productDetailBean.getData().getGoodsName());
                        rl_video = (RelativeLayout) viewVideo.findViewById(R.id.rl_video);
                        ImageView iv_goods = (ImageView) viewVideo.findViewById(R.id.iv_goods);
                        LinearLayout ll_video = (LinearLayout) viewVideo.findViewById(R.id.ll_btn);
                        TextView tv_time = (TextView) viewVideo.findViewById(R.id.tv_time);
                        ImageLoaderUtil.displayImage(productDetailBean.getData().getGoodsImg(), iv_goods);
                        superPlayer.onPrepared(new SuperPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(IMediaPlayer mp) {
                                DecimalFormat df = new DecimalFormat("00");
                                // The duration in milliseconds is shown as minutes'seconds with
                                // two digits each; 125000 ms is 125 s, which shows as "02'05".
                                tv_time.setText(df.format((int) ((mp.getDuration() / 1000) / 60)) + "'" + df.format((mp.getDuration() / 1000) % 60));
                            }
                        });
                        // When playback ends, the cover and the page counter come back so the page
                        // looks as it did before playing.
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
                        // Tapping the cover hides it and the counter and starts playing the video
                        // address.
                        ll_video.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rl_video.setVisibility(View.GONE);
                                ll_gallery_count.setVisibility(View.GONE);
                                superPlayer.play(url);
                            }
                        });
                        // Triggering the click at once makes the video start playing as soon as
                        // page 0 is created.
                        ll_video.callOnClick();
                        container.addView(viewVideo);
                        return viewVideo;
                    } else {
                        // Moves from pager position to gallery index, so the image lookup below
                        // skips the video page.
                        position--;
                    }
                }
                ImageView imageView = new ImageView(PintuanDetailActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtil.displayImage(productDetailBean.getData().getGallery().get(position), imageView);
                container.addView(imageView);
                // A final copy is needed for the click listener, because position itself may have
                // been decremented above.
                int finalPosition = position;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // data is only filled when empty, so repeated taps do not add the URLs
                        // twice. finalPosition matches data because both count images only.
                        if (data.size() == 0)
                            for (String url : productDetailBean.getData().getGallery()) {
                                data.add(url);
                            }
                        UIHelper.showImage(PintuanDetailActivity.this, data, finalPosition, productDetailBean.getData().getGoodsName());
                    }
                });
                return imageView;
            }
        });
        // Keeps the counter up to date, pauses the video when leaving page 0 and resumes it on
        // return, but only if this listener was the one that paused it.
        vp_gallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position is shown counting from 1; the total includes the video page when
                // there is one.
                tv_gallery_position.setText("" + (position + 1));
                tv_gallery_count.setText("/" + vp_gallery.getAdapter().getCount());
                if (superPlayer != null) {
                    if (superPlayer.isPlaying() && position != 0) {
                        superPlayer.pause();
                        // isPause records that the pause came from swiping away, so returning to
                        // page 0 restarts only a video that was playing.
                        isPause = true;
                    }
                    // Image pages always show the counter; on page 0 it copies rl_video's
                    // visibility, so it stays hidden while the cover is gone and the video is
                    // playing.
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
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Passes orientation changes to the player. Landscape moves the player out of its page into
     * fullScreen with immersive system UI; portrait empties fullScreen and puts the player back.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (superPlayer != null) {
            superPlayer.onConfigurationChanged(newConfig);
            //横竖屏切换的时候隐藏和显示对应view
            if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                superPlayer.setShowTopControl(false);
                // fullScreen is emptied first so the player has no parent before it is added back
                // to its old one.
                fullScreen.setVisibility(View.GONE);
                fullScreen.removeAllViews();
                // Relies on parent and spChildindex from an earlier switch to landscape; without
                // one, parent is null and the player stays where it is.
                if (parent != null)
                    parent.addView(superPlayer, spChildindex);
                // Portrait keeps a stable layout and hides only the layout-level navigation and
                // fullscreen flags, so the bars can show again.
                fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                superPlayer.setShowTopControl(true);
                // Saves the player's current parent; if it has none, there is nothing to move and
                // the method returns.
                parent = (ViewGroup) superPlayer.getParent();
                if (parent == null)
                    return;
                // Records the player's child index so portrait can reinsert it in the same place;
                // if it appears more than once, the last match wins.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (superPlayer == parent.getChildAt(i)) {
                        spChildindex = i;
                    }
                }
                // The player is removed before being added to fullScreen, because an Android view
                // can have only one parent.
                parent.removeView(superPlayer);
                fullScreen.addView(superPlayer);
                fullScreen.setVisibility(View.VISIBLE);
                // The immersive flags hide the status and navigation bars while the video fills
                // the screen.
                fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } else {
            // With no video page ever created, the full-screen container simply stays hidden.
            fullScreen.setVisibility(View.GONE);
        }
    }

    /**
     * The attribute list adapter reads attrs directly from productDetailBean; it reports 0 rows
     * until the detail loads and is refreshed from getPintuanDetail.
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
                // Each call inflates a new item_attrs row and fills the name and value for that
                // index.
                View view = View.inflate(PintuanDetailActivity.this, R.layout.item_attrs, null);
                TextView tv_attrName = view.findViewById(R.id.tv_attrName);
                TextView tv_attrVal = view.findViewById(R.id.tv_attrVal);
                tv_attrName.setText(productDetailBean.getData().getAttrs().get(position).getAttrName());
                tv_attrVal.setText(productDetailBean.getData().getAttrs().get(position).getAttrVal());
                return view;
            }
        });
    }

    /**
     * 热门拼团列表
     */
    private void initProductList() {
        // A GridLayoutManager with span count 1 lays the hot group-buys out as a single vertical
        // column.
        rv_product = (RecyclerView) findViewById(R.id.rv_product);
        rv_product.setLayoutManager(new GridLayoutManager(PintuanDetailActivity.this, 1,
                RecyclerView.VERTICAL, false));

        rv_product.setAdapter(new RecyclerView.Adapter() {
            @Override
            public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
                super.onAttachedToRecyclerView(recyclerView);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof GridLayoutManager){
                    final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position == list_product.size() ? gridLayoutManager.getSpanCount():1;
                        }
                    });
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pintuan, parent, false);
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Binds image, name, order count ("已拼N件"), group price and the single-buy price;
                // the video icon shows only when getIsVideo is true.
                String img =list_product.get(position).getGoodsImg();
                if (holder instanceof ViewHolder) {
                    ImageLoaderUtil.displayImage(img, ((ViewHolder)holder).iv_goodsImg);
                    ((ViewHolder) holder).tv_goodsName.setText(list_product.get(position).getGoodsName());
                    ((ViewHolder) holder).tv_num.setText("已拼"+list_product.get(position).getOrderNum()+"件");
                    ((ViewHolder) holder).tv_tuanprice.setText(list_product.get(position).getTuanPrice());
                    ((ViewHolder) holder).tv_marketPrice.setText("单买价 ¥"+list_product.get(position).getNewshopPrice());
                    if(list_product.get(position).getIsVideo())
                        ((ViewHolder) holder).fiv_isdispaly.setVisibility(View.VISIBLE);
                    else ((ViewHolder) holder).fiv_isdispaly.setVisibility(View.GONE);
                }
                // Each bound item is reset to wrap-content height, so a height set on a recycled
                // view does not carry over.
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public int getItemCount() {
                // Both branches return list_product.size(), so an empty list gives 0 rows.
                return list_product.size() == 0 ? 0 : list_product.size();
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                ImageView iv_goodsImg;
                TextView tv_goodsName;
                TextView tv_tuanprice;
                TextView tv_num;
                TextView tv_marketPrice;
                FontIconView fiv_isdispaly;
                public ViewHolder(@NonNull View itemView) {
                    super(itemView);
                    iv_goodsImg = itemView.findViewById(R.id.iv_goodsImg);
                    tv_goodsName = itemView.findViewById(R.id.tv_goodsName);
                    tv_tuanprice = itemView.findViewById(R.id.tv_tuanprice);
                    tv_num = itemView.findViewById(R.id.tv_num);
                    tv_marketPrice = itemView.findViewById(R.id.tv_marketPrice);
                    fiv_isdispaly = itemView.findViewById(R.id.fiv_isdispaly);
                }
            }
        });
        // Tapping an item opens another group-buy detail by its tuanId; a position equal to the
        // list size is ignored.
        rv_product.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_product) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh, int position) {
                if (position == list_product.size())
                    return;
                 UIHelper.showPintuanDetail(PintuanDetailActivity.this, list_product.get(position).getTuanId());
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {
            }
        });
    }

    /**
     * intentId is the "tuanId" extra, or 0 if it is missing; goodsId is filled in from the detail
     * response.
     */
    private int intentId;
    private int goodsId;

    /**
     * Resets goodsId and the spec id, then sends three independent requests whose callbacks may
     * arrive in any order.
     */
    @Override
    protected void initData() {
        intentId = getIntent().getIntExtra("tuanId", 0);
        goodsId = 0;
        // id is the spec id passed to buy; it is reset to "0" here and set to the goods id or
        // default spec id once the detail arrives.
        id = "0";
        getPintuanDetail();
        getHotPintuanList();
        getAddressList();
    }

    /**
     * Rebuilt on each light-pairing pick and added to DemoApplication.mSelectProducts.
     */
    private ProductLightBean productLightBean;

    /**
     * IsSlide guards tab and scroll feedback; isPause marks a pause made by leaving the video
     * page.
     */
    private boolean IsSlide = false;
    private boolean isPause = false;

    /**
     * 获取拼团信息详情
     */
    private void getPintuanDetail() {
        // The detail request carries the saved token and the tuanId. Its callback fills most of
        // the screen and sets up the spec dialogs.
        ApiClient.getPintuanDetail(this, MyShare.get(this).getString("token"), intentId + "", new Network.OnNetNorkResultListener<PintuanDetailBean>() {
            @Override
            public void onNetworkResult(String url, PintuanDetailBean productDetailBean, ResponseInfo<String> responseInfo) throws JSONException {
                // The bean is stored before the status check, so share and the adapters always see
                // the latest response.
                PintuanDetailActivity.this.productDetailBean = productDetailBean;
                // A status of -1 means the group-buy cannot be shown: the server message is
                // toasted and the screen closes.
                if (PintuanDetailActivity.this.productDetailBean.getStatus() == -1) {
                    MyToast.show(PintuanDetailActivity.this, PintuanDetailActivity.this.productDetailBean.getMsg());
                    finish();
                    return;
                }
                // The gallery is refreshed now that getCount can read the data.
                vp_gallery.getAdapter().notifyDataSetChanged();

                goodsId = PintuanDetailActivity.this.productDetailBean.getData().getGoodsId();
                // By default id is the goods id as text; the spec parsing below replaces it with
                // the default spec's id when specs exist.
                id = goodsId+"";
                tv_gallery_position.setText("1");
                tv_gallery_count.setText("/" + vp_gallery.getAdapter().getCount());

                tv_shopPrize.setText(PintuanDetailActivity.this.productDetailBean.getData().getTuanPrice());


                // Level "1" shows the discount and retail prices (shopPrice and newshopPrice); any
                // other level also shows the wholesale price, with marketPrice as the discount
                // price.
                if (level.equals("1")) {
                    tv_prize_str.setText("活动价:");

                    tv_prices.setText("优惠价: ¥" + PintuanDetailActivity.this.productDetailBean.getData().getShopPrice() + "   " +
                            "零售价: ¥" + PintuanDetailActivity.this.productDetailBean.getData().getNewshopPrice());
                } else {
                    tv_prize_str.setText("活动价:");

                    tv_prices.setText("批发价: ¥" + PintuanDetailActivity.this.productDetailBean.getData().getShopPrice() + "   " +
                            "优惠价: ¥" + PintuanDetailActivity.this.productDetailBean.getData().getMarketPrice() + "   " +
                            "零售价: ¥" + PintuanDetailActivity.this.productDetailBean.getData().getNewshopPrice());
                }

                tv_goodsName.setText(PintuanDetailActivity.this.productDetailBean.getData().getGoodsName());
                // favGood from the response: 0 means not favorited, and any other value is kept as
                // the favorite id used to cancel it.
                setCollect(PintuanDetailActivity.this.productDetailBean.getData().getFavGood());

                // Appends one accreditation row (image and name) to ll_accreds for each entry in
                // the shop's accred list.
                for (int i = 0; i < PintuanDetailActivity.this.productDetailBean.getData().getShop().getAccreds().size(); i++) {
                    View view = View.inflate(PintuanDetailActivity.this, R.layout.item_accreds, null);
                    ImageView iv_accredImg = view.findViewById(R.id.iv_accredImg);
                    TextView tv_accredName = view.findViewById(R.id.tv_accredName);
                    ImageLoaderUtil.displayImage(PintuanDetailActivity.this.productDetailBean.getData().getShop().getAccreds().get(i).getAccredImg(), iv_accredImg);
                    tv_accredName.setText(PintuanDetailActivity.this.productDetailBean.getData().getShop().getAccreds().get(i).getAccredName());
                    ll_accreds.addView(view);
                }

                ImageLoaderUtil.displayRoundImage(PintuanDetailActivity.this.productDetailBean.getData().getShop().getShopImg(), iv_shopImg);
                tv_shopName.setText(PintuanDetailActivity.this.productDetailBean.getData().getShop().getShopName());
                tv_empiricalRange.setText("主营：" + PintuanDetailActivity.this.productDetailBean.getData().getShop().getEmpiricalRange());

                // Each of the three shop scores is labelled and coloured by setScore.
                setScore(tv_goodsScore, tv_goodsScore_level, PintuanDetailActivity.this.productDetailBean.getData().getShop().getScores().getGoodsScore());
                setScore(tv_serviceScore, tv_serviceScore_level, PintuanDetailActivity.this.productDetailBean.getData().getShop().getScores().getServiceScore());
                setScore(tv_timeScore, tv_timeScore_level, PintuanDetailActivity.this.productDetailBean.getData().getShop().getScores().getTimeScore());

                ((BaseAdapter)lv_attrs.getAdapter()).notifyDataSetChanged();

                // Specs are read from the raw JSON. Each entry in the list under spec "3" is
                // joined with the saleSpec object stored under the same itemId; an entry without
                // one is skipped.
                specList = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The raw status is checked again because this parse path is separate from the
                    // bean.
                    if (jsonObject.getInt("status") == -1)
                        return;
                    // isSpec 1 means the goods has specs under key "3"; otherwise the dialogs are
                    // built from goods-level fields.
                    if (jsonObject.getJSONObject("data").getInt("isSpec") == 1) {
                        for (int i = 0; i < jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").length(); i++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("itemId", "" + jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemId"));
                            map.put("itemName", "" + jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemName"));
                            map.put("itemImg", "" + jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getJSONArray("list").getJSONObject(i).getString("itemImg"));
                            // A list entry with no matching saleSpec object is dropped before any
                            // sale fields are read, so specList holds only entries with full price
                            // and stock data.
                            if (!jsonObject.getJSONObject("data").getJSONObject("saleSpec").has(map.get("itemId"))) continue;
                            map.put("id", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("id"));
                            map.put("isDefault", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("isDefault"));
                            map.put("productNo", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("productNo"));
                            map.put("marketPrice", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("marketPrice"));
                            map.put("newshopPrice", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("newshopPrice"));
                            map.put("specPrice", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("specPrice"));
                            map.put("specStock", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("specStock"));
                            specList.add(map);
                        }
                        // defaultSpec is the itemId of the default option; the entry that matches
                        // it sets the spec label and the spec id.
                        defaultSpec = jsonObject.getJSONObject("data").getJSONObject("defaultSpec").getString("3");
                        for (Map<String, String> map : specList) {
                            if (map.get("itemId").equals(defaultSpec)) {
                                tv_select_spec.setText(map.get("itemName") + ",");
                                id = (map.get("id"));
                            }
                        }
                        // num starts at 1 and is only changed through the spec dialog.
                        tv_select_num.setText(num + "件");
                        // All three dialogs share specList and defaultSpec; they differ only in
                        // listener and in the action title (buy, "选择配灯" for light pairing, "选择分享"
                        // for sharing).
                        productSpecDialog = new PintuanSpecDialog(PintuanDetailActivity.this, jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"), defaultSpec, specList, num, onProductSpecDialogListener);
                        productSpecDialogForLight = new ProductSpecDialogForLight(PintuanDetailActivity.this, jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"), defaultSpec, specList, "选择配灯", onProductSpecDialogListenerForLight);
                        productSpecDialogForShare = new ProductSpecDialogForLight(PintuanDetailActivity.this, jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject("3").getString("name"), defaultSpec, specList, "选择分享", onProductSpecDialogListenerForShare);
                    } else {
                        // Without specs, each dialog gets the goods name, group price and first
                        // gallery image; optString(0) gives "" when the gallery is empty.
                        productSpecDialog = new PintuanSpecDialog(PintuanDetailActivity.this, jsonObject.getJSONObject("data").getString("goodsName"), jsonObject.getJSONObject("data").getString("tuanPrice"), jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0), num, onProductSpecDialogListener);
                        productSpecDialogForLight = new ProductSpecDialogForLight(PintuanDetailActivity.this, jsonObject.getJSONObject("data").getString("goodsName"), jsonObject.getJSONObject("data").getString("tuanPrice"), jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0), "选择配灯", onProductSpecDialogListenerForLight);
                        productSpecDialogForShare = new ProductSpecDialogForLight(PintuanDetailActivity.this, jsonObject.getJSONObject("data").getString("goodsName"), jsonObject.getJSONObject("data").getString("tuanPrice"), jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0), "选择分享", onProductSpecDialogListenerForShare);
                        tv_select_spec.setText(jsonObject.getJSONObject("data").getString("goodsName")+",");

                    }
                } catch (JSONException e) {
                    // After a JSON error some dialogs may still be null; onClick checks each one
                    // for null before showing it.
                    e.printStackTrace();
                }

                // The description is fetched at most once: goodsDetailBean blocks a repeat after
                // success, and getGoods_Detailing blocks one while a request is in flight.
                if (goodsDetailBean == null && !getGoods_Detailing) {
                    getGoods_Detailing = true;
                    getGoods_Detail();
                }
            }
        });
    }


    /**
     * Asks for storage permission with an explanatory message and only downloads once it is
     * granted.
     */
    private OnDownLoadClickListener videoDownLoadClickListener = () -> permissionUtils.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
            new String[]{"存储权限用于保存图片。"}, () -> PintuanDetailActivity.this.down());

    /**
     * 下载视频
     */
    private void down() {
        // The target is Movies/<goodsName>.mp4 under external storage; if that file exists, the
        // path is shown and nothing is downloaded.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Movies/" + productDetailBean.getData().getGoodsName() + ".mp4");
        if (file.exists()) {
            MyToast.show(PintuanDetailActivity.this, "视频已下载\n文件目录：" + file.getPath());
        } else {
            // Downloads from the media host prefix plus goodsVideo and shows a progress dialog
            // while bytes arrive; success and failure both close it.
            ApiClient.downloadFile(PintuanDetailActivity.this, "http://media.example/" + productDetailBean.getData().getGoodsVideo(), productDetailBean.getData().getGoodsName() + ".mp4", new RequestCallBack<File>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    Log.d("TAG", "onLoading: " + isUploading);
                    // Byte counts are cast to int for the progress dialog.
                    LoadingProgress.show(PintuanDetailActivity.this, (int) current, (int) total);
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    LoadingProgress.cancel();
                    // Rebuilds the Movies path and broadcasts a media scan for it, so media apps
                    // pick up the new file.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Movies/" + productDetailBean.getData().getGoodsName() + ".mp4");
                    PintuanDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    MyToast.show(PintuanDetailActivity.this, "视频下载成功");
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LoadingProgress.cancel();
                    MyToast.show(PintuanDetailActivity.this, "视频下载失败：\n" + s);
                }
            });
        }
    }

    private Boolean getGoods_Detailing = false;

    /**
     * 获取 商品详情
     */
    private void getGoods_Detail() {
        // Loads the goods description for goodsId and shows it as HTML in a new WebView added to
        // ll_detailimg.
        ApiClient.getGoods_Detail(this, goodsId, new Network.OnNetNorkResultListener<GoodsDetailBean>() {
            @Override
            public void onNetworkResult(String url, GoodsDetailBean goodsDetailBean, ResponseInfo<String> responseInfo) {
                PintuanDetailActivity.this.goodsDetailBean = goodsDetailBean;
                // The in-flight flag is cleared when the response arrives.
                getGoods_Detailing = false;
                WebView webView = new WebView(PintuanDetailActivity.this);
                // Every "<img" gets an inline max-width of 100% and auto height, so images scale
                // to the WebView width: "<img src=a>" becomes "<img
                // style=\"max-width:100%;height:auto;\" src=a>". The trailing style removes
                // borders, margins and padding.
                webView.loadDataWithBaseURL("about:blank",
                        "<html><head>" + "</head><body>" + PintuanDetailActivity.this.goodsDetailBean.getData().getGoodsDesc().replace("<img", "<img style=\"max-width:100%;height:auto;\"") + "</body><style>*,body,html,div,p,img{border:0;margin:0;padding:0;}" + " </style></html>",
                        "text/html", "utf-8", "about:blank");
                // LOAD_NO_CACHE makes the WebView load its resources from the network rather than
                // the cache.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                ll_detailimg.addView(webView);
            }
        });
    }

    /**
     * Hot group-buy rows; the adapter, span lookup and click handler all index into this list.
     */
    private List<HotTuansListBean.Data> list_product = new ArrayList<HotTuansListBean.Data>();

    /**
     * 拼团列表
     */
    private void getHotPintuanList() {
        // Appends every item from the response to list_product, then refreshes the list.
        ApiClient.getHotPintuanList(this, MyShare.get(this).getString("token"),new Network.OnNetNorkResultListener<HotTuansListBean>() {
            @Override
            public void onNetworkResult(String url, HotTuansListBean hotTuansListBean, ResponseInfo<String> responseInfo) throws JSONException {
                for (HotTuansListBean.Data data : hotTuansListBean.getData()) {
                    list_product.add(data);
                }
                ((SimpleItemAnimator) rv_product.getItemAnimator()).setSupportsChangeAnimations(false);
                // Reports every current row as changed, using the item count after the append.
                rv_product.getAdapter().notifyItemRangeChanged(0, rv_product.getAdapter().getItemCount());
            }
        });
    }

    /**
     * favGood is 0 when the goods is not favorited; otherwise it is the favorite id returned by
     * the server.
     */
    private int favGood = 0;
    private String id = "0";
    /**
     * num is the chosen quantity; it starts at 1 and follows onNumChange.
     */
    private int num = 1;

    private TextView tv_select_adress;

    /**
     * addressId is the default address's id, or the last one picked in the address dialog; it is
     * passed to SettleCartActivity and stays 0 when neither has happened.
     */
    private AddressBean addressBean;
    private int addressId;

    /**
     * 获取收货地址
     */
    private void getAddressList() {
        // Parses the raw result into AddressBean and picks the first address flagged isDefault ==
        // 1.
        ApiClient.getAddressList(this, getToken(), new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String url, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                addressBean = new Gson().fromJson(responseInfo.result, AddressBean.class);
                // A null list returns early, so the dialog is never created and ll_adress taps do
                // nothing.
                if (addressBean.getData().getList() == null)
                    return;
                for (AddressBean.AddressList address : addressBean.getData().getList()) {
                    if (address.getIsDefault() == 1) {
                        addressId = address.getAddressId();
                        tv_select_adress.setText(address.getAreaName() + address.getUserAddress());
                        break;
                    }
                }
                // The first call creates the dialog. Later calls, such as the reload after adding
                // an address, update its list and open it again.
                if (productAdressDialog == null) {
                    productAdressDialog = new ProductAdressDialog(PintuanDetailActivity.this, addressBean.getData().getList(), onProductAdressDialogListener);
                } else {
                    productAdressDialog.notifyDataSetChanged(addressBean.getData().getList());
                    productAdressDialog.show();
                }
            }
        });
    }

    /**
     * 等级
     *
     * @param score
     * @param level
     * @param s
     */
    private void setScore(TextView score, TextView level, int s) {
        score.setText(s + "");
        switch (s) {
            case 0:
            case 1:
            case 2:
            case 3:
                level.setText("低");
                score.setTextColor(getResources().getColor(R.color.level_green));
                level.setTextColor(getResources().getColor(R.color.level_green));
                break;
            case 4:
                level.setText("平");
                score.setTextColor(getResources().getColor(R.color.text_black2));
                level.setTextColor(getResources().getColor(R.color.text_black2));
                break;
            case 5:
                level.setText("高");
                score.setTextColor(getResources().getColor(R.color.level_red));
                level.setTextColor(getResources().getColor(R.color.level_red));
                break;
        }
    }

    /**
     * One dispatcher for all clicks. Dialog-based actions do nothing until the detail callback has
     * created the dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.rl_cart:
                // Passes Main.Cart to backToMain.
                backToMain(Main.Cart);
                break;
            case R.id.rl_collect:
                collect();
                break;
            case R.id.rl_share:
                // The share dialog is the spec picker titled "选择分享"; picking an option calls
                // share.
                if (productSpecDialogForShare != null)
                    productSpecDialogForShare.show();
                break;
            case R.id.tv_buy:
            // Both bottom buttons open the same spec dialog; buying then happens from that
            // dialog's buy button.
            case R.id.tv_tuan:
                if (productSpecDialog != null)
                    productSpecDialog.show();
                break;
            case R.id.ll_vip:
                Intent intent = new Intent(this, VipWebViewActivity.class);
                // Opens VipWebViewActivity with the VIP page address in the Constance.url extra.
                intent.putExtra(Constance.url, "http://shop.example//vip");
                startActivity(intent);
                break;
            case R.id.ll_service:
                UIHelper.showMyShopMsg(PintuanDetailActivity.this);
                break;
            case R.id.ll_spec:
                if (productSpecDialog != null)
                    productSpecDialog.show();
                break;
            case R.id.ll_pd:
                if (productSpecDialogForLight != null)
                    productSpecDialogForLight.show();
                break;
            case R.id.ll_adress:
                if (productAdressDialog != null)
                    productAdressDialog.show();
                break;
            case R.id.fiv_shop:
                // The shop list dialog is created on the first tap and reused after that.
                if (shopListDialog == null)
                    shopListDialog = new ShopListDialog(this);
                shopListDialog.show();
                break;
            case R.id.tv_shoppro:
            case R.id.tv_shop:
                // Opens the shop by its id, but only once the detail data has loaded.
                if (productDetailBean != null && productDetailBean.getData() != null)
                    UIHelper.showShop(PintuanDetailActivity.this, productDetailBean.getData().getShopId() + "");
                break;
        }
    }

    ProductAdressDialog productAdressDialog;
    /**
     * Maps the selected index back into the loaded address list to update addressId and the label.
     */
    private ProductAdressDialog.OnProductAdressDialogListener onProductAdressDialogListener = new ProductAdressDialog.OnProductAdressDialogListener() {
        @Override
        public void onSelectChanged(int index) {
            addressId = addressBean.getData().getList().get(index).getAddressId();
            tv_select_adress.setText(addressBean.getData().getList().get(index).getAreaName() + addressBean.getData().getList().get(index).getUserAddress());
        }

        @Override
        public void onAdd() {
            UIHelper.showAddAdress(PintuanDetailActivity.this);
        }
    };
    /**
     * Keeps the spec label, id and num in step with the dialog; the buy button sends them to buy
     * and closes the dialog.
     */
    private PintuanSpecDialog.OnProductSpecDialogListener onProductSpecDialogListener = new PintuanSpecDialog.OnProductSpecDialogListener() {
        @Override
        public void onSelectChange(String itemId) {
            // The matching entry sets the label and spec id; if nothing matches, both keep their
            // old values.
            for (Map<String, String> map : specList) {
                if (map.get("itemId").equals(itemId)) {
                    tv_select_spec.setText(map.get("itemName") + ",");
                    id = (map.get("id"));
                }
            }
        }

        @Override
        public void onNumChange(int num) {
            PintuanDetailActivity.this.num = num;
            tv_select_num.setText(num + "件");
        }

        @Override
        public void onButtonClick_tuan() {
        }

        @Override
        public void onButtonClick_Buy() {
            buy(id, num);
            productSpecDialog.dismiss();
        }
    };
    /**
     * Builds a ProductLightBean for the picked option and opens DiyActivity. An empty itemId
     * (goods without specs) uses the goods name, image and market price. Otherwise the matching
     * spec entry is copied, with "_thumb" removed from its image path, so "a/b_thumb.jpg" becomes
     * "a/b.jpg". Shop fields come from TXDCApplication.shopInfo.
     */
    private ProductSpecDialogForLight.OnProductSpecDialogListenerForLight onProductSpecDialogListenerForLight = new ProductSpecDialogForLight.OnProductSpecDialogListenerForLight() {
        @Override
        public void onLight(String itemId) {
            productLightBean = new ProductLightBean();
            if (itemId.equals("")) {
                productLightBean.setItemName(PintuanDetailActivity.this.productDetailBean.getData().getGoodsName());
                productLightBean.setItemImg("http://media.example/" + PintuanDetailActivity.this.productDetailBean.getData().getGoodsImg());
                productLightBean.setMarketPrice(PintuanDetailActivity.this.productDetailBean.getData().getMarketPrice());
            } else {
                for (Map<String, String> map : specList) {
                    if (map.get("itemId").equals(itemId)) {
                        productLightBean.setId(map.get("id"));
                        productLightBean.setItemId(map.get("itemId"));
                        productLightBean.setItemName(map.get("itemName"));
                        productLightBean.setItemImg("http://media.example/" + map.get("itemImg").replace("_thumb", ""));
                        productLightBean.setMarketPrice(map.get("marketPrice"));
                        productLightBean.setSpecPrice(map.get("specPrice"));
                        productLightBean.setProductNo(map.get("productNo"));
                    }
                }
            }
            productLightBean.setGoodsId("" + goodsId);
            productLightBean.setGoodsName(PintuanDetailActivity.this.productDetailBean.getData().getGoodsName());
            productLightBean.setGoodsImg(PintuanDetailActivity.this.productDetailBean.getData().getGoodsImg());
            productLightBean.setShopId(PintuanDetailActivity.this.productDetailBean.getData().getShop().getShopId() + "");
            productLightBean.setShopImg(TXDCApplication.shopInfo.getShopPhoto());
            productLightBean.setShopName(TXDCApplication.shopInfo.getShopName());
            productLightBean.setShopTel(TXDCApplication.shopInfo.getUserPhone());
            productLightBean.setShopAddress(TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());

            Intent intent = new Intent(PintuanDetailActivity.this, DiyActivity.class);
            // The bean is added to the static DemoApplication.mSelectProducts list before
            // DiyActivity starts, which is how the selection reaches that screen.
            DemoApplication.mSelectProducts.add(productLightBean);
            startActivity(intent);
        }
    };
    private ProductSpecDialogForLight.OnProductSpecDialogListenerForLight onProductSpecDialogListenerForShare = new ProductSpecDialogForLight.OnProductSpecDialogListenerForLight() {
        @Override
        public void onLight(String itemId) {
            // Sharing uses the same spec picker; the chosen itemId goes straight to share.
            share(itemId);
        }
    };

    ProductShareDialog productShareDialog;

    /**
     * Shows a loading dialog, fetches the poster config, gathers goods, price and shop fields into
     * finalData, and hands it to getWeAppShareQrCode, whose callback closes the loading dialog.
     */
    private void share(String itemId) {
        if (productDetailBean.getStatus() == -1)
            return;
        LoadingProgress.show(PintuanDetailActivity.this);
        ApiClient.getConfinfo(this, MyShare.get(this).getString("token"), new Network.OnNetNorkResultListener<ConfInfoBean>() {
            @Override
            public void onNetworkResult(String url, ConfInfoBean confInfoBean, ResponseInfo<String> responseInfo) throws JSONException {
                Map<String, String> data = null;
                // Picks the spec entry whose itemId matches; if several match, the last one wins.
                for (Map<String, String> map : specList) {
                    if (map.get("itemId").equals(itemId))
                        data = map;
                }
                // When no spec entry matches (for example an empty itemId for goods without
                // specs), the prices and name fall back to goods-level fields.
                if (data == null) {
                    data = new HashMap<String, String>();
                    data.put("marketPrice", productDetailBean.getData().getMarketPrice());
                    data.put("newshopPrice", productDetailBean.getData().getNewshopPrice());
                    data.put("itemName", productDetailBean.getData().getGoodsName());
                    data.put("itemId", itemId);
                }
                // finalData's keys are what ProductShareDialog reads to draw the poster; "code" is
                // added later.
                Map<String, String> finalData = new HashMap<String, String>();
                finalData.put("goodsPosterBg", confInfoBean.getData().getGoodsPosterBg());
                finalData.put("goodsLogo", productDetailBean.getData().getGoodsImg());
                finalData.put("shopLogo", TXDCApplication.shopInfo.getShopPhoto());
                finalData.put("goodsName", productDetailBean.getData().getGoodsName());
                finalData.put("marketPrice", data.get("marketPrice"));
                finalData.put("newshopPrice", data.get("newshopPrice"));
                finalData.put("name", TXDCApplication.shopInfo.getShopName());
                finalData.put("phone", TXDCApplication.shopInfo.getUserPhone());
                finalData.put("address", TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());
                finalData.put("itemName", data.get("itemName"));
                finalData.put("itemId", data.get("itemId"));
                finalData.put("userLogo", confInfoBean.getData().getShopLogo());
                getWeAppShareQrCode(finalData);
            }
        });
    }

    private ProductShareDialog.onShareClickListener onShareClickListener = new ProductShareDialog.onShareClickListener() {
        @Override
        public void onClick(int type, Map<String, String> finalData, Bitmap bitmap, Bitmap bitmap1) {
            // Type 0 passes the poster bitmap to ShareUtil.shareWxPic, type 1 to
            // ShareUtil.sharePyqPic and type 2 to ImageUtil.saveBitmap; a null bitmap does
            // nothing.
            switch (type) {
                case 0:
                    if (bitmap != null)
                        ShareUtil.shareWxPic(PintuanDetailActivity.this, "", bitmap);
                    break;
                case 1:
                    if (bitmap != null)
                        ShareUtil.sharePyqPic(PintuanDetailActivity.this, "", bitmap);
                    break;
                case 2:
                    if (bitmap != null)
                        ImageUtil.saveBitmap(PintuanDetailActivity.this, bitmap);
                    break;
            }
        }
    };


    /**
     * 获取微信小程序 指定商品码
     */
    private void getWeAppShareQrCode(Map<String, String> finalData) {
        String id = finalData.get("id");
        // Requests the goods code for goodsId, stores it under "code", creates the share dialog
        // once and reuses it, then closes the loading dialog opened in share.
        ApiClient.getWeAppGoodsQrCode(PintuanDetailActivity.this, getToken(), goodsId + "", new Network.OnNetNorkResultListener<DataBean>() {

            @Override
            public void onNetworkResult(String data, DataBean dataBean, ResponseInfo<String> responseInfo) throws JSONException {
                finalData.put("code", dataBean.getData());
                if (productShareDialog == null) {
                    productShareDialog = new ProductShareDialog(PintuanDetailActivity.this, onShareClickListener);
                }
                productShareDialog.show(finalData);
                LoadingProgress.cancel();
            }

        });
    }

    /**
     * Toggles the favorite. When favGood is 0 it adds one for goodsId and stores the returned fId;
     * otherwise it cancels the favorite id and resets to 0. Both checks read favGood before any
     * reply, so each tap sends exactly one request.
     */
    private void collect() {
        if (favGood == 0)
            ApiClient.addFavorites(PintuanDetailActivity.this, MyShare.get(this).getString("token"), "0", goodsId + "", new Network.OnNetNorkResultListener<FavBean>() {
                @Override
                public void onNetworkResult(String url, FavBean favBean, ResponseInfo<String> responseInfo) throws JSONException {
                    if (favBean.getStatus() == 1) {
                        // The server returns the new favorite id as a string; it is parsed to an
                        // int and becomes favGood.
                        setCollect(Integer.parseInt(favBean.getData().getFId()));
                    }
                }
            });
        if (favGood != 0)
            ApiClient.cancelFavorites(this, MyShare.get(this).getString("token"), "0", favGood + "", new Network.OnNetNorkResultListener<Bean>() {
                @Override
                public void onNetworkResult(String url, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                    if (bean.getStatus() == 1) {
                        setCollect(0);
                    }
                }
            });
    }

    /**
     * Stores favGood and switches both header icon layers between the favorited and the plain
     * images.
     */
    private void setCollect(int favGood) {
        this.favGood = favGood;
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
     * Without a saved token the login screen opens. Otherwise the goods, spec id and quantity are
     * submitted; a status other than 1 toasts the server message, and success opens
     * SettleCartActivity with addressId.
     */
    private void buy(String specId, int num) {
        String token = MyShare.get(this).getString("token");
        if (TextUtils.isEmpty(token)) {
            UIHelper.showLogin(PintuanDetailActivity.this);
        } else {
            ApiClient.buy(this, token, goodsId + "", specId, num + "", new Network.OnNetNorkResultListener<Bean>() {
                @Override
                public void onNetworkResult(String url, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getInt("status") != 1) {
                        MyToast.show(PintuanDetailActivity.this, jsonObject.getString("msg"));
                        return;
                    }
                    Intent intent = new Intent(PintuanDetailActivity.this, SettleCartActivity.class);
                    intent.putExtra("addressId", addressId);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Opens SettleSeckillActivity with no extras.
     */
    private void getsett() {
        Intent intent = new Intent(PintuanDetailActivity.this, SettleSeckillActivity.class);
        startActivity(intent);
    }

    private RecyclerView rv_product;
    private TabLayout tl_main;
    private ViewPager vp_gallery;
    private RelativeLayout rl_video;
    private ListView lv_attrs;
    private GoodsDetailBean goodsDetailBean;
    private PintuanDetailBean productDetailBean;
    PintuanSpecDialog productSpecDialog;
    ProductSpecDialogForLight productSpecDialogForLight;
    ProductSpecDialogForLight productSpecDialogForShare;
    ShopListDialog shopListDialog;
    /**
     * Each map has itemId, itemName and itemImg from the spec list, plus id, isDefault, productNo,
     * marketPrice, newshopPrice, specPrice and specStock from saleSpec, all as strings. The list
     * is replaced on each detail load.
     */
    List<Map<String, String>> specList = new ArrayList<>();

    private TextView tv_cart_num;
    private RelativeLayout rl_cart;
    /**
     * itemId of the default spec option, read from defaultSpec "3".
     */
    private String defaultSpec;
    private FontIconView fiv_shop;

    /**
     * Pauses the video when leaving the screen and shows the cover and counter again, matching the
     * state after playback stops.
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

    /**
     * Refreshes the cart badge from cartCount each time the screen returns; the badge is hidden at
     * 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_cart_num.setText("" + cartCount);
        tv_cart_num.setVisibility(cartCount == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 for request 1 reloads the addresses; since the dialog already exists,
        // getAddressList refreshes it and opens it again.
        if (requestCode == 1 && resultCode == 1) {
            getAddressList();
        }
    }

    /**
     * Cancels the spec, address and share dialogs that may be showing and releases the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (productSpecDialog != null)
            productSpecDialog.cancel();
        if (productAdressDialog != null)
            productAdressDialog.cancel();

        if (productShareDialog != null)
            productShareDialog.cancel();


        if (superPlayer != null)
            superPlayer.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player may handle back itself, for example to leave full screen; only if it does not
        // handle it does the screen close.
        if (superPlayer != null && superPlayer.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Same move as onConfigurationChanged, but triggered by the player's portrait full-screen
     * toggle. Leaving full screen puts the player back using the parent and spChildindex saved on
     * entry.
     */
    private SuperPlayer.onPortraitFullScreenListener onPortraitFullScreenListener = new SuperPlayer.onPortraitFullScreenListener() {
        @Override
        public void onPortraitFullScreen(boolean on) {
            if (superPlayer != null) {
                if (!on) {
                    superPlayer.setShowTopControl(false);
                    fullScreen.setVisibility(View.GONE);
                    fullScreen.removeAllViews();
                    parent.addView(superPlayer, spChildindex);
                    fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    superPlayer.setShowTopControl(true);
                    // The parent and index saved here are what the exit branch above uses to put
                    // the player back.
                    parent = (ViewGroup) superPlayer.getParent();
                    if (parent == null)
                        return;
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (superPlayer == parent.getChildAt(i)) {
                            spChildindex = i;
                        }
                    }
                    parent.removeView(superPlayer);
                    fullScreen.addView(superPlayer);
                    fullScreen.setVisibility(View.VISIBLE);
                    fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE);
                }
            } else {
                fullScreen.setVisibility(View.GONE);
            }
        }
    };
}
