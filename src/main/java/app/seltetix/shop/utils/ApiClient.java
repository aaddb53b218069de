/*
 * Gathers the app's backend calls as static methods, one per server action. Each request method
 * builds a RequestParams from the given Context, adds named text fields (numbers become their
 * decimal text through string concatenation), and hands a fixed endpoint URL, the params and the
 * caller's listener to Network.postRequest. The login token is the one piece of shared state:
 * token and hasToken read it from MyShare under the key "token", a few builders read it the same
 * way, and most others expect the caller to pass it in as tokenId. downloadFile is the one method
 * that goes to Network.download with an xUtils RequestCallBack instead of a listener.
 */
package app.seltetix.shop.utils;

import android.content.Context;
import android.text.TextUtils;

import app.seltetix.shop.bean.Bean;
import app.seltetix.shop.bean.IndexGoodsListBean;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Map;

import org.json.JSONException;

/**
 * 接口统一调用类
 */

public class ApiClient {
    private static final String TAG = "ApiClient";


    /**
     * 获取token
     *
     * @return 当前用户token
     */
    public static String token(Context context) {
        // Callers such as getCart and getVip use this instead of a tokenId argument, so they
        // always send whatever MyShare currently holds under "token".
        return MyShare.get(context).getString("token");
    }

    /**
     * 判断是否登录，获取用户token
     *
     * @return true为登录，false未登录
     */
    public static Boolean hasToken(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank stored token both
        // count as logged out.
        return !TextUtils.isEmpty(MyShare.get(context).getString("token"));
    }


    /**
     * 获取购物车
     *
     * @param context  上下文
     * @param listener callback
     */
    public static void getCart(Context context, Network.OnNetNorkResultListener listener) {
        // With no token the method returns before any request is built, so the listener is never
        // called; a caller that waits on the listener must handle the logged-out case itself.
        if (!hasToken(context)) return;
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", token(context));
        Network.postRequest(context, "http://shop-api.example/app//carts/index", params, listener);
    }

    /**
     * 获取商品类型
     *
     * @param context  conttext
     * @param listener callback
     */
    public static void getProductCategories(Context context, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        // Only the first page is ever requested, with 20 entries per page; no argument lets a
        // caller ask for a later page.
        params.addBodyParameter("page", "1");
        params.addBodyParameter("per_page", "20");
        Network.postRequest(context, "http://shop-api.example/app//goodsCats/index", params, listener);
    }

    /**
     * Builds the filtered, paged goods query; the int filters go out as decimal text, so page 2
     * becomes "2" and desc 1 becomes "1", while the page size stays fixed at 16. The token comes
     * from MyShare here rather than from an argument. extraKey names one extra flag sent with
     * value 1: passing "isHot" adds isHot=1, the same filter getBaokuan sets on this endpoint, and
     * null or "" adds nothing.
     */
    public static void getProductList(Context context, String attrs, String catId, String vs, String keyword, int condition, int desc, int isFreeShipping, String maxPrice, String minPrice, int page, String extraKey, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", MyShare.get(context).getString("token"));
        params.addBodyParameter("attrs", attrs);
        params.addBodyParameter("catId", catId);
        params.addBodyParameter("vs", vs);
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("condition", condition + "");
        params.addBodyParameter("desc", desc + "");
        params.addBodyParameter("isFreeShipping", isFreeShipping + "");
        params.addBodyParameter("maxPrice", maxPrice);
        params.addBodyParameter("minPrice", minPrice);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", "16");
        // optional flag filter, sent as extraKey=1
        if (!TextUtils.isEmpty(extraKey))
            params.addBodyParameter(extraKey, "1");
        Network.postRequest(context, "http://shop-api.example/app//goods/pageQuery", params, listener);
    }

    /**
     * Adds no body fields of its own; the request carries only what RequestParams puts in from the
     * context.
     */
    public static void getIndexData(Context context, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        Network.postRequest(context, "http://shop-api.example/app//index/getIndexData", params, listener);
    }

    /**
     * Sends the stored MyShare token together with the id, so the same goods id can yield
     * user-specific detail; getGoods_Detail asks a different route without any token.
     */
    public static void getProductDetail(Context context, int goods_id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", MyShare.get(context).getString("token"));
        params.addBodyParameter("goodsId", goods_id + "");
        Network.postRequest(context, "http://shop-api.example/app//goods/index", params, listener);
    }

    /**
     * Sends only the goods id as text, for example 42 becomes "42", with no token field at all.
     */
    public static void getGoods_Detail(Context context, int goodsId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("goodsId", goodsId + "");
        Network.postRequest(context, "http://shop-api.example/app//goods/goodsDetail", params, listener);
    }

    /**
     * Sends the name and password as given; no trimming or empty check happens here, so blank
     * values reach the server unchanged.
     */
    public static void userLogin(Context context, String loginName, String loginPwd, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("loginName", loginName);
        params.addBodyParameter("loginPwd", loginPwd);
        Network.postRequest(context, "http://shop-api.example/app//users/login", params, listener);
    }

    /**
     * Same two fields as userLogin, posted to a second login route; callers pick the route by
     * choosing the method.
     */
    public static void userLogin2(Context context, String loginName, String loginPwd, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("loginName", loginName);
        params.addBodyParameter("loginPwd", loginPwd);
        Network.postRequest(context, "http://shop-api.example/app//users/login2", params, listener);
    }

    /**
     * Posts to the same user-index route as getUserInfo but adds the login name and password next
     * to the token.
     */
    public static void userInfo(Context context, String loginName, String loginPwd, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("loginName", loginName);
        params.addBodyParameter("loginPwd", loginPwd);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app//users/index", params, listener);
    }

    /**
     * Only asks the server to send a code to the given phone; the code itself comes back to the
     * user, and userLoginByPhone is the request that carries it as mobileCode.
     */
    public static void verifyLogin(Context context, String userPhone, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("userPhone", userPhone);
        Network.postRequest(context, "http://shop-api.example/app//users/getphonecode", params, listener);
    }

    /**
     * Logs in with the name and a received code instead of a password; no check links this call to
     * an earlier verifyLogin.
     */
    public static void userLoginByPhone(Context context, String loginName, String mobileCode, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("loginName", loginName);
        params.addBodyParameter("mobileCode", mobileCode);
        Network.postRequest(context, "http://shop-api.example/app//users/loginByPhone", params, listener);
    }

    /**
     * Token-only variant of the user-index request that userInfo also uses.
     */
    public static void getUserInfo(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app//users/index", params, listener);
    }

    /**
     * Sends only the token; the shop is picked by the server from that token, since no shop id is
     * passed.
     */
    public static void getShopInfo(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app//index/shopInfo", params, listener);
    }

    /**
     * The ids and quantity arrive as Strings and are sent as given, so a quantity such as "3" is
     * not checked for being numeric; buy sends the identical fields to the same route.
     */
    public static void addToCart(Context context, String tokenId, String goodsId, String goodsSpecId, String buyNum, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("goodsId", goodsId);
        params.addBodyParameter("goodsSpecId", goodsSpecId);
        params.addBodyParameter("buyNum", buyNum);
        params.addBodyParameter("type", "0"); // 0:加入购物车，1：立即购买
        Network.postRequest(context, "http://shop-api.example/app//carts/addCart", params, listener);
    }

    /**
     * Identical to addToCart except that type is "1", which the comment in addToCart marks as the
     * buy-now case.
     */
    public static void buy(Context context, String tokenId, String goodsId, String goodsSpecId, String buyNum, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("goodsId", goodsId);
        params.addBodyParameter("goodsSpecId", goodsSpecId);
        params.addBodyParameter("buyNum", buyNum);
        params.addBodyParameter("type", "1");
        Network.postRequest(context, "http://shop-api.example/app//carts/addCart", params, listener);
    }

    /**
     * Lists coupons tied to one goods id for the given user.
     */
    public static void getCouponListByGoods(Context context, String tokenId, String goodsId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("goodsId", goodsId);
        Network.postRequest(context, "http://shop-api.example//addon/coupon-weapp-getCouponsByGoods", params, listener);
    }

    /**
     * Claims one coupon for the token's user; the coupon id is passed through unchanged.
     */
    public static void ReceiveCoupon(Context context, String tokenId, String couponId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);

        params.addBodyParameter("couponId", couponId);
        Network.postRequest(context, "http://shop-api.example//addon/coupon-weapp-receive", params, listener);
    }

    /**
     * Fetches reward data for a goods item, identified together with its shop id.
     */
    public static void getReward(Context context, String tokenId, String goodsId, String shopId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);

        params.addBodyParameter("goodsId", goodsId);
        params.addBodyParameter("shopId", shopId);
        Network.postRequest(context, "http://shop-api.example/addon/reward-weapp-goodsDetail", params, listener);
    }

    /**
     * ids + "" turns a null ids into the text "null", so a null argument still yields a field
     * rather than an absent one; a comma list or single id is sent as given.
     */
    public static void setCartCheck(Context context, String tokenId, String ids, String isCheck, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("ids", ids + "");
        params.addBodyParameter("isCheck", isCheck);
        Network.postRequest(context, "http://shop-api.example/app//carts/batchSetIsCheck", params, listener);
    }

    /**
     * All three ints become decimal text, for example id 7, isCheck 1, buyNum 2 give "7", "1" and
     * "2".
     */
    public static void changeCartGoods(Context context, String tokenId, int id, int isCheck, int buyNum, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("isCheck", isCheck + "");
        params.addBodyParameter("buyNum", buyNum + "");
        Network.postRequest(context, "http://shop-api.example/app//carts/changeCartGoods", params, listener);
    }

    /**
     * id + "" on a String changes nothing except turning null into "null".
     */
    public static void delCart(Context context, String tokenId, String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id + "");
        Network.postRequest(context, "http://shop-api.example/app//carts/delCart", params, listener);
    }

    /**
     * Lists the saved addresses of the token's user.
     */
    public static void getAddressList(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app//userAddress/index", params, listener);
    }

    /**
     * Lists areas below parentId, so a region picker calls it once per level with the chosen id of
     * the level above.
     */
    public static void getRegion(Context context, String tokenId, String parentId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("parentId", parentId);
        Network.postRequest(context, "http://shop-api.example/app//areas/listQuery", params, listener);
    }

    /**
     * Sends all seven fields as given with no defaults, so the caller supplies addressId,
     * isDefault and the rest exactly as the server expects them.
     */
    public static void addAddress(Context context, String tokenId, String addressId, String userName, String areaId, String userPhone, String userAddress, String isDefault, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("addressId", addressId);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("userPhone", userPhone);
        params.addBodyParameter("userAddress", userAddress);
        params.addBodyParameter("isDefault", isDefault);
        Network.postRequest(context, "http://shop-api.example/app//userAddress/edits", params, listener);
    }

    /**
     * Loads one address by id for the token's user.
     */
    public static void getAddressDetail(Context context, String tokenId, String addressId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("addressId", addressId);
        Network.postRequest(context, "http://shop-api.example/app//userAddress/getById", params, listener);
    }

    /**
     * Deletes one address by id.
     */
    public static void delAddress(Context context, String tokenId, String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        Network.postRequest(context, "http://shop-api.example/app//userAddress/del", params, listener);
    }

    /**
     * The int address id is sent as text; 0 becomes "0" and still goes out as a field.
     */
    public static void getSettlement(Context context, String tokenId, int addressId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("addressId", addressId + "");
        Network.postRequest(context, "http://shop-api.example/app//carts/settlement", params, listener);
    }

    /**
     * Asks for the cart total under the given delivery and discount choices; for example areaId2
     * 110, deliverType 0, isUseScore 1, userScore 200 go out as "110", "0", "1" and "200", and
     * couponIds is sent as given.
     */
    public static void getCartMoney(Context context, String tokenId, int areaId2, int deliverType, int isUseScore, int userScore, String couponIds, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("areaId2", areaId2 + "");
        params.addBodyParameter("deliverType", deliverType + "");
        params.addBodyParameter("isUseScore", isUseScore + "");
        params.addBodyParameter("userScore", userScore + "");
        params.addBodyParameter("couponIds", couponIds);
        Network.postRequest(context, "http://shop-api.example/app//carts/getCartMoney", params, listener);
    }

    /**
     * Submits a normal cart order: fixed fields first, then every entry of extraParams, then every
     * entry of moreParams, all in one body.
     */
    public static void submitOrder(Context context, String tokenId, int addressId, int logisticId, int deliverType, int isInvoice, int invoiceId, String invoiceClient, int payType, String payCode, int isUseScore, int useScore, Map<String, String> extraParams, Map<String, String> moreParams, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("logisticId", logisticId + "");
        // The address id travels under the key s_addressId, not addressId; the groupon, seckill
        // and integral submit methods use the same key.
        params.addBodyParameter("s_addressId", addressId + "");
        params.addBodyParameter("deliverType", deliverType + "");
        params.addBodyParameter("isInvoice", isInvoice + "");
        params.addBodyParameter("invoiceId", invoiceId + "");
        params.addBodyParameter("invoiceClient", invoiceClient);
        params.addBodyParameter("payType", payType + "");
        params.addBodyParameter("payCode", payCode);
        params.addBodyParameter("isUseScore", isUseScore + "");
        params.addBodyParameter("useScore", useScore + "");
        // orderSrc is always the fixed value 3 here, and the three other submit methods send the
        // same value.
        params.addBodyParameter("orderSrc", "3");
        // Entries are appended in the map's own iteration order; a null map throws
        // NullPointerException at entrySet, so callers must pass an empty map when there is
        // nothing extra.
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        // A second map lets callers add another group of fields; nothing here filters keys, so a
        // key that repeats a fixed field is simply added again.
        for (Map.Entry<String, String> entry : moreParams.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        Network.postRequest(context, "http://shop-api.example/app//orders/submit", params, listener);
    }

    /**
     * Requests wallet payment for an order number; isBatch is turned into a "0" or "1" field by
     * the same ternary as weixinPay and aliPayInfo.
     */
    public static void getWalletPayment(Context context, String tokenId, String orderNo, boolean isBatch, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("orderNo", orderNo);
        params.addBodyParameter("isBatch", isBatch ? "0" : "1");
        Network.postRequest(context, "http://shop-api.example/app//wallets/payment", params, listener);
    }

    /**
     * Same three fields and the same isBatch mapping as getWalletPayment, posted to the weixinpays
     * route.
     */
    public static void weixinPay(Context context, String tokenId, String orderNo, boolean isBatch, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("orderNo", orderNo);
        params.addBodyParameter("isBatch", isBatch ? "0" : "1");
        Network.postRequest(context, "http://shop-api.example/app//weixinpays/toPay", params, listener);
    }

    /**
     * Same three fields and isBatch mapping as getWalletPayment, posted to the alipays route.
     */
    public static void aliPayInfo(Context context, String tokenId, String orderNo, boolean isBatch, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("orderNo", orderNo);
        params.addBodyParameter("isBatch", isBatch ? "0" : "1");
        Network.postRequest(context, "http://shop-api.example/app//alipays/toPay", params, listener);
    }

    /**
     * Lists the logistics entries of the token's user.
     */
    public static void getLogisticsList(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app//logistics/index", params, listener);
    }

    /**
     * Saves one logistics entry; the id is sent as given, and the server route decides whether it
     * names an existing entry.
     */
    public static void addLogistics(Context context, String tokenId, String id, String name, String tel, String address, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        params.addBodyParameter("name", name);
        params.addBodyParameter("tel", tel);
        params.addBodyParameter("address", address);
        Network.postRequest(context, "http://shop-api.example/app//logistics/edits", params, listener);
    }

    /**
     * Deletes one logistics entry by id.
     */
    public static void delLogistics(Context context, String tokenId, String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        Network.postRequest(context, "http://shop-api.example/app//logistics/del", params, listener);
    }

    /**
     * Token-only configuration request; getAgentService sends the same token-only body to the
     * confInfo route too.
     */
    public static void getConfinfo(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app/index/confInfo", params, listener);
    }

    /**
     * Sends no token; the QR code request is keyed only by goods, agent shop and the pages value.
     */
    public static void getWeAppShareQrCode(Context context, String goodsId, String agentShopId, String pages, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("goodsId", goodsId);
        params.addBodyParameter("agentShopId", agentShopId);
        params.addBodyParameter("pages", pages);
        Network.postRequest(context, "http://shop-api.example/app/goods/weAppShareQrCode", params, listener);
    }

    /**
     * type tells the server what kind of item id names; cancelFavorites sends the same three
     * fields to undo it.
     */
    public static void addFavorites(Context context, String tokenId, String type, String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("id", id);
        Network.postRequest(context, "http://shop-api.example/app/favorites/add", params, listener);
    }

    /**
     * Mirror of addFavorites with identical fields, so a toggle only has to switch which method it
     * calls.
     */
    public static void cancelFavorites(Context context, String tokenId, String type, String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("id", id);
        Network.postRequest(context, "http://shop-api.example/app/favorites/cancel", params, listener);
    }

    /**
     * page arrives as a String and is sent unchanged; the page size is fixed at 10.
     */
    public static void getFavorGoodsList(Context context, String tokenId, String page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page);
        params.addBodyParameter("pagesize", "10");
        Network.postRequest(context, "http://shop-api.example/app/favorites/listGoodsQuery", params, listener);
    }

    /**
     * Sends no page field, so paging of favourite shops, if any, is left to the server.
     */
    public static void getFavorShopsList(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app/favorites/listShopQuery", params, listener);
    }

    /**
     * Sends only the category id, with no token.
     */
    public static void getCatRecom(Context context, String catId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("catId", catId);
        Network.postRequest(context, "http://shop-api.example/app//Goods/getCatRecom", params, listener);
    }

    /**
     * The page number becomes decimal text; the three String filters are sent as given, so passing
     * "" sends an empty filter rather than omitting it.
     */
    public static void getOrderList(Context context, String tokenId,
                                    int page, String types, String orderNo,
                                    String shopName, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("types", types);
        params.addBodyParameter("orderNo", orderNo);
        params.addBodyParameter("shopName", shopName);
        Network.postRequest(context, "http://shop-api.example/app//orders/getOrderList", params, listener);
    }

    /**
     * Filters the distribution order list by status, time range and the loginName1 field, each
     * sent as given.
     */
    public static void getShopOrderList(Context context, String tokenId,
                                        int page, String orderStatus, String startTime, String endTime,
                                        String loginName1, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("orderStatus", orderStatus);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        params.addBodyParameter("loginName1", loginName1);
        Network.postRequest(context, "http://shop-api.example/app//users/queryDistributOrder", params, listener);
    }

    /**
     * Loads one distribution order by id.
     */
    public static void getShopOrderDetail(Context context, String tokenId,
                                          String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        Network.postRequest(context, "http://shop-api.example/app//orders/getDisDetail", params, listener);
    }

    /**
     * Fetches the list of cancellation reasons that cancelOrder's reason field can take.
     */
    public static void getRejectReason(Context context, String tokenId,
                                       Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app//orderservices/getCancellationReason", params, listener);
    }

    /**
     * Cancels by order id together with the chosen reason text.
     */
    public static void cancelOrder(Context context, String tokenId,
                                   String id, String reason, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        params.addBodyParameter("reason", reason);
        Network.postRequest(context, "http://shop-api.example/app//orders/cancellation", params, listener);
    }

    /**
     * Deletes by order number, not by id as cancelOrder and getOrderDetail do.
     */
    public static void deleteOrder(Context context, String tokenId,
                                   String orderNo, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("orderNo", orderNo);
        Network.postRequest(context, "http://shop-api.example/app//orders/delCancelOrder", params, listener);
    }

    /**
     * Loads one order by id for the token's user.
     */
    public static void getOrderDetail(Context context, String tokenId,
                                      String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        Network.postRequest(context, "http://shop-api.example/app//orders/getDetail", params, listener);
    }

    /**
     * Posts to a separate host with no body fields; all query values are fixed inside the URL
     * itself.
     */
    public static void getVersion(Context context, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        Network.postRequest(context, "http://version-api.example/version/versioninfo.php?bc_ver_name2=txdc&bejson=1", params, listener);
    }

    /**
     * Both passwords go out as given; any matching of old and new is left to the caller and the
     * server.
     */
    public static void userEditPwd(Context context, String tokenId,
                                   String oldPass, String newPass, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("oldPass", oldPass);
        params.addBodyParameter("newPass", newPass);
        Network.postRequest(context, "http://shop-api.example/app//users/editloginpwd", params, listener);
    }

    /**
     * First step for changing the phone number; phoneEdito then sends the received code as
     * phoneCode.
     */
    public static void sendCodeEdit(Context context, String tokenId,
                                    String userPhone, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("userPhone", userPhone);
        Network.postRequest(context, "http://shop-api.example/app//users/sendCodeEdit", params, listener);
    }

    /**
     * Carries only the received code and the token, not the phone number itself.
     */
    public static void phoneEdito(Context context, String tokenId,
                                  String phoneCode, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("phoneCode", phoneCode);
        Network.postRequest(context, "http://shop-api.example/app//users/phoneEdito", params, listener);
    }

    /**
     * Code request for binding a phone, paired with phoneEdit, which sends the received code.
     */
    public static void sendCodeTie(Context context, String tokenId,
                                   String userPhone, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("userPhone", userPhone);
        Network.postRequest(context, "http://shop-api.example/app//users/sendCodeTie", params, listener);
    }

    /**
     * Same two fields as phoneEdito, posted to a different route.
     */
    public static void phoneEdit(Context context, String tokenId,
                                 String phoneCode, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("phoneCode", phoneCode);
        Network.postRequest(context, "http://shop-api.example/app//users/phoneEdit", params, listener);
    }

    /**
     * Lists the customer-service agents of the token's user.
     */
    public static void getAgentList(Context context, String tokenId,
                                    Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app//agent/servicePageQuery", params, listener);
    }

    /**
     * Sends no token, since the user is not registered yet; userPhone + "" turns a null phone into
     * the text "null".
     */
    public static void sendCodeRegister(Context context,
                                        String userPhone, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("userPhone", userPhone + "");
        Network.postRequest(context, "http://shop-api.example/app//users/getphonecoderegister", params, listener);
    }

    /**
     * Each value is concatenated with "", which changes nothing for a String but turns a null into
     * the text "null".
     */
    public static void register(Context context,
                                String loginName, String mobileCode, String loginPwd, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("loginName", loginName + "");
        params.addBodyParameter("loginPwd", loginPwd + "");
        params.addBodyParameter("mobileCode", mobileCode + "");
        Network.postRequest(context, "http://shop-api.example/app//users/register", params, listener);
    }

    /**
     * Deletes one agent by id; addAgent and editAgent create and change them.
     */
    public static void delKefu(Context context,
                               String tokenId, String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        Network.postRequest(context, "http://shop-api.example/app//agent/serviceDel", params, listener);
    }

    /**
     * The File goes in through the same addBodyParameter name as the text fields, via an overload
     * that takes a File; isThumb becomes "0" or "1" style text.
     */
    public static void uploadHead(Context context,
                                  String tokenId, String dir, int isThumb, File file, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("dir", dir);
        params.addBodyParameter("isThumb", isThumb + "");
        params.addBodyParameter("file", file);
        Network.postRequest(context, "http://shop-api.example/app//users/uploadPic", params, listener);
    }

    /**
     * Same token-only body as getConfinfo, sent to the confInfo route.
     */
    public static void getAgentService(Context context,
                                       String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app//index/confInfo", params, listener);
    }

    /**
     * getShopDetail builds exactly the same request, so either can be used for a shop home page.
     */
    public static void getShopsHome(Context context, String tokenId,
                                    String shopId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("shopId", shopId);
        Network.postRequest(context, "http://shop-api.example/app/shops/home", params, listener);
    }

    /**
     * Sends only the shop id, with no token.
     */
    public static void getShopsCats(Context context,
                                    String shopId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("shopId", shopId);
        Network.postRequest(context, "http://shop-api.example/app/shops/getShopCats", params, listener);
    }

    /**
     * ct1 is the category filter and page is sent as given; the page size is fixed at 10.
     */
    public static void getShopGoods(Context context, String tokenId,
                                    String shopId, String ct1, String page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("shopId", shopId);
        params.addBodyParameter("ct1", ct1);
        params.addBodyParameter("page", page);
        params.addBodyParameter("pagesize", "10");
        Network.postRequest(context, "http://shop-api.example/app/shops/getShopGoods", params, listener);
    }

    /**
     * Sends no page size, so the server default applies; catId and page are passed through
     * unchanged.
     */
    public static void getIndexGoods(Context context, String tokenId,
                                     String catId, String page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("catId", catId);
        params.addBodyParameter("page", page);
        Network.postRequest(context, "http://shop-api.example/app/index/pagequery", params, listener);
    }

    /**
     * Pages through the coupons on offer; page is sent as given.
     */
    public static void getCouponQuery(Context context, String tokenId,
                                      String page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page);
        Network.postRequest(context, "http://shop-api.example//addon/coupon-weapp-pageCouponQuery", params, listener);
    }

    /**
     * Lists the user's coupons filtered by status; both ints become decimal text.
     */
    public static void getCouponList(Context context,
                                     String tokenId, int status, int page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("status", status + "");
        Network.postRequest(context, "http://shop-api.example/addon/coupon-weapp-pageQueryByUser", params, listener);
    }

    /**
     * Pages through the user's messages; page 1 becomes "1".
     */
    public static void getMessageList(Context context,
                                      String tokenId, int page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        Network.postRequest(context, "http://shop-api.example/app/messages/pageQuery", params, listener);
    }

    /**
     * msgId is turned into decimal text before sending.
     */
    public static void deleteMessage(Context context,
                                     String tokenId, int msgId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("msgId", msgId + "");
        Network.postRequest(context, "http://shop-api.example/app/messages/getById", params, listener);
    }

    /**
     * Sends all nine agent fields as given; editAgent adds an id and posts the same set to the
     * edit route.
     */
    public static void addAgent(Context context,
                                String tokenId, String number, String phone, String name,
                                String telephone, String qq, String wechat, String qqcode,
                                String wechatcode, String headimg, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("number", number);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("name", name);
        params.addBodyParameter("telephone", telephone);
        params.addBodyParameter("qq", qq);
        params.addBodyParameter("wechat", wechat);
        params.addBodyParameter("qqcode", qqcode);
        params.addBodyParameter("headimg", headimg);
        params.addBodyParameter("wechatcode", wechatcode);
        Network.postRequest(context, "http://shop-api.example/app//agent/serviceAdd", params, listener);
    }

    /**
     * Same fields as addAgent plus the int id, which goes out as decimal text.
     */
    public static void editAgent(Context context,
                                 String tokenId, int id, String number, String phone, String name,
                                 String telephone, String qq, String wechat, String qqcode,
                                 String wechatcode, String headimg, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("number", number);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("name", name);
        params.addBodyParameter("telephone", telephone);
        params.addBodyParameter("qq", qq);
        params.addBodyParameter("wechat", wechat);
        params.addBodyParameter("qqcode", qqcode);
        params.addBodyParameter("headimg", headimg);
        params.addBodyParameter("wechatcode", wechatcode);
        Network.postRequest(context, "http://shop-api.example/app//agent/serviceEdit", params, listener);
    }

    /**
     * Checks a payment password on its own, before a wallet payment is sent.
     */
    public static void checkPayPwd(Context context, String tokenId, String payPwd, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("payPwd", payPwd);
        Network.postRequest(context, "http://shop-api.example/app//logmoneys/checkPayPwd", params, listener);
    }

    /**
     * Unlike getWalletPayment, isBatch is an int here and goes out as its decimal text, so 1
     * becomes "1".
     */
    public static void payByWallet(Context context, String tokenId, String orderNo, int isBatch, String payPwd, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("orderNo", orderNo);
        params.addBodyParameter("isBatch", isBatch + "");
        params.addBodyParameter("payPwd", payPwd);
        Network.postRequest(context, "http://shop-api.example/app//Wallets/payByWallet", params, listener);
    }

    /**
     * A null or empty birthday is sent as "", so the field is always present; userSex becomes
     * decimal text.
     */
    public static void saveUserInfo(Context context, String tokenId, String userName, int userSex, String brithday, String userPhoto, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("userSex", userSex + "");
        params.addBodyParameter("brithday", !TextUtils.isEmpty(brithday) ? brithday : "");
        params.addBodyParameter("userPhoto", userPhoto);
        Network.postRequest(context, "http://shop-api.example/app//users/edit", params, listener);
    }

    /**
     * Loads the account security summary for the token's user.
     */
    public static void getSecurityInfo(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app//users/security", params, listener);
    }

    /**
     * Pages through group-buy listings.
     */
    public static void getGrouponList(Context context, String tokenId, int page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        Network.postRequest(context, "http://shop-api.example//addon/groupon-apis-grouponListQuery", params, listener);
    }

    /**
     * Loads one group-buy entry; the int id becomes decimal text.
     */
    public static void getGrouponDetail(Context context, String tokenId, int id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id + "");
        Network.postRequest(context, "http://shop-api.example//addon/groupon-apis-getGrouponDetail", params, listener);
    }

    /**
     * buyNum + "" on a String only turns null into "null"; grouponSettlement and
     * submitGrouponOrder follow this step in the group-buy flow.
     */
    public static void addGroupon(Context context, String tokenId, int id, String goodsSpecId, String buyNum, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("goodsSpecId", goodsSpecId);
        params.addBodyParameter("buyNum", buyNum + "");
        Network.postRequest(context, "http://shop-api.example//addon/groupon-apis-addCart", params, listener);
    }

    /**
     * Token only, so the settlement covers whatever the server holds for this user's group-buy
     * cart.
     */
    public static void grouponSettlement(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example//addon/groupon-apis-settlement", params, listener);
    }

    /**
     * Same fixed fields and orderSrc value as submitOrder with a single extraParams map, posted to
     * the group-buy submit route.
     */
    public static void submitGrouponOrder(Context context, String tokenId, int addressId, int logisticId, int deliverType, int isInvoice, int invoiceId, String invoiceClient, int payType, String payCode, int isUseScore, int useScore, Map<String, String> extraParams, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("logisticId", logisticId + "");
        params.addBodyParameter("s_addressId", addressId + "");
        params.addBodyParameter("deliverType", deliverType + "");
        params.addBodyParameter("isInvoice", isInvoice + "");
        params.addBodyParameter("invoiceId", invoiceId + "");
        params.addBodyParameter("invoiceClient", invoiceClient);
        params.addBodyParameter("payType", payType + "");
        params.addBodyParameter("payCode", payCode);
        params.addBodyParameter("isUseScore", isUseScore + "");
        params.addBodyParameter("useScore", useScore + "");
        params.addBodyParameter("orderSrc", "3");
        // A null map throws NullPointerException here, the same as in submitOrder.
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        Network.postRequest(context, "http://shop-api.example//addon/groupon-apis-submit", params, listener);
    }

    /**
     * timeId picks the flash-sale time slot, as listed by getSeckillTimes.
     */
    public static void getSeckillList(Context context, String tokenId, String timeId, int page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("timeId", timeId);
        params.addBodyParameter("page", page + "");
        Network.postRequest(context, "http://shop-api.example//addon/seckill-apis-pageQuery", params, listener);
    }

    /**
     * Loads one flash-sale item by id.
     */
    public static void getSeckillDetail(Context context, String tokenId, String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        Network.postRequest(context, "http://shop-api.example//addon/seckill-apis-getGoodsDetail", params, listener);
    }

    /**
     * The same quantity is sent twice, under buyNum and under num, both as decimal text, for
     * example 2 becomes "2".
     */
    public static void addSeckill(Context context, String tokenId, int id, String goodsSpecId, int buyNum, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("goodsSpecId", goodsSpecId);
        params.addBodyParameter("buyNum", buyNum + "");
        params.addBodyParameter("num", buyNum + "");
        Network.postRequest(context, "http://shop-api.example//addon/seckill-apis-addCart", params, listener);
    }

    /**
     * Token only, like grouponSettlement, for the flash-sale cart.
     */
    public static void seckillSettlement(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example//addon/seckill-apis-settlement", params, listener);
    }

    /**
     * Same body as submitGrouponOrder, posted to the flash-sale submit route.
     */
    public static void submitSeckillOrder(Context context, String tokenId, int addressId, int logisticId, int deliverType, int isInvoice, int invoiceId, String invoiceClient, int payType, String payCode, int isUseScore, int useScore, Map<String, String> extraParams, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("logisticId", logisticId + "");
        params.addBodyParameter("s_addressId", addressId + "");
        params.addBodyParameter("deliverType", deliverType + "");
        params.addBodyParameter("isInvoice", isInvoice + "");
        params.addBodyParameter("invoiceId", invoiceId + "");
        params.addBodyParameter("invoiceClient", invoiceClient);
        params.addBodyParameter("payType", payType + "");
        params.addBodyParameter("payCode", payCode);
        params.addBodyParameter("isUseScore", isUseScore + "");
        params.addBodyParameter("useScore", useScore + "");
        params.addBodyParameter("orderSrc", "3");
        // A null map throws NullPointerException here as well.
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        Network.postRequest(context, "http://shop-api.example//addon/seckill-apis-submit", params, listener);
    }

    /**
     * Pages through team-buy listings.
     */
    public static void getPintuanList(Context context, String tokenId, int page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        Network.postRequest(context, "http://shop-api.example/addon/pintuan-apis-pintuanListQuery", params, listener);
    }

    /**
     * Loads one team-buy entry by id.
     */
    public static void getPintuanDetail(Context context, String tokenId, String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        Network.postRequest(context, "http://shop-api.example/addon/pintuan-apis-getPinTuanDetail", params, listener);
    }

    /**
     * Lists popular team-buy groups; no paging field is sent.
     */
    public static void getHotPintuanList(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/addon/pintuan-apis-getHotTuans", params, listener);
    }

    /**
     * img is sent as a string value, not as a file, together with the page number.
     */
    public static void getSearchIMG(Context context, String tokenId, String img, int page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("img", img);
        params.addBodyParameter("page", page + "");
        Network.postRequest(context, "http://shop-api.example/app//goods/search_similar_img", params, listener);
    }

    /**
     * Lists the flash-sale time slots whose ids getSeckillList takes as timeId.
     */
    public static void getSeckillTimes(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example//addon/seckill-apis-getTimes", params, listener);
    }

    /**
     * Four methods post to the same article route and differ only in filters; this one fixes the
     * name filter and pages with page.
     */
    public static void getArticleList(Context context, String tokenId, int page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("name", "商城快讯");
        params.addBodyParameter("page", page + "");
        Network.postRequest(context, "http://shop-api.example/app//index/getArticle", params, listener);
    }

    /**
     * Sends fixed isRecommend and catId values, so callers cannot change which list comes back.
     */
    public static void getSchoolList(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("isRecommend", "1");
        params.addBodyParameter("catId", "305");
        Network.postRequest(context, "http://shop-api.example/app//index/getArticle", params, listener);
    }

    /**
     * Same route with a caller-chosen category id and no page.
     */
    public static void getClassList(Context context, String tokenId, String catId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("catId", catId);
        Network.postRequest(context, "http://shop-api.example/app//index/getArticle", params, listener);
    }

    /**
     * Same route again, keyed by one article id.
     */
    public static void visitArticle(Context context, String tokenId, String articleId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("articleId", articleId);
        Network.postRequest(context, "http://shop-api.example/app//index/getArticle", params, listener);
    }

    /**
     * Lists the withdrawal accounts configured for the user.
     */
    public static void getWithdrawAcc(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app/cashconfigs/pageQuery", params, listener);
    }


    /**
     * screen filters the money log and is sent as given; page becomes decimal text.
     */
    public static void getTransaction(Context context, String tokenId, String screen, int page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("screen", screen);
        Network.postRequest(context, "http://shop-api.example/app/Logmoneys/pageQuery", params, listener);
    }

    /**
     * Pages through past withdrawals.
     */
    public static void getWithdrawRecord(Context context, String tokenId, int page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        Network.postRequest(context, "http://shop-api.example/app/cashdraws/pageQuery", params, listener);
    }

    /**
     * money + "" uses Java's double text form, so 12.5 becomes "12.5", 100 becomes "100.0" and
     * values of 10,000,000 or more use exponent form such as "1.0E7".
     */
    public static void drawMoney(Context context, String tokenId, double money, String accId, String payPwd, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("money", money + "");
        params.addBodyParameter("accId", accId);
        params.addBodyParameter("payPwd", payPwd);
        Network.postRequest(context, "http://shop-api.example/app/cashdraws/drawMoney", params, listener);
    }

    /**
     * Lists help topics; getHelpDetail then takes a topic's catId.
     */
    public static void getHelpList(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app/index/getHelp", params, listener);
    }

    /**
     * Loads help content for one category.
     */
    public static void getHelpDetail(Context context, String tokenId, String catId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("catId", catId);
        Network.postRequest(context, "http://shop-api.example/app/index/HelpVideo", params, listener);
    }

    /**
     * Reports one click on the item with the given id.
     */
    public static void recordClick(Context context, String tokenId, String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        Network.postRequest(context, "http://shop-api.example/app/index/recordClick", params, listener);
    }

    /**
     * Asks for the SMS code that starts the pay-password reset; verifybackPay sends that code and
     * resetbackPay sends the new password.
     */
    public static void sendSMSForResetPayPWD(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app/users/backpayCode", params, listener);
    }

    /**
     * The same code is sent under two keys, smsVerfy and phoneCode.
     */
    public static void verifybackPay(Context context, String tokenId, String code, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("smsVerfy", code);
        params.addBodyParameter("phoneCode", code);
        Network.postRequest(context, "http://shop-api.example/app/users/verifybackPay", params, listener);
    }

    /**
     * Sends only the new pay password; the code check is a separate request in verifybackPay.
     */
    public static void resetbackPay(Context context, String tokenId, String newPass, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("newPass", newPass);
        Network.postRequest(context, "http://shop-api.example/app/users/resetbackPay", params, listener);
    }

    /**
     * Shares its route with resetPayPWD; this variant sends no old password.
     */
    public static void editPayPWD(Context context, String tokenId, String newPass, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("newPass", newPass);
        Network.postRequest(context, "http://shop-api.example/app/users/editpayPwd", params, listener);
    }

    /**
     * Same route as editPayPWD with the old password added.
     */
    public static void resetPayPWD(Context context, String tokenId, String oldPass, String newPass, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("oldPass", oldPass);
        params.addBodyParameter("newPass", newPass);
        Network.postRequest(context, "http://shop-api.example/app/users/editpayPwd", params, listener);
    }

    /**
     * Yearly totals for the user, with no time filter.
     */
    public static void getPrizeYM(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app/orders/totalYearPrice", params, listener);
    }

    /**
     * Totals for one period named by time, sent as given.
     */
    public static void getPrizeMD(Context context, String tokenId, String time, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("time", time);
        Network.postRequest(context, "http://shop-api.example/app/orders/totalPrice", params, listener);
    }

    /**
     * Lists advertisements of one category; the ids come from getPalybillCat.
     */
    public static void getPalybill(Context context, String tokenId, String categoryId, int page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("categoryId", categoryId);
        params.addBodyParameter("page", page + "");
        Network.postRequest(context, "http://shop-api.example/app/advertisement/adlist", params, listener);
    }

    /**
     * Lists advertisement categories.
     */
    public static void getPalybillCat(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app/advertisement/adcategorylist", params, listener);
    }

    /**
     * Confirms receipt of one order by its id.
     */
    public static void orderReceive(Context context, String tokenId, String orderId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("orderId", orderId);
        Network.postRequest(context, "http://shop-api.example/app/orders/receive", params, listener);
    }

    /**
     * Takes no listener and passes an anonymous one whose body is empty, so the server reply is
     * dropped and callers cannot learn whether saving resId worked.
     */
    public static void saveJPushId(Context context, String tokenId, String resId) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("resId", resId);
        Network.postRequest(context, "http://shop-api.example/app/users/saveresId", params, new Network.OnNetNorkResultListener<Bean>() {
            @Override
            public void onNetworkResult(String result, Bean datas, ResponseInfo<String> response) throws JSONException {

            }
        });
    }

    /**
     * Checks the given token with the server.
     */
    public static void checklogin(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app/users/checklogin", params, listener);
    }

    /**
     * Both ints become decimal text; page and goods id pick the buyer-show page.
     */
    public static void getBuyerShow(Context context, String tokenId, int page, int goodsId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("goodsId", goodsId + "");
        params.addBodyParameter("page", page + "");
        Network.postRequest(context, "http://shop-api.example/app/goods/buycheck", params, listener);
    }

    /**
     * Same filters and fixed 16-item page size as getProductList, plus couponId, but with no
     * extraKey flag and a coupon route.
     */
    public static void getCouponProductList(Context context, int couponId, String attrs, String catId, String vs, String keyword, int condition, int desc, int isFreeShipping, String maxPrice, String minPrice, int page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", MyShare.get(context).getString("token"));
        params.addBodyParameter("attrs", attrs);
        params.addBodyParameter("catId", catId);
        params.addBodyParameter("vs", vs);
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("condition", condition + "");
        params.addBodyParameter("desc", desc + "");
        params.addBodyParameter("isFreeShipping", isFreeShipping + "");
        params.addBodyParameter("maxPrice", maxPrice);
        params.addBodyParameter("minPrice", minPrice);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", "16");
        params.addBodyParameter("couponId", couponId + "");
        Network.postRequest(context, "http://shop-api.example/addon/coupon-weapp-pageQueryByCouponGoods", params, listener);
    }

    /**
     * Both + "" concatenations only matter for null, which becomes the text "null".
     */
    public static void getMoreProduct(Context context, String tokenId, String goodsId, String goodskey, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("goodsId", goodsId + "");
        params.addBodyParameter("goodskey", goodskey + "");
        Network.postRequest(context, "http://shop-api.example/app/goods/touchgoodslist", params, listener);
    }

    /**
     * Counts goods in one category; no token is sent.
     */
    public static void getGoodsCount(Context context, String catId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("catId", catId);
        Network.postRequest(context, "http://shop-api.example/app/goods/counttotal", params, listener);
    }

    /**
     * Pages through distribution users, filtered by userName as given.
     */
    public static void getDistributUserList(Context context, String tokenId, String page, String userName, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page);
        params.addBodyParameter("userName", userName);
        Network.postRequest(context, "http://shop-api.example/app/users/weQueryDistributUsers", params, listener);
    }

    /**
     * The token and user id are appended to the URL query string and also added as body fields, so
     * the request carries each value twice.
     */
    public static void getDisDetail(Context context, String tokenId, String distributUid, Network.OnNetNorkResultListener listener) {
        String mUrl = "http://shop-api.example/app/users/queryDistributUser" + "?tokenId=" + tokenId +
                "&distributUid=" + distributUid;
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("distributUid", distributUid);
        Network.postRequest(context, mUrl, params, listener);
    }

    /**
     * Same pattern as getDisDetail: token and salerUserId go both in the URL and in the body.
     */
    public static void getSolerDetail(Context context, String tokenId, String salerUserId, Network.OnNetNorkResultListener listener) {
        String mUrl = "http://shop-api.example/app/users/getSalerInfo" + "?tokenId=" + tokenId +
                "&salerUserId=" + salerUserId;
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("salerUserId", salerUserId);
        Network.postRequest(context, mUrl, params, listener);
    }

    /**
     * vipLevel is sent under the key vip_level; all other values keep their own names.
     */
    public static void addDistributUser(Context context, String tokenId, String userName, String userPhone, String loginPwd, String vipLevel, String discount, String shopName, String areaId, String shopAddress, String shopPhoto, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("userPhone", userPhone);
        params.addBodyParameter("loginPwd", loginPwd);
        params.addBodyParameter("vip_level", vipLevel);
        params.addBodyParameter("discount", discount);
        params.addBodyParameter("shopName", shopName);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("shopAddress", shopAddress);
        params.addBodyParameter("shopPhoto", shopPhoto);
        Network.postRequest(context, "http://shop-api.example/app/users/addDistributUser", params, listener);
    }

    /**
     * Creates a saler account; isSaler and the shop fields are sent as given.
     */
    public static void addSaler(Context context, String tokenId, String userName, String userPhone, String loginPwd, String vipLevel, String isSaler, String shopName, String areaId, String shopAddress, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("userPhone", userPhone);
        params.addBodyParameter("loginPwd", loginPwd);
        params.addBodyParameter("shopName", shopName);
        params.addBodyParameter("isSaler", isSaler);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("shopAddress", shopAddress);
        Network.postRequest(context, "http://shop-api.example/app/users/addSaler", params, listener);
    }

    /**
     * Same fields as addDistributUser without the password, plus distributUid to pick the user.
     */
    public static void EditDistributUser(Context context, String tokenId, String distributUid, String userName, String userPhone, String vipLevel, String discount, String shopName, String areaId, String shopAddress, String shopPhoto, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("distributUid", distributUid);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("userPhone", userPhone);
        params.addBodyParameter("vip_level", vipLevel);
        params.addBodyParameter("discount", discount);
        params.addBodyParameter("shopName", shopName);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("shopAddress", shopAddress);
        params.addBodyParameter("shopPhoto", shopPhoto);
        Network.postRequest(context, "http://shop-api.example/app/users/editDistributUser", params, listener);
    }

    /**
     * Edits one saler picked by salerUserId.
     */
    public static void EditSaler(Context context, String tokenId, String salerUserId, String userName, String userPhone, String loginPwd, String isSaler, String shopName, String areaId, String shopAddress, String shopPhoto, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("salerUserId", salerUserId);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("userPhone", userPhone);
        params.addBodyParameter("isSaler", isSaler);
        params.addBodyParameter("shopName", shopName);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("shopAddress", shopAddress);
        params.addBodyParameter("shopPhoto", shopPhoto);
        Network.postRequest(context, "http://shop-api.example/app/users/editSaler", params, listener);
    }

    /**
     * Again puts the token and distributUid both in the URL query and in the body.
     */
    public static void deleteDistributUser(Context context, String tokenId, String distributUid, Network.OnNetNorkResultListener listener) {
        String mUrl = "http://shop-api.example/app/users/delDistributUser" + "?tokenId=" + tokenId +
                "&distributUid=" + distributUid;
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("distributUid", distributUid);
        Network.postRequest(context, mUrl, params, listener);
    }

    /**
     * moneyStatus and createTime filter the commission list; page is sent as given.
     */
    public static void getPrizeList(Context context, String tokenId, String moneyStatus, String createTime, String page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("moneyStatus", moneyStatus);
        params.addBodyParameter("createTime", createTime);
        params.addBodyParameter("page", page);
        Network.postRequest(context, "http://shop-api.example/app/users/weQueryDistributMoneys", params, listener);
    }

    /**
     * Pages through the user's own salers, filtered by userName.
     */
    public static void getMySalerList(Context context, String tokenId, String page, String userName, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page);
        params.addBodyParameter("userName", userName);
        Network.postRequest(context, "http://shop-api.example/app/users/salerList", params, listener);
    }

    /**
     * Lists users under one saler, chosen by salerUserId.
     */
    public static void getSubSalerList(Context context, String tokenId, String salerUserId, String page, String userName, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("salerUserId", salerUserId);
        params.addBodyParameter("page", page);
        params.addBodyParameter("userName", userName);
        Network.postRequest(context, "http://shop-api.example/app/users/saler_duserList", params, listener);
    }

    /**
     * Requests a share code image for one goods item.
     */
    public static void getWeAppGoodsQrCode(Context context, String tokenId, String goodsId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("goodsId", goodsId);
        Network.postRequest(context, "http://shop-api.example/app//index/shareGoodsCode", params, listener);
    }

    /**
     * Updates the user's own shop details with the given values.
     */
    public static void editMyDis(Context context, String tokenId, String userPhone, String shopName, String areaId, String shopAddress, String shopPhoto, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("userPhone", userPhone);
        params.addBodyParameter("shopName", shopName);
        params.addBodyParameter("areaId", areaId);
        params.addBodyParameter("shopAddress", shopAddress);
        params.addBodyParameter("shopPhoto", shopPhoto);
        Network.postRequest(context, "http://shop-api.example/app//users/editMyShop", params, listener);
    }

    /**
     * Sends the code needed by bindZFB as mobileCode.
     */
    public static void sendSMSForBindZFB(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example/app//users/sendCodeBindAlipay", params, listener);
    }

    /**
     * Binds an account number and account holder name, confirmed by the SMS code.
     */
    public static void bindZFB(Context context, String tokenId, String mobileCode, String accNo, String accUser, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("mobileCode", mobileCode);
        params.addBodyParameter("accNo", accNo);
        params.addBodyParameter("accUser", accUser);
        Network.postRequest(context, "http://shop-api.example/app//users/bindAlipay", params, listener);
    }

    /**
     * Sends all six customer-service fields as given.
     */
    public static void editCustomer(Context context, String tokenId, String customerName, String customerPhone, String customerQQ,
                                    String customerWx, String customerPhoto, String customerWxqrcode, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("customerName", customerName);
        params.addBodyParameter("customerPhone", customerPhone);
        params.addBodyParameter("customerQQ", customerQQ);
        params.addBodyParameter("customerWx", customerWx);
        params.addBodyParameter("customerPhoto", customerPhoto);
        params.addBodyParameter("customerWxqrcode", customerWxqrcode);
        Network.postRequest(context, "http://shop-api.example/app//users/editMyCustomer", params, listener);
    }

    /**
     * Same route and fixed page size 16 as getProductList, with isHot fixed at 1; the next three
     * methods differ only in the flag they set.
     */
    public static void getBaokuan(Context context, String tokenId, String page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", "16");
        params.addBodyParameter("isHot", "1");
        Network.postRequest(context, "http://shop-api.example/app//goods/pageQuery", params, listener);
    }

    /**
     * Same query with isBest set to 1.
     */
    public static void getXianhuo(Context context, String tokenId, String page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", "16");
        params.addBodyParameter("isBest", "1");
        Network.postRequest(context, "http://shop-api.example/app//goods/pageQuery", params, listener);
    }

    /**
     * Same query with isNew set to 1.
     */
    public static void getTongkuan(Context context, String tokenId, String page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", "16");
        params.addBodyParameter("isNew", "1");
        Network.postRequest(context, "http://shop-api.example/app//goods/pageQuery", params, listener);
    }

    /**
     * Same query with isRecom set to 1.
     */
    public static void getTemai(Context context, String tokenId, String page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("pagesize", "16");
        params.addBodyParameter("isRecom", "1");
        Network.postRequest(context, "http://shop-api.example/app//goods/pageQuery", params, listener);
    }

    /**
     * Pages through points-redeemable goods.
     */
    public static void getIntegralList(Context context, String tokenId, String page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        Network.postRequest(context, "http://shop-api.example/addon/integral-goods-appPageQuery", params, listener);
    }

    /**
     * Loads one points item by id.
     */
    public static void getIntegralDetail(Context context, String tokenId, String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        Network.postRequest(context, "http://shop-api.example/addon/integral-goods-appDetail", params, listener);
    }

    /**
     * The quantity goes under num, not buyNum as in addToCart; the int id becomes decimal text.
     */
    public static void addIntegral(Context context, String tokenId, int id, String goodsSpecId, String num, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id + "");
        params.addBodyParameter("goodsSpecId", goodsSpecId);
        params.addBodyParameter("num", num + "");
        Network.postRequest(context, "http://shop-api.example/addon/integral-apis-addCart", params, listener);
    }

    /**
     * Token-only settlement for the points cart, like the group-buy and flash-sale ones.
     */
    public static void integralSettlement(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        Network.postRequest(context, "http://shop-api.example//addon/integral-apis-settlement", params, listener);
    }

    /**
     * Same body as submitGrouponOrder, posted to the points submit route.
     */
    public static void submitIntegralOrder(Context context, String tokenId,
                                           int addressId, int logisticId, int deliverType,
                                           int isInvoice, int invoiceId, String invoiceClient,
                                           int payType, String payCode, int isUseScore, int useScore,
                                           Map<String, String> extraParams, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("logisticId", logisticId + "");
        params.addBodyParameter("s_addressId", addressId + "");
        params.addBodyParameter("deliverType", deliverType + "");
        params.addBodyParameter("isInvoice", isInvoice + "");
        params.addBodyParameter("invoiceId", invoiceId + "");
        params.addBodyParameter("invoiceClient", invoiceClient);
        params.addBodyParameter("payType", payType + "");
        params.addBodyParameter("payCode", payCode);
        params.addBodyParameter("isUseScore", isUseScore + "");
        params.addBodyParameter("useScore", useScore + "");
        params.addBodyParameter("orderSrc", "3");
        // A null extraParams throws NullPointerException here as in the other submit methods.
        for (Map.Entry<String, String> entry : extraParams.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        Network.postRequest(context, "http://shop-api.example//addon/integral-apis-submit", params, listener);
    }

    /**
     * type is fixed at "-1" for every page of the points history.
     */
    public static void getIntegralRecord(Context context, String tokenId,
                                         int page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("type", "-1");
        Network.postRequest(context, "http://shop-api.example/app/userscores/pageQuery", params, listener);
    }


    /**
     * Passes straight to Network.download; the RequestCallBack<File> gets the result, not a
     * listener.
     */
    public static void downloadFile(Context context
            , String url, String target, RequestCallBack<File> callBack) {
        Network.download(context, url, target, callBack);
    }

    /**
     * roomid is fixed at "1", so only that room's code can be requested.
     */
    public static void getShareLiveCode(Context context, String tokenId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("roomid", "1");
        Network.postRequest(context, "http://shop-api.example/app//index/shareLiveCode", params, listener);
    }

    /**
     * Builds exactly the same request as getShopsHome.
     */
    public static void getShopDetail(Context context, String tokenId, String shopId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("shopId", shopId);
        Network.postRequest(context, "http://shop-api.example/app/shops/home", params, listener);
    }

    /**
     * Lists the shop's own goods categories.
     */
    public static void getShopCatList(Context context, String tokenId, String shopId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("shopId", shopId);
        Network.postRequest(context, "http://shop-api.example/app//goods/shopCatlistQuery", params, listener);
    }

    /**
     * getMyGoods sends the same four fields to another route; cat1 filters by category and page is
     * sent as given.
     */
    public static void getMyShopGoods(Context context, String tokenId, String shopId, String cat1, String page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("shopId", shopId);
        params.addBodyParameter("cat1", cat1);
        params.addBodyParameter("page", page);
        Network.postRequest(context, "http://shop-api.example/app//goods/shopByPage", params, listener);
    }

    /**
     * Adds a category by name; editCategory and deleteCategory take its id.
     */
    public static void addCategory(Context context, String tokenId, String catName, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("catName", catName);
        Network.postRequest(context, "http://shop-api.example/app//goods/addshopCatName", params, listener);
    }

    /**
     * Renames one category by id.
     */
    public static void editCategory(Context context, String tokenId, String id, String catName, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        params.addBodyParameter("catName", catName);
        Network.postRequest(context, "http://shop-api.example/app//goods/editshopCatName", params, listener);
    }

    /**
     * Deletes one category by id.
     */
    public static void deleteCategory(Context context, String tokenId, String id, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("id", id);
        Network.postRequest(context, "http://shop-api.example/app//goods/delshopCatName", params, listener);
    }

    /**
     * catSort carries the new order in one string and is sent as given.
     */
    public static void sortCategory(Context context, String tokenId, String catSort, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("catSort", catSort);
        Network.postRequest(context, "http://shop-api.example/app//goods/editshopCatSort", params, listener);
    }

    /**
     * Same fields as getMyShopGoods, posted to the admin listing route.
     */
    public static void getMyGoods(Context context, String tokenId, String shopId, String cat1, String page, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("shopId", shopId);
        params.addBodyParameter("cat1", cat1);
        params.addBodyParameter("page", page);
        Network.postRequest(context, "http://shop-api.example/app//goods/shopAdminByPage", params, listener);
    }

    /**
     * Reads the fields from the Goods bean; int getters become decimal text, and no goods id is
     * sent because the item is new.
     */
    public static void addMyGoods(Context context, String tokenId, IndexGoodsListBean.Data.Goods goods, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("goodsName", goods.getGoodsName());
        params.addBodyParameter("shopCatId1", goods.getShopCatId1() + "");
        params.addBodyParameter("marketPrice", goods.getShopPrice());
        params.addBodyParameter("goodsStock", goods.getGoodsStock() + "");
        params.addBodyParameter("delivery", goods.getDelivery());
        params.addBodyParameter("isSale", goods.getIsSale() + "");
        params.addBodyParameter("goodsImg", goods.getGoodsImg());
        params.addBodyParameter("gallery", goods.getGallery());
        Network.postRequest(context, "http://shop-api.example/app/shops/new_toAdd", params, listener);
    }

    /**
     * Same bean fields as addMyGoods plus the goods id, posted to the edit route.
     */
    public static void editMyGoods(Context context, String tokenId, IndexGoodsListBean.Data.Goods goods, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("goodsId", goods.getGoodsId() + "");
        params.addBodyParameter("goodsName", goods.getGoodsName());
        params.addBodyParameter("shopCatId1", goods.getShopCatId1() + "");
        params.addBodyParameter("marketPrice", goods.getShopPrice());
        params.addBodyParameter("goodsStock", goods.getGoodsStock() + "");
        params.addBodyParameter("delivery", goods.getDelivery());
        params.addBodyParameter("isSale", goods.getIsSale() + "");
        params.addBodyParameter("goodsImg", goods.getGoodsImg());
        params.addBodyParameter("gallery", goods.getGallery());
        Network.postRequest(context, "http://shop-api.example/app/shops/new_toEdit", params, listener);
    }

    /**
     * Reads the token itself through token(context) instead of taking a tokenId argument.
     */
    public static void getVip(Context context, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", token(context));
        Network.postRequest(context, "http://shop-api.example/app/userlevel/pageQuery", params, listener);
    }

    /**
     * Creates a membership-level order; the int level id becomes decimal text.
     */
    public static void payVipByWallet(Context context, String tokenId, int levelId, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("levelId", levelId + "");
        Network.postRequest(context, "http://shop-api.example/app/Orderlevel/addorder", params, listener);
    }

    /**
     * Same weixinpays route as weixinPay, but payObj "vip_card" and order_sn replace orderNo and
     * isBatch.
     */
    public static void weixinPayVip(Context context, String tokenId, String orderSn, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("payObj", "vip_card");
        params.addBodyParameter("order_sn", orderSn);
        Network.postRequest(context, "http://shop-api.example/app//weixinpays/toPay", params, listener);
    }

    /**
     * Same alipays route as aliPayInfo, with the payObj "vip_card" and order_sn fields.
     */
    public static void aliPayPayVip(Context context, String tokenId, String orderSn, Network.OnNetNorkResultListener listener) {
        RequestParams params = new RequestParams(context);
        params.addBodyParameter("tokenId", tokenId);
        params.addBodyParameter("payObj", "vip_card");
        params.addBodyParameter("order_sn", orderSn);
        Network.postRequest(context, "http://shop-api.example/app//alipays/toPay", params, listener);
    }


}
