package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The stand-in server's in-memory data, seeded from shop-data.json, with the lookups and the
 * JSON pieces (answers, goods, shops, orders, users) the API areas share.
 */
class Store {

    final JsonObject db;
    private final Map<String, Integer> tokens = new HashMap<>();
    /** phone + "|" + purpose of every code "sent"; a code is only accepted after it was sent. */
    private final Map<String, Boolean> sentCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private Store(JsonObject db) {
        this.db = db;
        for (JsonElement e : list("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!g.has("goodsImg")) g.addProperty("goodsImg", "http://images.example/goods/" + g.get("goodsId").getAsInt() + ".png");
            if (!g.has("gallery")) {
                JsonArray gallery = new JsonArray();
                gallery.add(g.get("goodsImg").getAsString());
                gallery.add("http://images.example/goods/" + g.get("goodsId").getAsInt() + "_2.png");
                g.add("gallery", gallery);
            }
        }
        for (JsonElement e : list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("daysAgo")) {
                long t = System.currentTimeMillis() - o.get("daysAgo").getAsLong() * 86400000L;
                String time = format(new Date(t));
                o.addProperty("createTime", time);
                int st = o.get("orderStatus").getAsInt();
                if (st >= 0) o.addProperty("payTime", time);
                if (st >= 1) o.addProperty("deliveryTime", format(new Date(t + 86400000L)));
                if (st >= 2) o.addProperty("receiveTime", format(new Date(t + 3 * 86400000L)));
                o.remove("daysAgo");
            }
            fillOrderMoney(o);
        }
    }

    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/shop-data.json")) {
            if (in == null) throw new IllegalStateException("shop-data.json is not on the class path");
            String text = new String(ShopServer.readAll(in), StandardCharsets.UTF_8);
            return new Store(JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- answers ----

    static JsonObject ok(String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", el(data));
        return o;
    }

    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", -1);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonObject noLogin() {
        JsonObject o = new JsonObject();
        o.addProperty("status", -999);
        o.addProperty("msg", "您还未登录，请先登录");
        return o;
    }

    /** A plain HTML page with the title as its title and heading. */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** Text made safe to put into HTML. */
    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** JSON object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(el(x));
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) return arr((Iterable<?>) v);
        throw new IllegalArgumentException(String.valueOf(v));
    }

    /** A copy of o with only the named keys (absent ones are left out). */
    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) if (o.has(k)) r.add(k, o.get(k).deepCopy());
        return r;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return (int) e.getAsDouble();
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsDouble();
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    /** One page of items, page counted from 1. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(d);
    }

    static String now() {
        return format(new Date());
    }

    // ---- collections ----

    JsonArray list(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : list(name)) if (test.test(e.getAsJsonObject())) r.add(e.getAsJsonObject());
        return r;
    }

    JsonObject find(String name, String key, int id) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (n(o, key) == id) return o;
        }
        return null;
    }

    int nextId(String name, String key) {
        int max = 0;
        for (JsonElement e : list(name)) max = Math.max(max, n(e.getAsJsonObject(), key));
        return max + 1;
    }

    /** The items of the list that belong to user u. */
    List<JsonObject> mine(String name, JsonObject u) {
        return where(name, x -> n(x, "userId") == uid(u));
    }

    /** The item of the list with key == id when it belongs to user u, else null. */
    JsonObject owned(String name, String key, int id, JsonObject u) {
        JsonObject x = find(name, key, id);
        return x != null && n(x, "userId") == uid(u) ? x : null;
    }

    void remove(String name, JsonObject item) {
        list(name).remove(item);
    }

    // ---- users, tokens, codes, uploads ----

    static int uid(JsonObject u) {
        return n(u, "userId");
    }

    JsonObject user(int id) {
        return find("users", "userId", id);
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : where("users", x -> true)) {
            if (phone.equals(s(u, "userPhone")) || phone.equals(s(u, "loginName"))) return u;
        }
        return null;
    }

    JsonObject userByToken(String token) {
        Integer id = tokens.get(token);
        return id == null ? null : user(id);
    }

    String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, n(user, "userId"));
        return token;
    }

    void sendCode(String phone, String purpose) {
        sentCodes.put(phone + "|" + purpose, true);
    }

    /** True when a code for phone and purpose was sent and code is the data file's SMS code. */
    boolean checkCode(String phone, String purpose, String code) {
        return sentCodes.containsKey(phone + "|" + purpose) && s(db, "smsCode").equals(code);
    }

    void forgetCode(String phone, String purpose) {
        sentCodes.remove(phone + "|" + purpose);
    }

    String saveUpload(String dir, String fileName, byte[] bytes) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".png";
        String savePath = "upload/" + dir + "/" + new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date()) + "/";
        String name = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ext;
        uploads.put("/" + savePath + name, bytes);
        return savePath + name;
    }

    /** An uploaded file by the path it was stored under (any host), or null. */
    byte[] upload(String path) {
        return uploads.get(path);
    }

    void moneyLog(JsonObject user, String remark, double money, int moneyType, String screen) {
        list("moneyLogs").add(o("id", nextId("moneyLogs", "id"), "userId", n(user, "userId"), "remark", remark,
                "money", money, "moneyType", moneyType, "screen", screen, "createTime", now()));
    }

    // ---- regions ----

    JsonObject region(int id) {
        return find("regions", "areaId", id);
    }

    /** Ids from the top region down to id. */
    List<Integer> regionPath(int id) {
        List<Integer> path = new ArrayList<>();
        for (JsonObject r = region(id); r != null; r = region(n(r, "parentId"))) path.add(0, n(r, "areaId"));
        return path;
    }

    /** "1_2_3_" as the app splits it. */
    String areaIdPath(int id) {
        StringBuilder b = new StringBuilder();
        for (int x : regionPath(id)) b.append(x).append('_');
        return b.toString();
    }

    String areaName(int id) {
        StringBuilder b = new StringBuilder();
        for (int x : regionPath(id)) b.append(s(region(x), "areaName"));
        return b.toString();
    }

    // ---- shops and goods ----

    JsonObject shop(int id) {
        return find("shops", "shopId", id);
    }

    JsonObject goods(int id) {
        return find("goods", "goodsId", id);
    }

    static JsonObject spec(JsonObject goods, int specId) {
        for (JsonElement e : goods.getAsJsonArray("specs")) {
            if (n(e.getAsJsonObject(), "id") == specId) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject defaultSpec(JsonObject goods) {
        JsonArray specs = goods.getAsJsonArray("specs");
        for (JsonElement e : specs) if (n(e.getAsJsonObject(), "isDefault") == 1) return e.getAsJsonObject();
        return specs.size() > 0 ? specs.get(0).getAsJsonObject() : null;
    }

    static String specNames(JsonObject goods, JsonObject spec) {
        return spec == null ? "" : s(goods, "specName") + "：" + s(spec, "itemName");
    }

    /** The shop as ProductDetailBean.Data.Shop (also used by promo details and orders). */
    JsonObject shopJson(int shopId) {
        JsonObject shop = shop(shopId);
        if (shop == null) return o("shopId", shopId, "shopName", "", "shopImg", "", "empiricalRange", "",
                "scores", o("goodsScore", 0, "serviceScore", 0, "timeScore", 0, "shopName", ""), "accreds", new JsonArray());
        JsonObject scores = shop.getAsJsonObject("scores").deepCopy();
        scores.addProperty("shopName", s(shop, "shopName"));
        scores.addProperty("shopAddress", s(shop, "shopAddress"));
        return o("shopId", shopId, "shopName", s(shop, "shopName"), "shopImg", s(shop, "shopImg"),
                "empiricalRange", s(shop, "empiricalRange"), "shopTel", s(shop, "shopTel"), "shopKeeper", s(shop, "shopKeeper"),
                "scores", scores, "accreds", shop.get("accreds").deepCopy());
    }

    boolean shopHasReward(int shopId) {
        return !where("rewards", r -> n(r, "shopId") == shopId).isEmpty();
    }

    boolean goodsHasCoupon(int goodsId) {
        return !couponsOfGoods(goodsId).isEmpty();
    }

    List<JsonObject> couponsOfGoods(int goodsId) {
        return where("coupons", c -> {
            if (expired(c)) return false;
            for (JsonElement e : c.getAsJsonArray("goodsIds")) if (e.getAsInt() == goodsId) return true;
            return false;
        });
    }

    /** A coupon past its end date: no longer offered. */
    static boolean expired(JsonObject coupon) {
        return s(coupon, "endDate").compareTo(now().substring(0, 10)) < 0;
    }

    /** Goods in a list of ProductListBean / MoreProductBean / Like shape. */
    JsonObject goodsItem(JsonObject g) {
        int id = n(g, "goodsId");
        return o("goodsId", id, "goodsName", s(g, "goodsName"), "goodsImg", s(g, "goodsImg"), "goodsVideo", "",
                "shopPrice", money(d(g, "shopPrice")), "marketPrice", money(d(g, "marketPrice")), "saleNum", n(g, "saleNum"),
                "goodsTips", s(g, "goodsTips"), "isReward", shopHasReward(n(g, "shopId")), "isCoupon", goodsHasCoupon(id),
                "isVideo", false, "isHotSale", n(g, "isHot"), "isRecom", n(g, "isRecom"), "isPartner", 0);
    }

    /** Goods as IndexGoodsListBean.Goods: gallery is one comma-joined string there. */
    JsonObject indexGoodsItem(JsonObject g) {
        JsonObject o = goodsItem(g);
        StringBuilder gallery = new StringBuilder();
        for (JsonElement e : g.getAsJsonArray("gallery")) {
            if (gallery.length() > 0) gallery.append(',');
            gallery.append(e.getAsString());
        }
        o.addProperty("gallery", gallery.toString());
        o.addProperty("shopCatId1", n(g, "shopCatId1"));
        o.addProperty("goodsStock", n(g, "goodsStock"));
        o.addProperty("delivery", s(g, "delivery"));
        o.addProperty("isSale", n(g, "isSale"));
        o.addProperty("goodsStatus", 1);
        o.addProperty("totalScore", 5);
        o.addProperty("totalUsers", n(g, "saleNum"));
        o.addProperty("praiseRate", "100%");
        return o;
    }

    int favGoodsId(JsonObject user, int goodsId) {
        if (user == null) return 0;
        for (JsonObject f : where("favorites", x -> n(x, "userId") == n(user, "userId") && n(x, "type") == 0 && n(x, "targetId") == goodsId)) {
            return n(f, "favoriteId");
        }
        return 0;
    }

    /**
     * The detail of goods as ProductDetailBean plus the raw spec keys the screens read:
     * isSpec, spec {"3": {name, list}}, saleSpec {itemId: {...}}, defaultSpec {"3": itemId}.
     */
    JsonObject goodsDetail(JsonObject g, JsonObject user) {
        int id = n(g, "goodsId");
        JsonObject d = goodsItem(g);
        d.addProperty("shopId", n(g, "shopId"));
        d.add("gallery", g.get("gallery").deepCopy());
        d.addProperty("newshopPrice", money(d(g, "newshopPrice")));
        d.addProperty("consumer_market_price", money(d(g, "newshopPrice")));
        d.addProperty("comprice", money(d(g, "shopPrice")));
        d.addProperty("activityPrice", g.has("activityPrice") ? money(d(g, "activityPrice")) : "");
        d.addProperty("activityendDate", s(g, "activityendDate"));
        d.addProperty("activityscroll", "");
        d.addProperty("rewardImg", "");
        d.addProperty("rewardEndDate", "");
        d.addProperty("giftScore", n(g, "giftScore"));
        d.addProperty("favGood", favGoodsId(user, id));
        d.addProperty("delivery", s(g, "delivery"));
        d.addProperty("goodskey", s(g, "goodskey"));
        d.addProperty("goodsStock", n(g, "goodsStock"));
        d.add("shop", shopJson(n(g, "shopId")));
        d.add("attrs", g.get("attrs").deepCopy());
        List<JsonObject> like = new ArrayList<>();
        for (JsonObject x : where("goods", x -> n(x, "goodsId") != id && n(x, "isSale") == 1 && s(x, "goodskey").equals(s(g, "goodskey")))) {
            like.add(goodsItem(x));
        }
        d.add("like", arr(like));
        JsonArray specs = g.getAsJsonArray("specs");
        d.addProperty("isSpec", specs.size() > 0 ? 1 : 0);
        JsonArray items = new JsonArray();
        JsonObject saleSpec = new JsonObject();
        for (JsonElement e : specs) {
            JsonObject sp = e.getAsJsonObject();
            String itemId = String.valueOf(n(sp, "itemId"));
            items.add(o("itemId", itemId, "itemName", s(sp, "itemName"), "itemImg", s(g, "goodsImg")));
            saleSpec.add(itemId, o("id", String.valueOf(n(sp, "id")), "isDefault", String.valueOf(n(sp, "isDefault")),
                    "productNo", s(sp, "productNo"), "marketPrice", money(d(sp, "marketPrice")),
                    "newshopPrice", money(d(sp, "newshopPrice")), "specPrice", money(d(sp, "specPrice")),
                    "specStock", String.valueOf(n(sp, "specStock")), "specSetNum", n(sp, "specSetNum"), "canBuyNum", n(sp, "specStock")));
        }
        d.add("spec", o("3", o("name", s(g, "specName"), "list", items)));
        d.add("saleSpec", saleSpec);
        JsonObject def = defaultSpec(g);
        d.add("defaultSpec", o("3", def == null ? "" : String.valueOf(n(def, "itemId"))));
        return d;
    }

    /** The flash-sale price user u pays: distributors pay the distributor price their page shows (SeckillDetailActivity). */
    static double seckillPrice(JsonObject seckill, JsonObject u) {
        boolean retail = u == null || "1".equals(s(u, "level")) || ("4".equals(s(u, "level")) && n(u, "isSaler") == 2);
        return d(seckill, retail ? "secPrice" : "setdistributorPrice");
    }

    // ---- orders ----

    static final String[] STATUS_TEXT = {"待付款", "已取消", "待发货", "待收货", "已完成"};

    static String statusText(int status) {
        return status >= -2 && status <= 2 ? STATUS_TEXT[status + 2] : "";
    }

    static void fillOrderMoney(JsonObject o) {
        if (o.has("realTotalMoney")) return;
        double total = 0;
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            total += d(g, "goodsPrice") * n(g, "goodsNum");
        }
        o.addProperty("goodsMoney", total);
        o.addProperty("realTotalMoney", total);
    }

    /** The goods lines of an order, goods price as text. */
    static JsonArray orderGoods(JsonObject order, String specKey) {
        JsonArray a = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            a.add(o("goodsId", n(g, "goodsId"), "goodsName", s(g, "goodsName"), "goodsImg", s(g, "goodsImg"),
                    "goodsPrice", money(d(g, "goodsPrice")), "goodsNum", n(g, "goodsNum"), specKey, s(g, "goodsSpecNames"),
                    "rewardVal", "0.00", "couponVal", "0.00"));
        }
        return a;
    }

    JsonObject logistic(JsonObject order) {
        JsonObject l = find("logistics", "id", n(order, "logisticId"));
        return l != null ? l : o("name", "商家选择", "tel", "", "address", "");
    }

    double needPay(JsonObject order) {
        return n(order, "orderStatus") == -2 || n(order, "orderStatus") == -1 ? d(order, "realTotalMoney") : 0;
    }
}
