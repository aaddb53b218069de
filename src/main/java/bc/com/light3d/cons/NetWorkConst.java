/*
 * Collects the endpoint addresses used by the app's network code as static string constants, so
 * callers read a name instead of building an address. Most values join API_HOST or SCENE_HOST to a
 * path when the class initialises. The rest are full literals on separate hosts. Nothing here
 * sends a request. The only changing state is the non-final QQ field, which feeds QQURL once.
 */
package bc.com.light3d.cons;

public class NetWorkConst {
    /**
     * Each value built from API_HOST is a constant expression. The compiler therefore folds it
     * into a single string and inlines it into every class that reads it, so changing this host
     * means rebuilding those classes as well.
     */
    public static final String API_HOST = "http://api.lightshop.example/";
    /**
     * Only the share-page constants are built from this field. The scene list and category entries
     * below spell out the same host in their own literals, so changing SCENE_HOST does not move
     * them.
     */
    public static final String SCENE_HOST = "http://web.lightshop.example/";
    /**
     * 购买地址
     */
    public static final String PRODUCT_DETAIL_LINK = API_HOST + "/v2/ecapi.product.link";

    /***
     * 查看风格接口
     */
    public static final String PRODUCT_STYLE_URL = API_HOST + "/v2/ecapi.style.list.4";


    /***
     * 搜索产品图片地址
     */
    public static final String PRODUCT_URL = API_HOST + "/App/simon/Public/uploads/goods/";

    /***
     * 查询物流
     */
    public static final String LOGISTICS = API_HOST + "/v2/ecapi.logistics.list";

    /***
     * 查询用户级别
     */
    public static final String LEVEL_EDIT_URL = API_HOST + "/v2/ecapi.user.level.edit";

    /***
     * 月排行
     */
    public static final String SALESACCOUNT_URL = API_HOST + "/v2/ecapi.order.sales.account";
    /***
     * 总收入
     */
    public static final String SALESMONEY_URL = API_HOST + "/v2/ecapi.order.sales.money";

    /***
     * 我的代理获取
     */
    public static final String AGENT_ALL_URL = API_HOST + "/v2/ecapi.user.agent.all.get";

    /***
     * 收件地址
     */
    public static final String USER_SHOP_ADDRESS = API_HOST + "/v2/ecapi.shop.address.";

    /**
     * Like USER_SHOP_ADDRESS above, this ends in a dot rather than a complete endpoint name. As
     * written it is a name prefix, not a finished action.
     */
    public static final String USER_KEFU = API_HOST + "/v2/ecapi.user.kefu.";


    //分析点击次数
    public static final String ORDER_CLICK_URL = API_HOST + "/v2/ecapi.order.clike";

    //审核级别
    public static final String LEVEL_EDIT_CODE_URL = API_HOST + "/v2/ecapi.user.code.edit";
    public static final String ALIPAY_LIST_URL = API_HOST + "/v2/ecapi.alipay.applylist";
    public static final String ALIPAY_SEND = API_HOST + "/v2/ecapi.alipay.send";

    //TOKEN添加
    public static final String TOKEN_ADD = API_HOST + "/v2/ecapi.user.hd.add";
    //发货之后
    public static final String SHIPPING_URL = API_HOST + "/v2/ecapi.order.to.shipping";
    //设计产品推荐
    public static final String REVICE_PRODUCT_LIST_URL = API_HOST + "/v2/ecapi.review.product.list";
    //设计师评价
    public static final String REVICE_ORDER_URL = API_HOST + "/v2/ecapi.order.review";

    /**
     * Also ends in a dot, so it too is a prefix rather than a complete endpoint name.
     */
    public static final String ARTICLE_URL = API_HOST + "/v2/article.";
    public static final String ARTICLE_ZHUANTI = API_HOST + "/v2/ecapi.article.list";
    /**
     * Holds exactly the same string as ARTICLE_ZHUANTI, so both names reach one endpoint and stay
     * equal only if edited together.
     */
    public static final String ARTICLELIST = API_HOST + "/v2/ecapi.article.list";


    public static final String ALIPAY_URL = API_HOST + "/v2/ecapi.alipay.apply";

    public static final String CUSTOM = API_HOST + "/v2/ecapi.get.custom";

    // 方案分享
    public static final String SHAREFANAN = SCENE_HOST + "fangan.php?id=";
    /**
     * Like SHAREFANAN, this stops at the id= query parameter, so an id must follow before the
     * address points at one item. It names a different page on the same host.
     */
    public static final String SHAREFANAN_APP = SCENE_HOST + "app_fangan.php?id=";
    // 产品分享
    public static final String SHAREPRODUCT = SCENE_HOST + "/mobile/index.php?m=default&c=goods&a=index&id=";

    /**
     * This entry and the scene entries below use a separate 3D host that is written out in each
     * literal, with no shared host constant. A move to another host must therefore be made in
     * every one of them.
     */
    public final static String SCENEATTR_3D_URL = "http://3d.scenevendor.example/api/scene/attr";

    /**
     * 提交楼盘信息
     */
    public final static String SUBMIT_LOUPAN = "http://3d.scenevendor.example/api/scene/find/home";


    public final static String GET_REGION = "http://3d.scenevendor.example/api/scene/region";                 // 获取地区
    public final static String GET_ESTATE_TYPE = "http://3d.scenevendor.example/api/scene/home";             // 获取户型
    public final static String GET_ESTATE = "http://3d.scenevendor.example/api/scene/estate";                // 获取小区名

    // 后台3d设置
    public final static String SCENELIST_3D_URL = "http://3d.scenevendor.example/api/scene/list";

    //获取产品
    public final static String GOODSCLASS = API_HOST + "/Interface/get_goods_class";
    /**
     * Uses an Interface path instead of the v2 ecapi naming, so it belongs to a different route
     * family on the same API host.
     */
    public final static String GOODSLIST = API_HOST + "/Interface/get_goods_list";

    //获取方案列表
    public final static String FANGANLIST = API_HOST + "/v2/ecapi.fangan.list";
    public final static String FANGAN_PRIVATE_URL = API_HOST + "/v2/ecapi.fangan.private";
    //删除方案
    public final static String FANGANDELETE = API_HOST + "/v2/ecapi.fangan.delete";
    //上传方案
    public final static String FANGANUPLOAD = API_HOST + "/v2/ecapi.fangan.upload";
    public final static String FANGANALLLIST = API_HOST + "/v2/ecapi.fangan.all.list";

    public final static String REGIEST = API_HOST + "/v2/ecapi.auth.mobile.signup";

    public final static String LOGIN = API_HOST + "/v2/ecapi.auth.signin";

    public final static String RESET = API_HOST + "/v2/ecapi.auth.mobile.reset";

    public final static String VERIFICATIONCOE = API_HOST + "/v2/ecapi.auth.mobile.send";

    public final static String GROUP = API_HOST + "/v2/ecapi.goods.group";

    public final static String GROUPBANNER = API_HOST + "/v2/ecapi.banner.group";


    public final static String GROUPLIST = API_HOST + "/v2/ecapi.goods.grouplist";

    public final static String PRODUCT = API_HOST + "/v2/ecapi.product.list";

    public static final String PROFILE = API_HOST + "/v2/ecapi.user.profile.get";

    public final static String UPDATE = API_HOST + "/v2/ecapi.user.password.update";

    public final static String UPDATEPROFILE = API_HOST + "/v2/ecapi.user.profile.update";

    public final static String GETCART = API_HOST + "/v2/ecapi.cart.get";

    public final static String UpdateCART = API_HOST + "/v2/ecapi.cart.update";

    public final static String DeleteCART = API_HOST + "/v2/ecapi.cart.delete";

    public final static String CheckOutCart = API_HOST + "/v2/ecapi.cart.checkout";

    public final static String PAYMENT = API_HOST + "/v2/ecapi.payment.pay";

    public final static String PAYMENTINFO = API_HOST + "/v2/ecapi.payment.types.list";

    public final static String ORDERSEARCH = API_HOST + "/v2/ecapi.order.search1";

    public final static String ORDERUPDATE = API_HOST + "/v2/ecapi.order.amount";

    public final static String PRODUCTUPDATE = API_HOST + "/v2/ecapi.order.goods.amount";

    public final static String ORDERCONFIRM_URL = API_HOST + "/v2/ecapi.order.confirm";


    public final static String ADDCART = API_HOST + "/v2/ecapi.cart.add";

    public final static String PRODUCTDETAIL = API_HOST + "/v2/ecapi.product.get";

    public final static String PRODUCTYIJI = API_HOST + "/v2/ecapi.goods.agentlist";

    public final static String SEARCHUSER = API_HOST + "/v2/ecapi.user.search1";

    public final static String CONSIGNEELIST = API_HOST + "/v2/ecapi.consignee.list";

    public final static String CONSIGNEEDELETE = API_HOST + "/v2/ecapi.consignee.delete";

    public final static String CONSIGNEEADD = API_HOST + "/v2/ecapi.consignee.add";

    public final static String CONSIGNEEDEFAULT = API_HOST + "/v2/ecapi.consignee.setDefault";

    public final static String CONSIGNEEUPDATE = API_HOST + "/v2/ecapi.consignee.update";

    public final static String BANNER = API_HOST + "/v2/ecapi.phone.banner.list";
    public final static String BANNER_INDEX = API_HOST + "/v2/ecapi.banner.index";

    public final static String NOTICELIST = API_HOST + "/v2/ecapi.notice.list";

    public final static String UPLOADAVATAR = API_HOST + "/v2/ecapi.user.avatar.upload";

    public final static String ADDRESSlIST = API_HOST + "/v2/ecapi.region.list";

    public final static String USERCODE = API_HOST + "/v2/ecapi.user.code";

    public final static String RECOMMENDPRODUCT = API_HOST + "/v2/ecapi.recommend.product.list";

    public final static String LIKEDPRODUCT = API_HOST + "/v2/ecapi.product.liked.list";

    public final static String ADDLIKEDPRODUCT = API_HOST + "/v2/ecapi.product.like";

    public final static String ULIKEDPRODUCT = API_HOST + "/v2/ecapi.product.unlike";

    public final static String ORDERLIST = API_HOST + "/v2/ecapi.order.list";

    public final static String ORDERCANCEL = API_HOST + "/v2/ecapi.order.cancel";

    public final static String CATEGORY = API_HOST + "/v2/ecapi.category.list";

    /**
     * Built as a literal, not from SCENE_HOST, so it keeps this host even if SCENE_HOST changes.
     */
    public final static String SCENECATEGORY = "http://web.lightshop.example/app/scenes/categoryList";

    /**
     * Holds the same string as SCENECATEGORY, so both names lead to one address.
     */
    public final static String CATEGORY_SCENE = "http://web.lightshop.example/app/scenes/categoryList";

    public final static String ATTRLIST = API_HOST + "/v2/ecapi.goods.attr.list";

    public final static String SCENELIST = "http://web.lightshop.example/app/scenes/index";

    public final static String APK_URL = "http://app.lightvendor.example/Ewm/index/url/shop.lightvendor.example";

    // QQ 客服
    public static String QQ = "10000001";
    /**
     * Built once, at class initialisation, from whatever QQ holds at that moment. QQ is not final,
     * so assigning it later leaves this URL unchanged. For the same reason this value is not a
     * compile-time constant and is not inlined into callers.
     */
    public final static String QQURL = "mqqwpa://im/chat?chat_type=wpa&uin=" + NetWorkConst.QQ + "&version=1";

    public final static String APPNAME = "lightshop";

    public final static String DEALER_ADD = API_HOST + "/v2/ecapi.dealer.add";

    public final static String URL_PRIVACY = "http://web.lightshop.example//privacy.html"; // 隐私协议

    public final static String URL_AGREEMENT = "http://web.lightshop.example//agreed.html"; // 用户协议

    /**
     * Unlike most entries, this literal already carries its full query string, so nothing needs to
     * be appended to it.
     */
    public final static String VERSION_URL_CONTENT = "http://app.scenevendor.example/version/versioninfo.php?bc_ver_name2=txdc&bejson=1";// 获取最新版本

    /**
     * Qualifying API_HOST with the class name gives the same string as the unqualified uses
     * elsewhere in the class.
     */
    public final static String CHECK_SYSTEM = NetWorkConst.API_HOST + "/v2/ecapi.system.check";

    public final static String SHAREIMAGE_LOGO = "http://web.lightshop.example/logo.png";

    public static final String ADD_ACCOUNT = API_HOST + "/v2/ecapi.account.add";

    public static final String LIST_ACCOUNT = API_HOST + "/v2/ecapi.account.list";

    /**
     * Ends in a slash, making it a directory-style prefix. Like the scene entries, it names its
     * own host instead of using API_HOST.
     */
    public static final String SCENEPATH = "http://assets.lightvendor.example/scene/";

    public static final String NEARBYLIST = API_HOST + "/v2/ecapi.server.nearby.list";
}
