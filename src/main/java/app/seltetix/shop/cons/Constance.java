/*
 * Gathers the string keys shared across screens, so the writer and the reader of one Intent extra,
 * stored setting or answer field use the same spelling. Every member is a public static final
 * String whose value equals its own name.
 */
package app.seltetix.shop.cons;

/**
 * Key names shared by the screens: Intent extras, stored settings (MyShare) and the JSON fields of
 * the server's answers. Each value is the key itself, e.g. orderId is "orderId".
 */
public class Constance {

    /**
     * Renaming a value renames the key itself, so settings already stored or extras already sent
     * under the old spelling are no longer found.
     */
    public static final String SearchDisHistory = "SearchDisHistory";
    public static final String SearchHistory = "SearchHistory";
    public static final String SearchOrderHistory = "SearchOrderHistory";
    public static final String address = "address";
    public static final String addressId = "addressId";
    public static final String agentService = "agentService";
    public static final String appid = "appid";
    public static final String carts = "carts";
    public static final String condition = "condition";
    /**
     * data, msg and status match the field names status, msg and data of the answer beans.
     */
    public static final String data = "data";
    public static final String goodsTotalMoney = "goodsTotalMoney";
    public static final String goodsTotalNum = "goodsTotalNum";
    public static final String id = "id";
    /**
     * The underscore stays because the value must equal the key exactly as written.
     */
    public static final String is_single_order = "is_single_order";
    public static final String mallName = "mallName";
    public static final String msg = "msg";
    public static final String name = "name";
    public static final String noncestr = "noncestr";
    public static final String orderId = "orderId";
    public static final String orderNo = "orderNo";
    public static final String orderType = "orderType";
    public static final String partnerid = "partnerid";
    public static final String payPwd = "payPwd";
    public static final String prepayid = "prepayid";
    public static final String savePath = "savePath";
    public static final String selectAddress = "selectAddress";
    public static final String shopLogo = "shopLogo";
    public static final String sign = "sign";
    public static final String splash = "splash";
    public static final String splash_adName = "splash_adName";
    public static final String splash_adURL = "splash_adURL";
    public static final String status = "status";
    public static final String tel = "tel";
    public static final String text = "text";
    public static final String timestamp = "timestamp";
    public static final String title = "title";
    public static final String url = "url";
    public static final String version = "version";
    public static final String wxShareBg = "wxShareBg";

    /**
     * The private constructor leaves only static use; nothing creates an instance.
     */
    private Constance() {
    }
}
