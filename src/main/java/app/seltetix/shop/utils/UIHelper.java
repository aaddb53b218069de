/*
 * Static helpers that open the app's screens, plus a router that turns a link string into one of
 * those screens. Each launcher builds an explicit Intent for a single target activity, attaches
 * extras under string keys (some literal, some from Constance), and starts it. Launchers that call
 * startActivityForResult cast the Context to Activity or BaseActivity, so they need an activity
 * caller. jumpAct checks a url for substrings in a fixed order and either calls a launcher
 * directly or passes a keyword to jumpAPP. jumpAPP switches on that keyword, and some cases read
 * or write shared static state in TXDCApplication and DemoApplication.
 */
package app.seltetix.shop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.seltetix.shop.TXDCApplication;
import app.seltetix.shop.bean.ConfInfoBean;
import app.seltetix.shop.bean.DisDetailBean;
import app.seltetix.shop.bean.IndexGoodsListBean;
import app.seltetix.shop.bean.NewsListBean;
import app.seltetix.shop.bean.ProductDetailBean;
import app.seltetix.shop.bean.ShopDetailBean;
import app.seltetix.shop.bean.YearPriceBean;
import app.seltetix.shop.cons.Constance;
import app.seltetix.shop.ui.activity.AchievementActivity;
import app.seltetix.shop.ui.activity.AddCustomerActivity;
import app.seltetix.shop.ui.activity.AddDistributionActivity;
import app.seltetix.shop.ui.activity.AddSalerActivity;
import app.seltetix.shop.ui.activity.AddressAddActivity;
import app.seltetix.shop.ui.activity.BalanceActivity;
import app.seltetix.shop.ui.activity.BaokuanActivity;
import app.seltetix.shop.ui.activity.BindZHBActivity;
import app.seltetix.shop.ui.activity.BuyerShowActivity;
import app.seltetix.shop.ui.activity.ClassActivity;
import app.seltetix.shop.ui.activity.CollectionActivity;
import app.seltetix.shop.ui.activity.CouponCentreActivity;
import app.seltetix.shop.ui.activity.CouponSearchActivity;
import app.seltetix.shop.ui.activity.DisDetailActivity;
import app.seltetix.shop.ui.activity.DisSearchActivity;
import app.seltetix.shop.ui.activity.EditCategoryActivity;
import app.seltetix.shop.ui.activity.EditGoodsActivity;
import app.seltetix.shop.ui.activity.EditMyDistributionActivity;
import app.seltetix.shop.ui.activity.ForgetPayPWDActivity;
import app.seltetix.shop.ui.activity.GoodsManagerActivity;
import app.seltetix.shop.ui.activity.GrouponActivity;
import app.seltetix.shop.ui.activity.H5WebViewActivity;
import app.seltetix.shop.ui.activity.HelpDetailActivity;
import app.seltetix.shop.ui.activity.ImageActivity;
import app.seltetix.shop.ui.activity.IntegralActivity;
import app.seltetix.shop.ui.activity.IntegralRecordAcivity;
import app.seltetix.shop.ui.activity.LoginActivity;
import app.seltetix.shop.ui.activity.MessageListActivity;
import app.seltetix.shop.ui.activity.MyCategoryActivity;
import app.seltetix.shop.ui.activity.MyCouponActivity;
import app.seltetix.shop.ui.activity.MyCustomerActivity;
import app.seltetix.shop.ui.activity.MyDisListActivity;
import app.seltetix.shop.ui.activity.MyDistributionActivity;
import app.seltetix.shop.ui.activity.MyGoodsActivity;
import app.seltetix.shop.ui.activity.MyPrizeActivity;
import app.seltetix.shop.ui.activity.MyPrizeWaitActivity;
import app.seltetix.shop.ui.activity.MySalerListActivity;
import app.seltetix.shop.ui.activity.MyShopActivity;
import app.seltetix.shop.ui.activity.MyShopMsgActivity;
import app.seltetix.shop.ui.activity.NewsActivity;
import app.seltetix.shop.ui.activity.NewsDetailActivity;
import app.seltetix.shop.ui.activity.NullActivity;
import app.seltetix.shop.ui.activity.OrderDetailActivity;
import app.seltetix.shop.ui.activity.OrderHomeActivity;
import app.seltetix.shop.ui.activity.OrderShareActivity;
import app.seltetix.shop.ui.activity.OrderSubmitPayActivity;
import app.seltetix.shop.ui.activity.PintuanActivity;
import app.seltetix.shop.ui.activity.PlayBillActivity;
import app.seltetix.shop.ui.activity.PrizeCalendarActivity;
import app.seltetix.shop.ui.activity.RechargeActivity;
import app.seltetix.shop.ui.activity.ResetPayPasswordActivity;
import app.seltetix.shop.ui.activity.SalerDetailActivity;
import app.seltetix.shop.ui.activity.SchoolActivity;
import app.seltetix.shop.ui.activity.SearchActivity;
import app.seltetix.shop.ui.activity.SearchOrderActivity;
import app.seltetix.shop.ui.activity.SearchRecommendActivity;
import app.seltetix.shop.ui.activity.SeckillActivity;
import app.seltetix.shop.ui.activity.SetPayPasswordActivity;
import app.seltetix.shop.ui.activity.SettingActivity;
import app.seltetix.shop.ui.activity.ShopInfoActivity;
import app.seltetix.shop.ui.activity.ShopMainActivity;
import app.seltetix.shop.ui.activity.ShopOrderDetailActivity;
import app.seltetix.shop.ui.activity.ShopOrderHomeActivity;
import app.seltetix.shop.ui.activity.ShopOrderSearchActivity;
import app.seltetix.shop.ui.activity.SortCategoryActivity;
import app.seltetix.shop.ui.activity.SubSalerListActivity;
import app.seltetix.shop.ui.activity.SuccessActivity;
import app.seltetix.shop.ui.activity.SwitchAccActivity;
import app.seltetix.shop.ui.activity.TemaiActivity;
import app.seltetix.shop.ui.activity.TongkuanActivity;
import app.seltetix.shop.ui.activity.TransactionsAcivity;
import app.seltetix.shop.ui.activity.VideoActivity;
import app.seltetix.shop.ui.activity.VipActivity;
import app.seltetix.shop.ui.activity.WithdrawActivity;
import app.seltetix.shop.ui.activity.WithdrawRecordAcivity;
import app.seltetix.shop.ui.activity.XianhuoActivity;
import app.seltetix.shop.ui.activity.productdetail.GrouponDetailActivity;
import app.seltetix.shop.ui.activity.productdetail.IntegralDetailActivity;
import app.seltetix.shop.ui.activity.productdetail.MyProductDetailActivity;
import app.seltetix.shop.ui.activity.productdetail.PintuanDetailActivity;
import app.seltetix.shop.ui.activity.productdetail.ProductDetailActivity;
import app.seltetix.shop.ui.activity.productdetail.SeckillDetailActivity;
import app.seltetix.shop.ui.base.BaseActivity;

import bc.com.light3d.DemoApplication;
import bc.com.light3d.ui.FindHomeActivity;
import bc.com.light3d.ui.ThreeDimensionalSceneActivity;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The class holds no fields, so every method works only from its arguments and the Context it is
 * given. Extra keys are case-sensitive and must match what the target activity reads, with the
 * same value type: showShop uses "shopid" while showMyShop and the shop-management launchers use
 * "shopId".
 */
public class UIHelper {

    /**
     * Uses the window token of the decor view, which is the root of the whole window, so the
     * keyboard closes whichever child view has focus. The 0 flag puts no conditions on hiding it.
     */
    public static void hideKeyboard(Activity context) {
        View view = context.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * goodsId is stored as an int extra, so the target must read it with an int getter.
     * showProductDetailFromJPush sends the same key to the same activity, and jumpAct reaches this
     * method after parsing the id out of a url.
     */
    public static void showProductDetail(Context context, int goodsId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    /**
     * Uses the same "goodsId" int key as showProductDetail but opens a different product screen.
     */
    public static void showMyProductDetail(Context context, int goodsId) {
        Intent intent = new Intent(context, MyProductDetailActivity.class);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    public static void showSearchRecommend(Context context) {
        // The next two calls cast context to Activity, so any other Context throws
        // ClassCastException. The fade override comes right after the start so it applies to this
        // transition, and request code 1 comes back to the caller's onActivityResult.
        Intent intent = new Intent(context, SearchRecommendActivity.class);
        ((Activity) context).startActivityForResult(intent, 1);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void showSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    public static void showSearchWithPic(Context context) {
        // isPic is the only extra. The screen is the same SearchActivity that the other showSearch
        // overloads open.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("isPic", true);
        context.startActivity(intent);
    }

    public static void showSearch(Context context, String catId) {
        // catId goes in as a String here. jumpAct calls this overload with the id text it cuts out
        // of a url, such as "45".
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("catId", catId);
        context.startActivity(intent);
    }

    public static void showSearch(Context context, String cateStr, boolean isCate) {
        // jumpAct's last branch calls this overload with the whole url as cateStr and isCate set
        // to true.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("cateStr", cateStr);
        intent.putExtra("isCate", isCate);
        context.startActivity(intent);
    }

    public static void showCouponSearch(Context context, int couponId) {
        // couponId is an int extra, stored separately from any catId or goodsId extras.
        Intent intent = new Intent(context, CouponSearchActivity.class);
        intent.putExtra("couponId", couponId);
        context.startActivity(intent);
    }

    public static void showAddAdress(Context context) {
        // Requires an Activity context because of the cast, and the result returns under request
        // code 1.
        Intent intent = new Intent(context, AddressAddActivity.class);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    public static void showEditAdress(Context context, int addressId) {
        // This opens the same activity with the same request code 1 as showAddAdress; only the
        // Constance.addressId int extra differs. A caller therefore cannot tell an add result from
        // an edit result by request code alone.
        Intent intent = new Intent(context, AddressAddActivity.class);
        intent.putExtra(Constance.addressId, addressId);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * 显示店铺首页
     *
     * @param context
     * @param shopId
     */
    public static void showShop(Context context, String shopId) {
        // The key is lowercase "shopid", unlike the "shopId" key used by showMyShop. jumpAPP calls
        // this method with fixed id strings for two of its keywords.
        Intent intent = new Intent(context, ShopMainActivity.class);
        intent.putExtra("shopid", shopId);
        context.startActivity(intent);
    }

    public static void showShopServices(Context context, ProductDetailBean.Data.Shop shop) {
        // Hands off to the static start method of ShopInfoActivity, which decides how the shop
        // object is packed into its intent.
        ShopInfoActivity.start(context, shop);
    }

    public static void showCollection(Context context) {
        Intent intent = new Intent(context, CollectionActivity.class);
        context.startActivity(intent);
    }

    public static void showCouponCentre(Context context) {
        Intent intent = new Intent(context, CouponCentreActivity.class);
        context.startActivity(intent);
    }

    public static void showMyCoupon(Context context) {
        Intent intent = new Intent(context, MyCouponActivity.class);
        context.startActivity(intent);
    }

    public static void showMessageList(Context context) {
        Intent intent = new Intent(context, MessageListActivity.class);
        context.startActivity(intent);
    }

    public static void showGroupon(Context context) {
        Intent intent = new Intent(context, GrouponActivity.class);
        context.startActivity(intent);
    }

    public static void showNullActivity(Context context, String title) {
        // jumpAPP calls this with an empty title for unknown keywords and for users whose level is
        // "1".
        Intent intent = new Intent(context, NullActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void showGrouponDetail(Context context, int groupId) {
        // Each detail launcher below uses its own key for its int id ("groupId", "id", "tuanId"),
        // so these keys cannot be swapped between screens.
        Intent intent = new Intent(context, GrouponDetailActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    public static void showSeckill(Context context) {
        Intent intent = new Intent(context, SeckillActivity.class);
        context.startActivity(intent);
    }

    public static void showSeckillDetail(Context context, int id) {
        Intent intent = new Intent(context, SeckillDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    public static void showPintuan(Context context) {
        Intent intent = new Intent(context, PintuanActivity.class);
        context.startActivity(intent);
    }

    public static void showPintuanDetail(Context context, int tuanId) {
        Intent intent = new Intent(context, PintuanDetailActivity.class);
        intent.putExtra("tuanId", tuanId);
        context.startActivity(intent);
    }

    public static void showNewsList(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        context.startActivity(intent);
    }

    public static void showNewsDetail(Context context, NewsListBean.Data.Data2 data) {
        // Delegates to NewsDetailActivity.start, which owns the extras for the news item.
        NewsDetailActivity.start(context, data);
    }

    public static void showH5Activity(Context context, String title, String url) {
        // The url and title go under Constance keys. jumpAct lands here for a url that contains
        // "http" but neither "goodsId" nor "catId".
        Intent intent = new Intent(context, H5WebViewActivity.class);
        intent.putExtra(Constance.url, url);
        intent.putExtra(Constance.title, title);
        context.startActivity(intent);
    }

    public static void showH5ActivityFromJPush(Context context, String title, String url) {
        // setFlags replaces any existing flags. FLAG_ACTIVITY_NEW_TASK is required when
        // startActivity is called from a Context that is not an Activity, such as an application
        // or receiver context.
        Intent intent = new Intent(context, H5WebViewActivity.class);
        intent.putExtra(Constance.url, url);
        intent.putExtra(Constance.title, title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空上边所有Activity,将此Activity置于最上,避免启动多个相同页面
        context.startActivity(intent);
    }

    public static void showBalance(Context context) {
        Intent intent = new Intent(context, BalanceActivity.class);
        context.startActivity(intent);
    }

    public static void showWithdraw(Context context) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        context.startActivity(intent);
    }

    public static void showTransactions(Context context) {
        // The ledger-style screens below take no extras. They open the same way from any Context
        // because none of them casts it.
        Intent intent = new Intent(context, TransactionsAcivity.class);
        context.startActivity(intent);
    }

    public static void showRecharge(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    public static void showWithdrawRecord(Context context) {
        Intent intent = new Intent(context, WithdrawRecordAcivity.class);
        context.startActivity(intent);
    }

    public static void showSwitchAcc(Context context) {
        Intent intent = new Intent(context, SwitchAccActivity.class);
        context.startActivity(intent);
    }

    public static void showHelp(Context context) {
        // This opens SchoolActivity, not a help detail screen. jumpAPP's "xueyuan" case reaches it
        // for users whose level is not "1".
        Intent intent = new Intent(context, SchoolActivity.class);
        context.startActivity(intent);
    }

    public static void showClass(Context context, String title, String catId) {
        // catId is a String here, but showHelpDetail stores the same key as an int. Each target
        // has to read it with the getter that matches its type.
        Intent intent = new Intent(context, ClassActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("catId", catId);
        context.startActivity(intent);
    }

    public static void showHelpDetail(Context context, int catId) {
        Intent intent = new Intent(context, HelpDetailActivity.class);
        intent.putExtra("catId", catId);
        context.startActivity(intent);
    }

    public static void showSuccess(Context context, String msg) {
        Intent intent = new Intent(context, SuccessActivity.class);
        intent.putExtra("msg", msg);
        context.startActivity(intent);
    }

    public static void showSetPayPassword(Context context) {
        Intent intent = new Intent(context, SetPayPasswordActivity.class);
        context.startActivity(intent);
    }

    public static void showResetPayPassword(Context context) {
        Intent intent = new Intent(context, ResetPayPasswordActivity.class);
        context.startActivity(intent);
    }

    public static void showForgetPayPWD(Context context) {
        Intent intent = new Intent(context, ForgetPayPWDActivity.class);
        context.startActivity(intent);
    }

    public static void showPrizeCalendar(Context context) {
        Intent intent = new Intent(context, PrizeCalendarActivity.class);
        context.startActivity(intent);
    }

    public static void showAchievement(Activity context, YearPriceBean priceBean) {
        // The parameter is an Activity rather than a Context, and the call delegates to
        // AchievementActivity.start along with the price bean.
        AchievementActivity.start(context, priceBean);
    }

    public static void showIntegral(Context context) {
        Intent intent = new Intent(context, IntegralActivity.class);
        context.startActivity(intent);
    }

    public static void showIntegralRecord(Context context) {
        Intent intent = new Intent(context, IntegralRecordAcivity.class);
        context.startActivity(intent);
    }

    public static void showPlayBill(Context context) {
        Intent intent = new Intent(context, PlayBillActivity.class);
        context.startActivity(intent);
    }

    public static void showImage(Context context, List<String> images, int position, String named) {
        // The cast needs the runtime list to be an ArrayList, or it throws ClassCastException; a
        // null list passes through the cast unchanged. This overload also adds the name under
        // "goodsName".
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putStringArrayListExtra("data", (ArrayList<String>) images);
        intent.putExtra("position", position);
        intent.putExtra("goodsName", named);
        context.startActivity(intent);
    }

    public static void showImage(Context context, List<String> images, int position) {
        // This is the same as the previous overload without the "goodsName" extra. "data" and
        // "position" are shared by all three image overloads.
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putStringArrayListExtra("data", (ArrayList<String>) images);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public static void showImage(Context context, List<String> images, List<String> names, int position) {
        // This overload sends a second list under "names", so names must also be an ArrayList at
        // runtime.
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putStringArrayListExtra("data", (ArrayList<String>) images);
        intent.putStringArrayListExtra("names", (ArrayList<String>) names);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public static void showOrderDetailFromJpush(Context context, String orderId) {
        // From a push this starts the screen without waiting for a result, while showOrderDetail
        // starts the same activity for request code 0.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空上边所有Activity,将此Activity置于最上,避免启动多个相同页面
        context.startActivity(intent);
    }

    public static void showShopOrderDetail(Context context, String orderId) {
        // showShopOrderDetailFromJpush uses the same "orderId" String key, plus the new-task and
        // clear-top flags.
        Intent intent = new Intent(context, ShopOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    public static void showShopOrderDetailFromJpush(Context context, String orderId) {
        Intent intent = new Intent(context, ShopOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空上边所有Activity,将此Activity置于最上,避免启动多个相同页面
        context.startActivity(intent);
    }

    public static void showProductDetailFromJPush(Context context, int goodsId) {
        // This is the same intent as showProductDetail with flags added, so the push path and the
        // in-app path give the screen the same data.
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空上边所有Activity,将此Activity置于最上,避免启动多个相同页面
        context.startActivity(intent);
    }

    public static void showMyCouponFromJPush(Context context) {
        // No extras are sent, only the flags, so this opens the same screen showMyCoupon does.
        Intent intent = new Intent(context, MyCouponActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);//清空上边所有Activity,将此Activity置于最上,避免启动多个相同页面
        context.startActivity(intent);
    }

    /**
     * 买家秀
     *
     * @param context
     */
    public static void showBuyerShow(Context context, int goodsId) {
        // goodsId goes as an int under the same key the product detail screens use.
        Intent intent = new Intent(context, BuyerShowActivity.class);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    public static void showVideo(Context context, String url, String showName) {
        // The showName argument is stored under "title", not under a key of its own.
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", showName);
        context.startActivity(intent);
    }

    /**
     * 显示登陆页面
     *
     * @param context
     */
    public static void showLogin(Context context) {
        // The cast needs a BaseActivity context. Request code 79 is what that activity's
        // onActivityResult receives once login finishes.
        Log.d("oms", "showLogin: 0");
        Intent intent = new Intent(context, LoginActivity.class);
        ((BaseActivity) context).startActivityForResult(intent, 79);
    }

    /**
     * 显示登陆页面
     *
     * @param context
     */
    public static void showLogin(Context context, int loginFrom) {
        // loginFrom only reaches the log line. The intent and request code 79 are the same as in
        // the one-argument overload.
        Log.d("oms", "showLogin: " + loginFrom);
        Intent intent = new Intent(context, LoginActivity.class);
        ((BaseActivity) context).startActivityForResult(intent, 79);
    }

    public static void showSetting(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示订单首页
     *
     * @param context
     * @param orderType
     */
    public static void showOrderHome(Context context, int orderType) {
        // orderType goes as an int under Constance.orderType. jumpAPP's "Orderlist" case passes 0.
        Intent intent = new Intent(context, OrderHomeActivity.class);
        intent.putExtra(Constance.orderType, orderType);
        context.startActivity(intent);
    }

    /**
     * 店铺订单首页
     *
     * @param context
     * @param orderType
     */
    public static void showShopOrderHome(Context context, String orderType) {
        // The key is the same Constance.orderType, but the value here is a String. The shop order
        // screen must read it as a String.
        Intent intent = new Intent(context, ShopOrderHomeActivity.class);
        intent.putExtra(Constance.orderType, orderType);
        context.startActivity(intent);
    }

    public static void showMyDistribution(Context context) {
        Intent intent = new Intent(context, MyDistributionActivity.class);
        context.startActivity(intent);
    }

    public static void showEditMyDistribution(Context context) {
        Intent intent = new Intent(context, EditMyDistributionActivity.class);
        context.startActivity(intent);
    }

    public static void showMyDisList(Context context) {
        Intent intent = new Intent(context, MyDisListActivity.class);
        context.startActivity(intent);
    }

    public static void showMySalerList(Context context) {
        Intent intent = new Intent(context, MySalerListActivity.class);
        context.startActivity(intent);
    }

    public static void showSubSalerList(Context context, String salerUserId, String salerUserName) {
        // Both the user id and the user name are sent as Strings under keys that match the
        // parameter names.
        Intent intent = new Intent(context, SubSalerListActivity.class);
        intent.putExtra("salerUserId", salerUserId);
        intent.putExtra("salerUserName", salerUserName);
        context.startActivity(intent);
    }

    public static void showAddDistribution(Context context) {
        // Both add launchers use request code 555, which keeps add results apart from the 666 edit
        // and detail results.
        Intent intent = new Intent(context, AddDistributionActivity.class);
        ((Activity) context).startActivityForResult(intent, 555);
    }

    public static void showAddSaler(Context context) {
        Intent intent = new Intent(context, AddSalerActivity.class);
        ((Activity) context).startActivityForResult(intent, 555);
    }

    public static void showEditDistribution(Context context, DisDetailBean bean) {
        // This opens the same activity as showAddDistribution but sets isEdit to true and includes
        // the bean. putExtra only takes the bean if DisDetailBean is Serializable or Parcelable.
        Intent intent = new Intent(context, AddDistributionActivity.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("bean", bean);
        ((Activity) context).startActivityForResult(intent, 666);
    }

    public static void showEditSaler(Context context, DisDetailBean bean) {
        // It mirrors showEditDistribution for the saler screen and uses the same request code,
        // 666.
        Intent intent = new Intent(context, AddSalerActivity.class);
        intent.putExtra("isEdit", true);
        intent.putExtra("bean", bean);
        ((Activity) context).startActivityForResult(intent, 666);
    }

    public static void showDisDetail(Context context, int userId) {
        // The detail screens share request code 666 with the edit launchers, so the caller sees
        // one code for both.
        Intent intent = new Intent(context, DisDetailActivity.class);
        intent.putExtra("userId", userId);
        ((Activity) context).startActivityForResult(intent, 666);
    }

    public static void showSalerDetail(Context context, int userId) {
        Intent intent = new Intent(context, SalerDetailActivity.class);
        intent.putExtra("userId", userId);
        ((Activity) context).startActivityForResult(intent, 666);
    }

    public static void showSearchDis(Context context) {
        // Request code 777 separates the search result from the add (555) and edit or detail (666)
        // results.
        Intent intent = new Intent(context, DisSearchActivity.class);
        ((Activity) context).startActivityForResult(intent, 777);
    }

    public static void showMyPrize(Context context) {
        Intent intent = new Intent(context, MyPrizeActivity.class);
        context.startActivity(intent);
    }

    public static void showMyPrizeWait(Context context) {
        Intent intent = new Intent(context, MyPrizeWaitActivity.class);
        context.startActivity(intent);
    }

    public static void showMyShopMsg(Context context) {
        Intent intent = new Intent(context, MyShopMsgActivity.class);
        context.startActivity(intent);
    }

    public static void showBindZHB(Context context) {
        Intent intent = new Intent(context, BindZHBActivity.class);
        context.startActivity(intent);
    }

    public static void showMyCustomer(Context context) {
        Intent intent = new Intent(context, MyCustomerActivity.class);
        context.startActivity(intent);
    }

    public static void showAddCustomer(Context context) {
        Intent intent = new Intent(context, AddCustomerActivity.class);
        context.startActivity(intent);
    }

    public static void showTongkuan(Context context) {
        // jumpAPP reaches this and the next three launchers through the keywords "tongkuan",
        // "baokuan", "xianhuo" and "baokuantemai".
        Intent intent = new Intent(context, TongkuanActivity.class);
        context.startActivity(intent);
    }

    public static void showBaokuan(Context context) {
        Intent intent = new Intent(context, BaokuanActivity.class);
        context.startActivity(intent);
    }

    public static void showXianhuo(Context context) {
        Intent intent = new Intent(context, XianhuoActivity.class);
        context.startActivity(intent);
    }

    public static void showTemai(Context context) {
        Intent intent = new Intent(context, TemaiActivity.class);
        context.startActivity(intent);
    }

    public static void showShopOrderSearch(Context context, String beginDate, String endDate, String loginName1) {
        // The keys differ from the parameter names: beginDate goes under "startTime" and endDate
        // under "endTime". The context must be an Activity, and the result returns under code 100.
        Intent intent = new Intent(context, ShopOrderSearchActivity.class);
        intent.putExtra("startTime", beginDate);
        intent.putExtra("endTime", endDate);
        intent.putExtra("loginName1", loginName1);
        ((Activity) context).startActivityForResult(intent, 100);
    }

    public static void showSearchOrder(Context context) {
        // This follows the same pattern as showSearchRecommend: request code 1, then a fade
        // override applied to this transition.
        Intent intent = new Intent(context, SearchOrderActivity.class);
        ((Activity) context).startActivityForResult(intent, 1);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void showOrderPay(Context context, String orderNo, boolean isSingleOrder) {
        // The order number and single-order flag go under Constance keys, so the payment screen's
        // key names come from one place.
        Intent intent = new Intent(context, OrderSubmitPayActivity.class);
        intent.putExtra(Constance.orderNo, orderNo);
        intent.putExtra(Constance.is_single_order, isSingleOrder);
        context.startActivity(intent);
    }

    public static void showOrderDetail(Context context, String orderId) {
        // The context must be an Activity, and the result comes back under request code 0.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    public static void showIntegralDetail(Context context, int itemId) {
        // The method parameter is itemId, but the extra is stored under "integralId".
        Intent intent = new Intent(context, IntegralDetailActivity.class);
        intent.putExtra("integralId", itemId);
        context.startActivity(intent);
    }

    public static void showOrderShare(Context context, String orderNo, String orderId) {
        // Both ids are sent as Strings. The no-argument overload below opens the same screen with
        // no ids at all.
        Intent intent = new Intent(context, OrderShareActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }

    public static void showOrderShare(Context context) {
        Intent intent = new Intent(context, OrderShareActivity.class);
        context.startActivity(intent);
    }

    public static void showMyShop(Context context, String shopId) {
        // The "pinpailianmeng" case in jumpAPP calls this with a numeric shop id turned into a
        // String.
        Intent intent = new Intent(context, MyShopActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    public static void showGoodsManager(Context context, String shopId) {
        Intent intent = new Intent(context, GoodsManagerActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    /**
     * 我的品类管理
     *
     * @param context
     */
    public static void showMyCategory(Context context, String shopId) {
        Intent intent = new Intent(context, MyCategoryActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    /**
     * 分类商品
     *
     * @param context
     */
    public static void showSortCategory(Context context, String shopId) {
        Intent intent = new Intent(context, SortCategoryActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    /**
     * 编辑分类
     *
     * @param context
     */
    public static void showEditCategory(Context context, ShopDetailBean.DataBean.ShopcatsBean shopcatsBean) {
        Intent intent = new Intent(context, EditCategoryActivity.class);
        // Adding and editing open the same EditCategoryActivity. Only editing sends the
        // shopcatsBean extra, so its absence is the only thing that marks an add.
        intent.putExtra("shopcatsBean", shopcatsBean);
        context.startActivity(intent);
    }

    /**
     * 新增分类
     *
     * @param context
     */
    public static void showAddCategory(Context context) {
        Intent intent = new Intent(context, EditCategoryActivity.class);
        context.startActivity(intent);
    }

    public static void showMyGoods(Context context, String shopId) {
        Intent intent = new Intent(context, MyGoodsActivity.class);
        intent.putExtra("shopId", shopId);
        context.startActivity(intent);
    }

    public static void showAddGoods(Context context, ArrayList<ShopDetailBean.DataBean.ShopcatsBean> shopcats) {
        // Only the category list is sent. showEditGoods adds the goods object under "goods" to
        // turn the same screen into an edit.
        Intent intent = new Intent(context, EditGoodsActivity.class);
        intent.putExtra("shopcats", shopcats);
        context.startActivity(intent);
    }

    public static void showEditGoods(Context context, ArrayList<ShopDetailBean.DataBean.ShopcatsBean> shopcats, IndexGoodsListBean.Data.Goods goods) {
        Intent intent = new Intent(context, EditGoodsActivity.class);
        intent.putExtra("goods", goods);
        intent.putExtra("shopcats", shopcats);
        context.startActivity(intent);
    }

    public static void showVIP(Context context) {
        Intent intent = new Intent(context, VipActivity.class);
        context.startActivity(intent);
    }

    /**
     * 根据URL原始地址跳转到对应功能界面
     *
     * @param context
     * @param title   界面标题
     * @param url     不能为空
     */
    public static void jumpAct(Context context, String title, String url) {
        // The title and url are logged together before routing, so each link decision shows up in
        // the log.
        Log.d("TAG", "jumpAct: " + title + " - " + url);

        if (url.contains("goodsId")) { //跳转商品详情
            // The text after the first '=' up to the next '&' or '#' is parsed as the goods id, so
            // "goodsId=123&x=1" opens product 123. An empty id does nothing; a non-numeric one
            // throws NumberFormatException.
            String goodsId = url.split("=", -1)[1].split("[&#]")[0];
            if (!goodsId.isEmpty()) UIHelper.showProductDetail(context, Integer.parseInt(goodsId));
        } else if (url.contains("catId")) {//跳转商品列表
            // The category id is likewise the text after the first '=' up to the next '&' or '#',
            // e.g. "catId=45&x=1" searches category "45". An empty id does nothing.
            String catId = url.split("=", -1)[1].split("[&#]")[0];
            if (!catId.isEmpty()) UIHelper.showSearch(context, catId);
        } else if (url.contains("http")) { //跳转H5地址
            // Only a url containing "http" and neither id key reaches this line, and it opens in
            // the web view with the given title.
            UIHelper.showH5Activity(context, title, url);
        } else if (url.contains("//")) {  //跳转APP
            UIHelper.jumpAPP(context, url.split("//")[1], url);
        } else if(url.contains("weapp")){  //微信小程序
            // For example, "weapp=abc" splits on '=' into keyword "weapp" and url "abc", so
            // jumpAPP launches the mini program with "abc". Without a '=', index 1 throws
            // ArrayIndexOutOfBoundsException, and contains() is case-sensitive.
            UIHelper.jumpAPP(context, url.split("=")[0], url.split("=")[1]);
        }else { //跳转商品列表,默认为分类搜索
            // Any other text, such as "shoes", is sent unchanged to SearchActivity as cateStr with
            // isCate set to true.
            UIHelper.showSearch(context, url, true);
        }
    }

    /**
     * 根据URL跳转到APP对应界面
     *
     * @param context
     * @param title   界面标题
     * @param url     不能为空
     */
    public static void jumpAPP(Context context, String title, String url) {
        // The title here is the routing keyword, not a screen title.
        Log.d("TAG", "jumpAPP: " + title + " - " + url);

        // A String switch compares with equals, so matching is case-sensitive, and a null title
        // throws NullPointerException.
        switch (title) {
            // This keyword matches but does nothing, while unknown keywords open the empty
            // placeholder screen.
            case "isHotSale":
                break;
            case "Groupon":
                UIHelper.showGroupon(context);
                break;
            case "Zhineng":
                // This case and "Selfshop" pass fixed id strings ("20" and "1") to showShop.
                UIHelper.showShop(context, "20");
                break;
            case "Pintuan":
                UIHelper.showPintuan(context);
                break;
            case "Seckill":
                UIHelper.showSeckill(context);
                break;
            case "Selfshop":
                UIHelper.showShop(context, "1");
                break;
            case "Findemyhome":
                // This starts the find-home screen from the light3d package directly, with no
                // extras.
                Intent intent = new Intent(context, FindHomeActivity.class);
                context.startActivity(intent);
                break;
            case "Coupon":
                UIHelper.showCouponCentre(context);
                break;
            case "Orderlist":
                UIHelper.showOrderHome(context, 0);
                break;
            case "Three":
                // The static scene type is set before the launch so the value is already in place
                // when the scene activity starts. It stays 3 until some other code assigns it.
                DemoApplication.SCENE_TYPE = 3;
                Intent intent2 = new Intent(context, ThreeDimensionalSceneActivity.class);
                // This key comes from the light3d package's own Constance class, not the shop
                // app's.
                intent2.putExtra(bc.com.light3d.cons.Constance.is_find_home, true);
                context.startActivity(intent2);
                break;
            case "Integral":
                UIHelper.showIntegral(context);
                break;
            case "":
                // An empty keyword sends the same url back through jumpAct, with an empty title.
                UIHelper.jumpAct(context, title, url);
                break;
            case "tongkuan":
                UIHelper.showTongkuan(context);
                break;
            case "baokuan":
                UIHelper.showBaokuan(context);
                break;
            case "xianhuo":
                UIHelper.showXianhuo(context);
                break;
            case "baokuantemai":
                UIHelper.showTemai(context);
                break;
            case "xueyuan":
                // This needs a non-null global userInfo with a non-null level. Level "1" gets the
                // placeholder screen with an empty title, and any other level opens SchoolActivity
                // through showHelp.
                if(TXDCApplication.userInfo.getLevel().equals("1")){
                    UIHelper.showNullActivity(context, "");
                }else{
                    UIHelper.showHelp(context);
                }
                break;
            case "dongtai":
                UIHelper.showNewsList(context);
                break;
            case "pinpailianmeng":
                // A loading spinner is shown before the asynchronous config request, which is sent
                // with the token saved under "token". The callback dismisses the spinner before
                // doing anything else.
                LoadingProgress.show(context);
                ApiClient.getConfinfo(context, MyShare.get(context).getString("token"), new Network.OnNetNorkResultListener<ConfInfoBean>() {
                    @Override
                    public void onNetworkResult(String tag, ConfInfoBean response, ResponseInfo<String> result) throws JSONException {
                        LoadingProgress.cancel();
                        // The user's own shop id wins when it is not 0. Otherwise the pShopId is
                        // used, and when both are 0 a toast is shown. For example, myShopId 0 and
                        // pShopId 12 call showMyShop(context, "12").
                        if (response.getData().getMyShopId() == 0) {
                            if (response.getData().getpShopId() == 0) {
                                MyToast.show(context, "未开通店铺功能");
                            } else {
                                UIHelper.showMyShop(context, "" + response.getData().getpShopId());
                            }
                        } else {
                            UIHelper.showMyShop(context, "" + response.getData().getMyShopId());
                        }
                    }
                });
                break;
                case "Weapp":
                // Both spellings share this branch. The url is the part after '=' from jumpAct's
                // weapp branch, or the whole url from the "//" path.
                case "weapp":
                    //微信小程序
                    ShareUtil.launchMiniProgram(context, url);
                    break;
            default:
                // Any unmatched keyword, including a case variant such as "groupon", opens the
                // placeholder screen with an empty title.
                UIHelper.showNullActivity(context, "");
                break;
        }
    }
}
