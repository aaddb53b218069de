/*
 * Serves a shop's catalogue over request paths as a mock backend: register builds the one instance
 * (its constructor is private) and maps each path to a handler, several paths sharing one handler.
 * A handler reads its parameters and the logged-in user from Req, reads or changes the JSON
 * collections held by the shared Store, and answers through Store's ok, fail or noLogin. Changes
 * such as visit counts, shop categories, saved goods, received coupons and uploaded designs are
 * made in place on Store's objects, so later calls see them. Shop-owner paths go through
 * shopOwner, which first resolves the user's shop and passes it to the handler. Long lists are cut
 * with page, and goods are turned into list items by Store's goodsItem or indexGoodsItem.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static shopserver.Store.arr;
import static shopserver.Store.d;
import static shopserver.Store.fail;
import static shopserver.Store.money;
import static shopserver.Store.n;
import static shopserver.Store.noLogin;
import static shopserver.Store.o;
import static shopserver.Store.ok;
import static shopserver.Store.page;
import static shopserver.Store.s;

/**
 * Catalogue paths: categories, goods lists and details, the home page, shops and their goods and
 * categories, coupons, rewards, promotions (groupon, seckill, pintuan, integral), articles,
 * help, posters, share codes and light3d's goods, profile and design upload.
 */
class GoodsApi {

    private final Store st;

    private GoodsApi(Store st) {
        this.st = st;
    }

    static void register(Map<String, ShopServer.Api> r, Store st) {
        GoodsApi a = new GoodsApi(st);
        r.put("/app/goodsCats/index", a::categories);
        r.put("/v2/ecapi.category.list", a::categories);
        r.put("/app/goods/pageQuery", a::goodsPage);
        r.put("/v2/ecapi.product.list", a::goodsPage);
        r.put("/addon/coupon-weapp-pageQueryByCouponGoods", a::goodsPage);
        r.put("/app/goods/search_similar_img", a::searchByImage);
        r.put("/app/goods/index", a::detail);
        r.put("/v2/ecapi.product.get", a::detail);
        r.put("/app/goods/goodsDetail", a::desc);
        r.put("/app/goods/touchgoodslist", a::moreGoods);
        r.put("/app/goods/buycheck", a::buyerShow);
        r.put("/app/index/getIndexData", a::indexData);
        r.put("/app/index/pagequery", a::indexGoods);
        r.put("/app/index/confInfo", a::confInfo);
        r.put("/app/index/shopInfo", a::shopInfo);
        r.put("/v2/ecapi.user.profile.get", a::shopInfo);
        r.put("/app/index/getArticle", a::articles);
        r.put("/app/index/HelpVideo", a::help);
        r.put("/app/index/shareGoodsCode", a::shareCode);
        r.put("/app/index/shareLiveCode", a::shareCode);
        r.put("/app/shops/home", a::shopHome);
        r.put("/app/shops/getShopCats", a::shopCats);
        r.put("/app/shops/getShopGoods", a::shopGoods);
        r.put("/app/goods/shopByPage", a::shopGoods);
        r.put("/app/goods/shopAdminByPage", a.shopOwner(a::myGoods));
        r.put("/app/goods/addshopCatName", a.shopOwner(a::addShopCat));
        r.put("/app/goods/editshopCatName", a.shopOwner(a::editShopCat));
        r.put("/app/goods/delshopCatName", a.shopOwner(a::delShopCat));
        r.put("/app/goods/editshopCatSort", a.shopOwner(a::sortShopCats));
        r.put("/app/shops/new_toAdd", a.shopOwner(a::saveGoods));
        r.put("/app/shops/new_toEdit", a.shopOwner(a::saveGoods));
        r.put("/addon/coupon-weapp-getCouponsByGoods", a::couponsByGoods);
        r.put("/addon/coupon-weapp-receive", a::receiveCoupon);
        r.put("/addon/coupon-weapp-pageCouponQuery", a::couponCentre);
        r.put("/addon/coupon-weapp-pageQueryByUser", a::myCoupons);
        r.put("/addon/reward-weapp-goodsDetail", a::reward);
        r.put("/addon/groupon-apis-grouponListQuery", a::grouponList);
        r.put("/addon/groupon-apis-getGrouponDetail", a::grouponDetail);
        r.put("/addon/seckill-apis-getTimes", a::seckillTimes);
        r.put("/addon/seckill-apis-pageQuery", a::seckillList);
        r.put("/addon/seckill-apis-getGoodsDetail", a::seckillDetail);
        r.put("/addon/pintuan-apis-pintuanListQuery", a::pintuanList);
        r.put("/addon/pintuan-apis-getPinTuanDetail", a::pintuanDetail);
        r.put("/addon/pintuan-apis-getHotTuans", a::hotTuans);
        r.put("/addon/integral-goods-appPageQuery", a::integralList);
        r.put("/addon/integral-goods-appDetail", a::integralDetail);
        r.put("/app/advertisement/adcategorylist", a::posterCats);
        r.put("/app/advertisement/adlist", a::posters);
        r.put("/v2/ecapi.fangan.upload", a::uploadDesign);
    }

    // ---- catalogue ----

    private JsonObject categories(Req r) {
        return ok("success", st.list("categories").deepCopy());
    }

    /** Top category of a goods' category id (itself when it is a top one). */
    private int topCat(int catId) {
        for (JsonElement e : st.list("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (n(c, "catId") == catId) return catId;
            for (JsonElement ch : c.getAsJsonArray("childList")) {
                if (n(ch.getAsJsonObject(), "catId") == catId) return n(c, "catId");
            }
        }
        return 0;
    }

    private List<JsonObject> filterGoods(Req r) {
        String catId = r.p("catId");
        String keyword = r.p("keyword");
        int couponId = r.i("couponId", 0);
        double min = r.p("minPrice").isEmpty() ? -1 : r.i("minPrice", -1);
        double max = r.p("maxPrice").isEmpty() ? -1 : r.i("maxPrice", -1);
        List<Integer> couponGoods = new ArrayList<>();
        if (couponId > 0) {
            JsonObject c = st.find("coupons", "couponId", couponId);
            if (c != null) for (JsonElement e : c.getAsJsonArray("goodsIds")) couponGoods.add(e.getAsInt());
        }
        List<JsonObject> list = st.where("goods", g -> {
            if (n(g, "isSale") != 1) return false;
            if (!catId.isEmpty() && !catId.equals("0")) {
                // The search filter sends several category ids joined with commas.
                boolean in = false;
                for (String id : catId.split(",")) {
                    int c = Integer.parseInt(id.replaceAll("\\D", "0"));
                    in |= n(g, "catId") == c || topCat(n(g, "catId")) == c;
                }
                if (!in) return false;
            }
            if (!keyword.isEmpty() && !s(g, "goodsName").contains(keyword) && !s(g, "goodskey").contains(keyword)) return false;
            for (String flag : new String[]{"isHot", "isBest", "isNew", "isRecom"}) {
                if (r.p(flag).equals("1") && n(g, flag) != 1) return false;
            }
            if (couponId > 0 && !couponGoods.contains(n(g, "goodsId"))) return false;
            if (min >= 0 && d(g, "shopPrice") < min) return false;
            if (max >= 0 && d(g, "shopPrice") > max) return false;
            return true;
        });
        Comparator<JsonObject> by;
        switch (r.i("condition", 0)) {
            case 1:
                by = Comparator.comparingDouble(g -> d(g, "shopPrice"));
                break;
            case 2:
                by = Comparator.comparingInt(g -> n(g, "visitNum"));
                break;
            case 3:
                by = Comparator.comparingInt(g -> n(g, "goodsId"));
                break;
            default:
                by = Comparator.comparingInt(g -> n(g, "saleNum"));
        }
        // desc 0 sorts high to low, 1 low to high.
        list.sort(r.i("desc", 0) == 1 ? by : by.reversed());
        return list;
    }

    private JsonObject goodsPage(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : page(filterGoods(r), r.page(), r.i("pagesize", 16))) items.add(st.goodsItem(g));
        return ok("success", o("goodsPage", o("data", arr(items), "current_page", r.page())));
    }

    /**
     * Goods ordered by how close their picture's colour is to the average colour of the sent
     * picture (Base64). The pictures here are one-colour placeholders, so this finds them.
     */
    private JsonObject searchByImage(Req r) throws Exception {
        String img = r.p("img");
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(img.substring(img.indexOf(',') + 1))));
        } catch (IllegalArgumentException e) {
            image = null;
        }
        if (image == null) return fail("图片无法识别，请换一张图片");
        long sr = 0, sg = 0, sb = 0, count = 0;
        for (int y = 0; y < image.getHeight(); y += Math.max(1, image.getHeight() / 64)) {
            for (int x = 0; x < image.getWidth(); x += Math.max(1, image.getWidth() / 64)) {
                int rgb = image.getRGB(x, y);
                sr += (rgb >> 16) & 255;
                sg += (rgb >> 8) & 255;
                sb += rgb & 255;
                count++;
            }
        }
        final int[] avg = {(int) (sr / count), (int) (sg / count), (int) (sb / count)};
        List<JsonObject> list = st.where("goods", g -> n(g, "isSale") == 1);
        list.sort(Comparator.comparingInt(g -> colourDistance(avg, s(g, "goodsImg"))));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : page(list, r.page(), 16)) items.add(st.goodsItem(g));
        return ok("success", o("data", arr(items)));
    }

    private static int colourDistance(int[] rgb, String url) {
        int[] c = ShopServer.colour(url.replaceFirst("^https?://[^/]+", ""));
        return Math.abs(c[0] - rgb[0]) + Math.abs(c[1] - rgb[1]) + Math.abs(c[2] - rgb[2]);
    }

    private JsonObject detail(Req r) {
        JsonObject g = st.goods(r.i("goodsId", 0));
        if (g == null || n(g, "isSale") != 1) return fail("商品不存在或已下架");
        g.addProperty("visitNum", n(g, "visitNum") + 1);
        return ok("success", st.goodsDetail(g, r.user()));
    }

    private JsonObject desc(Req r) {
        JsonObject g = st.goods(r.i("goodsId", 0));
        if (g == null) return fail("商品不存在");
        return ok("success", o("goodsDesc", s(g, "goodsDesc")));
    }

    private JsonObject moreGoods(Req r) {
        String key = r.p("goodskey");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : st.where("goods", g -> n(g, "isSale") == 1 && !key.isEmpty() && s(g, "goodskey").equals(key))) {
            items.add(st.goodsItem(g));
        }
        return ok("success", items);
    }

    private JsonObject buyerShow(Req r) {
        int goodsId = r.i("goodsId", 0);
        List<JsonObject> shows = new ArrayList<>();
        for (JsonObject x : page(st.where("buyerShows", x -> n(x, "goodsId") == goodsId), r.page(), 10)) {
            shows.add(Store.pick(x, "content", "createTime", "showimg", "showVideo"));
        }
        return ok("success", o("data", arr(shows)));
    }

    // ---- home ----

    private JsonObject indexData(Req r) {
        JsonObject index = st.db.getAsJsonObject("index");
        JsonObject data = index.getAsJsonObject("ads").deepCopy();
        data.addProperty("appIconFontColor", s(index, "appIconFontColor"));
        data.add("btns", index.get("btns").deepCopy());
        List<JsonObject> news = new ArrayList<>();
        for (JsonObject a : st.where("articles", a -> n(a, "catId") == newsCatId())) {
            news.add(Store.pick(a, "articleId", "articleTitle", "coverImg", "createTime"));
        }
        data.add("news", arr(news));
        return ok("success", data);
    }

    private int newsCatId() {
        for (JsonElement e : st.list("articleCats")) {
            if ("商城快讯".equals(s(e.getAsJsonObject(), "catName"))) return n(e.getAsJsonObject(), "catId");
        }
        return 0;
    }

    private JsonObject goodsList(List<JsonObject> all, int page, int size) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject g : page(all, page, size)) items.add(st.indexGoodsItem(g));
        return ok("success", o("data", arr(items), "total", all.size(), "per_page", size, "current_page", page,
                "last_page", Math.max(1, (all.size() + size - 1) / size)));
    }

    private JsonObject indexGoods(Req r) {
        String catId = r.p("catId");
        List<JsonObject> all = st.where("goods", g -> n(g, "isSale") == 1 && (catId.isEmpty()
                || String.valueOf(n(g, "catId")).equals(catId) || String.valueOf(topCat(n(g, "catId"))).equals(catId)));
        return goodsList(all, r.page(), 10);
    }

    /** Mall settings; with a token also the user's shop, the superior's shop and its service staff. */
    private JsonObject confInfo(Req r) {
        JsonObject u = r.user();
        JsonObject parent = u == null ? null : st.user(n(u, "parentId"));
        JsonObject agentOwner = parent != null ? parent : u;
        JsonObject agent = parent != null ? o("name", s(parent, "userName"), "phone", s(parent, "userPhone"))
                : st.db.getAsJsonObject("platformAgent").deepCopy();
        List<JsonObject> staff = new ArrayList<>();
        if (agentOwner != null) {
            for (JsonObject k : st.mine("agents", agentOwner)) {
                staff.add(Store.pick(k, "number", "name", "telephone", "phone", "wechat", "qq", "headimg", "wechatcode", "qqcode"));
            }
        }
        JsonObject addons = new JsonObject();
        for (String a : new String[]{"Kuaidi", "Seckill", "Coupon", "Groupon", "Pintuan", "Integral", "Reward", "Distribut"}) addons.addProperty(a, 1);
        String logo = s(st.db, "mallLogo");
        JsonObject data = o("mallName", s(st.db, "mallName"), "mobileLoginType", "1", "smsOpen", "1", "smsVerfy", "1",
                "agent", agent, "agentService", arr(staff), "resourceDomain", "http://images.example",
                "addons", addons, "userLogo", u != null ? s(u, "userPhoto") : logo, "shopLogo", u != null && !s(u, "shopPhoto").isEmpty() ? s(u, "shopPhoto") : logo,
                "goodsLogo", logo, "goodsPosterBg", s(st.db, "posterBg"), "mallLogo", logo, "bg_images", s(st.db, "shareBg"),
                "isOrderScore", "1", "isCryptPwd", "1", "weappOneClickLogin", "0", "isOpenShopApply", 1, "isOpenRecharge", 0,
                "ispShop", parent != null && n(parent, "shopId") > 0 ? 1 : 0,
                "pShopId", parent != null ? n(parent, "shopId") : 0, "myShopId", u != null ? n(u, "shopId") : 0);
        return ok("success", data);
    }

    /**
     * The logged-in user's own shop card (ShopInfoBean). The home page asks for it without a
     * login too and reads its data unconditionally: then the card is the mall's own.
     */
    private JsonObject shopInfo(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            JsonObject agent = st.db.getAsJsonObject("platformAgent");
            return ok("success", o("shopName", s(st.db, "mallName"), "shopPhoto", s(st.db, "mallLogo"), "shopAddress", "",
                    "shop_wxcode", "", "areaId", "0", "areaName", "", "areasPath", "", "userName", s(agent, "name"), "trueName", "",
                    "userPhone", s(agent, "phone"), "vip_level", 0, "customerName", s(agent, "name"), "customerPhone", s(agent, "phone"),
                    "customerPhoto", "", "customerQQ", "", "customerWx", "", "customerWxqrcode", ""));
        }
        return ok("success", UserApi.shopInfoJson(st, u));
    }

    // ---- articles, help, posters, codes ----

    private JsonObject article(JsonObject a) {
        return Store.pick(a, "articleId", "articleTitle", "articleDesc", "articleContent", "articleKey", "coverImg", "createTime", "visitorNum");
    }

    private JsonObject articles(Req r) {
        List<JsonObject> items = new ArrayList<>();
        JsonArray icons = new JsonArray();
        if (!r.p("articleId").isEmpty()) {
            JsonObject a = st.find("articles", "articleId", r.i("articleId", 0));
            if (a == null) return fail("文章不存在");
            a.addProperty("visitorNum", n(a, "visitorNum") + 1);
            items.add(article(a));
        } else {
            int catId = !r.p("name").isEmpty() ? catByName(r.p("name")) : r.i("catId", 0);
            boolean recommended = r.p("isRecommend").equals("1");
            List<JsonObject> all = st.where("articles", a -> recommended ? n(a, "isRecommend") == 1 : n(a, "catId") == catId);
            all.sort(Comparator.comparing((JsonObject a) -> s(a, "createTime")).reversed());
            for (JsonObject a : page(all, r.page(), 10)) items.add(article(a));
            if (recommended) {
                for (JsonElement e : st.list("articleCats")) icons.add(e.deepCopy());
            }
        }
        return ok("success", o("data", arr(items), "icon", icons));
    }

    private int catByName(String name) {
        for (JsonElement e : st.list("articleCats")) {
            if (name.equals(s(e.getAsJsonObject(), "catName"))) return n(e.getAsJsonObject(), "catId");
        }
        return -1;
    }

    private JsonObject help(Req r) {
        int catId = r.i("catId", 0);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject h : st.where("help", h -> n(h, "catId") == catId)) items.add(Store.pick(h, "id", "title", "content", "videoUrl"));
        return ok("success", items);
    }

    private JsonObject posterCats(Req r) {
        return ok("success", st.list("posterCats").deepCopy());
    }

    /** The posters of a category; category 0 is the app's own "全部" tab: every poster. */
    private JsonObject posters(Req r) {
        int cat = r.i("categoryId", 0);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : page(st.where("posters", p -> cat == 0 || n(p, "positionId") == cat), r.page(), 10)) {
            items.add(Store.pick(p, "adName", "adURL", "adFile"));
        }
        return ok("success", o("data", arr(items)));
    }

    /** A share code picture as Base64 PNG (the app decodes it), one per goods or live room. */
    private JsonObject shareCode(Req r) {
        String key = r.path + "?" + r.p("goodsId") + r.p("roomid") + "&" + r.p("tokenId");
        return ok("success", Base64.getEncoder().encodeToString(ShopServer.placeholderPng(key)));
    }

    // ---- shops ----

    private JsonArray shopCatsJson(JsonObject shop) {
        JsonArray a = new JsonArray();
        for (JsonElement e : shop.getAsJsonArray("cats")) a.add(Store.pick(e.getAsJsonObject(), "catId", "catName"));
        return a;
    }

    private JsonObject shopHome(Req r) {
        JsonObject shop = st.shop(r.i("shopId", 0));
        if (shop == null) return fail("店铺不存在");
        // One scores object for both readers: the shop header's address and the information screen's scores.
        JsonObject scores = shop.getAsJsonObject("scores").deepCopy();
        scores.addProperty("shopAddress", s(shop, "shopAddress"));
        return ok("success", o("shop", o("shopId", n(shop, "shopId"), "shopName", s(shop, "shopName"), "shopImg", s(shop, "shopImg"),
                "shopKeeper", s(shop, "shopKeeper"), "shopTel", s(shop, "shopTel"), "empiricalRange", s(shop, "empiricalRange"),
                "accreds", shop.get("accreds").deepCopy(), "scores", scores), "shopcats", shopCatsJson(shop)));
    }

    private JsonObject shopCats(Req r) {
        JsonObject shop = st.shop(r.i("shopId", 0));
        if (shop == null) return fail("店铺不存在");
        return ok("success", shopCatsJson(shop));
    }

    private List<JsonObject> goodsOfShop(int shopId, String cat, boolean onSaleOnly) {
        return st.where("goods", g -> n(g, "shopId") == shopId && (!onSaleOnly || n(g, "isSale") == 1)
                && (cat.isEmpty() || cat.equals("0") || String.valueOf(n(g, "shopCatId1")).equals(cat)));
    }

    private JsonObject shopGoods(Req r) {
        String cat = !r.p("ct1").isEmpty() ? r.p("ct1") : r.p("cat1");
        return goodsList(goodsOfShop(r.i("shopId", 0), cat, true), r.page(), 10);
    }

    /** A path for a shop owner: -999 without a login, a failure without a shop; the handler gets the shop. */
    private ShopServer.Api shopOwner(TradeApi.WithUser api) {
        return r -> {
            JsonObject u = r.user();
            JsonObject shop = u == null ? null : st.shop(n(u, "shopId"));
            if (shop == null) return u == null ? noLogin() : fail("您还没有店铺");
            return api.handle(r, shop);
        };
    }

    private JsonObject myGoods(Req r, JsonObject shop) {
        return goodsList(goodsOfShop(n(shop, "shopId"), r.p("cat1"), false), r.page(), 10);
    }

    private JsonObject addShopCat(Req r, JsonObject shop) {
        if (r.p("catName").isEmpty()) return fail("请输入分类名称");
        int id = 1;
        for (JsonObject s : st.where("shops", x -> true)) for (JsonElement e : s.getAsJsonArray("cats")) id = Math.max(id, n(e.getAsJsonObject(), "catId") + 1);
        shop.getAsJsonArray("cats").add(o("catId", id, "catName", r.p("catName")));
        return ok("添加成功", null);
    }

    private JsonObject shopCat(JsonObject shop, int catId) {
        for (JsonElement e : shop.getAsJsonArray("cats")) if (n(e.getAsJsonObject(), "catId") == catId) return e.getAsJsonObject();
        return null;
    }

    private JsonObject editShopCat(Req r, JsonObject shop) {
        JsonObject cat = shopCat(shop, r.i("id", 0));
        if (cat == null) return fail("分类不存在");
        if (r.p("catName").isEmpty()) return fail("请输入分类名称");
        cat.addProperty("catName", r.p("catName"));
        return ok("修改成功", null);
    }

    private JsonObject delShopCat(Req r, JsonObject shop) {
        JsonObject cat = shopCat(shop, r.i("id", 0));
        if (cat == null) return fail("分类不存在");
        // As the app's confirmation says, the category's goods go with it.
        for (JsonObject g : goodsOfShop(n(shop, "shopId"), String.valueOf(n(cat, "catId")), false)) st.remove("goods", g);
        shop.getAsJsonArray("cats").remove(cat);
        return ok("删除成功", null);
    }

    private JsonObject sortShopCats(Req r, JsonObject shop) {
        JsonArray sorted = new JsonArray();
        for (String id : r.p("catSort").split(",")) {
            JsonObject cat = id.matches("\\d+") ? shopCat(shop, Integer.parseInt(id)) : null;
            if (cat != null && !sorted.contains(cat)) sorted.add(cat);
        }
        for (JsonElement e : shop.getAsJsonArray("cats")) if (!sorted.contains(e)) sorted.add(e);
        shop.add("cats", sorted);
        return ok("排序已保存", null);
    }

    /** Adds (new_toAdd) or edits (new_toEdit, goodsId) a goods of the user's own shop. */
    private JsonObject saveGoods(Req r, JsonObject shop) {
        if (r.p("goodsName").isEmpty()) return fail("请输入商品名称");
        if (r.p("goodsImg").isEmpty()) return fail("请上传商品图片");
        double price;
        try {
            price = Double.parseDouble(r.p("marketPrice"));
        } catch (NumberFormatException e) {
            return fail("请输入正确的价格");
        }
        JsonObject g;
        boolean add = r.path.endsWith("new_toAdd");
        if (add) {
            int id = st.nextId("goods", "goodsId");
            g = o("goodsId", id, "shopId", n(shop, "shopId"), "catId", 0, "goodsSn", "G" + id, "saleNum", 0, "goodsTips", "",
                    "isHot", 0, "isBest", 0, "isNew", 1, "isRecom", 0, "giftScore", 0, "goodskey", "", "goodsDesc", "",
                    "attrs", new JsonArray(), "specName", "", "specs", new JsonArray());
            st.list("goods").add(g);
        } else {
            g = st.goods(r.i("goodsId", 0));
            if (g == null || n(g, "shopId") != n(shop, "shopId")) return fail("商品不存在");
        }
        g.addProperty("goodsName", r.p("goodsName"));
        g.addProperty("shopCatId1", r.i("shopCatId1", 0));
        g.addProperty("shopPrice", price);
        g.addProperty("marketPrice", price);
        g.addProperty("newshopPrice", price);
        g.addProperty("goodsStock", r.i("goodsStock", 0));
        g.addProperty("delivery", r.p("delivery"));
        g.addProperty("isSale", r.i("isSale", 1));
        g.addProperty("goodsImg", absolute(r.p("goodsImg")));
        JsonArray gallery = new JsonArray();
        for (String p : r.p("gallery").split(",")) if (!p.trim().isEmpty()) gallery.add(absolute(p.trim()));
        if (gallery.size() == 0) gallery.add(absolute(r.p("goodsImg")));
        g.add("gallery", gallery);
        return ok(add ? "添加成功" : "修改成功", o("id", String.valueOf(n(g, "goodsId"))));
    }

    /** An uploaded picture's relative path made into a URL on the image host. */
    private static String absolute(String path) {
        return path.contains("://") ? path : "http://images.example/" + path.replaceFirst("^/+", "");
    }

    // ---- coupons and rewards ----

    private boolean received(JsonObject u, int couponId) {
        return u != null && !st.where("userCoupons", x -> n(x, "userId") == n(u, "userId") && n(x, "couponId") == couponId).isEmpty();
    }

    private JsonObject couponJson(JsonObject c, JsonObject u) {
        return o("couponId", n(c, "couponId"), "shopId", n(c, "shopId"), "couponValue", String.valueOf(n(c, "couponValue")),
                "useMoney", String.valueOf(n(c, "useMoney")), "startDate", s(c, "startDate"), "endDate", s(c, "endDate"),
                "shopName", s(st.shop(n(c, "shopId")), "shopName"), "isReceive", received(u, n(c, "couponId")));
    }

    private JsonObject couponsByGoods(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : st.couponsOfGoods(r.i("goodsId", 0))) items.add(couponJson(c, r.user()));
        return ok("success", items);
    }

    private JsonObject receiveCoupon(Req r) {
        JsonObject u = r.user();
        if (u == null) return noLogin();
        JsonObject c = st.find("coupons", "couponId", r.i("couponId", 0));
        if (c == null) return fail("优惠券不存在");
        if (received(u, n(c, "couponId"))) return fail("您已领取过该优惠券");
        st.list("userCoupons").add(o("id", st.nextId("userCoupons", "id"), "userId", n(u, "userId"), "couponId", n(c, "couponId"), "status", 0));
        return ok("领取成功", null);
    }

    private JsonObject couponCentre(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : page(st.where("coupons", c -> !Store.expired(c)), r.page(), 10)) items.add(couponJson(c, r.user()));
        return ok("success", o("data2", arr(items)));
    }

    /** The user's coupons by status: 0 unused, 1 used, 2 expired. */
    private JsonObject myCoupons(Req r) {
        JsonObject u = r.user();
        if (u == null) return noLogin();
        int status = r.i("status", 0);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject uc : st.mine("userCoupons", u)) {
            JsonObject c = st.find("coupons", "couponId", n(uc, "couponId"));
            if (c == null) continue;
            int actual = n(uc, "status") == 1 ? 1 : Store.expired(c) ? 2 : 0;
            if (actual == status) all.add(couponJson(c, u));
        }
        List<JsonObject> items = page(all, r.page(), 10);
        return ok("success", o("total", all.size(), "current_page", r.page(), "last_page", Math.max(1, (all.size() + 9) / 10), "data", arr(items)));
    }

    private JsonObject reward(Req r) {
        int shopId = r.i("shopId", 0);
        for (JsonObject rw : st.where("rewards", x -> n(x, "shopId") == shopId)) {
            JsonArray list = new JsonArray();
            for (JsonElement e : rw.getAsJsonArray("list")) {
                JsonObject x = e.getAsJsonObject();
                list.add(o("orderMoney", String.valueOf(n(x, "orderMoney")), "reduce", String.valueOf(n(x, "reduce"))));
            }
            return ok("success", o("rewardId", n(rw, "rewardId"), "orderlist", list));
        }
        return ok("success", null);
    }

    // ---- promotions ----

    /** A promotion p in a list: its goods, its price under priceKey and its order count. */
    private JsonObject promoItem(JsonObject p, String priceKey) {
        JsonObject g = st.goods(n(p, "goodsId"));
        return o("goodsId", n(g, "goodsId"), "goodsName", s(g, "goodsName"), "goodsImg", s(g, "goodsImg"),
                "marketPrice", money(d(g, "marketPrice")), "shopPrice", money(d(g, "shopPrice")),
                "newshopPrice", money(d(g, "newshopPrice")), "isVideo", false,
                priceKey, money(d(p, priceKey)), "orderNum", n(p, "orderNum"));
    }

    /** A promotion detail: the goods detail plus the promotion's price (also as comprice). */
    private JsonObject promoDetail(JsonObject p, String priceKey, Req r) {
        JsonObject d = st.goodsDetail(st.goods(n(p, "goodsId")), r.user());
        d.addProperty(priceKey, money(d(p, priceKey)));
        d.addProperty("comprice", money(d(p, priceKey)));
        JsonArray like = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("like")) {
            JsonObject x = e.getAsJsonObject();
            like.add(Store.pick(x, "goodsId", "goodsName", "goodsImg", "shopPrice", "isVideo"));
        }
        d.add("like", like);
        return d;
    }

    private JsonObject grouponList(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : page(st.where("groupons", x -> true), r.page(), 10)) {
            JsonObject item = promoItem(p, "gprice");
            item.addProperty("id", n(p, "id"));
            item.addProperty("grouponId", n(p, "id"));
            items.add(item);
        }
        return ok("success", o("data", arr(items)));
    }

    private JsonObject grouponDetail(Req r) {
        JsonObject p = st.find("groupons", "id", r.i("id", 0));
        if (p == null) return fail("团购活动不存在");
        JsonObject d = promoDetail(p, "gprice", r);
        d.addProperty("limitNum", n(p, "limitNum"));
        d.addProperty("endTime", s(p, "endTime"));
        return ok("success", d);
    }

    private JsonObject seckillTimes(Req r) {
        return ok("success", st.list("seckillTimes").deepCopy());
    }

    private JsonObject seckillList(Req r) {
        int timeId = r.i("timeId", 0);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : page(st.where("seckills", x -> n(x, "timeId") == timeId), r.page(), 10)) {
            JsonObject item = promoItem(p, "secPrice");
            item.addProperty("id", n(p, "id"));
            items.add(item);
        }
        return ok("success", o("data", arr(items)));
    }

    private JsonObject seckillDetail(Req r) {
        JsonObject p = st.find("seckills", "id", r.i("id", 0));
        if (p == null) return fail("秒杀活动不存在");
        JsonObject d = promoDetail(p, "secPrice", r);
        d.addProperty("status", n(p, "status"));
        d.addProperty("setdistributorPrice", money(d(p, "setdistributorPrice")));
        d.addProperty("startTime", s(p, "startTime"));
        d.addProperty("endTime", s(p, "endTime"));
        for (java.util.Map.Entry<String, JsonElement> e : d.getAsJsonObject("saleSpec").entrySet()) {
            JsonObject sp = e.getValue().getAsJsonObject();
            sp.addProperty("specPrice", money(Store.seckillPrice(p, r.user())));
            sp.addProperty("canBuyNum", n(p, "canBuyNum"));
        }
        return ok("success", d);
    }

    private JsonObject pintuanList(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : page(st.where("pintuans", x -> true), r.page(), 10)) {
            JsonObject item = promoItem(p, "tuanPrice");
            item.addProperty("id", n(p, "tuanId"));
            item.addProperty("tuanId", n(p, "tuanId"));
            items.add(item);
        }
        return ok("success", o("data", arr(items)));
    }

    private JsonObject pintuanDetail(Req r) {
        JsonObject p = st.find("pintuans", "tuanId", r.i("id", 0));
        if (p == null) return fail("拼团活动不存在");
        return ok("success", promoDetail(p, "tuanPrice", r));
    }

    private JsonObject hotTuans(Req r) {
        List<JsonObject> all = st.where("pintuans", x -> true);
        all.sort(Comparator.comparingInt((JsonObject p) -> n(p, "orderNum")).reversed());
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : all) {
            JsonObject item = promoItem(p, "tuanPrice");
            item.addProperty("tuanId", n(p, "tuanId"));
            items.add(item);
        }
        return ok("success", items);
    }

    private JsonObject integralList(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : page(st.where("integrals", x -> n(x, "status") == 1), r.page(), 10)) {
            JsonObject g = st.goods(n(p, "goodsId"));
            items.add(o("id", n(p, "id"), "goodsName", s(g, "goodsName"), "goodsImg", s(g, "goodsImg"),
                    "goodsPrice", money(d(p, "goodsPrice")), "integralNum", n(p, "integralNum"), "shopPrice", money(d(g, "shopPrice"))));
        }
        return ok("success", o("data", arr(items)));
    }

    private JsonObject integralDetail(Req r) {
        JsonObject p = st.find("integrals", "id", r.i("id", 0));
        if (p == null) return fail("积分商品不存在");
        JsonObject d = promoDetail(p, "goodsPrice", r);
        d.addProperty("status", n(p, "status"));
        d.addProperty("integralNum", n(p, "integralNum"));
        return ok("success", d);
    }

    // ---- light3d ----

    /** Stores a lighting design's picture; path is under the image host, qrCode under the code host. */
    private JsonObject uploadDesign(Req r) {
        JsonObject u = r.user();
        if (u == null) return noLogin();
        if (r.file == null) return fail("请上传方案图片");
        if (r.p("name").isEmpty()) return fail("请输入方案名称");
        String path = st.saveUpload("fangan", r.fileName, r.file);
        int id = st.nextId("designs", "id");
        st.list("designs").add(o("id", id, "userId", n(u, "userId"), "name", r.p("name"), "style", r.p("style"),
                "space", r.p("space"), "goodsIds", r.p("goodsIds"), "path", path, "createTime", Store.now()));
        return ok("上传成功", o("id", id, "path", path, "qrCode", "fangan/" + id + ".png"));
    }
}
