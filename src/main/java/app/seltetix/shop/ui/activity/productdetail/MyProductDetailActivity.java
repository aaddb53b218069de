/*
 * Shows one product and lets the user add it to the cart, buy it, share it or place it in a
 * lighting scene. initView binds the views and sets up the gallery pager, the buyer-show preview,
 * the attribute list and the recommendation grid. Each adapter reads bean fields that start null
 * and are filled by network callbacks. initData works out goodsId and sends five independent
 * requests. The product-detail callback fills the page, builds specList from the raw JSON, creates
 * the spec, light and share dialogs, and then chains the reward, recommendation and
 * HTML-description requests. The fields id, num and addressId hold the current choices: dialogs
 * and callbacks write them, and addToCart and buy read them.
 */
package app.seltetix.shop.ui.activity.productdetail;

import android.Manifest;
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
import app.seltetix.shop.bean.UserIndexBean;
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

/**
 * 原生商品详情页
 *
 */

public class MyProductDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * View references looked up once in initView. Each _font/_back image pair is cross-faded by
	 * the CoordinatorLayout behavior set in initHead, so that only one icon of a pair shows
	 * clearly at a time.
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
	/**
	 * Shows the shop price, or the activity price when activityPrice is non-empty; tv_prize_str
	 * holds the matching label.
	 */
	private TextView tv_shopPrize;
	private TextView tv_prize_str;
	private TextView tv_prices;
	private TextView tv_goodsName;
	private TextView tv_goodsScore;
	private TextView tv_goodsScore_level;
	private TextView tv_serviceScore;
	private TextView tv_serviceScore_level;
	private TextView tv_timeScore;
	private TextView tv_timeScore_level;
	private LinearLayout ll_accreds;
	private ImageView iv_shopImg;
	private TextView tv_shopName;
	private TextView tv_empiricalRange;
	private TextView tv_delivery;
	private LinearLayout ll_coupon;
	private LinearLayout ll_coupon_show;
	private LinearLayout ll_reward;
	private FlowLayout fl_reward_show;
	private LinearLayout ll_spec;
	private LinearLayout ll_adress;
	/**
	 * Tapping this row opens productSpecDialogForLight, which leads to DiyActivity through
	 * onProductSpecDialogListenerForLight.
	 */
	private LinearLayout ll_pd;
	private TextView tv_select_adress;
	private TextView tv_select_spec;
	private TextView tv_select_num;
	private TextView tv_shop;
	private TextView tv_shoppro;
	private TextView tv_giftScore;
	private TextView tv_more;
	private LinearLayout ll_service;
	private RelativeLayout rl_cart;
	private TextView tv_cart_num;
	private TextView tv_addcart;
	private TextView tv_buy;
	private TabLayout tl_main;
	private TextView tv_buyershownum;
	private View layout_product_buyershow;
	private LinearLayout ll_bs;
	private TextView tv_bs;
	private LinearLayout ll_detailimg;
	private NestedScrollView nsv;
	private AppBarLayout appbar;
	private ListView lv_buyershow;
	private ListView lv_attrs;
	private ViewPager vp_gallery;
	private LinearLayout ll_gallery_count;
	private TextView tv_gallery_position;
	private TextView tv_gallery_count;
	private RecyclerView rv_product;
	private ImageView iv_act;
	private View actproduct_time;
	private TextView tv_time_d;
	private TextView tv_time_h;
	private TextView tv_time_m;
	private TextView tv_time_s;
	private FontIconView fiv_shop;

	/**
	 * Dialogs are built only once their data has arrived. The spec, light and share-spec dialogs
	 * are built in the getProductDetail callback, the coupon dialog in getCouponList, the address
	 * dialog in getAddressList, the reward dialog in getReward, the share dialog in
	 * getWeAppShareQrCode, and the shop list on the first fiv_shop tap. onClick null-checks each
	 * one, so a tap that comes before its data does nothing.
	 */
	ShopListDialog shopListDialog;
	ProductSpecDialog productSpecDialog;
	ProductSpecDialogForLight productSpecDialogForLight;
	ProductSpecDialogForLight productSpecDialogForShare;
	ProductAdressDialog productAdressDialog;
	ProductCouponDialog productCouponDialog;
	ProductShareDialog productShareDialog;
	RewardDialog rewardDialog;

	/**
	 * Set before getGoods_Detail is sent and cleared in its callback, so a second product-detail
	 * callback that comes while the first description request is pending does not add a second
	 * WebView.
	 */
	private Boolean getGoods_Detailing = false;
	/**
	 * Read from MyShare, or failing that from TXDCApplication.userInfo, and "0" if neither gives a
	 * value. Only the value "1" changes the price line, in the activity-price branch of
	 * getProductDetail.
	 */
	private String level;

	/**
	 * Starts as the goods id in string form (initData) and is replaced by the saleSpec "id" of the
	 * chosen spec. addToCart and buy send it as selectSpecId.
	 */
	private String id = "0";//规格ID
	/**
	 * Starts at 1. For a spec product it becomes the default spec's specSetNum, with 0 mapped to
	 * 1, and onNumChange then sets it to whatever the dialog reports.
	 */
	private int num = 1;//数量
	/**
	 * setCollect is its only writer. collect() reads it to choose between adding and cancelling
	 * the favorite.
	 */
	private int favGood = 0;//收藏记录id，不为0已收藏，为0未收藏
	/**
	 * Position the player held in its parent when full screen was entered, so that leaving full
	 * screen puts it back in the same slot instead of at the end.
	 */
	private int spChildindex = 0;
	/**
	 * True only while onScrollChange runs, so a tab that the scroll position selects does not make
	 * onTabSelected scroll the page again.
	 */
	private boolean IsSlide = false;//界面滑动
	/**
	 * Set when paging away from the video page stopped a playing video. On coming back to page 0
	 * playback resumes only if this flag is set, so a video the user paused stays paused.
	 */
	private boolean isPause = false;

	/**
	 * Created only when the product has an activity end date, and cancelled in onDestroy.
	 */
	private Timer timer;

	/**
	 * Comes from the deep link's mProductId query parameter or from the "goodsId" extra, which
	 * defaults to 0.
	 */
	private int goodsId;
	/**
	 * itemId of the default spec, read from data.defaultSpec under firstKey. It is matched against
	 * the itemId entries of specList.
	 */
	private String defaultSpec;
	/**
	 * Set from the default address or from a dialog pick, and sent to SettleCartActivity by buy.
	 * It stays 0 if no address list has loaded.
	 */
	private int addressId;//默认收货地址
	/**
	 * Activity end date that getRealtime parses with the pattern yyyy-MM-dd HH:mm:ss.
	 */
	private String endTime;

	/**
	 * Captured when entering full screen. Leaving full screen adds the player back to it; a
	 * rotation to portrait before any entry finds it null and leaves the player in place.
	 */
	private ViewGroup parent;//parent是superPlayer的父亲
	/**
	 * Handles the player's own full-screen toggle in portrait. It moves the player between its
	 * gallery page and the fullScreen container in the same way as onConfigurationChanged does for
	 * rotation.
	 */
	private SuperPlayer.onPortraitFullScreenListener onPortraitFullScreenListener = new SuperPlayer.onPortraitFullScreenListener() {
		@Override
		public void onPortraitFullScreen(boolean isFullScreen) {
			if (superPlayer != null) {
				if (isFullScreen == false) {
					superPlayer.setShowTopControl(false);
					fullScreen.setVisibility(View.GONE);
					fullScreen.removeAllViews();
					parent.addView(superPlayer, spChildindex);
					// LAYOUT_STABLE with the hide-navigation layout flags keeps the content from
					// moving when the system bars come back.
					fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				} else {
					superPlayer.setShowTopControl(true);
					// Looked up again on each entry because instantiateItem builds a new video
					// page and player whenever page 0 is created.
					parent = (ViewGroup) superPlayer.getParent();

					if (parent == null) {
						return;
					}

					// A view occurs only once in its parent, so the match found is its index. For
					// example, a player that is the second child of its page gives spChildindex 1.
					for (int i = 0; i < parent.getChildCount(); i++) {
						if (superPlayer == parent.getChildAt(i)) {
							spChildindex = i;
						}
					}

					// The player has to leave its old parent before it is added to fullScreen,
					// because Android throws IllegalStateException when a view that already has a
					// parent is added to another one.
					parent.removeView(superPlayer);
					fullScreen.addView(superPlayer);
					fullScreen.setVisibility(View.VISIBLE);
					// Immersive flags hide the status and navigation bars while the video fills
					// the screen.
					fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
				}
			} else {
				// Without a player (no video page has been built) the only step is hiding the
				// container.
				fullScreen.setVisibility(View.GONE);
			}
		}
	};
	private SuperPlayer superPlayer;
	private RelativeLayout fullScreen;//全屏
	private RelativeLayout rl_video;
	/**
	 * Holds MoreProductBean.Data and ProductDetailBean.Data.Like objects side by side. The grid
	 * adapter and the click listener choose the cast with instanceof, so any other type would bind
	 * nothing.
	 */
	private List<Object> list_product = new ArrayList<>();

	private RewardBean rewardBean;
	private ProductLightBean productLightBean;
	/**
	 * Each map is one sellable spec with keys itemId, itemName, itemImg, id, isDefault, productNo,
	 * marketPrice, newshopPrice, specPrice, specStock and specSetNum. It is rebuilt in
	 * getProductDetail, passed to all three spec dialogs and searched again by share and onLight.
	 */
	List<Map<String, String>> specList = new ArrayList<>();/*用于规格弹窗*/
	private ProductDetailBean productDetailBean;
	private GoodsDetailBean goodsDetailBean;
	private BuyerShowBean buyerShowBean;
	private AddressBean addressBean;
	private MoreProductBean moreProductBean;

	/**
	 * Receives the spec dialog's events. It writes id and num, then starts the cart or buy request
	 * with those values and dismisses the dialog.
	 */
	private ProductSpecDialog.OnProductSpecDialogListener onProductSpecDialogListener = new ProductSpecDialog.OnProductSpecDialogListener() {
		@Override
		public void onSelectChange(String itemId) {
			// Linear search by itemId. If nothing matches, id and the label keep their previous
			// values.
			for (Map<String, String> map : specList) {
				if (map.get("itemId").equals(itemId)) {
					// The trailing comma separates the spec name from the count that tv_select_num
					// shows next to it.
					tv_select_spec.setText(map.get("itemName") + ",");
					id = map.get("id");
				}
			}
		}

		@Override
		public void onNumChange(int nums) {
			num = nums;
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
	 * Builds a ProductLightBean for the chosen spec and opens DiyActivity. The bean reaches that
	 * screen through the static DemoApplication.mSelectProducts list and not through the intent.
	 * An empty itemId (the no-spec dialog) uses the goods image and market price instead of spec
	 * values.
	 */
	private ProductSpecDialogForLight.OnProductSpecDialogListenerForLight onProductSpecDialogListenerForLight = new ProductSpecDialogForLight.OnProductSpecDialogListenerForLight() {
		@Override
		public void onLight(String itemId) {
			productLightBean = new ProductLightBean();
			if (itemId.equals("")) {
				productLightBean.setItemName("");
				// Server image paths are relative, so the storage base URL is put in front of
				// them.
				productLightBean.setItemImg("http://oss.example/" + productDetailBean.getData().getGoodsImg());
				productLightBean.setMarketPrice(productDetailBean.getData().getMarketPrice());
			} else {
				for (Map<String, String> map : specList) {
					if (map.get("itemId").equals(itemId)) {
						productLightBean.setId(map.get("id"));
						productLightBean.setItemId(map.get("itemId"));
						productLightBean.setItemName(map.get("itemName"));
						// Removing "_thumb" from the item image path gives the full-size image
						// instead of the thumbnail.
						productLightBean.setItemImg("http://oss.example/" + map.get("itemImg").replace("_thumb", ""));
						productLightBean.setMarketPrice(map.get("marketPrice"));
						productLightBean.setSpecPrice(map.get("specPrice"));
						productLightBean.setProductNo(map.get("productNo"));
					}
				}
			}
			productLightBean.setGoodsId(goodsId + "");
			productLightBean.setGoodsName(productDetailBean.getData().getGoodsName());
			productLightBean.setGoodsImg(productDetailBean.getData().getGoodsImg());
			// The shop fields come from TXDCApplication.shopInfo, which getUserShop loads only
			// when it is still null. This step depends on that data being present when the user
			// makes the choice.
			productLightBean.setShopId(productDetailBean.getData().getShop().getShopId() + "");
			productLightBean.setShopImg(TXDCApplication.shopInfo.getShopPhoto());
			productLightBean.setShopName(TXDCApplication.shopInfo.getShopName());
			productLightBean.setShopTel(TXDCApplication.shopInfo.getUserPhone());
			productLightBean.setShopAddress(TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());

			Intent intent = new Intent(MyProductDetailActivity.this, DiyActivity.class);
            // The bean is added to the shared list without clearing it, so every choice adds
            // another entry.
            DemoApplication.mSelectProducts.add(productLightBean);
			startActivity(intent);
		}
	};

	/**
	 * The share dialog uses the light-dialog class with a different title. Its choice goes
	 * straight to share.
	 */
	private ProductSpecDialogForLight.OnProductSpecDialogListenerForLight onProductSpecDialogListenerForShare = new ProductSpecDialogForLight.OnProductSpecDialogListenerForLight() {
		@Override
		public void onLight(String itemId) {
			share(itemId);
		}
	};


	/**
	 * The position indexes addressBean's list, which the dialog was built or last refreshed with.
	 * The chosen address id is the one buy sends on.
	 */
	private ProductAdressDialog.OnProductAdressDialogListener onProductAdressDialogListener = new ProductAdressDialog.OnProductAdressDialogListener() {
		@Override
		public void onSelectChanged(int position) {
			addressId = addressBean.getData().getList().get(position).getAddressId();
			tv_select_adress.setText(addressBean.getData().getList().get(position).getAreaName() + addressBean.getData().getList().get(position).getUserAddress());
		}

		@Override
		public void onAdd() {
			// Once an address has been added, onActivityResult with request and result code 1
			// reloads the list, and getAddressList then reopens this dialog with it.
			UIHelper.showAddAdress(MyProductDetailActivity.this);
		}
	};

	private CouponListBean couponListBean;

	/**
	 * Only a coupon not yet received sends a receive request. A successful receive reloads the
	 * coupon list, which refreshes this dialog.
	 */
	private ProductCouponDialog.OnProductCouponDialogListener onProductCouponDialogListener = new ProductCouponDialog.OnProductCouponDialogListener() {
		@Override
		public void onSelect(int position) {
			if (!couponListBean.getData().get(position).getIsReceive())
				receiveCoupon(couponListBean.getData().get(position).getCouponId() + "");
		}
	};

	/**
	 * Positions 0 and 1 send the poster bitmap to ShareUtil.shareWxPic and sharePyqPic, and
	 * position 2 saves it with ImageUtil.saveBitmap. A null bitmap does nothing.
	 */
	private ProductShareDialog.onShareClickListener onShareClickListener = new ProductShareDialog.onShareClickListener() {

		@Override
		public void onClick(int position, Map<String, String> data, Bitmap bitmap, Bitmap username) {
			switch (position) {
				case 0:
					if (bitmap != null) {
						//分享到微信
						ShareUtil.shareWxPic(MyProductDetailActivity.this, "", bitmap);
					}
					break;
				case 1:
					if (bitmap != null) {
						ShareUtil.sharePyqPic(MyProductDetailActivity.this, "", bitmap);
					}
					break;
				case 2:
					if (bitmap != null) {
						ImageUtil.saveBitmap(MyProductDetailActivity.this, bitmap);
					}
					break;
			}
		}
	};

	@Override
	protected void initView() {
		// The layout must be set before any findViewById below, or every lookup returns null.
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
		actproduct_time = findViewById(R.id.actproduct_time);
		tv_time_d = (TextView) findViewById(R.id.tv_time_d);
		tv_time_h = (TextView) findViewById(R.id.tv_time_h);
		tv_time_m = (TextView) findViewById(R.id.tv_time_m);
		tv_time_s = (TextView) findViewById(R.id.tv_time_s);
		fiv_shop = (FontIconView) findViewById(R.id.fiv_shop);
		fiv_shop.setOnClickListener(this);

		// The order is safe because initHead reads vp_gallery, lv_attrs and rv_product only inside
		// listeners. Those fire after the later init methods have assigned the fields.
		initHead();//初始化顶部
		initGallery();//初始化相册
		initBuyerShow();//买家秀
		initParameter();//参数
		initProductList();//商品列表
	}

	/**
	 * Sets up tabs 0 (top), 1 (attributes) and 2 (recommendations), which both move the scroll
	 * view and follow it. It also sets up the head behavior that fades the toolbar in as the
	 * content scrolls up.
	 */
	private void initHead() {
		tl_main.setTabTextColors(ContextCompat.getColor(this, R.color.text_black1), ContextCompat.getColor(this, R.color.black));
		tl_main.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.red_theme));
		// Density times 1 gives a 1 dp indicator in pixels.
		tl_main.setSelectedTabIndicatorHeight((int) (1 * getResources().getDisplayMetrics().density));
		tl_main.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (IsSlide) {
					return;
				}
				// Tab 0 expands the app bar and returns to the top. Tabs 1 and 2 collapse it and
				// scroll to their section.
				if (tab.getPosition() == 0) {
					appbar.setExpanded(true, true);
					nsv.smoothScrollTo(0, 0);
				}
				if (tab.getPosition() == 1) {
					appbar.setExpanded(false, true);
					// Subtracting the head height puts the section top just below the head bar
					// that overlays the content, instead of under it.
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

		// i1 is the new scrollY. Adding the head height and the screen height gives a point below
		// the visible area. rv_product is tested first because it lies lower. Example: head 150,
		// screen 2000 and lv_attrs at y 3000 select tab 1 once scrollY reaches 850.
		nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
				// Raised around the select() calls so that onTabSelected returns early and does
				// not fight the user's scroll.
				IsSlide = true;
				if (i1 + rl_head.getHeight() + getResources().getDisplayMetrics().heightPixels >= rv_product.getY()) {
					tl_main.getTabAt(2).select();
				} else if (i1 + rl_head.getHeight() + getResources().getDisplayMetrics().heightPixels >= lv_attrs.getY()) {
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
				if (dependency instanceof NestedScrollView) {
					return true;
				} else {
					return false;
				}
			}

			@Override
			public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
				// y is the fraction of the way the scroll view's top has moved from the gallery
				// bottom up to the head bottom. Example: gallery 1000, head bottom 200 and scroll
				// view at y 600 give 400 / 800 = 0.5. At y <= 0 the tabs are hidden entirely.
				float defHeight = vp_gallery.getHeight();
				float pHeight = defHeight - (child.getY() + child.getHeight());
				float cHeight = defHeight - dependency.getY();
				float y = cHeight / pHeight;
				iv_bg_head.setAlpha(y);
				iv_back_font.setAlpha(y);
				iv_collect_font.setAlpha(y);
				iv_share_font.setAlpha(y);
				tl_main.setAlpha(y);
				if (y <= 0) {
					tl_main.setVisibility(View.GONE);
				} else {
					tl_main.setVisibility(View.VISIBLE);
				}
				// The _back icons take the complement of the _font alpha, so as one icon of each
				// pair fades in the other fades out.
				iv_back_back.setAlpha(1 - y);
				iv_collect_back.setAlpha(1 - y);
				iv_share_back.setAlpha(1 - y);
				return true;
			}
		});
	}

	/**
	 * Gallery pager. When goodsVideo is non-empty, page 0 is a video page and the image pages
	 * follow it, shifted by one.
	 */
	private void initGallery() {
		fullScreen = (RelativeLayout) findViewById(R.id.full_screen);
		vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
		vp_gallery.setHorizontalFadingEdgeEnabled(false);
		// Keeps pages up to 10 away from the current one in place, so the video page and its
		// player are not destroyed while the user browses the images.
		vp_gallery.setOffscreenPageLimit(10);
		vp_gallery.setAdapter(new PagerAdapter() {
			// Full list of gallery URLs, copied in on the first image tap and reused for later
			// taps.
			private List<String> data = new ArrayList<>();

			@Override
			public int getCount() {
				// Count is 0 until the detail arrives, and then the gallery size plus one for a
				// video. Example: 4 images and a video give 5 pages.
				if (productDetailBean == null) {
					return 0;
				}
				if (productDetailBean.getData() == null) {
					return 0;
				}
				int i = productDetailBean.getData().getGallery().size();
				if (!TextUtils.isEmpty(productDetailBean.getData().getGoodsVideo())) {
					i += 1;
				}
				return i;
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// With a video, position 0 is the player and other positions move down by one.
				// Example: pager position 3 shows gallery image 2.
				if (!TextUtils.isEmpty(productDetailBean.getData().getGoodsVideo())) {
					if (position == 0) {
						String mVideoUrl = "http://oss.example/" + productDetailBean.getData().getGoodsVideo();
						View view = View.inflate(MyProductDetailActivity.this, R.layout.videopage, null);
						// The field is replaced whenever page 0 is built. The page listener,
						// onPause, onDestroy and rotation all reach the player through this field.
						superPlayer = (SuperPlayer) view.findViewById(R.id.superPlayer);
						superPlayer.setShowTopControl(false);
						superPlayer.setTitle(productDetailBean.getData().getGoodsName());
						rl_video = (RelativeLayout) view.findViewById(R.id.rl_video);
						ImageView iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
						LinearLayout ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
						TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
						ImageLoaderUtil.displayImage(productDetailBean.getData().getGoodsImg(), iv_goods);
						superPlayer.onPrepared(new SuperPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(IMediaPlayer mp) {
								// The duration in milliseconds becomes two-digit minutes and
								// seconds. Example: 95,000 ms gives minute 1 and second 35, shown
								// as 01'35.
								DecimalFormat df = new DecimalFormat("00");
								int minute = (int) (mp.getDuration() / 1000 / 60);
								int second = (int) (mp.getDuration() / 1000 % 60);
								tv_time.setText("" + df.format(minute) + "'" + df.format(second));
							}
						});
						// When playback ends, the cover and the page counter are shown again.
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

						ll_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								rl_video.setVisibility(View.GONE);
								ll_gallery_count.setVisibility(View.GONE);
								superPlayer.play(mVideoUrl);
							}
						});
						// Clicking the button in code starts playback as soon as the page is
						// built, which hides the cover and the counter.
						ll_btn.callOnClick();
						container.addView(view);
						return view;
					} else {
						position = position - 1;
					}
				}
				ImageView imageView = new ImageView(MyProductDetailActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoaderUtil.displayImage(productDetailBean.getData().getGallery().get(position), imageView);
				container.addView(imageView);
				// A copy is needed because position was reassigned above and the anonymous
				// listener can only capture an effectively final variable.
				int finalPosition = position;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (data.size() == 0) {
							for (String url : productDetailBean.getData().getGallery()) {
								data.add(url);
							}
						}
						UIHelper.showImage(MyProductDetailActivity.this, data, finalPosition, productDetailBean.getData().getGoodsName());
					}
				});
				return imageView;
			}
		});

		vp_gallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int i) {
				// The counter is 1-based over the adapter count, which includes the video page.
				tv_gallery_position.setText((i + 1) + "");
				tv_gallery_count.setText("/" + vp_gallery.getAdapter().getCount());
				if (superPlayer != null) {
					// Paging away from a playing video pauses it and records that; coming back
					// resumes it only in that case.
					if (superPlayer.isPlaying() && (i != 0)) {
						superPlayer.pause();
						isPause = true;
					}
					ll_gallery_count.setVisibility(View.VISIBLE);
					if (i == 0) {
						// On page 0 the counter shows only while the video cover is visible, that
						// is, while nothing is playing.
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
	 * The player's download button first asks for storage permission, and down() runs only once
	 * that is granted.
	 */
	private OnDownLoadClickListener videoDownLoadClickListener = () -> permissionUtils.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new String[]{"存储权限用于保存图片。"}, () -> down());

	/**
	 * Rotation handling. Android calls this only for changes the manifest lets the activity handle
	 * itself, so the activity and the player survive the rotation. Landscape moves the player into
	 * fullScreen and portrait returns it to its page.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (superPlayer != null) {
			superPlayer.onConfigurationChanged(newConfig);
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				superPlayer.setShowTopControl(false);
				fullScreen.setVisibility(View.GONE);
				fullScreen.removeAllViews();
				if (parent != null)
					parent.addView(superPlayer, spChildindex);
				fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			} else {
				superPlayer.setShowTopControl(true);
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
				fullScreen.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
			}
		} else {
			fullScreen.setVisibility(View.GONE);
		}
	}

	/**
	 * Buyer-show preview. It shows at most the first two entries of page 1, and ll_bs/tv_bs open
	 * the full list.
	 */
	private void initBuyerShow() {
		lv_buyershow = (ListView) findViewById(R.id.lv_buyershow);
		lv_buyershow.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				if (buyerShowBean == null) {
					return 0;
				}
				// Capped at two rows. Example: 5 entries show 2.
				int a = buyerShowBean.getData().getData().size();
				if (a > 2) {
					return 2;
				}
				return a;
			}

			@Override
			public Object getItem(int i) {
				return null;
			}

			@Override
			public long getItemId(int i) {
				return 0;
			}

			@Override
			public View getView(int i, View convertView, ViewGroup viewGroup) {
				// Each row is inflated fresh and convertView is ignored, because picture tiles are
				// added to ll_buyershowpic and would build up on a reused row.
				View view = View.inflate(MyProductDetailActivity.this, R.layout.item_buyershow, null);
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				LinearLayout ll_buyershowpic = (LinearLayout) view.findViewById(R.id.ll_buyershowpic);
				TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_content.setText(buyerShowBean.getData().getData().get(i).getContent());
				tv_time.setText(buyerShowBean.getData().getData().get(i).getCreateTime());
				// An entry with a video gets a leading tile: its first image as a poster (black if
				// it has none) and an icon that opens the video.
				if (!buyerShowBean.getData().getData().get(i).getShowVideo().equals("")) {
					View view2 = View.inflate(MyProductDetailActivity.this, R.layout.item_buyershow_pic, null);
					ImageView iv_pic = (ImageView) view2.findViewById(R.id.iv_pic);
					iv_pic.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
					if (buyerShowBean.getData().getData().get(i).getShowimg().size() > 0) {
						ImageLoaderUtil.displayImage(buyerShowBean.getData().getData().get(i).getShowimg().get(0), iv_pic);
					} else {
						iv_pic.setBackgroundColor(0xff000000);
					}
					FontIconView fiv_isdispaly = (FontIconView) view2.findViewById(R.id.fiv_isdispaly);
					fiv_isdispaly.setVisibility(View.VISIBLE);
					fiv_isdispaly.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showVideo(MyProductDetailActivity.this, buyerShowBean.getData().getData().get(i).getShowVideo(), "卖家秀");
						}
					});

					// Tiles are 100 dp wide. The video tile gets a 15 dp left margin because it
					// comes first.
					LinearLayout.LayoutParams ivparams = new LinearLayout.LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.MATCH_PARENT);
					ivparams.setMargins((int) (15 * getResources().getDisplayMetrics().density), 0, 0, 0);
					view2.setLayoutParams(ivparams);
					ll_buyershowpic.addView(view2);
				}
				int j = buyerShowBean.getData().getData().get(i).getShowimg().size();
				for (int k = 0; k < j; k++) {
					View view2 = View.inflate(MyProductDetailActivity.this, R.layout.item_buyershow_pic, null);
					ImageView iv_pic = (ImageView) view2.findViewById(R.id.iv_pic);
					ImageLoaderUtil.displayImage(buyerShowBean.getData().getData().get(i).getShowimg().get(k), iv_pic);
					int finalK = k;
					iv_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showImage(MyProductDetailActivity.this, buyerShowBean.getData().getData().get(i).getShowimg(), finalK, productDetailBean.getData().getGoodsName());
						}
					});
					LinearLayout.LayoutParams ivparams = new LinearLayout.LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LinearLayout.LayoutParams.MATCH_PARENT);
					ivparams.setMargins((int) (5 * getResources().getDisplayMetrics().density), 0, 0, 0);
					// Middle tiles get 5 dp on the left. The last tile adds 15 dp on the right.
					// The first tile gets 15 dp on the left only when no video tile comes before
					// it. For a single image without video both checks match and the later call
					// wins, giving left 15 and right 0.
					if (k == buyerShowBean.getData().getData().get(i).getShowimg().size() - 1) {
						ivparams.setMargins((int) (5 * getResources().getDisplayMetrics().density), 0, (int) (15 * getResources().getDisplayMetrics().density), 0);
					}
					if (k == 0 && buyerShowBean.getData().getData().get(i).getShowVideo().equals("")) {
						ivparams.setMargins((int) (15 * getResources().getDisplayMetrics().density), 0, 0, 0);
					}
					view2.setLayoutParams(ivparams);
					ll_buyershowpic.addView(view2);
				}
				return view;
			}
		});
	}

	/**
	 * Attribute list. It shows nothing until productDetailBean has data, and then one name/value
	 * row per attr.
	 */
	private void initParameter() {
		lv_attrs = (ListView) findViewById(R.id.lv_attrs);
		lv_attrs.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				if (productDetailBean == null) {
					return 0;
				}
				if (productDetailBean.getData() == null) {
					return 0;
				}
				return productDetailBean.getData().getAttrs().size();
			}

			@Override
			public Object getItem(int i) {
				return null;
			}

			@Override
			public long getItemId(int i) {
				return 0;
			}

			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				// Each row is inflated fresh; the rows are simple enough that reuse is not needed.
				view = View.inflate(MyProductDetailActivity.this, R.layout.item_attrs, null);
				TextView tv_attrName = (TextView) view.findViewById(R.id.tv_attrName);
				TextView tv_attrVal = (TextView) view.findViewById(R.id.tv_attrVal);
				tv_attrName.setText(productDetailBean.getData().getAttrs().get(i).getAttrName());
				tv_attrVal.setText(productDetailBean.getData().getAttrs().get(i).getAttrVal());
				return view;
			}
		});
	}

	/**
	 * Two-column grid of list_product. The entries are either related products or, as a fallback,
	 * the "like" items from the detail response.
	 */
	private void initProductList() {
		rv_product = (RecyclerView) findViewById(R.id.rv_product);
		rv_product.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
		rv_product.setAdapter(new RecyclerView.Adapter() {
			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
				return new ViewHolder(view);
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
				if ((list_product.get(position) instanceof MoreProductBean.Data)) {
					MoreProductBean.Data d = (MoreProductBean.Data) list_product.get(position);
					ViewHolder viewHolder = (ViewHolder) holder;
					// Clearing the bitmap first stops a recycled holder from showing the previous
					// product's image while the new one loads.
					viewHolder.iv.setImageBitmap(null);
					ImageLoaderUtil.displayImage(d.getGoodsImg(), viewHolder.iv);
					viewHolder.tx.setText(d.getGoodsName());
					viewHolder.tv_marketPrice.setText(d.getShopPrice() + "");
					viewHolder.tv_saleNum.setText(d.getSaleNum() + "人付款");
					if (TextUtils.isEmpty(d.getGoodsVideo())) {
						viewHolder.fiv_isdispaly.setVisibility(View.GONE);
					} else {
						viewHolder.fiv_isdispaly.setVisibility(View.VISIBLE);
					}
				} else if (list_product.get(position) instanceof ProductDetailBean.Data.Like) {
					ProductDetailBean.Data.Like d = (ProductDetailBean.Data.Like) list_product.get(position);
					ViewHolder viewHolder = (ViewHolder) holder;
					viewHolder.iv.setImageBitmap(null);
					ImageLoaderUtil.displayImage(d.getGoodsImg(), viewHolder.iv);
					viewHolder.tx.setText(d.getGoodsName());
					viewHolder.tv_marketPrice.setText(d.getShopPrice() + "");
					viewHolder.tv_saleNum.setText(d.getSaleNum() + "人付款");
					if (d.getIsVideo()) {
						viewHolder.fiv_isdispaly.setVisibility(View.VISIBLE);
					} else {
						viewHolder.fiv_isdispaly.setVisibility(View.GONE);
					}
				}
				// The row height is reset to wrap content on every bind, so each cell is sized to
				// its own content.
				ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			@Override
			public int getItemCount() {
				return list_product.size() == 0 ? 0 : list_product.size();
			}

			class ViewHolder extends RecyclerView.ViewHolder {
				ImageView iv;
				TextView tx, tv_marketPrice, tv_consumer_market_price, tv_saleNum;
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


			// Positions below list_product.size() each take one of the two columns. Position
			// list_product.size() would take the full row width.
			@Override
			public void onAttachedToRecyclerView(RecyclerView recyclerView) {
				super.onAttachedToRecyclerView(recyclerView);
				RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
				if (manager instanceof GridLayoutManager) {
					final GridLayoutManager gridManager = ((GridLayoutManager) manager);
					gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanSize(int position) {
							return (position == list_product.size()) ? gridManager.getSpanCount() : 1;
						}
					});
				}
			}
		});
		rv_product.addOnItemTouchListener(new OnRecyclerItemClickListener(rv_product) {
			@Override
			public void onItemClick(RecyclerView.ViewHolder vh, int i) {
				// Taps on the position just past the last product are ignored, matching the span
				// rule above.
				if (i == list_product.size()) {
					return;
				}
				if ((list_product.get(i) instanceof MoreProductBean.Data)) {
					UIHelper.showProductDetail(MyProductDetailActivity.this, ((MoreProductBean.Data) list_product.get(i)).getGoodsId());
				} else if ((list_product.get(i) instanceof ProductDetailBean.Data.Like)) {
					UIHelper.showProductDetail(MyProductDetailActivity.this, ((ProductDetailBean.Data.Like) list_product.get(i)).getGoodsId());
				}
			}

			@Override
			public void onItemLongClick(RecyclerView.ViewHolder vh, int i) {

			}
		});
	}

	/**
	 * Works out the goods id and the user level, then sends the initial requests. For a deep link,
	 * mProductId must be a decimal integer, because Integer.parseInt throws on anything else,
	 * including a missing parameter.
	 */
	@Override
	protected void initData() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = getIntent().getData();
			if (null != uri) {
				goodsId = Integer.parseInt(uri.getQueryParameter("mProductId"));
			}
		} else {
			goodsId = getIntent().getIntExtra("goodsId", 0);
		}
		// Goods id used as the default selection id until a spec is chosen.
		id = goodsId + "";

		// The level is cached in MyShare after the first time it is read from userInfo. The empty
		// catch leaves level at "0" if that lookup throws.
		if (!TextUtils.isEmpty(MyShare.get(MyProductDetailActivity.this).getString("level"))) {
			level = MyShare.get(MyProductDetailActivity.this).getString("level");
		} else {
			level = "0";
			UserIndexBean.Data userInfo;
			try {
				userInfo = TXDCApplication.userInfo;
				if (userInfo != null) {
					level = userInfo.getLevel();
					MyShare.get(MyProductDetailActivity.this).putString("level", level);
				}
			} catch (Exception e) {
			}
		}
		Log.d("TAG", "initData: level" + level);
		// The five requests are independent and their callbacks may arrive in any order. Requests
		// that need product data (reward, recommendations, description) are chained from the
		// product-detail callback instead.
		getUserShop();
		getProductDetail();
		getCouponList();
		getBuyerShow();
		getAddressList();
	}

	/**
	 * Fetches shop info only when the app-wide cache is empty and stores it there. The light and
	 * share flows read it later.
	 */
	private void getUserShop() {
		if (TXDCApplication.shopInfo == null) {
			ApiClient.getShopInfo(MyProductDetailActivity.this, MyShare.get(MyProductDetailActivity.this).getString("token"), new Network.OnNetNorkResultListener<ShopInfoBean>() {
				@Override
				public void onNetworkResult(String msg, ShopInfoBean t, ResponseInfo<String> response) throws JSONException {
					TXDCApplication.shopInfo = t.getData();
				}
			});
		}
	}

	/**
	 * Loads the product and fills most of the page. A status of -1 shows the server message and
	 * closes the screen after 500 ms.
	 */
	private void getProductDetail() {
		ApiClient.getProductDetail(MyProductDetailActivity.this, goodsId, new Network.OnNetNorkResultListener<ProductDetailBean>() {
			@Override
			public void onNetworkResult(String msg, ProductDetailBean t, ResponseInfo<String> response) throws JSONException {
				productDetailBean = t;
				if (productDetailBean.getStatus() == -1) {
					MyToast.show(MyProductDetailActivity.this, productDetailBean.getMsg());
					// Posting the finish lets the toast be seen before the activity closes.
					new Handler().postDelayed(() -> finish(), 500);
					return;
				}


				// 友盟事件统计
				HashMap<String, String> eventMap = new HashMap<String, String>();
				eventMap.put("goodsId", "" + productDetailBean.getData().getGoodsId());
				eventMap.put("name", productDetailBean.getData().getGoodsName());
				MobclickAgent.onEvent(MyProductDetailActivity.this, "Product", eventMap);
				MobclickAgent.onPageStart(productDetailBean.getData().getGoodsName());

				// Records the visit as a GoodsBean row through the DAO. userId is -1 when nobody
				// is logged in.
				ProductDetailBean.Data goods = productDetailBean.getData();
				if (goods != null) {
					GoodsBean goodsBean = new GoodsBean();
					// Taking the row id from the current time makes each visit a new row unless
					// two visits land in the same millisecond.
					goodsBean.setId(System.currentTimeMillis());
					goodsBean.setGoodsId(goods.getGoodsId());
					goodsBean.setGoodsImg(goods.getGoodsImg());
					goodsBean.setGoodsName(goods.getGoodsName());
					goodsBean.setShopPrice(goods.getShopPrice());
					goodsBean.setConsumer_market_price(goods.getConsumer_market_price());
					goodsBean.setMarketPrice(goods.getMarketPrice());
					goodsBean.setSaleNum(goods.getSaleNum());
					goodsBean.setCreateTime("" + System.currentTimeMillis());
					if (TXDCApplication.userInfo != null)
						goodsBean.setUserId(TXDCApplication.userInfo.getUserId());
					else
						goodsBean.setUserId(-1);
					((TXDCApplication) getApplication()).getSession().getGoodsBeanDao().insertOrReplace(goodsBean);
				}

				// The pager count is non-zero only now, so the adapter must be told to build
				// pages. The counter starts at 1 over the new count.
				vp_gallery.getAdapter().notifyDataSetChanged();
				tv_gallery_position.setText("1");
				tv_gallery_count.setText("/" + vp_gallery.getAdapter().getCount());
				if (!TextUtils.isEmpty(productDetailBean.getData().getActivityscroll())) {
					ImageLoaderUtil.displayImage(productDetailBean.getData().getActivityscroll(), iv_act);
					actproduct_time.setVisibility(View.VISIBLE);
				}
				tv_shopPrize.setText(productDetailBean.getData().getShopPrice());
				tv_prize_str.setText("优惠价:");
				tv_prices.setText("零售价: ¥" + productDetailBean.getData().getNewshopPrice());
				// Activity-price products show the activity price in large type. Level "1" then
				// lists the discount and retail prices, and any other level lists the wholesale,
				// discount and retail prices.
				if (!TextUtils.isEmpty(productDetailBean.getData().getActivityPrice())) {
					tv_shopPrize.setText(productDetailBean.getData().getActivityPrice());
					tv_prize_str.setText("活动价:");
					if (level.equals("1"))
						tv_prices.setText("优惠价: ¥" + productDetailBean.getData().getShopPrice() + "   零售价: ¥" + productDetailBean.getData().getNewshopPrice());
					else
						tv_prices.setText("批发价: ¥" + productDetailBean.getData().getShopPrice() + "   优惠价: ¥" + productDetailBean.getData().getMarketPrice() + "   零售价: ¥" + productDetailBean.getData().getNewshopPrice());

				}
				tv_goodsName.setText(productDetailBean.getData().getGoodsName());
				tv_giftScore.setText("购买即可获得" + productDetailBean.getData().getGiftScore() + "积分");

				// Applies the server's favorite record id so the heart icons match.
				setCollect(productDetailBean.getData().getFavGood());

				// Adds one certification chip per accred. Chips are added on every run of this
				// callback.
				for (int i = 0; i < productDetailBean.getData().getShop().getAccreds().size(); i++) {
					View view = View.inflate(MyProductDetailActivity.this, R.layout.item_accreds, null);
					ImageView iv_accredImg = (ImageView) view.findViewById(R.id.iv_accredImg);
					TextView tv_accredName = (TextView) view.findViewById(R.id.tv_accredName);
					ImageLoaderUtil.displayImage(productDetailBean.getData().getShop().getAccreds().get(i).getAccredImg(), iv_accredImg);
					tv_accredName.setText(productDetailBean.getData().getShop().getAccreds().get(i).getAccredName());
					ll_accreds.addView(view);
				}
				ImageLoaderUtil.displayRoundImage(productDetailBean.getData().getShop().getShopImg(), iv_shopImg);
				tv_shopName.setText(productDetailBean.getData().getShop().getShopName());
				tv_empiricalRange.setText("主营：" + productDetailBean.getData().getShop().getEmpiricalRange());
				setScore(tv_goodsScore, tv_goodsScore_level, productDetailBean.getData().getShop().getScores().getGoodsScore());
				setScore(tv_serviceScore, tv_serviceScore_level, productDetailBean.getData().getShop().getScores().getServiceScore());
				setScore(tv_timeScore, tv_timeScore_level, productDetailBean.getData().getShop().getScores().getTimeScore());
				((BaseAdapter) lv_attrs.getAdapter()).notifyDataSetChanged();
				// The countdown runs only when an end date exists. A 500 ms period makes the
				// seconds field change at least once per second.
				endTime = productDetailBean.getData().getActivityendDate();
				if (TextUtils.isEmpty(endTime) == false) {
					timer = new Timer();
					timer.schedule(timerTask, 0, 500);
				}

				//处理规格
				specList = new ArrayList<>();
				JSONObject jsonObject = new JSONObject(response.result);
				// Stops spec handling when the raw JSON has status -1, just as the bean check
				// above stops the rest.
				if (jsonObject.getInt("status") == -1) {
					return;
				}
				if (jsonObject.getJSONObject("data").getInt("isSpec") == 1) {

					// The loop ends with firstKey holding the last key the iterator returns; with
					// a single key that is the only one. The same key then indexes data.spec.
					Iterator it = jsonObject.getJSONObject("data").getJSONObject("defaultSpec").keys();
					String firstKey = "";
					while (it.hasNext()) {
						firstKey = (String) it.next();
					}

					defaultSpec = jsonObject.getJSONObject("data").getJSONObject("defaultSpec").getString(firstKey);
					//以上默认规格信息

					//以下规格选择信息
					for (int i = 0; i < jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(firstKey).getJSONArray("list").length(); i++) {
						Map<String, String> map = new HashMap<>();
						// Each spec item is joined with its saleSpec entry, keyed by itemId. An
						// item without one is skipped.
						map.put("itemId", "" + jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(firstKey).getJSONArray("list").getJSONObject(i).getString("itemId"));
						map.put("itemName", "" + jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(firstKey).getJSONArray("list").getJSONObject(i).getString("itemName"));
						map.put("itemImg", "" + jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(firstKey).getJSONArray("list").getJSONObject(i).getString("itemImg"));
						if (!jsonObject.getJSONObject("data").getJSONObject("saleSpec").has(map.get("itemId"))) continue;
						map.put("id", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("id"));
						map.put("isDefault", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("isDefault"));
						map.put("productNo", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("productNo"));
						map.put("marketPrice", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("marketPrice"));
						map.put("newshopPrice", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("newshopPrice"));
						map.put("specPrice", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("specPrice"));
						map.put("specStock", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("specStock"));
						map.put("specSetNum", "" + jsonObject.getJSONObject("data").getJSONObject("saleSpec").getJSONObject(map.get("itemId")).getString("specSetNum"));

						// Logs each finished map as JSON.
						Log.d(TAG, "show: " + new Gson().toJson(map));
						specList.add(map);
					}

					// Applies the default spec: label, selection id, and a quantity taken from
					// specSetNum. Example: "6" gives 6 pieces and "0" gives 1. specSetNum must
					// parse as an integer or parseInt throws.
					for (Map<String, String> map : specList) {
						if (map.get("itemId").equals(defaultSpec)) {
							tv_select_spec.setText(map.get("itemName") + ",");
							id = map.get("id");

							int i = Integer.parseInt(map.get("specSetNum"));
							num = i == 0 ? 1 : i;
							tv_select_num.setText(num + "件");
						}
					}

					if (!TextUtils.isEmpty(productDetailBean.getData().getActivityPrice())) {
						// During an activity only the default spec can be bought. The loop runs
						// backward so that removing an entry does not shift entries still to be
						// visited. Example: three specs with the default in the middle leave one
						// map, whose specPrice becomes the activity price.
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

					// The dialog title is data.spec.firstKey.name. All three dialogs get the same
					// specList object.
					productSpecDialog = new ProductSpecDialog(MyProductDetailActivity.this, jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(firstKey).getString("name"), defaultSpec, specList, num, productDetailBean.getData().getDelivery(), onProductSpecDialogListener);
					productSpecDialogForLight = new ProductSpecDialogForLight(MyProductDetailActivity.this, jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(firstKey).getString("name"), defaultSpec, specList, "选择配灯", onProductSpecDialogListenerForLight);
					productSpecDialogForShare = new ProductSpecDialogForLight(MyProductDetailActivity.this, jsonObject.getJSONObject("data").getJSONObject("spec").getJSONObject(firstKey).getString("name"), defaultSpec, specList, "选择分享", onProductSpecDialogListenerForShare);
				} else {
					// For a product without specs, the quantity label shows the current num (1
					// unless it changed earlier) and the spec label shows the goods name.
					tv_select_num.setText(num + "件");
					// Goods without specs pass name, market price and the first gallery image. An
					// empty gallery array gives an empty image path.
					productSpecDialog = new ProductSpecDialog(MyProductDetailActivity.this, jsonObject.getJSONObject("data").getString("goodsName"), jsonObject.getJSONObject("data").getString("marketPrice"), jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0), num, productDetailBean.getData().getDelivery(), onProductSpecDialogListener);
					productSpecDialogForLight = new ProductSpecDialogForLight(MyProductDetailActivity.this, jsonObject.getJSONObject("data").getString("goodsName"), jsonObject.getJSONObject("data").getString("marketPrice"), jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0), "选择配灯", onProductSpecDialogListenerForLight);
					productSpecDialogForShare = new ProductSpecDialogForLight(MyProductDetailActivity.this, jsonObject.getJSONObject("data").getString("goodsName"), jsonObject.getJSONObject("data").getString("marketPrice"), jsonObject.getJSONObject("data").getJSONArray("gallery").optString(0), "选择分享", onProductSpecDialogListenerForShare);
					tv_select_spec.setText(jsonObject.getJSONObject("data").getString("goodsName") + ",");
				}
				// The reward request needs the shop id and getMoreProduct needs goodskey, both
				// from this response, so they are sent here and not in initData.
				getReward(productDetailBean.getData().getShopId() + "");
				getMoreProduct();
				// Fetches the HTML description only if it has not loaded and is not already on its
				// way.
				if (goodsDetailBean == null) {
					if (!getGoods_Detailing) {
						getGoods_Detailing = true;
						getGoods_Detail();
					}
				}
			}
		});
	}

	/**
	 * The video file is expected at Movies/<goodsName>.mp4 under external storage. If it is
	 * already there, only its path is shown.
	 */
	private void down() {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Movies/" + productDetailBean.getData().getGoodsName() + ".mp4");
		if (file.exists()) {
			MyToast.show(MyProductDetailActivity.this, "视频已下载\n文件目录：" + file.getPath());
		} else {
			ApiClient.downloadFile(MyProductDetailActivity.this, "http://oss.example/" + productDetailBean.getData().getGoodsVideo(), productDetailBean.getData().getGoodsName() + ".mp4", new RequestCallBack<File>() {
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					Log.d("TAG", "onLoading: " + isUploading);
					// Progress in bytes is cast to int for the progress dialog.
					LoadingProgress.show(MyProductDetailActivity.this, (int) current, (int) total);
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					LoadingProgress.cancel();
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "Movies/" + productDetailBean.getData().getGoodsName() + ".mp4");
					// The media-scanner broadcast makes gallery apps list the new file.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					MyToast.show(MyProductDetailActivity.this, "视频下载成功");
				}

				@Override
				public void onFailure(HttpException e, String s) {
					LoadingProgress.cancel();
					MyToast.show(MyProductDetailActivity.this, "视频下载失败：\n" + s);
				}
			});
		}
	}

	/**
	 * Wraps the product description in a minimal page and adds a WebView with it to ll_detailimg,
	 * stored in goodsDetailBean.
	 */
	private void getGoods_Detail() {
		ApiClient.getGoods_Detail(MyProductDetailActivity.this, goodsId, new Network.OnNetNorkResultListener<GoodsDetailBean>() {
			@Override
			public void onNetworkResult(String msg, GoodsDetailBean t, ResponseInfo<String> response) {
				goodsDetailBean = t;
				getGoods_Detailing = false;
				WebView webView = new WebView(MyProductDetailActivity.this);

				// Every img tag gets max-width 100% and auto height so wide images scale to the
				// screen. The style block removes default margins and borders.
				String data = "<html><head></head><body>" + goodsDetailBean.getData().getGoodsDesc().replace("<img", "<img style=\"max-width:100%;height:auto;\"") +
						"</body><style>*,body,html,div,p,img{border:0;margin:0;padding:0;} </style></html>";
				// The about:blank base means relative URLs in the description have no host to
				// resolve against.
				webView.loadDataWithBaseURL("about:blank", data, "text/html", "utf-8", "about:blank");
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				ll_detailimg.addView(webView);
			}
		});
	}

	/**
	 * On the first load it builds the coupon dialog and up to two coupon chips. Later loads (after
	 * a receive) only refresh the dialog's data.
	 */
	private void getCouponList() {
		ApiClient.getCouponListByGoods(MyProductDetailActivity.this, getToken(), goodsId + "", new Network.OnNetNorkResultListener<CouponListBean>() {
			@Override
			public void onNetworkResult(String msg, CouponListBean t, ResponseInfo<String> response) {
				couponListBean = t;
				if (productCouponDialog != null) {
					productCouponDialog.notifyDataSetChanged(couponListBean);
				} else {
					if (couponListBean.getData() == null) {
						ll_coupon.setVisibility(View.GONE);
						return;
					}
					productCouponDialog = new ProductCouponDialog(MyProductDetailActivity.this, couponListBean, onProductCouponDialogListener);
					// The loop stops after index 1, so at most two chips are shown. Example: 5
					// coupons give 2 chips.
					for (int i = 0; i < couponListBean.getData().size(); i++) {
						View view = View.inflate(MyProductDetailActivity.this, R.layout.item_coupon, null);
						TextView tv_coupon = (TextView) view.findViewById(R.id.tv_coupon);
						tv_coupon.setText("满" + couponListBean.getData().get(i).getUseMoney() + "减" + couponListBean.getData().get(i).getCouponValue() + "劵");
						ll_coupon_show.addView(view);
						if (i == 1) {
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Status 1 reloads the coupon list so the received state shows; status -1 shows the server
	 * message.
	 */
	private void receiveCoupon(String couponId) {
		ApiClient.ReceiveCoupon(MyProductDetailActivity.this, getToken(), couponId, new Network.OnNetNorkResultListener<Bean>() {
			@Override
			public void onNetworkResult(String msg, Bean t, ResponseInfo<String> response) {
				if (t.getStatus() == 1) {
					getCouponList();
				}
				if (t.getStatus() == -1) {
					MyToast.show(MyProductDetailActivity.this, t.getMsg());
				}
			}
		});
	}

	/**
	 * Shows up to two order-discount chips followed by an ellipsis and builds the reward dialog
	 * with the full list. Example: 1 rule gives one chip and no ellipsis; 2 or more give two chips
	 * and "...". Null data hides the row.
	 */
	private void getReward(String shopId) {
		ApiClient.getReward(MyProductDetailActivity.this, getToken(), goodsId + "", shopId, new Network.OnNetNorkResultListener<RewardBean>() {
			@Override
			public void onNetworkResult(String msg, RewardBean t, ResponseInfo<String> response) {
				rewardBean = t;
				if (rewardBean.getData() != null) {
					for (int i = 0; i < rewardBean.getData().getOrderlist().size(); i++) {
						View view = View.inflate(MyProductDetailActivity.this, R.layout.item_reward, null);
						TextView tv_reward = (TextView) view.findViewById(R.id.tv_reward);
						tv_reward.setText("满" + rewardBean.getData().getOrderlist().get(i).getOrderMoney() + "减" + rewardBean.getData().getOrderlist().get(i).getReduce());
						fl_reward_show.addView(view);
						if (i == 1) {
							TextView textView = new TextView(MyProductDetailActivity.this);
							textView.setText("...");
							fl_reward_show.addView(textView);
							break;
						}
					}
					rewardDialog = new RewardDialog(MyProductDetailActivity.this, rewardBean.getData().getOrderlist());
				} else {
					ll_reward.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Parses the raw response into AddressBean with Gson. It picks the first default address as
	 * the delivery address, then creates the dialog or, on later loads, refreshes and reopens it.
	 */
	private void getAddressList() {
		ApiClient.getAddressList(this, getToken(), new Network.OnNetNorkResultListener<Bean>() {
			@Override
			public void onNetworkResult(String msg, Bean t, ResponseInfo<String> response) throws JSONException {
				addressBean = new Gson().fromJson(response.result, AddressBean.class);
				if (addressBean.getData().getList() == null) {
					return;
				}
				for (AddressBean.AddressList addressList : addressBean.getData().getList()) {
					if (addressList.getIsDefault() == 1) {
						addressId = addressList.getAddressId();
						tv_select_adress.setText(addressList.getAreaName() + addressList.getUserAddress());
						break;
					}
				}
				if (productAdressDialog == null) {
					productAdressDialog = new ProductAdressDialog(MyProductDetailActivity.this, addressBean.getData().getList(), onProductAdressDialogListener);
				} else {
					productAdressDialog.notifyDataSetChanged(addressBean.getData().getList());
					productAdressDialog.show();
				}
			}
		});
	}

	/**
	 * Loads page 1 of buyer shows. The section is made visible only when that page has entries.
	 */
	private void getBuyerShow() {
		ApiClient.getBuyerShow(MyProductDetailActivity.this, MyShare.get(MyProductDetailActivity.this).getString("token"), 1, goodsId, new Network.OnNetNorkResultListener<BuyerShowBean>() {
			@Override
			public void onNetworkResult(String msg, BuyerShowBean t, ResponseInfo response) throws JSONException {
				buyerShowBean = t;
				if (buyerShowBean.getData().getData().size() > 0) {
					layout_product_buyershow.setVisibility(View.VISIBLE);
					tv_buyershownum.setText("买家秀(" + buyerShowBean.getData().getData().size() + ")");
					((BaseAdapter) lv_buyershow.getAdapter()).notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Scores 0 to 3 are labelled low in green, 4 is average in black, and 5 is high in red. Any
	 * other value sets only the number and leaves the level text and colors as they were.
	 */
	private void setScore(TextView tv, TextView tv_l, int s) {
		tv.setText("" + s);
		switch (s) {
			case 0:
			case 1:
			case 2:
			case 3:
				tv_l.setText("低");
				tv.setTextColor(getResources().getColor(R.color.level_green));
				tv_l.setTextColor(getResources().getColor(R.color.level_green));
				break;
			case 4:
				tv_l.setText("平");
				tv.setTextColor(getResources().getColor(R.color.text_black2));
				tv_l.setTextColor(getResources().getColor(R.color.text_black2));
				break;
			case 5:
				tv_l.setText("高");
				tv.setTextColor(getResources().getColor(R.color.level_red));
				tv_l.setTextColor(getResources().getColor(R.color.level_red));
				break;
		}
	}

	/**
	 * Each entry opens a dialog, screen or request. Dialog entries are null-checked because their
	 * data may not have arrived yet.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
			// Ends the analytics page as onPause does, then calls backToMain with Main.Cart.
			case R.id.rl_cart:
				try {
					if (productDetailBean.getStatus() != -1) {
						MobclickAgent.onPageEnd(productDetailBean.getData().getGoodsName());
					}
				} catch (Exception e) {
					Log.d("omsdebug", "onPause: " + e);
				}
				MobclickAgent.onPause(MyProductDetailActivity.this);
				backToMain(Main.Cart);
				break;
			// Both buttons open the same spec dialog, and the choice between cart and buy is made
			// inside it.
			case R.id.tv_addcart:
			case R.id.tv_buy:
				if (productSpecDialog != null)
					productSpecDialog.show();
				break;
			case R.id.ll_spec:
				if (productSpecDialog != null)
					productSpecDialog.show();
				break;
			case R.id.ll_service:
				UIHelper.showMyShopMsg(MyProductDetailActivity.this);
				break;
			case R.id.ll_coupon:
				if (productCouponDialog != null)
					productCouponDialog.show();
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
			case R.id.ll_pd:
				if (productSpecDialogForLight != null)
					productSpecDialogForLight.show();
				break;
			case R.id.tv_shop:
			case R.id.tv_shoppro:
				if (productDetailBean != null)
					UIHelper.showShop(MyProductDetailActivity.this, productDetailBean.getData().getShopId() + "");
				break;
			case R.id.ll_bs:
			case R.id.tv_bs:
				UIHelper.showBuyerShow(MyProductDetailActivity.this, goodsId);
				break;
			case R.id.ll_vip:
				Intent intentWeb = new Intent(MyProductDetailActivity.this, VipWebViewActivity.class);
				intentWeb.putExtra(Constance.url, "http://shop.example//vip");
				startActivity(intentWeb);
				break;
			// The shop list dialog is created on the first tap and reused after that.
			case R.id.fiv_shop:
				if (shopListDialog == null) {
					shopListDialog = new ShopListDialog(MyProductDetailActivity.this);
				}
				shopListDialog.show();
				break;
		}
	}

	/**
	 * 分享商品
	 *
	 * @param itemId
	 */
	private void share(String itemId) {
		// Builds the share poster data from shop settings and the chosen spec, then requests a QR
		// code. The loading dialog shown here is closed in getWeAppShareQrCode's callback.
		if (productDetailBean.getStatus() == -1) {
			return;
		}
		// 显示加载提示
		LoadingProgress.show(this);

		ApiClient.getConfinfo(MyProductDetailActivity.this, MyShare.get(MyProductDetailActivity.this).getString("token"), new Network.OnNetNorkResultListener<ConfInfoBean>() {
			@Override
			public void onNetworkResult(String msg, ConfInfoBean t, ResponseInfo<String> response) throws JSONException {
				// The last map with a matching itemId wins. With no match (the empty itemId from
				// the no-spec dialog) goods-level values are used.
				Map<String, String> m_itemId = null;
				for (Map<String, String> map : specList) {
					if (map.get("itemId").equals(itemId)) {
						m_itemId = map;
					}
				}
				Map<String, String> data = new HashMap<>();
				data.put("goodsPosterBg", t.getData().getGoodsPosterBg());
				data.put("goodsLogo", m_itemId != null ? m_itemId.get("itemImg") : productDetailBean.getData().getGoodsImg());
				data.put("shopLogo", TXDCApplication.shopInfo.getShopPhoto());
				data.put("goodsName", productDetailBean.getData().getGoodsName());
				data.put("marketPrice", m_itemId != null ? m_itemId.get("marketPrice") : productDetailBean.getData().getMarketPrice());
				data.put("newshopPrice", m_itemId != null ? m_itemId.get("newshopPrice") : productDetailBean.getData().getShopPrice());
				data.put("name", TXDCApplication.shopInfo.getShopName());
				data.put("phone", TXDCApplication.shopInfo.getUserPhone());
				data.put("address", TXDCApplication.shopInfo.getAreaName() + TXDCApplication.shopInfo.getShopAddress());
				data.put("itemName", m_itemId != null ? m_itemId.get("itemName") : "");
				data.put("itemId", m_itemId != null ? m_itemId.get("itemId") : productDetailBean.getData().getGoodsId() + "");
				data.put("userLogo", t.getData().getShopLogo());
				data.put("myShop", productDetailBean.getData().getShop().getScores().getShopName());
				// The poster needs a QR code as well, so the map is passed on to that request.
				getWeAppShareQrCode(data);
			}
		});
	}

	/**
	 * 获取小程序分享二维码
	 */
	private void getWeAppShareQrCode(Map<String, String> data) {
		// Adds the QR code under "code", creates the share dialog on first use and shows it with
		// the complete map.
		ApiClient.getWeAppGoodsQrCode(MyProductDetailActivity.this, getToken(), goodsId + "", new Network.OnNetNorkResultListener<DataBean>() {
			@Override
			public void onNetworkResult(String msg, DataBean t, ResponseInfo<String> response) throws JSONException {
				data.put("code", t.getData());
				if (productShareDialog == null) {
					productShareDialog = new ProductShareDialog(MyProductDetailActivity.this, onShareClickListener);
				}
				productShareDialog.show(data);
				LoadingProgress.cancel();
			}
		});
	}

	/**
	 * 收藏
	 */
	private void collect() {
		// Adds a favorite when favGood is 0 and cancels record favGood otherwise. favGood changes
		// only in the async callbacks, so a single tap runs exactly one branch.
		if (favGood == 0) {
			ApiClient.addFavorites(MyProductDetailActivity.this, MyShare.get(MyProductDetailActivity.this).getString("token"), "0", goodsId + "", new Network.OnNetNorkResultListener<FavBean>() {
				@Override
				public void onNetworkResult(String msg, FavBean t, ResponseInfo<String> response) throws JSONException {
					if (t.getStatus() == 1) {
						// The server returns the new record id as a string, which is parsed into
						// favGood.
						setCollect(Integer.parseInt(t.getData().getFId()));
					}
				}
			});
		}
		if (favGood != 0) {
			ApiClient.cancelFavorites(MyProductDetailActivity.this, MyShare.get(MyProductDetailActivity.this).getString("token"), "0", favGood + "", new Network.OnNetNorkResultListener<Bean>() {
				@Override
				public void onNetworkResult(String msg, Bean t, ResponseInfo<String> response) throws JSONException {
					if (t.getStatus() == 1) {
						setCollect(0);
					}
				}
			});
		}
	}

	/**
	 * 设置收藏图标
	 *
	 * @param fid
	 */
	private void setCollect(int fid) {
		// Stores the record id and swaps both icons of the pair: 0 shows unfavorited icons and any
		// other value favorited ones.
		favGood = fid;
		if (fid == 0) {
			iv_collect_font.setImageResource(R.mipmap.icon_collect);
			iv_collect_back.setImageResource(R.mipmap.img_sc);
		}
		if (fid != 0) {
			iv_collect_font.setImageResource(R.mipmap.icon_sc_sel);
			iv_collect_back.setImageResource(R.mipmap.icon_nav_sc_sel);
		}
	}

	/**
	 * 添加商品到购物车
	 *
	 * @param selectSpecId
	 * @param num
	 */
	private void addToCart(String selectSpecId, int num) {
		// Without a token the user is sent to login. The status is read from the raw JSON: -999
		// sends to login, -1 shows the message, 1 shows the message and then updates the cart
		// count.
		String token = MyShare.get(MyProductDetailActivity.this).getString("token");
		if (TextUtils.isEmpty(token)) {
			UIHelper.showLogin(MyProductDetailActivity.this);
			return;
		}
		String goodsNum = num + "";
		ApiClient.addToCart(MyProductDetailActivity.this, token, goodsId + "", selectSpecId, goodsNum, new Network.OnNetNorkResultListener<Bean>() {
			@Override
			public void onNetworkResult(String msg, Bean t, ResponseInfo<String> response) throws JSONException {
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					if (jsonObject.getInt("status") == -999) {
						UIHelper.showLogin(MyProductDetailActivity.this);
						return;
					}
					if (jsonObject.getInt("status") == -1) {
						MyToast.show(MyProductDetailActivity.this, jsonObject.getString("msg"));
						return;
					}
					if (jsonObject.getInt("status") == 1) {
						MyToast.show(MyProductDetailActivity.this, jsonObject.getString("msg"));
					}
					cartCount = jsonObject.getJSONObject("data").getInt("carts");
					// Calling onResume directly refreshes the cart badge from cartCount, and also
					// runs the analytics resume calls.
					onResume();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Requires a token. Any status other than 1 shows the server message. On success the
	 * settlement screen opens with the current addressId.
	 */
	private void buy(String selectSpecId, int num) {
		String token = MyShare.get(MyProductDetailActivity.this).getString("token");
		if (TextUtils.isEmpty(token)) {
			UIHelper.showLogin(MyProductDetailActivity.this);
			return;
		}
		String goodsNum = num + "";
		ApiClient.buy(MyProductDetailActivity.this, token, goodsId + "", selectSpecId, goodsNum, new Network.OnNetNorkResultListener<Bean>() {
			@Override
			public void onNetworkResult(String msg, Bean t, ResponseInfo<String> response) throws JSONException {
				JSONObject jsonObject = new JSONObject(response.result);
				if (jsonObject.getInt("status") != 1) {
					MyToast.show(MyProductDetailActivity.this, jsonObject.getString("msg"));
					return;
				}
				Intent intent = new Intent(MyProductDetailActivity.this, SettleCartActivity.class);
				intent.putExtra("addressId", addressId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Assigning a placeholder bean before the request makes later calls skip sending it again. The
	 * current product is filtered out of the results.
	 */
	private void getMoreProduct() {
		if (productDetailBean == null) {
			return;
		}
		if (moreProductBean == null) {
			moreProductBean = new MoreProductBean();
			ApiClient.getMoreProduct(MyProductDetailActivity.this, MyShare.get(MyProductDetailActivity.this).getString("token"), goodsId + "", productDetailBean.getData().getGoodskey(), new Network.OnNetNorkResultListener<MoreProductBean>() {
				@Override
				public void onNetworkResult(String msg, MoreProductBean t, ResponseInfo<String> response) throws JSONException {
					moreProductBean = t;
					if (moreProductBean.getData() != null) {
						for (int i = 0; i < moreProductBean.getData().size(); i++) {
							if (moreProductBean.getData().get(i).getGoodsId() == goodsId) {
								continue;
							}
							list_product.add(moreProductBean.getData().get(i));
						}
						((SimpleItemAnimator) rv_product.getItemAnimator()).setSupportsChangeAnimations(false);
						// Change animations are turned off so the range refresh does not make the
						// grid flicker.
						rv_product.getAdapter().notifyItemRangeChanged(0, rv_product.getAdapter().getItemCount());
					}
					// Falls back to the detail's "like" list when the server sent no data or every
					// result was the current product. Example: a response holding only this goods
					// id leaves list_product empty, so the like items are shown and the header
					// text changes.
					if (moreProductBean.getData() == null || (moreProductBean.getData() != null && list_product.size() == 0)) {
						tv_more.setText("更多推荐");
						for (int i = 0; i < productDetailBean.getData().getLike().size(); i++) {
							list_product.add(productDetailBean.getData().getLike().get(i));
						}
						((SimpleItemAnimator) rv_product.getItemAnimator()).setSupportsChangeAnimations(false);
						rv_product.getAdapter().notifyItemRangeChanged(0, rv_product.getAdapter().getItemCount());
					}
				}
			});
		}

	}


	/**
	 * Pauses the video and shows its cover. The analytics page end sits in a try block because
	 * productDetailBean is null until the detail loads.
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
			if (productDetailBean.getStatus() != -1) {
				MobclickAgent.onPageEnd(productDetailBean.getData().getGoodsName());
			}
		} catch (Exception e) {
			Log.d("omsdebug", "onPause: " + e);
		}
		MobclickAgent.onPause(MyProductDetailActivity.this);
	}

	/**
	 * Shows the cart count as a badge that is hidden at 0, and starts the analytics page once the
	 * product is known.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		tv_cart_num.setText(cartCount + "");
		tv_cart_num.setVisibility(cartCount == 0 ? View.GONE : View.VISIBLE);
		if (this.productDetailBean != null)
			MobclickAgent.onPageStart(productDetailBean.getData().getGoodsName());
		MobclickAgent.onResume(MyProductDetailActivity.this);
	}

	/**
	 * Request and result code 1 reload the addresses after one has been added.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			getAddressList();
		}
	}

	/**
	 * Cancels the dialogs that are still held, releases the player and stops the countdown timer.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (productSpecDialog != null)
			productSpecDialog.cancel();
		if (productCouponDialog != null)
			productCouponDialog.cancel();
		if (productAdressDialog != null)
			productAdressDialog.cancel();

		if (productShareDialog != null)
			productShareDialog.cancel();

		if (superPlayer != null) {
			superPlayer.onDestroy();
		}

		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Gives the player the first chance to handle back. A deep-link launch opens MainActivity
	 * before closing, so back leads into the app's main screen.
	 */
	@Override
	public void onBackPressed() {
		if (superPlayer != null) {
			if (superPlayer.onBackPressed()) {
				return;
			}
		}
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			startActivity(new Intent(MyProductDetailActivity.this, MainActivity.class));
		}
		super.onBackPressed();
	}

	/**
	 * 获取倒计时
	 *
	 * @return 时间数组，String[0]=天，String[1]=时，String[2]=分，String[3]=秒
	 */
	private String[] getRealtime() {
		// Time left until endTime, split into days, hours, minutes and seconds. A parse failure
		// gives all zeros.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date endDate = null;//结束时间
		try {
			endDate = sdf.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return new String[]{"0", "0", "0", "0"};
		}
		long endTim = endDate.getTime();
		long currentTim = System.currentTimeMillis();

		long recentTim = endTim;
		long tim = recentTim - currentTim;
		// Example: 90,061,000 ms left gives 1 day, 1 h, 1 min, 1 s. After the end time every part
		// stays at 0.
		if (tim < 0) tim = 0;
		long day = tim / (24 * 60 * 60 * 1000);
		long hour = (tim / (60 * 60 * 1000) - day * 24);
		long min = ((tim / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long sec = (tim / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		String strDay = String.valueOf(day);
		String strHour = String.valueOf(hour);
		String strMin = String.valueOf(min);
		String strSec = String.valueOf(sec);
		return new String[]{strDay, strHour, strMin, strSec};
	}

	/**
	 * Timer runs this on its own thread, so the text updates are posted to the UI thread. A
	 * TimerTask can be scheduled only once, which ties this field to the single schedule call in
	 * getProductDetail.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String[] str = getRealtime();
					tv_time_d.setText(str[0]);
					tv_time_h.setText(str[1]);
					tv_time_m.setText(str[2]);
					tv_time_s.setText(str[3]);
				}
			});
		}
	};
}
