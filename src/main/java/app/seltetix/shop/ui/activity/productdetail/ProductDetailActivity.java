/*
 * Shows one product's detail page. It takes the goods id from a deep-link query or an intent
 * extra, starts the product, coupon, buyer-show, address and shop-info requests, and fills the
 * views as each callback returns. The product callback is the hub: it fills the gallery pager,
 * attribute list, shop scores and countdown, parses the raw JSON into specList, builds the spec
 * dialogs, and only then chains the reward, related-goods and rich-description requests. Shared
 * fields such as productDetailBean, specList, id, num, addressId and favGood carry state between
 * those callbacks, the dialog listeners and the cart, buy, favorite and share calls. A
 * CoordinatorLayout behavior fades the header while the content scrolls, and the IsSlide flag
 * keeps tab selection and scroll position in step without looping.
 */
package app.seltetix.shop.ui.activity.productdetail;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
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
import app.seltetix.shop.bean.BuyerShowBean;
import app.seltetix.shop.bean.ConfInfoBean;
import app.seltetix.shop.bean.CouponListBean;
import app.seltetix.shop.bean.DataBean;
import app.seltetix.shop.bean.FavBean;
import app.seltetix.shop.bean.GoodsBean;
import app.seltetix.shop.bean.GoodsDetailBean;
import app.seltetix.shop.bean.MoreProductBean;
import app.seltetix.shop.bean.ProductDetailBean;
import app.seltetix.shop.bean.RewardBean;
import app.seltetix.shop.bean.ShopInfoBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.dialog.ProductAdressDialog;
import app.seltetix.shop.dialog.ProductCouponDialog;
import app.seltetix.shop.dialog.ProductShareDialog;
import app.seltetix.shop.dialog.ProductSpecDialog;
import app.seltetix.shop.dialog.ProductSpecDialogForLight;
import app.seltetix.shop.dialog.RewardDialog;
import app.seltetix.shop.dialog.ShopListDialog;
import app.seltetix.shop.ui.activity.MainActivity;
import app.seltetix.shop.ui.activity.SettleCartActivity;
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
import com.google.android.material.internal.FlowLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.superplayer.library.SuperPlayer;
import com.superplayer.library.mediaplayer.OnDownLoadClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    private StatusBarHeightView iv_bg_head;//头背景
    private RelativeLayout rl_head, rl_back, rl_collect, rl_share;
    private ImageView iv_back_font, iv_back_back, iv_collect_font, iv_collect_back, iv_share_font, iv_share_back;
    private TabLayout tl_main;
    private AppBarLayout appbar;
    private NestedScrollView nsv;
    private ViewPager vp_gallery;
    private LinearLayout ll_gallery_count;
    private TextView tv_gallery_position, tv_gallery_count;
    private TextView tv_prize_str, tv_shopPrize, tv_prices, tv_goodsName, tv_delivery;
    private LinearLayout ll_accreds;
    private ImageView iv_shopImg;
    private TextView tv_shopName, tv_empiricalRange, tv_goodsScore, tv_goodsScore_level, tv_serviceScore, tv_serviceScore_level, tv_timeScore, tv_timeScore_level;
    private LinearLayout ll_coupon, ll_coupon_show;
    private LinearLayout ll_reward;
    private FlowLayout fl_reward_show;
    private TextView tv_select_spec, tv_select_adress;
    private TextView tv_giftScore, tv_cart_num;
    private LinearLayout ll_spec, ll_adress, ll_service, ll_pd;
    private RelativeLayout rl_cart;
    private TextView tv_addcart, tv_buy;
    private LinearLayout ll_bs;
    private TextView tv_bs;
    private ListView lv_buyershow, lv_attrs;
    private LinearLayout ll_detailimg;
    private TextView tv_more;
    private RecyclerView rv_product;

    private BuyerShowBean buyerShowBean;
    private ProductDetailBean productDetailBean;
    private GoodsDetailBean goodsDetailBean;
    private MoreProductBean moreProductBean;
    private CouponListBean couponListBean;
    private RewardBean rewardBean;
    private AddressBean addressBean;
    private ProductLightBean productLightBean;
    /**
     * Set to true just before getGoods_Detail is called and back to false in its callback, so the
     * description request is started at most once while one is still pending.
     */
    private Boolean getGoods_Detailing = false;

    private FontIconView fiv_shop;

    /**
     * Comes from the deep-link query or the "goodsId" extra, and is 0 when that extra is absent;
     * every request on this page is keyed by it.
     */
    private int goodsId;
    /**
     * Spec id sent to addToCart and buy. It starts as the goods id as text, is replaced by the
     * default spec's "id" when the goods has specs, and is replaced again each time onSelectChange
     * matches an item.
     */
    private String id = "0";
    /**
     * Quantity sent to addToCart and buy. It starts at 1, takes the default spec's specSetNum (0
     * becomes 1) and is then driven by onNumChange.
     */
    private int num = 1;
    private String defaultSpec;
    /**
     * Address id of the default address, overwritten when the user picks another one in the
     * address dialog; it stays 0 if none was found and is passed as the "addressId" extra to the
     * settlement screen.
     */
    private int addressId;
    /**
     * 0 means the goods is not a favorite; any other value is the favorite record id returned by
     * the server, which collect() passes back to cancel it.
     */
    private int favGood = 0;

    private TextView tv_select_num;

    private TextView tv_shoppro, tv_shop;
    //赠品框
    private View actproduct_time;
    private ImageView iv_act;
    private TextView tv_time_d, tv_time_h, tv_time_m, tv_time_s;
    /**
     * Created only when endTime is non-empty and cancelled in onDestroy; it drives timerTask every
     * 500 ms.
     */
    private Timer timer;
    /**
     * End of the current activity or gift offer, in the "yyyy-MM-dd HH:mm:ss" form that
     * getRealtime parses; when both are present the gift end date is the one kept.
     */
    private String endTime;

    private View layout_product_buyershow;
    private TextView tv_buyershownum;

    /**
     * Looks up every view and registers this activity as click listener for the tappable ones,
     * then builds the header, gallery, buyer-show list, attribute list and related-goods grid with
     * empty adapters that are refreshed once data arrives.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.actproductdetail);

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
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        ll_coupon.setOnClickListener(this);
        ll_coupon_show = (LinearLayout) findViewById(R.id.ll_coupon_show);
        ll_reward = (LinearLayout) findViewById(R.id.ll_reward);
        ll_reward.setOnClickListener(this);
        fl_reward_show = (FlowLayout) findViewById(R.id.fl_reward_show);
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
        tv_addcart = (TextView) findViewById(R.id.tv_addcart);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_addcart.setOnClickListener(this);
        tv_buy.setOnClickListener(this);

        tv_giftScore = (TextView) findViewById(R.id.tv_giftScore);

        tv_cart_num = (TextView) findViewById(R.id.tv_cart_num);
        tv_more = (TextView) findViewById(R.id.tv_more);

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
        tv_buyershownum = (TextView) findViewById(R.id.tv_buyershownum);
        ll_bs = (LinearLayout) findViewById(R.id.ll_bs);
        tv_bs = (TextView) findViewById(R.id.tv_bs);
        ll_bs.setOnClickListener(this);
        tv_bs.setOnClickListener(this);
        layout_product_buyershow = findViewById(R.id.layout_product_buyershow);
        iv_act = (ImageView) findViewById(R.id.iv_act);
        actproduct_time = (View) findViewById(R.id.actproduct_time);
        tv_time_d = (TextView) findViewById(R.id.tv_time_d);
        tv_time_h = (TextView) findViewById(R.id.tv_time_h);
        tv_time_m = (TextView) findViewById(R.id.tv_time_m);
        tv_time_s = (TextView) findViewById(R.id.tv_time_s);
        fiv_shop = (FontIconView) findViewById(R.id.fiv_shop);
        fiv_shop.setOnClickListener(this);

        // initHead registers listeners that read vp_gallery, lv_attrs and rv_product, which are
        // only assigned by the later init calls; this works because those fields are read when the
        // listeners fire, not when they are registered.
        initHead();
        initGallery();
        initBuyerShow();
        initParameter();
        initProductList();
    }

    /**
     * Wires the tab strip and the scroll view both ways, and attaches a behavior to the header
     * that fades its icons and background with the scroll position.
     */
    private void initHead() {
        tl_main.setTabTextColors(ContextCompat.getColor(this, R.color.text_black1), ContextCompat.getColor(this, R.color.black));
        tl_main.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.red_theme));
        // The indicator height is 1 dp converted to pixels; on a density of 3.0 that is 3 px.
        tl_main.setSelectedTabIndicatorHeight((int) (1 * getResources().getDisplayMetrics().density));
        tl_main.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // When the scroll listener selects a tab itself, IsSlide is true and this returns
                // early, so the selection does not scroll the page again and fight the user's own
                // scroll.
                if (IsSlide)
                    return;
                // Tab 0 expands the app bar and scrolls to the top. Tabs 1 and 2 collapse it and
                // scroll so that the attribute list or the related grid starts just under the
                // header, which is why the header height is subtracted from the target y.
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
        // Picks the tab from how far down the page has been scrolled. The grid is checked first
        // and then the attribute list, so when both are reached the grid's tab wins.
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                IsSlide = true;
                // The bottom of the reached area is header height plus scrollY plus screen height.
                // Example: a header of 150, scrollY 600 and a screen of 1920 give 2670, so a grid
                // at y 2500 selects tab 2; with the grid at 3000 and the attributes at 2400, tab 1
                // is selected.
                if (rl_head.getHeight() + scrollY + getResources().getDisplayMetrics().heightPixels >= rv_product.getY()) {
                    tl_main.getTabAt(2).select();
                } else if (rl_head.getHeight() + scrollY + getResources().getDisplayMetrics().heightPixels >= lv_attrs.getY()) {
                    tl_main.getTabAt(1).select();
                } else {
                    tl_main.getTabAt(0).select();
                }
                // Cleared right after the programmatic select so that later taps on a tab scroll
                // the page again.
                IsSlide = false;
            }
        });
        // The behavior depends on the NestedScrollView, so CoordinatorLayout calls
        // onDependentViewChanged each time the scroll view moves.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) rl_head.getLayoutParams();
        layoutParams.setBehavior(new CoordinatorLayout.Behavior() {
            @Override
            public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                return dependency instanceof NestedScrollView;
            }

            @Override
            public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
                // cos is 0 while the scroll view's top sits at the gallery's bottom edge and 1
                // once it reaches the header's bottom edge. Example: gallery 1000, header bottom
                // 200 and scroll view y 600 give (1000 - 600) / (1000 - 200) = 0.5.
                float heightGallery = vp_gallery.getHeight();
                float cos = (heightGallery - dependency.getY()) / (heightGallery - (child.getY() + child.getHeight()));
                iv_bg_head.setAlpha(cos);
                iv_back_font.setAlpha(cos);
                iv_collect_font.setAlpha(cos);
                iv_share_font.setAlpha(cos);
                tl_main.setAlpha(cos);
                // The tab strip is fully hidden with GONE rather than only made transparent when
                // cos is 0 or below, so it cannot take taps while the gallery is still showing.
                if (cos <= 0) {
                    tl_main.setVisibility(View.GONE);
                } else {
                    tl_main.setVisibility(View.VISIBLE);
                }
                // The "back" icon set fades out as the "font" set fades in, so at cos 0.5 both
                // sets are half visible.
                iv_back_back.setAlpha(1.0f - cos);
                iv_collect_back.setAlpha(1.0f - cos);
                iv_share_back.setAlpha(1.0f - cos);
                // Returning true tells CoordinatorLayout that the header view was changed.
                return true;
            }
        });
    }

    /**
     * True only while the scroll listener is selecting a tab, so that onTabSelected can tell its
     * own calls apart from user taps.
     */
    private boolean IsSlide = false;

    /**
     * full_screen hosts the player while it is full screen; parent and spChildindex record where
     * the player was so it can be put back in the same place.
     */
    private RelativeLayout full_screen;
    private ViewGroup parent;
    private boolean isPause = false;
    private SuperPlayer superPlayer;
    private RelativeLayout rl_video;

    /**
     * On entering full screen, records the player's parent and index, moves the player into
     * full_screen and hides the system bars; on leaving, empties full_screen and re-inserts the
     * player at the recorded index.
     */
    private SuperPlayer.onPortraitFullScreenListener onPortraitFullScreenListener = new SuperPlayer.onPortraitFullScreenListener() {
        @Override
        public void onPortraitFullScreen(boolean fullScreen) {
            if (superPlayer != null) {
                if (!fullScreen) {
                    superPlayer.setShowTopControl(false);
                    full_screen.setVisibility(View.GONE);
                    // full_screen must be emptied before the player is added back, because Android
                    // throws when a view that still has a parent is added to another one.
                    full_screen.removeAllViews();
                    parent.addView(superPlayer, spChildindex);
                    full_screen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                } else {
                    superPlayer.setShowTopControl(true);
                    parent = (ViewGroup) superPlayer.getParent();
                    // A player that is not attached anywhere is left as it is and the switch is
                    // skipped.
                    if (null == parent)
                        return;
                    // The loop keeps the last matching index; a view appears at most once in a
                    // parent, so this is the player's position.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (superPlayer == parent.getChildAt(i)) {
                            spChildindex = i;
                        }
                    }
                    parent.removeView(superPlayer);
                    full_screen.addView(superPlayer);
                    full_screen.setVisibility(View.VISIBLE);
                    full_screen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
                }
            } else {
                // Without a player there is nothing to move, so only the container is hidden.
                full_screen.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Index of the player inside parent, recorded when going full screen and used when putting it
     * back; it starts at 0.
     */
    private int spChildindex = 0;

    /**
     * Builds the gallery pager. Its page count and content come from productDetailBean, so it
     * shows nothing until getProductDetail calls notifyDataSetChanged.
     */
    private void initGallery() {
        full_screen = (RelativeLayout) findViewById(R.id.full_screen);
        vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
        vp_gallery.setHorizontalFadingEdgeEnabled(false);
        // Up to 10 pages on each side of the current one are kept alive, so swiping back does not
        // rebuild the video page or reload the images.
        vp_gallery.setOffscreenPageLimit(10);
        vp_gallery.setAdapter(new PagerAdapter() {
            // Copy of the gallery URLs handed to the image viewer; it is filled on the first tap
            // and reused after that.
            private List<String> data = new ArrayList<>();

            // One page per gallery image plus one for the video when a video path is set. Example:
            // 4 images and a video give 5 pages, 4 images alone give 4, and no data gives 0.
            @Override
            public int getCount() {
                if (productDetailBean == null)
                    return 0;
                if (productDetailBean.getData() == null)
                    return 0;
                int count = productDetailBean.getData().getGallery().size();
                if (!TextUtils.isEmpty(productDetailBean.getData().getGoodsVideo()))
                    count += 1;
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // With a video, page 0 is the video page and every other position is shifted down
                // by one, so pager page 1 shows gallery image 0.
                if (!TextUtils.isEmpty(productDetailBean.getData().getGoodsVideo())) {
                    if (position == 0) {
                        // The video path from the bean is appended to the fixed storage host
                        // prefix that is also used for downloading and for the light and share
                        // images.
                        final String url = "http://oss.shop.example/" + productDetailBean.getData().getGoodsVideo();
                        View videoView = View.inflate(ProductDetailActivity.this, R.layout.videopage, null);
                        // The player field always points to the player on the most recently built
                        // video page, and onPause, onDestroy and the full-screen logic act on it.
                        superPlayer = videoView.findViewById(R.id.superPlayer);
                        superPlayer.setShowTopControl(false);
                        superPlayer.setTitle(productDetailBean.getData().getGoodsName());
                        rl_video = (RelativeLayout) videoView.findViewById(R.id.rl_video);
                        final ImageView coverImg = (ImageView) videoView.findViewById(R.id.iv_goods);
                        final LinearLayout btnLayout = (LinearLayout) videoView.findViewById(R.id.ll_btn);
                        final TextView tv_time = (TextView) videoView.findViewById(R.id.tv_time);

                        ImageLoaderUtil.displayImage(productDetailBean.getData().getGoodsImg(), coverImg);

                        // Shows the duration as two-digit minutes and seconds joined by an
                        // apostrophe. Example: 125000 ms gives m = 2 and s = 5, shown as 02'05.
                        superPlayer.onPrepared(new SuperPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(IMediaPlayer mp) {
                                DecimalFormat decimalFormat = new DecimalFormat("00");
                                int m = (int) (mp.getDuration() / 1000 / 60);
                                int s = (int) (mp.getDuration() / 1000 % 60);
                                tv_time.setText(decimalFormat.format(m) + "'" + decimalFormat.format(s));
                            }
                        });

                        //播放完成的回调
                        superPlayer.onComplete(new Runnable() {
                            @Override
                            public void run() {
                                // When playback ends, the cover and the page counter come back so
                                // the user can start the video again from the cover button.
                                rl_video.setVisibility(View.VISIBLE);
                                ll_gallery_count.setVisibility(View.VISIBLE);
                            }
                        });

                        superPlayer.onPortraitFullScreen(onPortraitFullScreenListener);
                        superPlayer.setScaleType("fitParent");
                        superPlayer.setDownLoadControl_And_OnClickListener(videoDownLoadClickListener);
                        // Tapping the cover hides it and the counter and starts playback of the
                        // URL.
                        btnLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rl_video.setVisibility(View.GONE);
                                ll_gallery_count.setVisibility(View.GONE);
                                superPlayer.play(url);
                            }
                        });
                        // Clicking the cover at once starts the video as soon as its page is
                        // built, without waiting for a tap.
                        btnLayout.callOnClick();
                        container.addView(videoView);
                        return videoView;
                    } else {
                        position--;
                    }
                }
                // Image pages are plain center-cropped ImageViews; tapping one opens the
                // full-screen viewer.
                ImageView view = new ImageView(ProductDetailActivity.this);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoaderUtil.displayImage(productDetailBean.getData().getGallery().get(position), view);
                container.addView(view);

                // Captured after the decrement, so the viewer opens at the gallery index and not
                // at the pager index.
                final int finalPosition = position;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.size() == 0) {
                            for (String s :
                                    productDetailBean.getData().getGallery()) {
                                data.add(s);
                            }
                        }
                        UIHelper.showImage(ProductDetailActivity.this, data, finalPosition, productDetailBean.getData().getGoodsName());
                    }
                });
                return view;
            }
        });
        vp_gallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: on page index 2 of 5 pages it shows 3 and /5.
                tv_gallery_position.setText("" + (position + 1));
                tv_gallery_count.setText("/" + vp_gallery.getAdapter().getCount());
                if (superPlayer != null) {
                    // Leaving the video page while it plays pauses it and sets isPause, so that
                    // coming back to page 0 resumes only a video that was paused by swiping.
                    if (superPlayer.isPlaying() && position != 0) {
                        superPlayer.pause();
                        isPause = true;
                    }
                    ll_gallery_count.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        // On the video page the counter follows the cover: it is visible while the
                        // cover shows and hidden while the video plays.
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
     * Does on rotation what onPortraitFullScreenListener does on request: landscape moves the
     * player into full_screen and portrait moves it back.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (superPlayer != null) {
            superPlayer.onConfigurationChanged(newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                superPlayer.setShowTopControl(false);
                full_screen.setVisibility(View.GONE);
                full_screen.removeAllViews();
                // parent is null when the device turns to portrait before any full-screen switch
                // has recorded it, so nothing is re-added in that case.
                if (parent != null)
                    parent.addView(superPlayer, spChildindex);
                full_screen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                superPlayer.setShowTopControl(true);
                // Each switch to landscape records the current parent and index again before
                // detaching the player.
                parent = (ViewGroup) superPlayer.getParent();
                if (null == parent)
                    return;
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (superPlayer == parent.getChildAt(i)) {
                        spChildindex = i;
                    }
                }
                parent.removeView(superPlayer);
                full_screen.addView(superPlayer);
                full_screen.setVisibility(View.VISIBLE);
                full_screen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        } else {
            full_screen.setVisibility(View.GONE);
        }


    }

    /**
     * Buyer-show preview list. getCount caps it at two rows whatever the server returns; the full
     * count is shown in the section title.
     */
    private void initBuyerShow() {
        lv_buyershow = (ListView) findViewById(R.id.lv_buyershow);
        lv_buyershow.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                if (buyerShowBean == null)
                    return 0;
                else {
                    // Example: 5 shows give 2 rows, 1 show gives 1 row, and an unloaded bean gives
                    // 0.
                    int num = buyerShowBean.getData().getData().size();
                    if (num > 2)
                        num = 2;
                    return num;
                }
            }

            @Override
            public View getView(final int p1, View convertView, ViewGroup parent) {
                // A fresh row is inflated on every call, so the thumbnails added below never pile
                // onto a row built for another position.
                convertView = View.inflate(ProductDetailActivity.this, R.layout.item_buyershow, null);
                TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                LinearLayout ll_buyershowpic = (LinearLayout) convertView.findViewById(R.id.ll_buyershowpic);
                TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

                tv_content.setText(buyerShowBean.getData().getData().get(p1).getContent());
                tv_time.setText(buyerShowBean.getData().getData().get(p1).getCreateTime());

                // A show with a video gets a leading video tile: its first image as poster, or a
                // black background when it has no images, plus a play icon that opens the video.
                if (!(buyerShowBean.getData().getData().get(p1).getShowVideo().equals(""))) {
                    View view = View.inflate(ProductDetailActivity.this, R.layout.item_buyershow_pic, null);
                    ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                    iv_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (buyerShowBean.getData().getData().get(p1).getShowimg().size() > 0)
                        ImageLoaderUtil.displayImage(buyerShowBean.getData().getData().get(p1).getShowimg().get(0), iv_pic);
                    else
                        iv_pic.setBackgroundColor(0xFF000000);
                    FontIconView fiv_isdispaly = (FontIconView) view.findViewById(R.id.fiv_isdispaly);
                    fiv_isdispaly.setVisibility(View.VISIBLE);
                    fiv_isdispaly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showVideo(ProductDetailActivity.this, buyerShowBean.getData().getData().get(p1).getShowVideo(), "卖家秀");
                        }
                    });

                    // Every tile is 100 dp wide and as tall as the row; the video tile takes the
                    // 15 dp leading margin.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins((int) (15 * getResources().getDisplayMetrics().density), 0, 0, 0);
                    view.setLayoutParams(layoutParams);
                    ll_buyershowpic.addView(view);
                }

                // Image tiles get a 5 dp left margin, the last one adds 15 dp on the right, and
                // the first one takes the 15 dp leading margin when there is no video tile.
                // Example: a single image with no video ends up 15 dp left and 0 right, because
                // the first-tile margin is applied last.
                int pic_count = buyerShowBean.getData().getData().get(p1).getShowimg().size();
                for (int i = 0; i < pic_count; i++) {
                    View view = View.inflate(ProductDetailActivity.this, R.layout.item_buyershow_pic, null);
                    ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                    ImageLoaderUtil.displayImage(buyerShowBean.getData().getData().get(p1).getShowimg().get(i), iv_pic);
                    final int finalI = i;
                    iv_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showImage(ProductDetailActivity.this, buyerShowBean.getData().getData().get(p1).getShowimg(), finalI, productDetailBean.getData().getGoodsName());
                        }
                    });
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins((int) (5 * getResources().getDisplayMetrics().density), 0, 0, 0);
                    if (i == buyerShowBean.getData().getData().get(p1).getShowimg().size() - 1)
                        layoutParams.setMargins((int) (5 * getResources().getDisplayMetrics().density), 0, (int) (15 * getResources().getDisplayMetrics().density), 0);
                    if (i == 0 && buyerShowBean.getData().getData().get(p1).getShowVideo().equals(""))
                        layoutParams.setMargins((int) (15 * getResources().getDisplayMetrics().density), 0, 0, 0);
                    view.setLayoutParams(layoutParams);
                    ll_buyershowpic.addView(view);
                }
                return convertView;
            }

            @Override
            public long getItemId(int p1) {
                return 0;
            }

            @Override
            public Object getItem(int p1) {
                return null;
            }
        });
    }

    /**
     * Attribute list of name and value rows, empty until the product callback fills
     * productDetailBean and calls notifyDataSetChanged on this adapter.
     */
    private void initParameter() {
        lv_attrs = (ListView) findViewById(R.id.lv_attrs);
        lv_attrs.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                if (productDetailBean == null)
                    return 0;
                if (productDetailBean.getData() == null)
                    return 0;
                return productDetailBean.getData().getAttrs().size();
            }

            @Override
            public View getView(int p1, View convertView, ViewGroup parent) {
                convertView = View.inflate(ProductDetailActivity.this, R.layout.item_attrs, null);
                TextView tv_attrName = (TextView) convertView.findViewById(R.id.tv_attrName);
                TextView tv_attrVal = (TextView) convertView.findViewById(R.id.tv_attrVal);
                tv_attrName.setText(productDetailBean.getData().getAttrs().get(p1).getAttrName());
                tv_attrVal.setText(productDetailBean.getData().getAttrs().get(p1).getAttrVal());
                return convertView;
            }

            @Override
            public long getItemId(int p1) {
                return 0;
            }

            @Override
            public Object getItem(int p1) {
                return null;
            }
        });
    }

    /**
     * Holds either MoreProductBean.Data entries or ProductDetailBean.Data.Like entries; the binder
     * and the click listener check the runtime type of each entry.
     */
    private List<Object> list_product = new ArrayList<>();

    /**
     * Two-column grid of related goods. getMoreProduct fills it from the related-goods response
     * and falls back to the product's like list.
     */
    private void initProductList() {
        rv_product = (RecyclerView) findViewById(R.id.rv_product);
        rv_product.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        rv_product.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
                ViewHolder holder = (ViewHolder) viewHolder;
                if (list_product.get(position) instanceof MoreProductBean.Data) {
                    MoreProductBean.Data data = (MoreProductBean.Data) list_product.get(position);
                    // The old bitmap is cleared first, so a reused holder does not show the
                    // previous item's picture while the new one loads.
                    holder.iv.setImageBitmap(null);
                    ImageLoaderUtil.displayImage(data.getGoodsImg(), holder.iv);
                    holder.tx.setText(data.getGoodsName());
                    holder.tv_marketPrice.setText("" + data.getShopPrice());
                    holder.tv_saleNum.setText(data.getSaleNum() + "人付款");
                    // Related-goods entries show the video icon when goodsVideo is non-empty; like
                    // entries use their isVideo flag instead.
                    if (TextUtils.isEmpty(data.getGoodsVideo())) {
                        holder.fiv_isdispaly.setVisibility(View.GONE);
                    } else {
                        holder.fiv_isdispaly.setVisibility(View.VISIBLE);
                    }
                } else if (list_product.get(position) instanceof ProductDetailBean.Data.Like) {
                    ProductDetailBean.Data.Like data = (ProductDetailBean.Data.Like) list_product.get(position);
                    holder.iv.setImageBitmap(null);
                    ImageLoaderUtil.displayImage(data.getGoodsImg(), holder.iv);
                    holder.tx.setText(data.getGoodsName());
                    holder.tv_marketPrice.setText("" + data.getShopPrice());
                    holder.tv_saleNum.setText(data.getSaleNum() + "人付款");
                    if (data.getIsVideo()) {
                        holder.fiv_isdispaly.setVisibility(View.VISIBLE);
                    } else {
                        holder.fiv_isdispaly.setVisibility(View.GONE);
                    }
                }
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            public int getItemCount() {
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
                        public int getSpanSize(int p1) {
                            // A position equal to list_product.size() spans both columns; every
                            // other position takes one of the two columns.
                            return p1 == list_product.size() ? gridManager.getSpanCount() : 1;
                        }
                    });
                }
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                ImageView iv;
                TextView tx;
                TextView tv_marketPrice, tv_consumer_market_price,
                        tv_saleNum;
                FontIconView fiv_isdispaly;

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
        });
        rv_product.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_product) {
            @Override
            public void onItemClick(@NonNull RecyclerView.ViewHolder vh, int position) {
                // Tapping an entry opens the detail page for that goods.
                if (position == list_product.size())
                    return;
                if (list_product.get(position) instanceof MoreProductBean.Data) {
                    UIHelper.showProductDetail(ProductDetailActivity.this, ((MoreProductBean.Data) list_product.get(position)).getGoodsId());
                } else if (list_product.get(position) instanceof ProductDetailBean.Data.Like) {
                    UIHelper.showProductDetail(ProductDetailActivity.this, ((ProductDetailBean.Data.Like) list_product.get(position)).getGoodsId());
                }
            }

            @Override
            public void onItemLongClick(@NonNull RecyclerView.ViewHolder vh, int position) {

            }
        });
    }

    /**
     * Reads the goods id, resolves the user level, then starts the shop, product, coupon,
     * buyer-show and address requests.
     */
    @Override
    protected void initData() {
        // A deep link carries the id in its mProductId query parameter; Integer.parseInt throws
        // NumberFormatException when that parameter is absent or not a number. Otherwise the int
        // extra "goodsId" is used, defaulting to 0.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                goodsId = Integer.parseInt(uri.getQueryParameter("mProductId"));
            }
        } else
            //获取商品Id
            goodsId = getIntent().getIntExtra("goodsId", 0);
        // Until a spec is chosen the spec id is the goods id as text, which is what cart and buy
        // receive for goods without specs.
        id = "" + goodsId;

        // The level comes from the stored preference first; otherwise from the logged-in user, in
        // which case it is also stored. It stays "0" when there is no user or the lookup throws.
        if (!TextUtils.isEmpty(MyShare.get(this).getString("level"))) {
            level = MyShare.get(this).getString("level");
        } else {
            level = "0";
            try {
                if (TXDCApplication.userInfo != null) {
                    level = TXDCApplication.userInfo.getLevel();
                    MyShare.get(this).putString("level", level);
                }
            } catch (Exception ex) {
            }
        }
        Log.d("TAG", "initData: level" + level);
        // The five requests return in any order. Only the product callback starts further
        // requests, because reward, related goods and description need its shopId, goodskey or
        // status.
        getUserShop();
        getProductDetail();
        getCouponList();
        getBuyerShow();
        getAddressList();
    }

    private String level;

    /**
     * Loads the app-wide shop info once; the light and share handlers later read
     * TXDCApplication.shopInfo for the shop photo, name, phone and address.
     */
    private void getUserShop() {
        if (TXDCApplication.shopInfo == null)
            ApiClient.getShopInfo(this, MyShare.get(this).getString("token"), new Network.OnNetNorkResultListener<ShopInfoBean>() {
                @Override
                public void onNetworkResult(String FN, ShopInfoBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                    TXDCApplication.shopInfo = bean.getData();
                }
            });
    }

    //获取商品详情
    private void getProductDetail() {
        ApiClient.getProductDetail(this, goodsId, new Network.OnNetNorkResultListener<ProductDetailBean>() {
            @Override
            public void onNetworkResult(String FN, ProductDetailBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                productDetailBean = bean;
                // A status of -1 shows the server message and posts finish 500 ms later; the
                // return skips all page filling.
                if (productDetailBean.getStatus() == -1) {
                    MyToast.show(ProductDetailActivity.this, productDetailBean.getMsg());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                    return;
                }

                // Logs a "Product" analytics event with goods id and name, and starts a page view
                // named after the goods, which onPause and the cart button end.
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("goodsId", "" + productDetailBean.getData().getGoodsId());
                eventMap.put("name", productDetailBean.getData().getGoodsName());
                MobclickAgent.onEvent(ProductDetailActivity.this, "Product", eventMap);
                MobclickAgent.onPageStart(productDetailBean.getData().getGoodsName());

                ProductDetailBean.Data data = productDetailBean.getData();
                if (data != null) {
                    // Stores a browsing-history row for this goods through the DAO's
                    // insertOrReplace; the user id is -1 when nobody is logged in.
                    GoodsBean goodsBean = new GoodsBean();
                    // The wall-clock time is used for both the id and createTime of this browsing
                    // record.
                    goodsBean.setId(System.currentTimeMillis());
                    goodsBean.setGoodsId(data.getGoodsId());
                    goodsBean.setGoodsImg(data.getGoodsImg());
                    goodsBean.setGoodsName(data.getGoodsName());
                    goodsBean.setShopPrice(data.getShopPrice());
                    goodsBean.setConsumer_market_price(data.getConsumer_market_price());
                    goodsBean.setMarketPrice(data.getMarketPrice());
                    goodsBean.setSaleNum(data.getSaleNum());
                    goodsBean.setCreateTime(System.currentTimeMillis() + "");
                    if (TXDCApplication.userInfo != null)
                        goodsBean.setUserId(TXDCApplication.userInfo.getUserId());
                    else
                        goodsBean.setUserId(-1);
                    TXDCApplication txdcApplication = (TXDCApplication) getApplication();
                    txdcApplication.getSession().getGoodsBeanDao().insertOrReplace(goodsBean);
                }

                // The gallery count is only known now, so the pager is refreshed and the counter
                // reset to 1 of the new count.
                vp_gallery.getAdapter().notifyDataSetChanged();
                tv_gallery_position.setText("1");
                tv_gallery_count.setText("/" + vp_gallery.getAdapter().getCount());

                tv_shopPrize.setText(productDetailBean.getData().getShopPrice());

                if (!level.equals("1") && level.equals("4")) {
                    TXDCApplication.userInfo.getIsSaler();
                }
                // A non-empty activity price replaces the shop price in the price field.
                if (!TextUtils.isEmpty(productDetailBean.getData().getActivityPrice())) {
                    tv_shopPrize.setText(productDetailBean.getData().getActivityPrice());
                }

                tv_goodsName.setText(productDetailBean.getData().getGoodsName());

                tv_giftScore.setText("购买即可获得" + productDetailBean.getData().getGiftScore() + "积分");

                // favGood from the server decides the initial favorite icons: 0 is the empty icon,
                // any other value the selected one.
                setCollect(productDetailBean.getData().getFavGood());

                // Each accreditation of the shop becomes an icon and name row appended to
                // ll_accreds.
                for (int i = 0; i < productDetailBean.getData().getShop().getAccreds().size(); i++) {
                    View view = View.inflate(ProductDetailActivity.this, R.layout.item_accreds, null);
                    ImageView iv_accredImg = (ImageView) view.findViewById(R.id.iv_accredImg);
                    TextView tv_accredName = (TextView) view.findViewById(R.id.tv_accredName);
                    ImageLoaderUtil.displayImage(productDetailBean.getData().getShop().getAccreds().get(i).getAccredImg(), iv_accredImg);
                    tv_accredName.setText(productDetailBean.getData().getShop().getAccreds().get(i).getAccredName());
                    ll_accreds.addView(view);
                }

                ImageLoaderUtil.displayRoundImage(productDetailBean.getData().getShop().getShopImg(), iv_shopImg);
                tv_shopName.setText(productDetailBean.getData().getShop().getShopName());
                tv_empiricalRange.setText("主营：" + productDetailBean.getData().getShop().getEmpiricalRange());
                // Each shop score is shown with its level word and color through setScore.
                setScore(tv_goodsScore, tv_goodsScore_level, productDetailBean.getData().getShop().getScores().getGoodsScore());
                setScore(tv_serviceScore, tv_serviceScore_level, productDetailBean.getData().getShop().getScores().getServiceScore());
                setScore(tv_timeScore, tv_timeScore_level, productDetailBean.getData().getShop().getScores().getTimeScore());
                ((BaseAdapter) lv_attrs.getAdapter()).notifyDataSetChanged();

                //添加活动
                if (!TextUtils.isEmpty(productDetailBean.getData().getActivityscroll())) {
                    // An activity banner sets the image, shows the countdown box and takes the
                    // activity end date.
                    ImageLoaderUtil.displayImage(productDetailBean.getData().getActivityscroll(), iv_act);
                    actproduct_time.setVisibility(View.VISIBLE);
                    endTime = productDetailBean.getData().getActivityendDate();
                }
                //给赠品
                if (productDetailBean.getData().isReward()) {
                    // The gift block runs after the activity block, so when both apply the gift
                    // image and end date are the ones kept.
                    ImageLoaderUtil.displayImage(productDetailBean.getData().getRewardImg(), iv_act);
                    actproduct_time.setVisibility(View.VISIBLE);
                    endTime = productDetailBean.getData().getRewardEndDate();
                }
                // The countdown starts at once and ticks every 500 ms, only when an end date was
                // found.
                if (!TextUtils.isEmpty(endTime)) {
                    timer = new Timer();
                    timer.schedule(timerTask, 0, 500);
                }

                //规格参数
                specList = new ArrayList<>();
                // Specs are read from the raw response JSON instead of the bean, walking spec and
                // saleSpec objects keyed by item id.
                final JSONObject jsonObject = new JSONObject(responseInfo.result);
                if (jsonObject.getInt("status") == -1)
                    return;

                // isSpec 1 means the goods has sellable specs and the dialogs are built from
                // specList; otherwise they are built from the goods' own name, price and first
                // image.
                if (jsonObject.getJSONObject("data").getInt("isSpec") == 1) {
                    // the last key of defaultSpec names the spec group
                    Iterator<String> iterator = jsonObject.getJSONObject("data").getJSONObject("defaultSpec").keys();
                    // The loop keeps the last key, so with several keys in defaultSpec only the
                    // last group is used. With no keys itemId stays empty and the following
                    // getJSONObject lookups throw, which ends the callback.
                    String itemId = "";
                    while (iterator.hasNext()) {
                        itemId = iterator.next();
                    }
                    // defaultSpec is the item id that is selected first; it is matched against
                    // each map's "itemId" below.
                    defaultSpec = jsonObject.getJSONObject("data").getJSONObject("defaultSpec").getString(itemId);
                    // Each entry of spec.<itemId>.list is joined with the saleSpec entry keyed by
                    // the same itemId; an entry without one is skipped. A missing field makes
                    // getString throw, which stops the whole callback.
                    for (int i = 0; i < jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(itemId).getJSONArray("list").length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("itemId", "" + jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(itemId).getJSONArray("list").getJSONObject(i).getString("itemId"));
                        map.put("itemName", "" + jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(itemId).getJSONArray("list").getJSONObject(i).getString("itemName"));
                        map.put("itemImg", "" + jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(itemId).getJSONArray("list").getJSONObject(i).getString("itemImg"));
                        if (!jsonObject.getJSONObject("data").getJSONObject("saleSpec").has(map.get("itemId")))
                            continue;
                        map.put("id", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("id"));
                        map.put("isDefault", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("isDefault"));
                        map.put("productNo", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("productNo"));
                        map.put("marketPrice", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("marketPrice"));
                        map.put("newshopPrice", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("newshopPrice"));
                        map.put("specPrice", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("specPrice"));
                        map.put("specStock", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("specStock"));
                        map.put("specSetNum", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("specSetNum"));

                        Log.d(TAG, "show: " + new Gson().toJson(map));
                        specList.add(map);
                    }
                    // For the default item, sets the spec label and id and takes specSetNum as the
                    // starting quantity. Example: "3" gives 3 items, "0" gives 1. A non-numeric
                    // value makes parseInt throw.
                    for (Map<String, String> map : specList) {
                        if (map.get("itemId").equals(defaultSpec)) {
                            tv_select_spec.setText(map.get("itemName") + ",");
                            id = map.get("id");
                            num = Integer.parseInt(map.get("specSetNum"));
                            if (num == 0)
                                num = 1;
                            tv_select_num.setText(num + "件");
                        }
                    }
                    // With an activity price only the default item stays selectable, and its
                    // specPrice becomes the activity price. Example: items A, B, C with default B
                    // leave just B.
                    if (!TextUtils.isEmpty(productDetailBean.getData().getActivityPrice())) {
                        // The walk goes backward so that removing an entry does not shift the
                        // indexes still to be visited.
                        for (int i = specList.size() - 1; i >= 0; i--) {
                            if (specList.get(i).get("itemId").equals(defaultSpec)) {
                                tv_select_spec.setText(specList.get(i).get("itemName") + ",");
                                id = specList.get(i).get("id");
                                specList.get(i).put("specPrice", productDetailBean.getData().getActivityPrice());
                            } else {
                                specList.remove(specList.get(i));
                            }
                        }
                    }
                    // The three dialogs share the same specList and group name and differ in their
                    // listener; the two light dialogs also differ in their title text.
                    productSpecDialog = new ProductSpecDialog(ProductDetailActivity.this, jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(itemId).getString("name"), defaultSpec, specList, num, productDetailBean.getData().getDelivery(), onProductSpecDialogListener);
                    productSpecDialogForLight = new ProductSpecDialogForLight(ProductDetailActivity.this, jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(itemId).getString("name"), defaultSpec, specList, "选择配灯", onProductSpecDialogListenerForLight);
                    productSpecDialogForShare = new ProductSpecDialogForLight(ProductDetailActivity.this, jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(itemId).getString("name"), defaultSpec, specList, "选择分享", onProductSpecDialogListenerForShare);
                } else {
                    // Without specs the quantity label shows the current num, normally 1, and the
                    // dialogs get the goods name, market price and first gallery path.
                    tv_select_num.setText(num + "件");
                    // Goods without specs take the first gallery image, or an empty path when the
                    // gallery array is empty.
                    productSpecDialog = new ProductSpecDialog(ProductDetailActivity.this, jsonObject.getJSONObject("data").getString("goodsName"), jsonObject.getJSONObject("data").getString("marketPrice"), jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0), num, productDetailBean.getData().getDelivery(), onProductSpecDialogListener);
                    productSpecDialogForLight = new ProductSpecDialogForLight(ProductDetailActivity.this, jsonObject.getJSONObject("data").getString("goodsName"), jsonObject.getJSONObject("data").getString("marketPrice"), jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0), "选择配灯", onProductSpecDialogListenerForLight);
                    productSpecDialogForShare = new ProductSpecDialogForLight(ProductDetailActivity.this, jsonObject.getJSONObject("data").getString("goodsName"), jsonObject.getJSONObject("data").getString("marketPrice"), jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0), "选择分享", onProductSpecDialogListenerForShare);
                    tv_select_spec.setText(jsonObject.getJSONObject("data").getString("goodsName") + ",");
                }

                // These requests wait for the product data: reward needs the shop id, related
                // goods need the goods key, and the description is guarded so it is only requested
                // once.
                getReward("" + productDetailBean.getData().getShopId());
                getMoreProduct();
                if (goodsDetailBean == null && !getGoods_Detailing) {
                    getGoods_Detailing = true;
                    getGoods_Detail();
                }
            }
        });
    }

    /**
     * One map per sellable item, all values strings, with keys itemId, itemName, itemImg, id,
     * isDefault, productNo, marketPrice, newshopPrice, specPrice, specStock and specSetNum. It is
     * read by the spec, light and share handlers.
     */
    List<Map<String, String>> specList = new ArrayList<>();

    /**
     * The player's download control first asks for external-storage write permission with a
     * one-line rationale, and runs down() once it is granted.
     */
    private OnDownLoadClickListener videoDownLoadClickListener = () -> permissionUtils.requestPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
            new String[]{"存储权限用于保存图片。"}, () -> down());

    /**
     * Saves the goods video as Movies/<goodsName>.mp4 on external storage. An existing file is
     * only reported with its path; otherwise it is downloaded with a progress dialog.
     */
    private void down() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Movies/" + productDetailBean.getData().getGoodsName() + ".mp4");
        if (file.exists()) {
            MyToast.show(ProductDetailActivity.this, "视频已下载\n文件目录：" + file.getPath());
            return;
        }
        ApiClient.downloadFile(this, "http://oss.shop.example/" + productDetailBean.getData().getGoodsVideo(), productDetailBean.getData().getGoodsName() + ".mp4", new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                Log.d("TAG", "onLoading: " + isUploading);
                // Byte counts are cast to int for the progress dialog.
                LoadingProgress.show(ProductDetailActivity.this, (int) current, (int) total);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                LoadingProgress.cancel();
                //更新相册
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Movies/" + productDetailBean.getData().getGoodsName() + ".mp4");
                // The media-scanner broadcast for the saved file makes it show up in gallery apps.
                ProductDetailActivity.this.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                MyToast.show(ProductDetailActivity.this, "视频下载成功");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LoadingProgress.cancel();

                MyToast.show(ProductDetailActivity.this, "视频下载失败：\n" + s);
            }
        });
    }

    //获取商品图文
    private void getGoods_Detail() {
        // Loads the rich-text description and shows it in a new WebView appended under the page.
        ApiClient.getGoods_Detail(this, goodsId, new Network.OnNetNorkResultListener<GoodsDetailBean>() {
            @Override
            public void onNetworkResult(String FN, GoodsDetailBean bean, ResponseInfo<String> responseInfo) {
                goodsDetailBean = bean;
                getGoods_Detailing = false;
                WebView webView = new WebView(ProductDetailActivity.this);
                // Each "<img" in the description gets an inline style that limits it to the screen
                // width. Example: "<img src=a>" becomes "<img
                // style=\"max-width:100%;height:auto;\" src=a>". The trailing style block zeroes
                // border, margin and padding.
                webView.loadDataWithBaseURL("about:blank", "<html><head></head><body>" + goodsDetailBean.getData().getGoodsDesc().replace("<img", "<img " + "style=\"max-width:100%;height:auto;\"") + "</body>" + "<style>*,body,html,div,p,img{border:0;margin:0;padding:0;} </style></html>", "text/html", "utf-8", "about:blank");
                webView.getSettings().setCacheMode
                        (WebSettings.LOAD_NO_CACHE);
                ll_detailimg.addView(webView);
            }
        });
    }

    //获取优惠券列表
    private void getCouponList() {
        // Loads the coupons for this goods. The first result builds the dialog and up to two
        // preview chips; later results only refresh the dialog.
        ApiClient.getCouponListByGoods(this, getToken(), "" + goodsId, new Network.OnNetNorkResultListener<CouponListBean>() {
            @Override
            public void onNetworkResult(String FN, CouponListBean bean, ResponseInfo<String> responseInfo) {
                couponListBean = bean;
                // Once the dialog exists, a reload after receiving a coupon only updates its data
                // and returns, so no extra chips are added.
                if (productCouponDialog != null) {
                    productCouponDialog.notifyDataSetChanged(couponListBean);
                    return;
                }
                // A null coupon list hides the whole coupon row and leaves the dialog null, so
                // tapping the row does nothing.
                if (couponListBean.getData() == null) {
                    ll_coupon.setVisibility(View.GONE);
                } else {
                    productCouponDialog = new ProductCouponDialog(ProductDetailActivity.this, couponListBean, onProductCouponDialogListener);
                    // The loop stops after index 1, so 5 coupons give 2 chips and 1 coupon gives
                    // 1. Each label joins the spend threshold and the coupon value with fixed
                    // characters.
                    for (int i = 0; i < couponListBean.getData().size(); i++) {
                        View view = View.inflate(ProductDetailActivity.this, R.layout.item_coupon, null);
                        TextView tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
                        tv_coupon.setText("满" + couponListBean.getData().get(i).getUseMoney() + "减" + couponListBean.getData().get(i).getCouponValue() + "\u52b5");
                        ll_coupon_show.addView(view);
                        if (i == 1)
                            break;
                    }
                }
            }
        });
    }

    /**
     * Picking a coupon in the dialog claims it only when it has not been received yet.
     */
    private ProductCouponDialog.OnProductCouponDialogListener onProductCouponDialogListener = new ProductCouponDialog.OnProductCouponDialogListener() {
        @Override
        public void onSelect(int position) {
            if (!couponListBean.getData().get(position).getIsReceive())
                receiveCoupon("" + couponListBean.getData().get(position).getCouponId());
        }
    };

    /**
     * Claims one coupon. Status 1 reloads the list, which through the dialog branch above only
     * refreshes the dialog; -1 shows the server message.
     */
    private void receiveCoupon(String couponId) {
        ApiClient.ReceiveCoupon(this, getToken(), couponId, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String FN, Bean bean, ResponseInfo<String> responseInfo) {
                if (bean.getStatus() == 1)
                    getCouponList();
                if (bean.getStatus() == -1) {
                    MyToast.show(ProductDetailActivity.this, bean.getMsg());
                }
            }
        });
    }

    //获取奖励列表
    private void getReward(String shopId) {
        // Loads the order-amount discounts of this goods and shop: up to two chips in the preview,
        // then the full list in a dialog.
        ApiClient.getReward(this, getToken(), "" + goodsId, shopId, new Network.OnNetNorkResultListener<RewardBean>() {
            @Override
            public void onNetworkResult(String FN, RewardBean bean, ResponseInfo<String> responseInfo) {
                rewardBean = bean;
                if (rewardBean.getData() != null) {
                    for (int i = 0; i < rewardBean.getData().getOrderlist().size(); i++) {
                        View view = View.inflate(ProductDetailActivity.this, R.layout.item_reward, null);
                        TextView tv_reward = (TextView) view.findViewById(R.id.tv_reward);
                        tv_reward.setText("满" + rewardBean.getData().getOrderlist().get(i).getOrderMoney() + "减" + rewardBean.getData().getOrderlist().get(i).getReduce() + "");
                        fl_reward_show.addView(view);
                        // After the second chip an extra "..." chip is added and the loop stops.
                        // Example: 3 tiers or 2 tiers give 2 chips and "...", while 1 tier gives 1
                        // chip.
                        if (i == 1) {
                            TextView textView = new TextView(ProductDetailActivity.this);
                            textView.setText("...");
                            fl_reward_show.addView(textView);
                            break;
                        }
                    }

                    // A null data object hides the row instead, and rewardDialog stays null.
                    rewardDialog = new RewardDialog(ProductDetailActivity.this, rewardBean.getData().getOrderlist());
                } else {
                    ll_reward.setVisibility(View.GONE);
                }
            }
        });
    }

    //获取收货地址列表
    private void getAddressList() {
        // Loads the addresses, selects the first one marked default, and creates or refreshes the
        // address dialog.
        ApiClient.getAddressList(this, getToken(), new Network.OnNetNorkResultListener<AddressBean>() {
            @Override
            public void onNetworkResult(String FN, AddressBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                addressBean = bean;
                // A status of -999 or a null list leaves the address text and dialog as they are.
                if (addressBean.getStatus() == -999)
                    return;
                if (addressBean.getData().getList() == null)
                    return;
                // Only the first address with isDefault 1 is used; with none, addressId keeps its
                // old value.
                for (AddressBean.AddressList list : addressBean.getData().getList()) {
                    if (list.getIsDefault() == 1) {
                        addressId = list.getAddressId();
                        tv_select_adress.setText(list.getAreaName() + list.getUserAddress());
                        break;
                    }
                }
                // The first load only creates the dialog. A later load, triggered from
                // onActivityResult, refreshes it and shows it again so the new address can be
                // picked.
                if (productAdressDialog == null) {
                    productAdressDialog = new ProductAdressDialog(ProductDetailActivity.this, bean.getData().getList(), onProductAdressDialogListener);
                } else {
                    productAdressDialog.notifyDataSetChanged(bean.getData().getList());
                    productAdressDialog.show();
                }
            }
        });
    }

    //获取买家秀列表
    private void getBuyerShow() {
        // Loads page 1 of the buyer shows; the section stays hidden when the list is empty.
        ApiClient.getBuyerShow(this, MyShare.get(this).getString("token"), 1, goodsId, new Network.OnNetNorkResultListener<BuyerShowBean>() {
            @Override
            public void onNetworkResult(String FN, BuyerShowBean bean, ResponseInfo responseInfo) throws JSONException {
                buyerShowBean = bean;
                if (buyerShowBean.getData().getData().size() > 0) {
                    layout_product_buyershow.setVisibility(View.VISIBLE);
                    // The title counts every show on the page while the list itself shows at most
                    // two.
                    tv_buyershownum.setText("买家秀(" + buyerShowBean.getData().getData().size() + ")");
                    ((BaseAdapter) lv_buyershow.getAdapter()).notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Writes the score and a level word colored by the score: 0 to 3 are low in green, 4 is
     * average in the text color, 5 is high in red. Any other value leaves the level text and both
     * colors unchanged.
     */
    private void setScore(TextView score, TextView level, int score_) {
        score.setText("" + score_);
        switch (score_) {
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
     * Single click handler for the views registered in initView. Dialog-backed entries do nothing
     * until their dialog has been built by the matching callback.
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
                if (productSpecDialogForShare != null)
                    productSpecDialogForShare.show();
                break;
            case R.id.tv_shoppro:
                if (productDetailBean != null)
                    UIHelper.showShop(this, "" + productDetailBean.getData().getShopId());
                break;
            case R.id.tv_shop:
                if (productDetailBean != null)
                    UIHelper.showShop(this, "" + productDetailBean.getData().getShopId());
                break;
            case R.id.ll_coupon:
                if (productCouponDialog != null) {
                    productCouponDialog.show();
                }
                break;
            case R.id.ll_reward:
                if (rewardDialog != null) {
                    rewardDialog.show();
                }
                break;
            case R.id.ll_adress:
                if (productAdressDialog != null)
                    productAdressDialog.show();
                break;
            case R.id.ll_spec:
                if (productSpecDialog != null)
                    productSpecDialog.show();
                break;
            case R.id.ll_pd:
                if (productSpecDialogForLight != null)
                    productSpecDialogForLight.show();
                break;
            // Add-to-cart and buy both open the same spec dialog; the dialog's own buttons decide
            // between addToCart and buy.
            case R.id.tv_addcart:
                if (productSpecDialog != null)
                    productSpecDialog.show();
                break;
            case R.id.tv_buy:
                if (productSpecDialog != null)
                    productSpecDialog.show();
                break;
            case R.id.ll_service:
                UIHelper.showMyShopMsg(this);
                break;
            // Before switching to the cart tab, ends the analytics page and session as onPause
            // does; the try covers a product bean that has not loaded yet.
            case R.id.rl_cart:
                try {
                    if (productDetailBean.getStatus() != -1)
                        MobclickAgent.onPageEnd(productDetailBean.getData().getGoodsName());
                } catch (Exception ex) {
                    Log.d("omsdebug", "onPause: " + ex + "");
                }
                MobclickAgent.onPause(this);
                backToMain(Main.Cart);
                break;
            case R.id.ll_vip:
                Intent intentVip = new Intent(this, VipWebViewActivity.class);
                intentVip.putExtra(Constance.url, "http://shop.example//vip");
                startActivity(intentVip);
                break;
            case R.id.ll_bs:
            case R.id.tv_bs:
                UIHelper.showBuyerShow(this, goodsId);
                break;
            // The shop list dialog is created on first tap and reused afterwards.
            case R.id.fiv_shop:
                if (shopListDialog == null) {
                    shopListDialog = new ShopListDialog(this);
                }
                shopListDialog.show();
                break;
        }
    }

    /**
     * Dialogs built by the request callbacks, shown by onClick and cancelled in onDestroy; the
     * share dialog is built on first share.
     */
    ShopListDialog shopListDialog;

    RewardDialog rewardDialog;

    ProductCouponDialog productCouponDialog;

    ProductAdressDialog productAdressDialog;

    ProductSpecDialog productSpecDialog;

    ProductShareDialog productShareDialog;

    ProductSpecDialogForLight productSpecDialogForLight;

    ProductSpecDialogForLight productSpecDialogForShare;

    /**
     * Builds a ProductLightBean for the chosen item, or for the whole goods when itemId is empty,
     * adds it to the 3D module's shared selection list and opens its editor.
     */
    private ProductSpecDialogForLight.OnProductSpecDialogListenerForLight onProductSpecDialogListenerForLight = new ProductSpecDialogForLight.OnProductSpecDialogListenerForLight() {
        @Override
        public void onLight(String itemId) {
            productLightBean = new ProductLightBean();
            // An empty item id means no spec: the goods image with the storage host prefix and the
            // goods market price are used.
            if (itemId.equals("")) {
                productLightBean.setItemName("");
                productLightBean.setItemImg("http://oss.shop.example/" + productDetailBean.getData().getGoodsImg());
                productLightBean.setMarketPrice(productDetailBean.getData().getMarketPrice());
            } else {
                // For a spec, the matching map supplies id, name, prices and product number; the
                // image path has every "_thumb" removed before the host prefix is added.
                for (Map<String, String> map : specList) {
                    if (map.get("itemId").equals(itemId)) {
                        productLightBean.setId(map.get("id"));
                        productLightBean.setItemId(map.get("itemId"));
                        productLightBean.setItemName(map.get("itemName"));
                        productLightBean.setItemImg("http://oss.shop.example/" + map.get("itemImg").replace("_thumb", ""));
                        productLightBean.setMarketPrice(map.get("marketPrice"));
                        productLightBean.setSpecPrice(map.get("specPrice"));
                        productLightBean.setProductNo(map.get("productNo"));
                    }
                }
            }
            productLightBean.setGoodsId("" + goodsId);
            productLightBean.setGoodsName(productDetailBean.getData().getGoodsName());
            productLightBean.setGoodsImg(productDetailBean.getData().getGoodsImg());
            // The shop fields come from TXDCApplication.shopInfo, which getUserShop fills.
            productLightBean.setShopId("" + productDetailBean.getData().getShop().getShopId());
            productLightBean.setShopImg(TXDCApplication.shopInfo.getShopPhoto());
            productLightBean.setShopName(TXDCApplication.shopInfo.getShopName());
            productLightBean.setShopTel(TXDCApplication.shopInfo.getUserPhone());
            productLightBean.setShopAddress(TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());

            Intent intent = new Intent(ProductDetailActivity.this, DiyActivity.class);
            // The bean is added to the shared list before the editor starts, so the editor finds
            // it there.
            DemoApplication.mSelectProducts.add(productLightBean);
            startActivity(intent);
        }
    };
    /**
     * The share dialog reuses the light-dialog listener type; the chosen item id goes to share().
     */
    private ProductSpecDialogForLight.OnProductSpecDialogListenerForLight onProductSpecDialogListenerForShare = new ProductSpecDialogForLight.OnProductSpecDialogListenerForLight() {
        @Override
        public void onLight(String itemId) {
            share(itemId);
        }
    };
    /**
     * Keeps id and num in step with the spec dialog and sends the current pair to addToCart or
     * buy.
     */
    private ProductSpecDialog.OnProductSpecDialogListener onProductSpecDialogListener = new ProductSpecDialog.OnProductSpecDialogListener() {
        @Override
        public void onSelectChange(String ItemId) {
            // The label and id come from the map whose itemId matches; an unknown id leaves both
            // as they were.
            for (Map<String, String> map : specList) {
                if (map.get("itemId").equals(ItemId)) {
                    tv_select_spec.setText(map.get("itemName") + ",");
                    id = map.get("id");
                }
            }
        }

        @Override
        public void onNumChange(int num) {
            ProductDetailActivity.this.num = num;
            tv_select_num.setText(num + "件");
        }

        @Override
        public void onButtonClick_AddCart() {
            addToCart(id, num);
            productSpecDialog.dismiss();
        }

        @Override
        public void onButtonClick_Buy() {
            buy(id, num);
            productSpecDialog.dismiss();
        }
    };
    /**
     * Positions refer to addressBean's list, the same list the dialog was given.
     */
    private ProductAdressDialog.OnProductAdressDialogListener onProductAdressDialogListener = new ProductAdressDialog.OnProductAdressDialogListener() {
        @Override
        public void onSelectChanged(int position) {
            addressId = addressBean.getData().getList().get(position).getAddressId();
            tv_select_adress.setText(addressBean.getData().getList().get(position).getAreaName() + addressBean.getData().getList().get(position).getUserAddress());
        }

        // Adding an address opens the add-address screen; a result with request and result code 1
        // reloads the list in onActivityResult.
        @Override
        public void onAdd() {
            UIHelper.showAddAdress(ProductDetailActivity.this);
        }
    };
    /**
     * Share type 0 and 1 send the poster through shareWxPic and sharePyqPic, type 2 saves it to
     * storage; any other type and a null poster do nothing.
     */
    private ProductShareDialog.onShareClickListener onShareClickListener = new ProductShareDialog.onShareClickListener() {

        @Override
        public void onClick(int shareType, Map<String, String> shareData, Bitmap poster, Bitmap code) {
            switch (shareType) {
                case 0:
                    if (poster != null)
                        ShareUtil.shareWxPic(ProductDetailActivity.this, "", poster);
                    break;
                case 1:
                    if (poster != null)
                        ShareUtil.sharePyqPic(ProductDetailActivity.this, "", poster);
                    break;
                case 2:
                    if (poster != null)
                        ImageUtil.saveBitmap(ProductDetailActivity.this, poster);
                    break;
            }
        }
    };

    /**
     * Collects the poster data for the chosen item and asks for a mini-program QR code before
     * showing the share dialog; the loading dialog stays up until then.
     */
    private void share(String itemId) {
        // The product must have loaded without a -1 status.
        if (productDetailBean.getStatus() == -1)
            return;
        LoadingProgress.show(this);
        ApiClient.getConfinfo(this, MyShare.get(this).getString("token"), new Network.OnNetNorkResultListener<ConfInfoBean>() {
            @Override
            public void onNetworkResult(String FN, ConfInfoBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                Map<String, String> map1 = null;
                // The last spec map with the given item id wins; with no match, or for goods
                // without specs, map1 stays null and goods-level values are used.
                for (Map<String, String> map : specList) {
                    if (map.get("itemId").equals(itemId)) {
                        map1 = map;
                    }
                }
                // Poster fields: background and user logo from the config response, goods image,
                // prices and item from the spec or the goods, shop name, phone and address from
                // the app-wide shop info.
                Map<String, String> map = new HashMap<>();
                map.put("goodsPosterBg", bean.getData().getGoodsPosterBg());
                map.put("goodsLogo", map1 != null ? map1.get("itemImg") : productDetailBean.getData().getGoodsImg());
                map.put("shopLogo", TXDCApplication.shopInfo.getShopPhoto());
                map.put("goodsName", productDetailBean.getData().getGoodsName());
                map.put("marketPrice", map1 != null ? map1.get("marketPrice") : productDetailBean.getData().getMarketPrice());
                map.put("newshopPrice", map1 != null ? map1.get("newshopPrice") : productDetailBean.getData().getShopPrice());
                map.put("name", TXDCApplication.shopInfo.getShopName());
                map.put("phone", TXDCApplication.shopInfo.getUserPhone());
                map.put("address", TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());
                map.put("itemName", map1 != null ? map1.get("itemName") : "");
                map.put("itemId", map1 != null ? map1.get("itemId") : "" + productDetailBean.getData().getGoodsId());
                map.put("userLogo", bean.getData().getShopLogo());
                getWeAppShareQrCode(map);
            }
        });
    }

    /**
     * Adds the QR code string under "code", creates the share dialog on first use and shows it
     * with the map.
     */
    private void getWeAppShareQrCode(final Map<String, String> map) {
        ApiClient.getWeAppGoodsQrCode(ProductDetailActivity.this, getToken(), "" + goodsId, new Network.OnNetNorkResultListener<DataBean>() {
            @Override
            public void onNetworkResult(String FN, DataBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                map.put("code", bean.getData());
                if (productShareDialog == null) {
                    productShareDialog = new ProductShareDialog(ProductDetailActivity.this, onShareClickListener);
                }
                productShareDialog.show(map);
                // The loading dialog opened in share() is closed only here, after the dialog is
                // shown.
                LoadingProgress.cancel();
            }
        });
    }

    /**
     * Toggles the favorite. favGood 0 adds one and stores the returned fav id; any other value
     * cancels that record and stores 0.
     */
    private void collect() {
        if (favGood == 0) {
            ApiClient.addFavorites(this, MyShare.get(this).getString("token"), "0", "" + goodsId, new Network.OnNetNorkResultListener<FavBean>() {
                @Override
                public void onNetworkResult(String FN, FavBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                    if (bean.getStatus() == 1) {
                        setCollect(Integer.parseInt(bean.getData().getFId()));
                    }
                }
            });
        }
        // This check sees the same favGood as the first one, because setCollect only runs later in
        // a callback, so each tap sends exactly one request.
        if (favGood != 0) {
            ApiClient.cancelFavorites(this, MyShare.get(this).getString("token"), "0", "" + favGood, new Network.OnNetNorkResultListener<Bean>() {
                @Override
                public void onNetworkResult(String FN, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                    if (bean.getStatus() == 1) {
                        setCollect(0);
                    }
                }
            });
        }
    }

    /**
     * Stores the favorite id and switches both icon sets, the one over the gallery and the one in
     * the solid header.
     */
    private void setCollect(int id) {
        favGood = id;
        if (id == 0) {
            iv_collect_font.setImageResource(R.mipmap.icon_collect);
            iv_collect_back.setImageResource(R.mipmap.img_sc);
        }
        if (id != 0) {
            iv_collect_font.setImageResource(R.mipmap.icon_sc_sel);
            iv_collect_back.setImageResource(R.mipmap.icon_nav_sc_sel);
        }
    }

    /**
     * Adds the chosen spec and quantity to the cart, asking for login when there is no token.
     */
    private void addToCart(String specId, int num) {
        String token = MyShare.get(this).getString("token");
        if (TextUtils.isEmpty(token)) {
            UIHelper.showLogin(this);
            return;
        }
        String Num = num + "";
        ApiClient.addToCart(this, token, goodsId + "", specId, Num, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String FN, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                try {
                    // The raw response is parsed: -999 asks for login, -1 shows the message;
                    // anything else reads data.carts as the new cart count, with a message only
                    // for status 1.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.getInt("status") == -999)
                        UIHelper.showLogin(ProductDetailActivity.this);
                    else if (jsonObject.getInt("status") == -1) {
                        MyToast.show(ProductDetailActivity.this, jsonObject.getString("msg"));
                    } else {
                        if (jsonObject.getInt("status") == 1)
                            MyToast.show(ProductDetailActivity.this, jsonObject.getString("msg"));
                        cartCount = jsonObject.getJSONObject("data").getInt("carts");
                        // onResume is called directly to refresh the cart badge from cartCount.
                        onResume();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks that the spec and quantity can be bought and, on status 1, opens the settlement
     * screen; any other status shows the server message.
     */
    private void buy(String specId, int num) {
        String token = MyShare.get(this).getString("token");
        if (TextUtils.isEmpty(token)) {
            UIHelper.showLogin(this);
            return;
        }
        String Num = num + "";
        ApiClient.buy(this, token, goodsId + "", specId, Num, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String FN, Bean bean, ResponseInfo<String> responseInfo) throws JSONException {
                JSONObject jsonObject = new JSONObject(responseInfo.result);
                if (jsonObject.getInt("status") != 1) {
                    MyToast.show(ProductDetailActivity.this, jsonObject.getString("msg"));
                } else {
                    Intent intent = new Intent(ProductDetailActivity.this, SettleCartActivity.class);
                    // The chosen address id goes along, 0 when no address was found or picked.
                    intent.putExtra("addressId", addressId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Loads related goods once. It needs the product's goods key and fills list_product, falling
     * back to the product's like list.
     */
    private void getMoreProduct() {
        if (productDetailBean == null)
            return;
        if (moreProductBean != null)
            return;
        // An empty placeholder is stored before the request, so a second call while the first is
        // pending returns at the check above.
        moreProductBean = new MoreProductBean();

        ApiClient.getMoreProduct(this, MyShare.get(this).getString("token"), goodsId + "", productDetailBean.getData().getGoodskey(), new Network.OnNetNorkResultListener<MoreProductBean>() {
            @Override
            public void onNetworkResult(String FN, MoreProductBean bean, ResponseInfo<String> responseInfo) throws JSONException {
                moreProductBean = bean;
                if (moreProductBean.getData() != null) {
                    for (MoreProductBean.Data data : moreProductBean.getData()) {
                        // The goods being shown is left out of its own related list.
                        if (data.getGoodsId() == goodsId)
                            continue;
                        list_product.add(data);
                    }
                    ((SimpleItemAnimator) rv_product.getItemAnimator()).setSupportsChangeAnimations(false);
                    // Change animations are switched off and the whole range is rebound.
                    rv_product.getAdapter().notifyItemRangeChanged(0, rv_product.getAdapter().getItemCount());
                }
                // The like list is used when the response has no data or when every related entry
                // was the current goods. Example: a response with only this goods leaves the list
                // empty, so the like list fills it and the title changes.
                if (moreProductBean.getData() == null || moreProductBean.getData() != null && list_product.size() == 0) {
                    tv_more.setText("更多推荐");
                    for (ProductDetailBean.Data.Like like : productDetailBean.getData().getLike()) {
                        list_product.add(like);
                    }
                    ((SimpleItemAnimator) rv_product.getItemAnimator()).setSupportsChangeAnimations(false);
                    rv_product.getAdapter().notifyItemRangeChanged(0, rv_product.getAdapter().getItemCount());
                }
            }
        });
    }

    /**
     * Pauses the video and brings back its cover and counter, then ends the analytics page; the
     * try covers a product that has not loaded yet.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (superPlayer != null) {
            superPlayer.pause();
            rl_video.setVisibility(View.VISIBLE);
            ll_gallery_count.setVisibility(View.VISIBLE);
        }
        try {
            if (productDetailBean.getStatus() != -1)
                MobclickAgent.onPageEnd(productDetailBean.getData().getGoodsName());
        } catch (Exception ex) {
            Log.d("omsdebug", "onPause: " + ex + "");
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart badge shows cartCount and is hidden at 0.
        tv_cart_num.setText("" + cartCount);
        tv_cart_num.setVisibility(cartCount == 0 ? View.GONE : View.VISIBLE);
        if (productDetailBean != null)
            MobclickAgent.onPageStart(productDetailBean.getData().getGoodsName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code 1 mark a return from the add-address screen; the reload also
        // reopens the address dialog when it exists.
        if (requestCode == 1 && resultCode == 1) {
            getAddressList();
        }
    }

    /**
     * Cancels the built dialogs, releases the player and stops the countdown timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (productSpecDialog != null) {
            productSpecDialog.cancel();
        }
        if (productCouponDialog != null) {
            productCouponDialog.cancel();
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
        // The player handles back first and consumes it when its onBackPressed returns true.
        if (null != superPlayer) {
            if (superPlayer.onBackPressed()) {
                return;
            }
        }
        // When opened from a deep link, MainActivity is started before this page finishes.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    /**
     * Runs on the timer thread and hands each update to the UI thread through runOnUiThread; at a
     * 500 ms period the seconds shown lag by at most half a second.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String[] time = getRealtime();
                    tv_time_d.setText(time[0]);
                    tv_time_h.setText(time[1]);
                    tv_time_m.setText(time[2]);
                    tv_time_s.setText(time[3]);
                }
            });
        }

    };

    private String[] getRealtime() {
        // The end date is read as "yyyy-MM-dd HH:mm:ss" in the device's default time zone; a parse
        // failure shows zeros in every field.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date_end;
        try {
            date_end = simpleDateFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return new String[]{"0", "0", "0", "0"};
        }
        long time_end = date_end.getTime();//获取活动结束时间的毫秒数

        long currentTime = System.currentTimeMillis();
        // Splits the remaining ms into days, hours, minutes and seconds. Example: 90061000 ms
        // gives 1, 1, 1, 1. Past the end time, diff is held at zero and each part shows zero.
        long diff = time_end - currentTime;
        if (diff < 0) diff = 0;

        String[] time = new String[4];
        // Integer division keeps only whole units. Example: 3725000 ms gives 0 days, 1 hour, 2
        // minutes and 5 seconds.
        time[0] = String.valueOf(diff / (1000 * 60 * 60 * 24));
        time[1] = String.valueOf(diff % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
        time[2] = String.valueOf(diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) / (1000 * 60));
        time[3] = String.valueOf(diff % (1000 * 60 * 60 * 24) % (1000 * 60 * 60) % (1000 * 60) / 1000);

        return time;
    }
}
