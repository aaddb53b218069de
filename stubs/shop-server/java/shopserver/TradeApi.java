package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
import static shopserver.Store.uid;

/**
 * Buying paths: cart, buy-now and promotion carts, settlement, order submit, wallet payment and
 * the payment gateways' stand-in requests, orders (list, detail, cancel, receive, delete),
 * distribution orders and performance, order and cart export pages, favourites, addresses, regions
 * and logistics.
 */
class TradeApi {
    /** The label an order row shows beside the shop for the promotion it came from; plain orders show none. */
    private static final Map<String, String> ORDER_TITLES = Map.of("groupon", "团购", "seckill", "秒杀", "integral", "积分兑换");


    private final Store st;

    private TradeApi(Store st) {
        this.st = st;
    }

    interface WithUser {
        JsonObject handle(Req r, JsonObject user) throws Exception;
    }

    /** A path that needs a logged-in user: -999 without one. */
    static ShopServer.Api auth(WithUser api) {
        return r -> {
            JsonObject u = r.user();
            return u == null ? noLogin() : api.handle(r, u);
        };
    }

    static void register(Map<String, ShopServer.Api> r, Store st) {
        TradeApi a = new TradeApi(st);
        r.put("/app/carts/index", auth(a::cart));
        r.put("/app/carts/addCart", auth(a::addCart));
        r.put("/app/carts/batchSetIsCheck", auth(a::setCheck));
        r.put("/app/carts/changeCartGoods", auth(a::changeCart));
        r.put("/app/carts/delCart", auth(a::delCart));
        r.put("/app/carts/settlement", auth(a::settlement));
        r.put("/app/carts/getCartMoney", auth(a::cartMoney));
        r.put("/app/orders/submit", auth(a::submit));
        r.put("/addon/groupon-apis-addCart", auth((q, u) -> a.promoAdd(q, u, "groupon")));
        r.put("/addon/seckill-apis-addCart", auth((q, u) -> a.promoAdd(q, u, "seckill")));
        r.put("/addon/integral-apis-addCart", auth((q, u) -> a.promoAdd(q, u, "integral")));
        r.put("/addon/groupon-apis-settlement", auth((q, u) -> a.promoSettlement(u, "groupon")));
        r.put("/addon/seckill-apis-settlement", auth((q, u) -> a.promoSettlement(u, "seckill")));
        r.put("/addon/integral-apis-settlement", auth((q, u) -> a.promoSettlement(u, "integral")));
        r.put("/addon/groupon-apis-submit", auth((q, u) -> a.promoSubmit(q, u, "groupon")));
        r.put("/addon/seckill-apis-submit", auth((q, u) -> a.promoSubmit(q, u, "seckill")));
        r.put("/addon/integral-apis-submit", auth((q, u) -> a.promoSubmit(q, u, "integral")));
        r.put("/app/wallets/payment", auth(a::walletPayment));
        r.put("/app/Wallets/payByWallet", auth(a::payByWallet));
        r.put("/app/weixinpays/toPay", auth(a::weixinPay));
        r.put("/app/alipays/toPay", auth(a::aliPay));
        r.put("/app/orders/getOrderList", auth(a::orderList));
        r.put("/app/orders/getDetail", auth(a::orderDetail));
        r.put("/app/orderservices/getCancellationReason", auth((q, u) -> ok("success", a.cancelReasonsById())));
        r.put("/app/orders/cancellation", auth(a::cancel));
        r.put("/app/orders/delCancelOrder", auth(a::deleteOrder));
        r.put("/app/orders/receive", auth(a::receive));
        r.put("/app/users/queryDistributOrder", auth(a::teamOrders));
        r.put("/app/orders/getDisDetail", auth(a::teamOrderDetail));
        r.put("/app/users/weQueryDistributMoneys", auth(a::prizeList));
        r.put("/app/orders/totalYearPrice", auth(a::yearPrice));
        r.put("/app/orders/totalPrice", auth(a::monthPrice));
        r.put("/app/favorites/add", auth(a::addFavorite));
        r.put("/app/favorites/cancel", auth(a::cancelFavorite));
        r.put("/app/favorites/listGoodsQuery", auth(a::favoriteGoods));
        r.put("/app/favorites/listShopQuery", auth(a::favoriteShops));
        r.put("/app/userAddress/index", auth(a::addresses));
        r.put("/app/userAddress/edits", auth(a::saveAddress));
        r.put("/app/userAddress/getById", auth(a::address));
        r.put("/app/userAddress/del", auth(a::delAddress));
        r.put("/app/areas/listQuery", a::regions);
        r.put("/app/logistics/index", auth(a::logistics));
        r.put("/app/logistics/edits", auth(a::saveLogistics));
        r.put("/app/logistics/del", auth(a::delLogistics));
    }

    // ---- cart ----

    private List<JsonObject> cartLines(JsonObject u) {
        return st.where("carts", c -> n(c, "userId") == uid(u) && n(c, "direct") == 0);
    }

    private void dropDirect(JsonObject u) {
        for (JsonObject c : st.where("carts", c -> n(c, "userId") == uid(u) && n(c, "direct") == 1)) st.remove("carts", c);
    }

    private JsonObject promotionOf(int shopId) {
        for (JsonObject rw : st.where("rewards", x -> n(x, "shopId") == shopId)) {
            JsonArray price = new JsonArray();
            for (JsonElement e : rw.getAsJsonArray("list")) {
                JsonObject x = e.getAsJsonObject();
                price.add(o("orderMoney", d(x, "orderMoney"), "reduce", n(x, "reduce")));
            }
            return o("data", o("rewardId", n(rw, "rewardId"), "price", price));
        }
        return null;
    }

    private JsonObject cart(Req r, JsonObject u) {
        Map<Integer, JsonObject> shops = new LinkedHashMap<>();
        double total = 0;
        int num = 0;
        for (JsonObject c : cartLines(u)) {
            JsonObject g = st.goods(n(c, "goodsId"));
            if (g == null) continue;
            JsonObject sp = Store.spec(g, n(c, "goodsSpecId"));
            double price = cartPrice(g, sp);
            int shopId = n(g, "shopId");
            JsonObject shop = shops.computeIfAbsent(shopId, k -> o("shopId", k, "shopName", s(st.shop(k), "shopName"), "list", new JsonArray()));
            JsonObject promotion = promotionOf(shopId);
            JsonArray specNames = new JsonArray();
            if (sp != null) specNames.add(o("itemName", s(sp, "itemName")));
            shop.getAsJsonArray("list").add(o("cartId", n(c, "cartId"), "goodsId", n(g, "goodsId"), "goodsName", s(g, "goodsName"),
                    "goodsImg", s(g, "goodsImg"), "shopPrice", money(price), "cartNum", n(c, "cartNum"), "isCheck", n(c, "isCheck"),
                    "goodsSpecId", n(c, "goodsSpecId"), "specSetNum", sp != null ? n(sp, "specSetNum") : 1, "specNames", specNames,
                    "promotion", promotion != null ? promotion : new JsonArray()));
            if (n(c, "isCheck") == 1) {
                total += price * n(c, "cartNum");
                num += n(c, "cartNum");
            }
        }
        if (shops.isEmpty()) return fail("购物车空空如也");
        JsonObject carts = new JsonObject();
        for (Map.Entry<Integer, JsonObject> e : shops.entrySet()) carts.add(String.valueOf(e.getKey()), e.getValue());
        return ok("success", o("carts", carts, "goodsTotalMoney", money(total), "goodsTotalNum", String.valueOf(num)));
    }

    /** Goods and spec checked for buying num pieces; returns an error answer or null. */
    private JsonObject checkBuy(JsonObject g, JsonObject sp, int num) {
        if (g == null || n(g, "isSale") != 1) return fail("商品不存在或已下架");
        if (g.getAsJsonArray("specs").size() > 0 && sp == null) return fail("请选择商品规格");
        if (num < 1) return fail("购买数量不能小于1");
        int stock = sp != null ? n(sp, "specStock") : n(g, "goodsStock");
        if (num > stock) return fail("库存不足");
        return null;
    }

    private JsonObject specOf(JsonObject g, String specId) {
        if (g == null) return null;
        // No spec named (e.g. the browsing history's quick add): the goods' default spec.
        if (specId.isEmpty() || specId.equals("0")) return Store.defaultSpec(g);
        return Store.spec(g, Integer.parseInt(specId.replaceAll("\\D", "0")));
    }

    /** type 0 adds to the cart; type 1 is buy-now: that line alone goes to settlement. */
    private JsonObject addCart(Req r, JsonObject u) {
        JsonObject g = st.goods(r.i("goodsId", 0));
        JsonObject sp = specOf(g, r.p("goodsSpecId"));
        int num = r.i("buyNum", 1);
        JsonObject err = checkBuy(g, sp, num);
        if (err != null) return err;
        int specId = sp != null ? n(sp, "id") : 0;
        dropDirect(u);
        if (r.i("type", 0) == 1) {
            st.list("carts").add(o("cartId", st.nextId("carts", "cartId"), "userId", uid(u), "goodsId", n(g, "goodsId"),
                    "goodsSpecId", specId, "cartNum", num, "isCheck", 1, "direct", 1));
            return ok("success", o("carts", cartLines(u).size()));
        }
        JsonObject line = null;
        for (JsonObject c : cartLines(u)) if (n(c, "goodsId") == n(g, "goodsId") && n(c, "goodsSpecId") == specId) line = c;
        if (line != null) {
            line.addProperty("cartNum", n(line, "cartNum") + num);
            line.addProperty("isCheck", 1);
        } else {
            st.list("carts").add(o("cartId", st.nextId("carts", "cartId"), "userId", uid(u), "goodsId", n(g, "goodsId"),
                    "goodsSpecId", specId, "cartNum", num, "isCheck", 1, "direct", 0));
        }
        return ok("加入购物车成功", o("carts", cartLines(u).size()));
    }

    private List<JsonObject> linesByIds(JsonObject u, String ids) {
        List<JsonObject> r = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().matches("\\d+")) continue;
            for (JsonObject c : cartLines(u)) if (n(c, "cartId") == Integer.parseInt(id.trim())) r.add(c);
        }
        return r;
    }

    private JsonObject setCheck(Req r, JsonObject u) {
        dropDirect(u);
        List<JsonObject> lines = linesByIds(u, r.p("ids"));
        if (lines.isEmpty()) return fail("请选择商品");
        for (JsonObject c : lines) c.addProperty("isCheck", r.i("isCheck", 0) == 1 ? 1 : 0);
        return ok("操作成功", null);
    }

    private JsonObject changeCart(Req r, JsonObject u) {
        dropDirect(u);
        List<JsonObject> lines = linesByIds(u, r.p("id"));
        if (lines.isEmpty()) return fail("购物车商品不存在");
        JsonObject c = lines.get(0);
        JsonObject g = st.goods(n(c, "goodsId"));
        JsonObject err = checkBuy(g, Store.spec(g, n(c, "goodsSpecId")) != null ? Store.spec(g, n(c, "goodsSpecId")) : specOf(g, "0"), r.i("buyNum", 1));
        if (err != null) return err;
        c.addProperty("cartNum", r.i("buyNum", 1));
        c.addProperty("isCheck", r.i("isCheck", 0) == 1 ? 1 : 0);
        return ok("操作成功", null);
    }

    private JsonObject delCart(Req r, JsonObject u) {
        dropDirect(u);
        List<JsonObject> lines = linesByIds(u, r.p("id"));
        if (lines.isEmpty()) return fail("请选择要删除的商品");
        for (JsonObject c : lines) st.remove("carts", c);
        return ok("删除成功", null);
    }

    /** The lines going to settlement: the buy-now line if there is one, else the checked cart lines. */
    private List<JsonObject> settleLines(JsonObject u) {
        List<JsonObject> direct = st.where("carts", c -> n(c, "userId") == uid(u) && n(c, "direct") == 1);
        if (!direct.isEmpty()) return direct;
        return st.where("carts", c -> n(c, "userId") == uid(u) && n(c, "direct") == 0 && n(c, "isCheck") == 1);
    }

    /** One settlement line: {goodsId, spec, num, price, kind, promoId}. */
    private JsonObject line(JsonObject g, JsonObject sp, int num, double price, String kind, int promoId) {
        return o("goodsId", n(g, "goodsId"), "specId", sp != null ? n(sp, "id") : 0, "num", num, "price", price,
                "kind", kind, "promoId", promoId);
    }

    /** The price a cart line of the goods is charged: the activity price for its default spec, else its spec's, else the goods'. */
    private static double cartPrice(JsonObject g, JsonObject sp) {
        if (g.has("activityPrice") && sp == Store.defaultSpec(g)) return d(g, "activityPrice");
        return sp != null ? d(sp, "specPrice") : d(g, "shopPrice");
    }

    private List<JsonObject> normalLines(JsonObject u) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject c : settleLines(u)) {
            JsonObject g = st.goods(n(c, "goodsId"));
            if (g == null) continue;
            JsonObject sp = Store.spec(g, n(c, "goodsSpecId"));
            lines.add(line(g, sp, n(c, "cartNum"), cartPrice(g, sp), "normal", n(c, "cartId")));
        }
        return lines;
    }

    private JsonObject settleAnswer(JsonObject u, List<JsonObject> lines) {
        if (lines.isEmpty()) return fail("请选择要结算的商品");
        Map<Integer, JsonObject> shops = new LinkedHashMap<>();
        double total = 0;
        int num = 0, needScore = 0;
        for (JsonObject l : lines) {
            JsonObject g = st.goods(n(l, "goodsId"));
            JsonObject sp = Store.spec(g, n(l, "specId"));
            JsonObject shop = shops.computeIfAbsent(n(g, "shopId"), k -> o("shopId", k, "shopName", s(st.shop(k), "shopName"), "list", new JsonArray()));
            shop.getAsJsonArray("list").add(o("goodsId", n(g, "goodsId"), "goodsName", s(g, "goodsName"), "goodsImg", s(g, "goodsImg"),
                    "specName", Store.specNames(g, sp), "shopPrice", money(d(l, "price")), "cartNum", n(l, "num")));
            total += d(l, "price") * n(l, "num");
            num += n(l, "num");
            needScore += n(l, "score") * n(l, "num");
        }
        return ok("success", o("carts", arr(shops.values()), "goodsTotalMoney", money(total), "goodsTotalNum", num,
                "userScore", "normal".equals(s(lines.get(0), "kind")) ? n(u, "userScore") : 0, "needScore", needScore));
    }

    private JsonObject settlement(Req r, JsonObject u) {
        return settleAnswer(u, normalLines(u));
    }

    /** Full reduction of the shop's reward for a subtotal. */
    private double rewardReduce(int shopId, double subtotal) {
        double reduce = 0;
        for (JsonObject rw : st.where("rewards", x -> n(x, "shopId") == shopId)) {
            for (JsonElement e : rw.getAsJsonArray("list")) {
                JsonObject t = e.getAsJsonObject();
                if (subtotal >= d(t, "orderMoney")) reduce = Math.max(reduce, d(t, "reduce"));
            }
        }
        return reduce;
    }

    /** 100 points are worth one yuan. */
    private static double scoreMoney(int score) {
        return score / 100.0;
    }

    private Map<Integer, double[]> shopTotals(List<JsonObject> lines) {
        Map<Integer, double[]> totals = new LinkedHashMap<>();
        for (JsonObject l : lines) {
            int shopId = n(st.goods(n(l, "goodsId")), "shopId");
            totals.computeIfAbsent(shopId, k -> new double[1])[0] += d(l, "price") * n(l, "num");
        }
        return totals;
    }

    /** The coupon picked at checkout (couponIds), or null for none. */
    private JsonObject coupon(Req r) {
        return st.find("coupons", "couponId", r.i("couponIds", 0));
    }

    /** The user's unused copy of the coupon, or null. */
    private JsonObject userCoupon(JsonObject u, JsonObject c) {
        for (JsonObject x : st.mine("userCoupons", u)) if (n(x, "couponId") == n(c, "couponId") && n(x, "status") == 0) return x;
        return null;
    }

    /** Why the picked coupon can't take money off these shop totals; null when it can, or none is picked. */
    private JsonObject couponRefusal(Req r, JsonObject u, Map<Integer, double[]> totals) {
        JsonObject c = coupon(r);
        if (c == null) return r.i("couponIds", 0) == 0 ? null : fail("优惠券不存在");
        if (userCoupon(u, c) == null || Store.expired(c)) return fail("优惠券不可用");
        double[] t = totals.get(n(c, "shopId"));
        return t != null && t[0] >= d(c, "useMoney") ? null : fail("订单未满" + money(d(c, "useMoney")) + "元，不能使用该优惠券");
    }

    private JsonObject cartMoney(Req r, JsonObject u) {
        List<JsonObject> lines = normalLines(u);
        if (lines.isEmpty()) return fail("请选择要结算的商品");
        Map<Integer, double[]> totals = shopTotals(lines);
        JsonObject refused = couponRefusal(r, u, totals);
        if (refused != null) return refused;
        JsonObject c = coupon(r);
        double goods = 0, reduce = 0, coupon = c == null ? 0 : d(c, "couponValue");
        for (Map.Entry<Integer, double[]> e : totals.entrySet()) {
            goods += e.getValue()[0];
            reduce += rewardReduce(e.getKey(), e.getValue()[0]);
        }
        int score = r.i("isUseScore", 0) == 1 ? Math.min(r.i("userScore", 0), n(u, "userScore")) : 0;
        double scoreMoney = Math.min(scoreMoney(score), goods - reduce - coupon);
        return ok("success", o("goodsTotalMoney", money(goods), "rewardMoney", money(reduce), "couponMoney", money(coupon), "deliverMoney", "0.00",
                "scoreMoney", money(scoreMoney), "realTotalMoney", money(goods - reduce - coupon - scoreMoney)));
    }

    private static String newOrderNo() {
        return String.valueOf(System.currentTimeMillis()) + (int) (Math.random() * 90 + 10);
    }

    /**
     * Creates one unpaid order per shop from the lines; answers the order number, or a batch
     * number (isBatch 1) when there are several orders.
     */
    private JsonObject createOrders(Req r, JsonObject u, List<JsonObject> lines, String type) {
        JsonObject addr = st.owned("addresses", "addressId", r.i("s_addressId", 0), u);
        if (addr == null) return fail("请选择收货地址");
        int logisticId = r.i("logisticId", 0);
        if (logisticId != 0) {
            JsonObject l = st.owned("logistics", "id", logisticId, u);
            if (l == null) return fail("请选择物流");
        }
        for (JsonObject l : lines) {
            JsonObject g = st.goods(n(l, "goodsId"));
            JsonObject err = checkBuy(g, Store.spec(g, n(l, "specId")) != null ? Store.spec(g, n(l, "specId")) : specOf(g, "0"), n(l, "num"));
            if (err != null) return err;
        }
        Map<Integer, double[]> totals = shopTotals(lines);
        JsonObject refused = couponRefusal(r, u, totals);
        if (refused != null) return refused;
        JsonObject coupon = coupon(r);
        int needScore = 0;
        for (JsonObject l : lines) needScore += n(l, "score") * n(l, "num");
        if (needScore > n(u, "userScore")) return fail("积分不足");
        int useScore = "normal".equals(type) && r.i("isUseScore", 0) == 1 ? Math.min(r.i("useScore", 0), n(u, "userScore")) : 0;
        String batchNo = "B" + newOrderNo();
        List<JsonObject> orders = new ArrayList<>();
        for (Map.Entry<Integer, double[]> e : totals.entrySet()) {
            int shopId = e.getKey();
            JsonArray goods = new JsonArray();
            for (JsonObject l : lines) {
                JsonObject g = st.goods(n(l, "goodsId"));
                if (n(g, "shopId") != shopId) continue;
                JsonObject sp = Store.spec(g, n(l, "specId"));
                goods.add(o("goodsId", n(g, "goodsId"), "goodsName", s(g, "goodsName"), "goodsImg", s(g, "goodsImg"),
                        "goodsPrice", d(l, "price"), "goodsNum", n(l, "num"), "goodsSpecNames", Store.specNames(g, sp), "specId", n(l, "specId")));
                if (sp != null) sp.addProperty("specStock", n(sp, "specStock") - n(l, "num"));
                g.addProperty("goodsStock", n(g, "goodsStock") - n(l, "num"));
            }
            double couponMoney = coupon != null && n(coupon, "shopId") == shopId ? d(coupon, "couponValue") : 0;
            double money = e.getValue()[0] - ("normal".equals(type) ? rewardReduce(shopId, e.getValue()[0]) : 0) - couponMoney;
            double scoreMoney = orders.isEmpty() ? Math.min(scoreMoney(useScore), money) : 0;
            int id = st.nextId("orders", "orderId");
            JsonObject order = o("orderId", id, "orderNo", String.valueOf(10000000 + id), "batchNo", batchNo, "userId", uid(u), "shopId", shopId,
                    "orderStatus", -2, "orderType", type, "goods", goods, "goodsMoney", e.getValue()[0], "couponMoney", couponMoney, "scoreMoney", scoreMoney,
                    "realTotalMoney", money - scoreMoney, "createTime", Store.now(), "payFrom", "", "logisticId", logisticId,
                    "userName", s(addr, "userName"), "userPhone", s(addr, "userPhone"),
                    "userAddress", st.areaName(n(addr, "areaId")) + s(addr, "userAddress"),
                    "isInvoice", r.i("isInvoice", 0), "invoiceClient", r.p("invoiceClient"));
            st.list("orders").add(order);
            orders.add(order);
        }
        if (coupon != null) userCoupon(u, coupon).addProperty("status", 1);
        int spent = (int) Math.round(d(orders.get(0), "scoreMoney") * 100) + needScore;
        if (spent > 0) {
            u.addProperty("userScore", n(u, "userScore") - spent);
            st.list("scoreLogs").add(o("id", st.nextId("scoreLogs", "id"), "userId", uid(u), "scoreType", 0, "score", spent,
                    "dataRemarks", "下单使用积分", "createTime", Store.now()));
        }
        boolean batch = orders.size() > 1;
        return ok("提交订单成功", o("orderNo", batch ? batchNo : s(orders.get(0), "orderNo"), "isBatch", batch ? 1 : 0));
    }

    private JsonObject submit(Req r, JsonObject u) {
        List<JsonObject> lines = normalLines(u);
        if (lines.isEmpty()) return fail("请选择要结算的商品");
        List<JsonObject> used = settleLines(u);
        JsonObject answer = createOrders(r, u, lines, "normal");
        if (n(answer, "status") == 1) for (JsonObject c : used) st.remove("carts", c);
        return answer;
    }

    // ---- promotion carts ----

    private JsonObject promoCart(JsonObject u, String kind) {
        for (JsonObject c : st.where("promoCarts", c -> n(c, "userId") == uid(u) && kind.equals(s(c, "kind")))) return c;
        return null;
    }

    private JsonObject promoAdd(Req r, JsonObject u, String kind) {
        int num = "integral".equals(kind) ? r.i("num", 1) : r.i("buyNum", 1);
        JsonObject p;
        double price;
        int score = 0;
        JsonObject g;
        JsonObject sp;
        if ("groupon".equals(kind)) {
            p = st.find("groupons", "id", r.i("id", 0));
            if (p == null) return fail("团购活动不存在");
            if (num > n(p, "limitNum")) return fail("每人限购" + n(p, "limitNum") + "件");
            price = d(p, "gprice");
            g = st.goods(n(p, "goodsId"));
            sp = specOf(g, r.p("goodsSpecId"));
        } else if ("seckill".equals(kind)) {
            p = st.find("seckills", "id", r.i("id", 0));
            if (p == null || n(p, "status") != 1) return fail("秒杀活动未开始或已结束");
            if (num > n(p, "canBuyNum")) return fail("每人限购" + n(p, "canBuyNum") + "件");
            price = Store.seckillPrice(p, u);
            g = st.goods(n(p, "goodsId"));
            sp = specOf(g, r.p("goodsSpecId"));
        } else {
            p = st.find("integrals", "id", r.i("id", 0));
            if (p == null || n(p, "status") != 1) return fail("积分商品不存在");
            price = d(p, "goodsPrice");
            score = n(p, "integralNum");
            if (score * num > n(u, "userScore")) return fail("积分不足");
            g = st.goods(n(p, "goodsId"));
            sp = specOf(g, r.p("goodsSpecId"));
        }
        JsonObject err = checkBuy(g, sp, num);
        if (err != null) return err;
        JsonObject old = promoCart(u, kind);
        if (old != null) st.remove("promoCarts", old);
        JsonObject l = line(g, sp, num, price, kind, n(p, "id"));
        l.addProperty("userId", uid(u));
        l.addProperty("score", score);
        st.list("promoCarts").add(l);
        return ok("success", null);
    }

    private JsonObject promoSettlement(JsonObject u, String kind) {
        JsonObject c = promoCart(u, kind);
        List<JsonObject> lines = new ArrayList<>();
        if (c != null) lines.add(c);
        return settleAnswer(u, lines);
    }

    private JsonObject promoSubmit(Req r, JsonObject u, String kind) {
        JsonObject c = promoCart(u, kind);
        if (c == null) return fail("请选择要结算的商品");
        List<JsonObject> lines = new ArrayList<>();
        lines.add(c);
        JsonObject answer = createOrders(r, u, lines, kind);
        if (n(answer, "status") == 1) {
            st.remove("promoCarts", c);
            String coll = "groupon".equals(kind) ? "groupons" : "seckill".equals(kind) ? "seckills" : null;
            JsonObject p = coll == null ? null : st.find(coll, "id", n(c, "promoId"));
            if (p != null) p.addProperty("orderNum", n(p, "orderNum") + n(c, "num"));
        }
        return answer;
    }

    // ---- payment ----

    /** The orders an order number names: one order, or (isBatch 1) every order of a batch. */
    private List<JsonObject> ordersOf(JsonObject u, String orderNo, boolean batch) {
        return st.where("orders", o -> n(o, "userId") == uid(u) && orderNo.equals(s(o, batch ? "batchNo" : "orderNo")));
    }

    private boolean batch(Req r) {
        return r.i("isBatch", 0) == 1;
    }

    private double unpaid(List<JsonObject> orders) {
        double sum = 0;
        for (JsonObject o : orders) if (n(o, "orderStatus") == -2) sum += d(o, "realTotalMoney");
        return sum;
    }

    private JsonObject walletPayment(Req r, JsonObject u) {
        List<JsonObject> orders = ordersOf(u, r.p("orderNo"), batch(r));
        if (orders.isEmpty()) return fail("订单不存在");
        boolean open = false;
        for (JsonObject o : orders) open |= n(o, "orderStatus") == -2;
        if (!open) return fail("订单已支付或已取消");
        return ok("success", o("orderNo", r.p("orderNo"), "needPay", money(unpaid(orders)), "userMoney", money(d(u, "userMoney")),
                "payPwd", s(u, "payPwd").isEmpty() ? 0 : 1));
    }

    private JsonObject payByWallet(Req r, JsonObject u) {
        List<JsonObject> orders = ordersOf(u, r.p("orderNo"), batch(r));
        if (orders.isEmpty()) return fail("订单不存在");
        double need = unpaid(orders);
        boolean open = false;
        for (JsonObject o : orders) open |= n(o, "orderStatus") == -2;
        if (!open) return fail("订单已支付或已取消");
        if (s(u, "payPwd").isEmpty()) return fail("请先设置支付密码");
        if (!s(u, "payPwd").equals(r.p("payPwd"))) return fail("支付密码错误");
        if (need > d(u, "userMoney") + 1e-9) return fail("钱包余额不足");
        u.addProperty("userMoney", d(u, "userMoney") - need);
        for (JsonObject o : orders) {
            if (n(o, "orderStatus") != -2) continue;
            o.addProperty("orderStatus", 0);
            o.addProperty("payTime", Store.now());
            o.addProperty("payFrom", "钱包");
            paid(o);
        }
        st.moneyLog(u, "订单【" + r.p("orderNo") + "】支付", need, 0, "4");
        return ok("支付成功", null);
    }

    /** After payment: sales counted, and the buyer's superior gets a pending commission. */
    private void paid(JsonObject order) {
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = st.goods(n(line, "goodsId"));
            if (g != null) g.addProperty("saleNum", n(g, "saleNum") + n(line, "goodsNum"));
        }
        JsonObject buyer = st.user(n(order, "userId"));
        JsonObject parent = buyer == null ? null : st.user(n(buyer, "parentId"));
        if (parent != null) {
            st.list("distributMoneys").add(o("id", st.nextId("distributMoneys", "id"), "userId", n(parent, "userId"),
                    "orderId", n(order, "orderId"), "moneyStatus", 0));
        }
    }

    private double commission(JsonObject order) {
        return Math.round(d(order, "realTotalMoney") * d(st.db, "distributRate") * 100) / 100.0;
    }

    /** The gateway request a real server would sign; here only its fields (no payment happens). */
    private JsonObject weixinPay(Req r, JsonObject u) {
        String no = !r.p("order_sn").isEmpty() ? r.p("order_sn") : r.p("orderNo");
        double need = payable(r, u, no);
        if (need < 0) return fail("订单不存在或已支付");
        // The appid and partnerid are fixed values, and sign is only a string hash of the order
        // number and amount. WeChat Pay's app payment checks sign against a signature made from
        // these fields with the merchant's key, so the WeChat client would not start a payment
        // from this answer.
        return ok("success", o("appid", "wx0000000000000000", "partnerid", "1000000000", "prepayid", "wx" + no,
                "noncestr", Long.toHexString(no.hashCode() & 0xffffffffL), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "package", "Sign=WXPay", "sign", Long.toHexString((no + need).hashCode() & 0xffffffffL).toUpperCase(),
                "total_fee", money(need)));
    }

    private JsonObject aliPay(Req r, JsonObject u) {
        String no = !r.p("order_sn").isEmpty() ? r.p("order_sn") : r.p("orderNo");
        double need = payable(r, u, no);
        if (need < 0) return fail("订单不存在或已支付");
        // The order string has no sign, sign_type or biz_content field, and its app_id is a fixed
        // value. Alipay's app payment requires a signed order string, so the Alipay SDK would not
        // start a payment from this answer.
        return ok("success", "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + no + "&total_amount=" + money(need));
    }

    /** Amount still to pay for an order (or batch, or VIP order), -1 when there is none. */
    private double payable(Req r, JsonObject u, String no) {
        if ("vip_card".equals(r.p("payObj"))) {
            for (JsonObject v : st.where("vipOrders", v -> n(v, "userId") == uid(u) && no.equals(s(v, "order_sn")) && n(v, "isPay") == 0)) {
                return d(v, "money");
            }
            return -1;
        }
        List<JsonObject> orders = ordersOf(u, no, batch(r));
        double need = unpaid(orders);
        boolean open = false;
        for (JsonObject o : orders) open |= n(o, "orderStatus") == -2;
        return open ? need : -1;
    }

    // ---- orders ----

    private static final String[][] TYPES = {{"waitPay", "-2"}, {"waitDeliver", "0"}, {"waitReceive", "1"}, {"finish", "2"}, {"abnormal", "-1"}};

    private JsonObject cancelReasons() {
        JsonObject o = new JsonObject();
        int i = 1;
        for (JsonElement e : st.list("cancelReasons")) o.add("r_" + i++, e.deepCopy());
        return o;
    }

    /** The reasons keyed by their id, as the order detail's cancel dialog reads them. */
    private JsonObject cancelReasonsById() {
        JsonObject o = new JsonObject();
        for (JsonElement e : st.list("cancelReasons")) o.add(String.valueOf(n(e.getAsJsonObject(), "id")), e.deepCopy());
        return o;
    }

    private JsonObject orderList(Req r, JsonObject u) {
        String types = r.p("types");
        Integer status = null;
        for (String[] t : TYPES) if (t[0].equals(types)) status = Integer.parseInt(t[1]);
        final Integer want = status;
        String orderNo = r.p("orderNo"), shopName = r.p("shopName");
        List<JsonObject> all = st.where("orders", o -> n(o, "userId") == uid(u) && n(o, "isDeleted") == 0
                && (want == null || n(o, "orderStatus") == want)
                && (orderNo.isEmpty() || s(o, "orderNo").contains(orderNo))
                && (shopName.isEmpty() || s(st.shop(n(o, "shopId")), "shopName").contains(shopName)));
        all.sort((a, b) -> Integer.compare(n(b, "orderId"), n(a, "orderId")));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : page(all, r.page(), 10)) {
            int status1 = n(o, "orderStatus");
            items.add(o("orderId", n(o, "orderId"), "orderNo", s(o, "orderNo"), "orderStatus", status1, "status", Store.statusText(status1),
                    "orderCodeTitle", ORDER_TITLES.getOrDefault(s(o, "orderType"), ""), "shopId", n(o, "shopId"), "shopName", s(st.shop(n(o, "shopId")), "shopName"),
                    "realTotalMoney", money(d(o, "realTotalMoney")), "needPay", money(st.needPay(o)),
                    "shop", st.shopJson(n(o, "shopId")), "list", Store.orderGoods(o, "goodsSpecNames")));
        }
        return ok("success", o("data", arr(items), "cancelData", cancelReasons()));
    }

    private JsonObject myOrder(Req r, JsonObject u, String key) {
        JsonObject o = st.find("orders", "orderId", r.i(key, 0));
        return o != null && n(o, "userId") == uid(u) && n(o, "isDeleted") == 0 ? o : null;
    }

    private JsonObject orderDetail(Req r, JsonObject u) {
        JsonObject o = myOrder(r, u, "id");
        if (o == null) return fail("订单不存在");
        JsonObject l = st.logistic(o);
        int status = n(o, "orderStatus");
        JsonObject data = o("orderId", n(o, "orderId"), "orderNo", s(o, "orderNo"), "orderStatus", String.valueOf(status),
                "orderWords", Store.statusText(status), "shopName", s(st.shop(n(o, "shopId")), "shopName"),
                "userName", s(o, "userName"), "userPhone", s(o, "userPhone"), "userAddress", s(o, "userAddress"),
                "logisticsName", s(l, "name"), "logisticsTel", s(l, "tel"), "logisticsAddress", s(l, "address"),
                "realTotalMoney", money(d(o, "realTotalMoney")), "needPay", money(st.needPay(o)), "payFrom", s(o, "payFrom"),
                "createTime", s(o, "createTime"), "payTime", s(o, "payTime"), "deliveryTime", s(o, "deliveryTime"),
                "receiveTime", s(o, "receiveTime"), "refundTime", s(o, "refundTime"), "afterSaleEndTime", s(o, "afterSaleEndTime"),
                "goods", Store.orderGoods(o, "shotGoodsSpecNames"));
        return ok("success", data);
    }

    private void restock(JsonObject order) {
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = st.goods(n(line, "goodsId"));
            if (g == null) continue;
            g.addProperty("goodsStock", n(g, "goodsStock") + n(line, "goodsNum"));
            JsonObject sp = Store.spec(g, n(line, "specId"));
            if (sp != null) sp.addProperty("specStock", n(sp, "specStock") + n(line, "goodsNum"));
        }
    }

    /** The points an order spent: those its scoreMoney stands for, and a points exchange's points. */
    private int spentScore(JsonObject order) {
        int score = (int) Math.round(d(order, "scoreMoney") * 100);
        if (!"integral".equals(s(order, "orderType"))) return score;
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject p = st.find("integrals", "goodsId", n(e.getAsJsonObject(), "goodsId"));
            if (p != null) score += n(p, "integralNum") * n(e.getAsJsonObject(), "goodsNum");
        }
        return score;
    }

    /** Unpaid or not yet shipped orders can be cancelled; a paid one is refunded to the wallet; spent points come back. */
    private JsonObject cancel(Req r, JsonObject u) {
        JsonObject o = myOrder(r, u, "id");
        if (o == null) return fail("订单不存在");
        int status = n(o, "orderStatus");
        if (status != -2 && status != 0) return fail("订单当前状态不能取消");
        if (r.p("reason").isEmpty()) return fail("请选择取消原因");
        o.addProperty("orderStatus", -1);
        o.addProperty("cancelReason", r.p("reason"));
        restock(o);
        int score = spentScore(o);
        if (score > 0) {
            u.addProperty("userScore", n(u, "userScore") + score);
            st.list("scoreLogs").add(o("id", st.nextId("scoreLogs", "id"), "userId", uid(u), "scoreType", 1, "score", score,
                    "dataRemarks", "订单【" + s(o, "orderNo") + "】取消退还积分", "createTime", Store.now()));
        }
        if (status == 0) {
            u.addProperty("userMoney", d(u, "userMoney") + d(o, "realTotalMoney"));
            o.addProperty("refundTime", Store.now());
            st.moneyLog(u, "订单【" + s(o, "orderNo") + "】取消退款", d(o, "realTotalMoney"), 1, "1");
            for (JsonObject m : st.where("distributMoneys", m -> n(m, "orderId") == n(o, "orderId"))) st.remove("distributMoneys", m);
        }
        return ok("订单已取消", null);
    }

    private JsonObject deleteOrder(Req r, JsonObject u) {
        for (JsonObject o : st.where("orders", o -> n(o, "userId") == uid(u) && n(o, "isDeleted") == 0 && s(o, "orderNo").equals(r.p("orderNo")))) {
            if (n(o, "orderStatus") != -1) return fail("只能删除已取消的订单");
            o.addProperty("isDeleted", 1);
            return ok("删除成功", null);
        }
        return fail("订单不存在");
    }

    /** Confirms receipt; the superior's commission for the order is then paid out. */
    private JsonObject receive(Req r, JsonObject u) {
        JsonObject o = myOrder(r, u, "orderId");
        if (o == null) return fail("订单不存在");
        if (n(o, "orderStatus") != 1) return fail("订单当前状态不能确认收货");
        o.addProperty("orderStatus", 2);
        o.addProperty("receiveTime", Store.now());
        for (JsonObject m : st.where("distributMoneys", m -> n(m, "orderId") == n(o, "orderId") && n(m, "moneyStatus") == 0)) {
            m.addProperty("moneyStatus", 1);
            JsonObject parent = st.user(n(m, "userId"));
            if (parent != null) {
                parent.addProperty("userMoney", d(parent, "userMoney") + commission(o));
                st.moneyLog(parent, "订单【" + s(o, "orderNo") + "】分销佣金", commission(o), 1, "2");
            }
        }
        return ok("确认收货成功", null);
    }

    // ---- distribution orders and performance ----

    /** Orders of the users whose superior is u (paid or not, not cancelled). */
    private List<JsonObject> teamOrderList(JsonObject u) {
        return st.where("orders", o -> {
            JsonObject buyer = st.user(n(o, "userId"));
            return buyer != null && n(buyer, "parentId") == uid(u) && n(o, "orderStatus") != -1;
        });
    }

    private JsonObject teamOrders(Req r, JsonObject u) {
        String status = r.p("orderStatus"), from = normaliseDay(r.p("startTime")), to = normaliseDay(r.p("endTime")), name = r.p("loginName1");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : teamOrderList(u)) {
            JsonObject buyer = st.user(n(o, "userId"));
            String day = s(o, "createTime").substring(0, 10);
            if (!status.isEmpty() && !status.equals("3") && !status.equals(String.valueOf(n(o, "orderStatus")))) continue;
            if (!from.isEmpty() && day.compareTo(from) < 0) continue;
            if (!to.isEmpty() && day.compareTo(to) > 0) continue;
            if (!name.isEmpty() && !s(buyer, "userName").contains(name) && !s(buyer, "loginName").contains(name)) continue;
            all.add(o);
        }
        all.sort((a, b) -> Integer.compare(n(b, "orderId"), n(a, "orderId")));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : page(all, r.page(), 10)) {
            JsonObject buyer = st.user(n(o, "userId"));
            items.add(o("orderId", n(o, "orderId"), "orderNo", s(o, "orderNo"), "orderStatus", n(o, "orderStatus"),
                    "createTime", s(o, "createTime"), "buyerName", s(buyer, "userName"), "buyerVipLevel", s(buyer, "vipname"),
                    "isSaler", n(buyer, "isSaler"), "realTotalMoney", money(d(o, "realTotalMoney")), "goods", Store.orderGoods(o, "goodsSpecNames")));
        }
        return ok("success", items);
    }

    private JsonObject teamOrderDetail(Req r, JsonObject u) {
        for (JsonObject o : teamOrderList(u)) {
            if (n(o, "orderId") != r.i("id", 0)) continue;
            JsonObject l = st.logistic(o);
            return ok("success", o("orderId", n(o, "orderId"), "orderNo", s(o, "orderNo"), "orderWords", Store.statusText(n(o, "orderStatus")),
                    "userName", s(o, "userName"), "userPhone", s(o, "userPhone"), "userAddress", s(o, "userAddress"),
                    "logisticsName", s(l, "name"), "logisticsTel", s(l, "tel"), "logisticsAddress", s(l, "address"),
                    "realTotalMoney", money(d(o, "realTotalMoney")), "payFrom", s(o, "payFrom"), "createTime", s(o, "createTime"),
                    "payTime", s(o, "payTime"), "deliveryTime", s(o, "deliveryTime"), "receiveTime", s(o, "receiveTime"),
                    "goods", Store.orderGoods(o, "shotGoodsSpecNames")));
        }
        return fail("订单不存在");
    }

    private JsonObject prizeList(Req r, JsonObject u) {
        int status = r.i("moneyStatus", 0);
        String month = r.p("createTime").length() >= 7 ? normaliseMonth(r.p("createTime")) : "";
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : st.where("distributMoneys", m -> n(m, "userId") == uid(u) && n(m, "moneyStatus") == status)) {
            JsonObject o = st.find("orders", "orderId", n(m, "orderId"));
            if (o == null || (!month.isEmpty() && !s(o, "createTime").startsWith(month))) continue;
            JsonObject buyer = st.user(n(o, "userId"));
            // A customer brought in by a sales staff member: the reward is marked with that saler.
            JsonObject saler = st.user(n(buyer, "salerId"));
            all.add(o("orderNo", s(o, "orderNo"), "buyerName", s(buyer, "userName"), "buyerVipLevel", s(buyer, "vipname"),
                    "money", money(d(o, "realTotalMoney")), "distributMoney", money(commission(o)), "payTime", s(o, "payTime"),
                    "createTime", s(o, "createTime"), "isSaler", saler == null ? 0 : 1, "salerName", saler == null ? "" : s(saler, "userName")));
        }
        return ok("success", page(all, r.page(), 10));
    }

    /** "2024-5-1" (as the date picker gives it) as "2024-05-01"; other text unchanged. */
    private static String normaliseDay(String t) {
        String[] p = t.split("-");
        if (p.length != 3) return t;
        return p[0] + "-" + (p[1].length() == 1 ? "0" + p[1] : p[1]) + "-" + (p[2].length() == 1 ? "0" + p[2] : p[2]);
    }

    /** "2024-5-01" or "2024-05" as "2024-05". */
    private static String normaliseMonth(String t) {
        String[] p = t.split("-");
        return p.length >= 2 ? p[0] + "-" + (p[1].length() == 1 ? "0" + p[1] : p[1]) : t;
    }

    private List<JsonObject> paidTeamOrders(JsonObject u) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : teamOrderList(u)) if (n(o, "orderStatus") >= 0) r.add(o);
        return r;
    }

    private JsonObject yearPrice(Req r, JsonObject u) {
        String year = Store.now().substring(0, 4);
        double total = 0;
        double[] months = new double[12];
        for (JsonObject o : paidTeamOrders(u)) {
            String t = s(o, "createTime");
            if (!t.startsWith(year)) continue;
            months[Integer.parseInt(t.substring(5, 7)) - 1] += d(o, "realTotalMoney");
            total += d(o, "realTotalMoney");
        }
        List<JsonObject> list = new ArrayList<>();
        for (int m = 0; m < 12; m++) list.add(o("month", String.valueOf(m + 1), "price", money(months[m])));
        return ok("success", o("year", year, "yearPrice", money(total), "list", arr(list)));
    }

    private JsonObject monthPrice(Req r, JsonObject u) {
        String month = normaliseMonth(r.p("time"));
        if (!month.matches("\\d{4}-\\d{2}")) return fail("请选择月份");
        Map<String, Double> days = new java.util.TreeMap<>();
        double total = 0;
        for (JsonObject o : paidTeamOrders(u)) {
            String t = s(o, "createTime");
            if (!t.startsWith(month)) continue;
            days.merge(t.substring(0, 10), d(o, "realTotalMoney"), Double::sum);
            total += d(o, "realTotalMoney");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, Double> e : days.entrySet()) list.add(o("day", e.getKey(), "price", money(e.getValue())));
        return ok("success", o("monthPrice", money(total), "list", arr(list)));
    }

    // ---- export pages ----

    /** The order and cart pages OrderShareActivity loads to make the PDF or picture it shares. */
    static void pages(Map<String, ShopServer.Page> p, Store st) {
        TradeApi a = new TradeApi(st);
        p.put("/app/index/order_pdf", a::orderPage);
        p.put("/app/index/car_pdf", a::cartPage);
    }

    /** An order of the user or of the user's team: its shop, goods and totals. */
    private String orderPage(Req r) {
        JsonObject u = r.user(), o = u == null ? null : myOrder(r, u, "orderId");
        if (u != null && o == null) for (JsonObject t : teamOrderList(u)) if (n(t, "orderId") == r.i("orderId", 0)) o = t;
        if (o == null) return Store.html("订单不存在", "");
        StringBuilder rows = new StringBuilder();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            rows.append(pageRow(s(g, "goodsName"), s(g, "goodsSpecNames"), d(g, "goodsPrice"), n(g, "goodsNum")));
        }
        return Store.html("订单清单-" + s(o, "orderNo"), shopTable(n(o, "shopId"), rows)
                + "<p>商品金额：¥" + money(d(o, "goodsMoney")) + "</p><p>合计：¥" + money(d(o, "realTotalMoney")) + "</p>");
    }

    /** The user's cart, shop by shop, and its total. */
    private String cartPage(Req r) {
        JsonObject u = r.user();
        if (u == null) return Store.html("您还未登录，请先登录", "");
        Map<Integer, StringBuilder> shops = new LinkedHashMap<>();
        double total = 0;
        for (JsonObject c : cartLines(u)) {
            JsonObject g = st.goods(n(c, "goodsId"));
            if (g == null) continue;
            JsonObject sp = Store.spec(g, n(c, "goodsSpecId"));
            double price = cartPrice(g, sp);
            shops.computeIfAbsent(n(g, "shopId"), k -> new StringBuilder()).append(pageRow(s(g, "goodsName"), Store.specNames(g, sp), price, n(c, "cartNum")));
            total += price * n(c, "cartNum");
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<Integer, StringBuilder> e : shops.entrySet()) body.append(shopTable(e.getKey(), e.getValue()));
        return Store.html("购物车清单", body + "<p>合计：¥" + money(total) + "</p>");
    }

    private String shopTable(int shopId, CharSequence rows) {
        return "<h2>" + Store.esc(s(st.shop(shopId), "shopName")) + "</h2><table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">"
                + "<tr><th>商品</th><th>规格</th><th>单价</th><th>数量</th><th>小计</th></tr>" + rows + "</table>";
    }

    private static String pageRow(String name, String spec, double price, int num) {
        return "<tr><td>" + Store.esc(name) + "</td><td>" + Store.esc(spec) + "</td><td>¥" + money(price) + "</td><td>" + num
                + "</td><td>¥" + money(price * num) + "</td></tr>";
    }

    // ---- favourites ----

    /** type 0: goods (id may be a comma list, as the cart sends); type 1: shops. */
    private JsonObject addFavorite(Req r, JsonObject u) {
        int type = r.i("type", 0);
        int last = 0;
        for (String id : r.p("id").split(",")) {
            if (!id.trim().matches("\\d+")) continue;
            int target = Integer.parseInt(id.trim());
            if (type == 0 ? st.goods(target) == null : st.shop(target) == null) return fail(type == 0 ? "商品不存在" : "店铺不存在");
            JsonObject old = null;
            for (JsonObject f : st.where("favorites", f -> n(f, "userId") == uid(u) && n(f, "type") == type && n(f, "targetId") == target)) old = f;
            if (old == null) {
                old = o("favoriteId", st.nextId("favorites", "favoriteId"), "userId", uid(u), "type", type, "targetId", target, "createTime", Store.now());
                st.list("favorites").add(old);
            }
            last = n(old, "favoriteId");
        }
        if (last == 0) return fail("请选择要关注的" + (type == 0 ? "商品" : "店铺"));
        return ok("关注成功", o("fId", String.valueOf(last)));
    }

    private JsonObject cancelFavorite(Req r, JsonObject u) {
        JsonObject f = st.find("favorites", "favoriteId", r.i("id", 0));
        if (f == null || n(f, "userId") != uid(u) || n(f, "type") != r.i("type", 0)) return fail("关注记录不存在");
        st.remove("favorites", f);
        return ok("取消关注成功", null);
    }

    private JsonObject favoriteGoods(Req r, JsonObject u) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject f : st.where("favorites", f -> n(f, "userId") == uid(u) && n(f, "type") == 0)) {
            JsonObject g = st.goods(n(f, "targetId"));
            if (g != null) all.add(o("favoriteId", n(f, "favoriteId"), "goodsId", n(g, "goodsId"), "goodsName", s(g, "goodsName"),
                    "goodsImg", s(g, "goodsImg"), "shopPrice", money(d(g, "shopPrice"))));
        }
        int size = r.i("pagesize", 10);
        return ok("success", o("total", all.size(), "current_page", r.page(), "last_page", Math.max(1, (all.size() + size - 1) / size),
                "data", arr(page(all, r.page(), size))));
    }

    private JsonObject favoriteShops(Req r, JsonObject u) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject f : st.where("favorites", f -> n(f, "userId") == uid(u) && n(f, "type") == 1)) {
            JsonObject shop = st.shop(n(f, "targetId"));
            if (shop != null) all.add(o("favoriteId", n(f, "favoriteId"), "shopId", n(shop, "shopId"), "shopName", s(shop, "shopName"),
                    "shopImg", s(shop, "shopImg")));
        }
        return ok("success", all);
    }

    // ---- addresses, regions, logistics ----

    private JsonObject addressJson(JsonObject a) {
        int areaId = n(a, "areaId");
        return o("addressId", n(a, "addressId"), "userId", n(a, "userId"), "userName", s(a, "userName"), "userPhone", s(a, "userPhone"),
                "areaId", areaId, "areaIdPath", st.areaIdPath(areaId), "areaName", st.areaName(areaId),
                "userAddress", s(a, "userAddress"), "isDefault", n(a, "isDefault"));
    }

    private JsonObject addresses(Req r, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : st.mine("addresses", u)) list.add(addressJson(a));
        return ok("success", o("list", arr(list)));
    }

    private JsonObject address(Req r, JsonObject u) {
        JsonObject a = st.owned("addresses", "addressId", r.i("addressId", 0), u);
        if (a == null) return fail("地址不存在");
        return ok("success", addressJson(a));
    }

    private JsonObject saveAddress(Req r, JsonObject u) {
        if (r.p("userName").isEmpty()) return fail("请输入收货人");
        if (!r.p("userPhone").matches("1\\d{10}")) return fail("请输入正确的手机号码");
        int areaId = r.i("areaId", 0);
        if (st.region(areaId) == null || !st.where("regions", x -> n(x, "parentId") == areaId).isEmpty()) return fail("请选择完整的所在地区");
        if (r.p("userAddress").isEmpty()) return fail("请输入详细地址");
        int id = r.i("addressId", 0);
        JsonObject a;
        if (id > 0) {
            a = st.owned("addresses", "addressId", id, u);
            if (a == null) return fail("地址不存在");
        } else {
            a = o("addressId", st.nextId("addresses", "addressId"), "userId", uid(u), "isDefault", 0);
            st.list("addresses").add(a);
        }
        a.addProperty("userName", r.p("userName"));
        a.addProperty("userPhone", r.p("userPhone"));
        a.addProperty("areaId", areaId);
        a.addProperty("userAddress", r.p("userAddress"));
        List<JsonObject> mine = st.mine("addresses", u);
        if (r.i("isDefault", 0) == 1 || mine.size() == 1) {
            for (JsonObject x : mine) x.addProperty("isDefault", x == a ? 1 : 0);
        } else if (n(a, "isDefault") == 1) {
            a.addProperty("isDefault", 0);
            for (JsonObject x : mine) if (x != a) {
                x.addProperty("isDefault", 1);
                break;
            }
        }
        return ok("保存成功", o("addressId", n(a, "addressId")));
    }

    private JsonObject delAddress(Req r, JsonObject u) {
        JsonObject a = st.owned("addresses", "addressId", r.i("id", 0), u);
        if (a == null) return fail("地址不存在");
        st.remove("addresses", a);
        if (n(a, "isDefault") == 1) {
            for (JsonObject x : st.mine("addresses", u)) {
                x.addProperty("isDefault", 1);
                break;
            }
        }
        return ok("删除成功", null);
    }

    private JsonObject regions(Req r) {
        int parent = r.i("parentId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : st.where("regions", x -> n(x, "parentId") == parent)) list.add(Store.pick(x, "areaId", "areaName"));
        return ok("success", list);
    }

    private JsonObject logistics(Req r, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : st.mine("logistics", u)) list.add(Store.pick(l, "id", "name", "tel", "address"));
        return ok("success", o("list", arr(list)));
    }

    private JsonObject saveLogistics(Req r, JsonObject u) {
        if (r.p("name").isEmpty()) return fail("请输入物流名称");
        if (r.p("tel").isEmpty()) return fail("请输入物流电话");
        int id = r.i("id", 0);
        JsonObject l;
        if (id > 0) {
            l = st.owned("logistics", "id", id, u);
            if (l == null) return fail("物流不存在");
        } else {
            l = o("id", st.nextId("logistics", "id"), "userId", uid(u));
            st.list("logistics").add(l);
        }
        l.addProperty("name", r.p("name"));
        l.addProperty("tel", r.p("tel"));
        l.addProperty("address", r.p("address"));
        return ok("保存成功", null);
    }

    private JsonObject delLogistics(Req r, JsonObject u) {
        JsonObject l = st.owned("logistics", "id", r.i("id", 0), u);
        if (l == null) return fail("物流不存在");
        st.remove("logistics", l);
        return ok("删除成功", null);
    }
}
