/*
 * Maps app request paths to handlers that read request parameters and answer with Store's ok or
 * fail envelopes; most are wrapped in TradeApi.auth, which passes the logged-in user record along.
 * Handlers read and change JSON records in Store's data in place (users, orders, cash accounts,
 * withdrawals, logs, messages, VIP levels and orders, staff), so a change is visible to later
 * requests at once. Password login decrypts the app's AES value with AESUtil's key and
 * transformation and compares it with the stored loginPwd, while code-based flows go through
 * Store's sendCode, checkCode and forgetCode, keyed by phone and purpose. Phone rebinding needs
 * its calls in order: verifyOldPhone sets phoneVerified, sendCodeNewPhone then records newPhone,
 * and bindNewPhone needs both. A pay-password reset likewise needs verifyPayCode's payVerified
 * flag before resetPayPwd. Team handlers treat users whose parentId equals the caller's userId as
 * the caller's members.
 */
package shopserver;

import app.seltetix.shop.utils.AESUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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
import static shopserver.TradeApi.auth;

/**
 * Account paths: login (password AES-encrypted by the app, or SMS code), registration, profile,
 * phone rebinding, login and pay passwords, wallet, withdrawal, points, messages, VIP levels,
 * the team (distributors and salers), customer-service staff, the user's shop card and uploads;
 * and the agreement, privacy and VIP web pages.
 * SMS codes are not sent anywhere: the accepted code is the data file's smsCode.
 */
class UserApi {

    private final Store st;

    private UserApi(Store st) {
        this.st = st;
    }

    static void register(Map<String, ShopServer.Api> r, Store st) {
        UserApi a = new UserApi(st);
        r.put("/app/users/login2", a::login);
        r.put("/app/users/getphonecode", a::sendLoginCode);
        r.put("/app/users/loginByPhone", a::loginByPhone);
        r.put("/app/users/getphonecoderegister", a::sendRegisterCode);
        r.put("/app/users/register", a::register);
        r.put("/app/users/index", auth((q, u) -> ok("success", a.userIndex(u))));
        r.put("/app/users/checklogin", auth((q, u) -> ok("已登录", null)));
        r.put("/app/users/saveresId", auth(a::savePushId));
        r.put("/app/users/edit", auth(a::editProfile));
        r.put("/app/users/uploadPic", auth(a::upload));
        r.put("/app/users/security", auth(a::security));
        r.put("/app/users/editloginpwd", auth(a::editLoginPwd));
        r.put("/app/users/sendCodeEdit", auth(a::sendCodeOldPhone));
        r.put("/app/users/phoneEdito", auth(a::verifyOldPhone));
        r.put("/app/users/sendCodeTie", auth(a::sendCodeNewPhone));
        r.put("/app/users/phoneEdit", auth(a::bindNewPhone));
        r.put("/app/logmoneys/checkPayPwd", auth(a::checkPayPwd));
        r.put("/app/users/editpayPwd", auth(a::editPayPwd));
        r.put("/app/users/backpayCode", auth(a::sendPayCode));
        r.put("/app/users/sendCodeBindAlipay", auth(a::sendPayCode));
        r.put("/app/users/verifybackPay", auth(a::verifyPayCode));
        r.put("/app/users/resetbackPay", auth(a::resetPayPwd));
        r.put("/app/users/bindAlipay", auth(a::bindAlipay));
        r.put("/app/cashconfigs/pageQuery", auth(a::cashAccounts));
        r.put("/app/cashdraws/pageQuery", auth(a::cashDraws));
        r.put("/app/cashdraws/drawMoney", auth(a::drawMoney));
        r.put("/app/Logmoneys/pageQuery", auth(a::moneyLogs));
        r.put("/app/userscores/pageQuery", auth(a::scoreLogs));
        r.put("/app/messages/pageQuery", auth(a::messages));
        r.put("/app/messages/getById", auth(a::deleteMessage));
        r.put("/app/userlevel/pageQuery", a::vipLevels);
        r.put("/app/Orderlevel/addorder", auth(a::vipOrder));
        r.put("/app/users/weQueryDistributUsers", auth((q, u) -> a.team(q, u, 0, 0)));
        r.put("/app/users/salerList", auth((q, u) -> a.team(q, u, 1, 0)));
        r.put("/app/users/saler_duserList", auth((q, u) -> a.team(q, u, 0, q.i("salerUserId", -1))));
        r.put("/app/users/queryDistributUser", auth((q, u) -> a.member(u, q.i("distributUid", 0))));
        r.put("/app/users/getSalerInfo", auth((q, u) -> a.member(u, q.i("salerUserId", 0))));
        r.put("/app/users/addDistributUser", auth((q, u) -> a.addMember(q, u, 0)));
        r.put("/app/users/addSaler", auth((q, u) -> a.addMember(q, u, 1)));
        r.put("/app/users/editDistributUser", auth((q, u) -> a.editMember(q, u, q.i("distributUid", 0))));
        r.put("/app/users/editSaler", auth((q, u) -> a.editMember(q, u, q.i("salerUserId", 0))));
        r.put("/app/users/delDistributUser", auth(a::removeMember));
        r.put("/app/users/editMyShop", auth(a::editMyShop));
        r.put("/app/users/editMyCustomer", auth(a::editCustomer));
        r.put("/app/agent/servicePageQuery", auth(a::staff));
        r.put("/app/agent/serviceAdd", auth(a::saveStaff));
        r.put("/app/agent/serviceEdit", auth(a::saveStaff));
        r.put("/app/agent/serviceDel", auth(a::delStaff));
        r.put("/version/versioninfo.php", a::version);
    }

    /** The agreement, privacy and VIP pages that the login, register and VIP screens and the product pages open. */
    static void pages(Map<String, ShopServer.Page> p, Store st) {
        for (String path : new String[]{"/agreed.html", "/privacy.html", "/vip"}) {
            p.put(path, r -> {
                JsonObject page = st.db.getAsJsonObject("webPages").getAsJsonObject(path);
                StringBuilder body = new StringBuilder();
                for (JsonElement e : page.getAsJsonArray("text")) body.append("<p>").append(Store.esc(e.getAsString())).append("</p>");
                return Store.html(s(page, "title"), body.toString());
            });
        }
    }

    private JsonObject version(Req r) {
        return st.db.getAsJsonObject("version").deepCopy();
    }

    // ---- login and registration ----

    /** The password as AESUtil encrypted it (same key and transformation), or null. */
    static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance(AESUtil.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESUtil.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private JsonObject login(Req r) {
        JsonObject u = st.userByPhone(r.p("loginName"));
        if (u == null) return fail("账号不存在");
        String pwd = decrypt(r.p("loginPwd"));
        if (pwd == null || !pwd.equals(s(u, "loginPwd"))) return fail("账号或密码错误");
        if (n(u, "userStatus") != 1) return fail("账号已被停用");
        return ok("登录成功", st.newToken(u));
    }

    private JsonObject sendLoginCode(Req r) {
        if (st.userByPhone(r.p("userPhone")) == null) return fail("该手机号未注册");
        st.sendCode(r.p("userPhone"), "login");
        return ok("验证码已发送", null);
    }

    private JsonObject loginByPhone(Req r) {
        JsonObject u = st.userByPhone(r.p("loginName"));
        if (u == null) return fail("该手机号未注册");
        if (!st.checkCode(r.p("loginName"), "login", r.p("mobileCode"))) return fail("验证码错误");
        st.forgetCode(r.p("loginName"), "login");
        return ok("登录成功", st.newToken(u));
    }

    private JsonObject sendRegisterCode(Req r) {
        String phone = r.p("userPhone");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        if (st.userByPhone(phone) != null) return fail("该手机号已注册");
        st.sendCode(phone, "register");
        return ok("验证码已发送", null);
    }

    private JsonObject newUser(String phone, String pwd, String name, int parentId) {
        int id = st.nextId("users", "userId");
        JsonObject u = o("userId", id, "loginName", phone, "userPhone", phone, "loginPwd", pwd, "payPwd", "",
                "userName", name.isEmpty() ? "用户" + phone.substring(7) : name, "trueName", name, "userPhoto", "", "userSex", 0, "brithday", "",
                "level", "1", "level_id", 0, "level_end_time", "", "vip_level", 1, "vipname", "消费者", "isSaler", 0,
                "userMoney", 0, "userScore", 0, "userStatus", 1, "parentId", parentId, "salerId", 0, "shopId", 0, "discount", "10",
                "shopName", "", "shopPhoto", "", "shopAddress", "", "areaId", 0, "shop_wxcode", "",
                "customerName", "", "customerPhone", "", "customerPhoto", "", "customerQQ", "", "customerWx", "", "customerWxqrcode", "",
                "createTime", Store.now());
        st.list("users").add(u);
        return u;
    }

    private JsonObject register(Req r) {
        String phone = r.p("loginName");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        if (st.userByPhone(phone) != null) return fail("该手机号已注册");
        if (!st.checkCode(phone, "register", r.p("mobileCode"))) return fail("验证码错误");
        if (r.p("loginPwd").length() < 6) return fail("密码不能少于6位");
        st.forgetCode(phone, "register");
        newUser(phone, r.p("loginPwd"), "", 0);
        return ok("注册成功", null);
    }

    private JsonObject savePushId(Req r, JsonObject u) {
        u.addProperty("resId", r.p("resId"));
        return ok("success", null);
    }

    // ---- profile ----

    private List<JsonObject> members(JsonObject u) {
        return st.where("users", x -> n(x, "parentId") == uid(u));
    }

    JsonObject userIndex(JsonObject u) {
        int waitPay = 0, waitSend = 0, waitReceive = 0;
        for (JsonObject o : st.where("orders", o -> n(o, "userId") == uid(u) && n(o, "isDeleted") == 0)) {
            int s = n(o, "orderStatus");
            if (s == -2) waitPay++;
            if (s == 0) waitSend++;
            if (s == 1) waitReceive++;
        }
        double dis = 0, sales = 0;
        int[] teamOrders = new int[3];
        for (JsonObject m : st.where("distributMoneys", m -> n(m, "userId") == uid(u) && n(m, "moneyStatus") == 1)) {
            JsonObject o = st.find("orders", "orderId", n(m, "orderId"));
            if (o != null) dis += Math.round(d(o, "realTotalMoney") * d(st.db, "distributRate") * 100) / 100.0;
        }
        String month = Store.now().substring(0, 7);
        int newUsers = 0;
        List<JsonObject> team = members(u);
        for (JsonObject member : team) {
            if (s(member, "createTime").startsWith(month)) newUsers++;
            for (JsonObject o : st.where("orders", o -> n(o, "userId") == uid(member))) {
                int s = n(o, "orderStatus");
                if (s >= 0) sales += d(o, "realTotalMoney");
                // Badges of the shop-order grid: to pay (-2), to send (0), to receive (1).
                int at = s == -2 ? 0 : s == 0 ? 1 : s == 1 ? 2 : -1;
                if (at >= 0) teamOrders[at]++;
            }
        }
        int coupons = st.where("userCoupons", x -> n(x, "userId") == uid(u) && n(x, "status") == 0
                && !Store.expired(st.find("coupons", "couponId", n(x, "couponId")))).size();
        JsonObject data = Store.pick(u, "userId", "loginName", "userName", "userPhoto", "userPhone", "userSex", "brithday", "level",
                "level_id", "level_end_time", "vip_level", "vipname", "isSaler", "userScore", "customerName", "customerPhone",
                "customerPhoto", "customerQQ", "customerWx", "customerWxqrcode");
        data.addProperty("userMoney", money(d(u, "userMoney")));
        data.addProperty("disMoney", money(dis));
        data.addProperty("salesMoney", money(sales));
        data.addProperty("newUser", String.valueOf(newUsers));
        data.addProperty("totalUser", String.valueOf(team.size()));
        data.addProperty("disOrderNum1", teamOrders[0]);
        data.addProperty("disOrderNum2", teamOrders[1]);
        data.addProperty("disOrderNum3", teamOrders[2]);
        data.add("datam", o("coupon", o("num", coupons), "order", o("waitPay", waitPay, "waitSend", waitSend, "waitReceive", waitReceive)));
        return data;
    }

    /** The user's shop card as ShopInfoBean.Data. */
    static JsonObject shopInfoJson(Store st, JsonObject u) {
        JsonObject d = Store.pick(u, "shopName", "shopPhoto", "shopAddress", "shop_wxcode", "userName", "trueName", "userPhone",
                "vip_level", "customerName", "customerPhone", "customerPhoto", "customerQQ", "customerWx", "customerWxqrcode");
        d.addProperty("areaId", String.valueOf(n(u, "areaId")));
        d.addProperty("areaName", st.areaName(n(u, "areaId")));
        d.addProperty("areasPath", st.areaIdPath(n(u, "areaId")));
        return d;
    }

    private JsonObject editProfile(Req r, JsonObject u) {
        if (r.p("userName").isEmpty()) return fail("昵称不能为空");
        u.addProperty("userName", r.p("userName"));
        u.addProperty("userSex", r.i("userSex", 0));
        u.addProperty("brithday", r.p("brithday"));
        if (!r.p("userPhoto").isEmpty()) u.addProperty("userPhoto", r.p("userPhoto"));
        return ok("修改成功", null);
    }

    /** Stores an uploaded picture; the answer names it by savePath + name (top level, as UploadBean reads). */
    private JsonObject upload(Req r, JsonObject u) {
        if (r.file == null || r.file.length == 0) return fail("请选择要上传的图片");
        String dir = r.p("dir").matches("[a-z]+") ? r.p("dir") : "users";
        String path = st.saveUpload(dir, r.fileName, r.file);
        int cut = path.lastIndexOf('/') + 1;
        JsonObject answer = ok("上传成功", null);
        answer.addProperty("savePath", path.substring(0, cut));
        answer.addProperty("name", path.substring(cut));
        return answer;
    }

    private JsonObject security(Req r, JsonObject u) {
        String phone = s(u, "userPhone");
        return ok("success", o("payPwd", s(u, "payPwd").isEmpty() ? 0 : 1, "userPhone", phone,
                "phoneType", phone.isEmpty() ? 0 : 1, "loginPwd", 1));
    }

    private JsonObject editLoginPwd(Req r, JsonObject u) {
        if (!r.p("oldPass").equals(s(u, "loginPwd"))) return fail("原密码不正确");
        if (r.p("newPass").length() < 6) return fail("新密码不能少于6位");
        u.addProperty("loginPwd", r.p("newPass"));
        return ok("密码修改成功", null);
    }

    private JsonObject sendCodeOldPhone(Req r, JsonObject u) {
        if (!r.p("userPhone").equals(s(u, "userPhone"))) return fail("手机号与绑定的手机号不一致");
        st.sendCode(s(u, "userPhone"), "edit");
        return ok("验证码已发送", null);
    }

    private JsonObject verifyOldPhone(Req r, JsonObject u) {
        if (!st.checkCode(s(u, "userPhone"), "edit", r.p("phoneCode"))) return fail("验证码错误");
        st.forgetCode(s(u, "userPhone"), "edit");
        u.addProperty("phoneVerified", 1);
        return ok("验证成功", null);
    }

    private JsonObject sendCodeNewPhone(Req r, JsonObject u) {
        String phone = r.p("userPhone");
        if (n(u, "phoneVerified") != 1) return fail("请先验证原手机号");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        if (st.userByPhone(phone) != null) return fail("该手机号已被使用");
        u.addProperty("newPhone", phone);
        st.sendCode(phone, "tie");
        return ok("验证码已发送", null);
    }

    private JsonObject bindNewPhone(Req r, JsonObject u) {
        String phone = s(u, "newPhone");
        if (n(u, "phoneVerified") != 1 || phone.isEmpty()) return fail("请先获取新手机号的验证码");
        if (!st.checkCode(phone, "tie", r.p("phoneCode"))) return fail("验证码错误");
        st.forgetCode(phone, "tie");
        u.addProperty("userPhone", phone);
        u.addProperty("loginName", phone);
        u.remove("newPhone");
        u.remove("phoneVerified");
        return ok("手机绑定成功", null);
    }

    // ---- pay password ----

    private JsonObject checkPayPwd(Req r, JsonObject u) {
        if (s(u, "payPwd").isEmpty()) return fail("您还未设置支付密码");
        if (!s(u, "payPwd").equals(r.p("payPwd"))) return fail("支付密码错误");
        return ok("验证成功", null);
    }

    /** Sets the pay password (none yet) or changes it (oldPass must match). */
    private JsonObject editPayPwd(Req r, JsonObject u) {
        if (!r.p("newPass").matches("\\d{6}")) return fail("支付密码须为6位数字");
        if (r.params.containsKey("oldPass")) {
            if (!s(u, "payPwd").equals(r.p("oldPass"))) return fail("原支付密码错误");
        } else if (!s(u, "payPwd").isEmpty()) {
            return fail("您已设置过支付密码");
        }
        u.addProperty("payPwd", r.p("newPass"));
        return ok(r.params.containsKey("oldPass") ? "支付密码修改成功" : "支付密码设置成功", null);
    }

    private JsonObject sendPayCode(Req r, JsonObject u) {
        if (s(u, "userPhone").isEmpty()) return fail("请先绑定手机号");
        st.sendCode(s(u, "userPhone"), "pay");
        return ok("验证码已发送至" + s(u, "userPhone").substring(0, 3) + "****" + s(u, "userPhone").substring(7), null);
    }

    private JsonObject verifyPayCode(Req r, JsonObject u) {
        String code = !r.p("phoneCode").isEmpty() ? r.p("phoneCode") : r.p("smsVerfy");
        if (!st.checkCode(s(u, "userPhone"), "pay", code)) return fail("验证码错误");
        u.addProperty("payVerified", 1);
        return ok("验证成功", null);
    }

    private JsonObject resetPayPwd(Req r, JsonObject u) {
        if (n(u, "payVerified") != 1) return fail("请先验证手机号");
        if (!r.p("newPass").matches("\\d{6}")) return fail("支付密码须为6位数字");
        u.addProperty("payPwd", r.p("newPass"));
        u.remove("payVerified");
        st.forgetCode(s(u, "userPhone"), "pay");
        return ok("支付密码重置成功", null);
    }

    // ---- wallet ----

    private JsonObject bindAlipay(Req r, JsonObject u) {
        if (!st.checkCode(s(u, "userPhone"), "pay", r.p("mobileCode"))) return fail("验证码错误");
        if (r.p("accNo").isEmpty()) return fail("请输入支付宝账号");
        if (r.p("accUser").isEmpty()) return fail("请输入真实姓名");
        st.forgetCode(s(u, "userPhone"), "pay");
        u.remove("payVerified");
        for (JsonObject a : st.mine("cashAccounts", u)) st.remove("cashAccounts", a);
        st.list("cashAccounts").add(o("id", st.nextId("cashAccounts", "id"), "userId", uid(u), "accTargetName", "支付宝",
                "accNo", r.p("accNo"), "accUser", r.p("accUser")));
        return ok("绑定成功", null);
    }

    private JsonObject cashAccounts(Req r, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : st.mine("cashAccounts", u)) list.add(Store.pick(a, "id", "accTargetName", "accNo", "accUser"));
        return ok("success", o("total", list.size(), "data", arr(list)));
    }

    private JsonObject cashDraws(Req r, JsonObject u) {
        List<JsonObject> all = st.mine("cashDraws", u);
        all.sort(Comparator.comparing((JsonObject c) -> s(c, "createTime")).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : page(all, r.page(), 10)) {
            JsonObject x = Store.pick(c, "cashNo", "accTargetName", "accNo", "cashSatus", "createTime");
            x.addProperty("money", money(d(c, "money")));
            list.add(x);
        }
        return ok("success", o("total", all.size(), "current_page", r.page(), "last_page", Math.max(1, (all.size() + 9) / 10), "data", arr(list)));
    }

    private JsonObject drawMoney(Req r, JsonObject u) {
        JsonObject acc = st.owned("cashAccounts", "id", r.i("accId", 0), u);
        if (acc == null) return fail("请先绑定支付宝账号");
        double amount;
        try {
            amount = Double.parseDouble(r.p("money"));
        } catch (NumberFormatException e) {
            return fail("请输入提现金额");
        }
        if (amount <= 0) return fail("请输入提现金额");
        if (s(u, "payPwd").isEmpty()) return fail("请先设置支付密码");
        if (!s(u, "payPwd").equals(r.p("payPwd"))) return fail("支付密码错误");
        if (amount > d(u, "userMoney") + 1e-9) return fail("可提现余额不足");
        u.addProperty("userMoney", d(u, "userMoney") - amount);
        int id = st.nextId("cashDraws", "id");
        st.list("cashDraws").add(o("id", id, "userId", uid(u), "cashNo", "C" + (10000000 + id), "money", amount,
                "accTargetName", s(acc, "accTargetName"), "accNo", s(acc, "accNo"), "cashSatus", 0, "createTime", Store.now()));
        st.moneyLog(u, "申请提现", amount, 0, "5");
        return ok("提现申请已提交", null);
    }

    /** screen 0 all, 1 refunds, 2 commissions, 3 top-ups, 4 payments, 5 withdrawals. */
    private JsonObject moneyLogs(Req r, JsonObject u) {
        String screen = r.p("screen");
        List<JsonObject> all = st.where("moneyLogs", m -> n(m, "userId") == uid(u)
                && (screen.isEmpty() || screen.equals("0") || screen.equals(s(m, "screen"))));
        all.sort(Comparator.comparing((JsonObject m) -> s(m, "createTime")).thenComparing(m -> n(m, "id")).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : page(all, r.page(), 15)) {
            list.add(o("remark", s(m, "remark"), "createTime", s(m, "createTime"), "money", money(d(m, "money")), "moneyType", n(m, "moneyType")));
        }
        return ok("success", o("data", arr(list)));
    }

    private JsonObject scoreLogs(Req r, JsonObject u) {
        List<JsonObject> all = st.mine("scoreLogs", u);
        all.sort(Comparator.comparingInt((JsonObject m) -> n(m, "id")).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : page(all, r.page(), 15)) list.add(Store.pick(m, "scoreType", "score", "dataRemarks", "createTime"));
        return ok("success", o("data", arr(list)));
    }

    // ---- messages, VIP ----

    private JsonObject messages(Req r, JsonObject u) {
        List<JsonObject> all = st.mine("messages", u);
        all.sort(Comparator.comparing((JsonObject m) -> s(m, "createTime")).thenComparing(m -> n(m, "id")).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : page(all, r.page(), 10)) list.add(Store.pick(m, "id", "msgContent", "createTime"));
        return ok("success", o("data2", arr(list)));
    }

    private JsonObject deleteMessage(Req r, JsonObject u) {
        JsonObject m = st.owned("messages", "id", r.i("msgId", 0), u);
        if (m == null) return fail("消息不存在");
        st.remove("messages", m);
        return ok("删除成功", null);
    }

    private JsonObject vipLevels(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : st.list("vipLevels")) {
            JsonObject v = e.getAsJsonObject();
            list.add(o("levelId", n(v, "levelId"), "price", money(d(v, "price")), "remark", s(v, "remark")));
        }
        JsonObject answer = ok("success", o("list", arr(list)));
        return answer;
    }

    /** An unpaid VIP order; it is paid through the gateways (whose stand-ins never pay). */
    private JsonObject vipOrder(Req r, JsonObject u) {
        JsonObject level = st.find("vipLevels", "levelId", r.i("levelId", 0));
        if (level == null) return fail("会员等级不存在");
        if (n(level, "levelId") <= n(u, "vip_level")) return fail("您已是该等级或更高等级");
        String sn = "V" + System.currentTimeMillis();
        st.list("vipOrders").add(o("order_sn", sn, "userId", uid(u), "levelId", n(level, "levelId"), "money", d(level, "price"), "isPay", 0));
        return ok("success", o("order_sn", sn, "money", money(d(level, "price"))));
    }

    // ---- team ----

    private static String levelName(int level) {
        return level == 5 ? "城市合伙人" : level == 2 ? "新店商" : "消费者";
    }

    /** Members under u: distributors (isSaler 0) or salers (1); salerId > 0 narrows to one saler's. */
    private JsonObject team(Req r, JsonObject u, int isSaler, int salerId) {
        String name = r.p("userName");
        List<JsonObject> all = st.where("users", x -> n(x, "parentId") == uid(u) && (isSaler == 0 ? n(x, "isSaler") == 0 : n(x, "isSaler") > 0)
                && (salerId == 0 || n(x, "salerId") == salerId)
                && (name.isEmpty() || s(x, "userName").contains(name) || s(x, "userPhone").contains(name)));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : page(all, r.page(), 10)) {
            list.add(o("userId", uid(x), "userName", s(x, "userName"), "userPhone", s(x, "userPhone"), "vipName", s(x, "vipname"),
                    "vip_level", n(x, "vip_level"), "userStatus", n(x, "userStatus"), "createTime", s(x, "createTime")));
        }
        return ok("success", list);
    }

    private JsonObject memberOf(JsonObject u, int id) {
        JsonObject m = st.user(id);
        return m != null && n(m, "parentId") == uid(u) ? m : null;
    }

    private JsonObject member(JsonObject u, int id) {
        JsonObject m = memberOf(u, id);
        if (m == null) return fail("该成员不存在");
        JsonObject d = Store.pick(m, "userId", "userName", "userPhone", "isSaler", "userStatus", "shopName", "shopPhoto", "shopAddress", "discount");
        d.addProperty("vip_Level", n(m, "vip_level"));
        d.addProperty("vip_level", n(m, "vip_level"));
        d.addProperty("areaId", n(m, "areaId"));
        d.addProperty("areaIdPath", st.areaIdPath(n(m, "areaId")));
        d.addProperty("areaName", st.areaName(n(m, "areaId")));
        return ok("success", d);
    }

    private JsonObject fillMember(Req r, JsonObject m) {
        m.addProperty("userName", r.p("userName"));
        m.addProperty("trueName", r.p("userName"));
        m.addProperty("shopName", r.p("shopName"));
        m.addProperty("areaId", r.i("areaId", 0));
        m.addProperty("shopAddress", r.p("shopAddress"));
        if (!r.p("shopPhoto").isEmpty()) m.addProperty("shopPhoto", r.p("shopPhoto"));
        if (!r.p("discount").isEmpty()) m.addProperty("discount", r.p("discount"));
        if (!r.p("vip_level").isEmpty()) {
            m.addProperty("vip_level", r.i("vip_level", 1));
            m.addProperty("vipname", levelName(r.i("vip_level", 1)));
        }
        return m;
    }

    private JsonObject checkMember(Req r, JsonObject except) {
        if (r.p("userName").isEmpty()) return fail("请输入姓名");
        if (!r.p("userPhone").matches("1\\d{10}")) return fail("请输入正确的手机号码");
        JsonObject other = st.userByPhone(r.p("userPhone"));
        if (other != null && other != except) return fail("该手机号已注册");
        // A consumer (level 1) has no shop, so no region; anyone else's must exist.
        int area = r.i("areaId", 0);
        if (area == 0 ? !"1".equals(r.p("vip_level")) : st.region(area) == null) return fail("请选择所在地区");
        return null;
    }

    private JsonObject addMember(Req r, JsonObject u, int isSaler) {
        JsonObject err = checkMember(r, null);
        if (err != null) return err;
        if (r.p("loginPwd").length() < 6) return fail("登录密码不能少于6位");
        JsonObject m = newUser(r.p("userPhone"), r.p("loginPwd"), r.p("userName"), uid(u));
        // A saler is added as business manager (isSaler 1) or sales specialist (2), as the form chose.
        m.addProperty("isSaler", isSaler == 1 && r.i("isSaler", 1) == 2 ? 2 : isSaler);
        if (n(u, "isSaler") == 1) {
            m.addProperty("parentId", n(u, "parentId"));
            m.addProperty("salerId", uid(u));
        }
        fillMember(r, m);
        return ok(isSaler == 1 ? "添加业务员成功" : "添加成功", null);
    }

    private JsonObject editMember(Req r, JsonObject u, int id) {
        JsonObject m = memberOf(u, id);
        if (m == null) return fail("该成员不存在");
        JsonObject err = checkMember(r, m);
        if (err != null) return err;
        m.addProperty("userPhone", r.p("userPhone"));
        m.addProperty("loginName", r.p("userPhone"));
        if (!r.p("isSaler").isEmpty()) m.addProperty("isSaler", r.i("isSaler", 0));
        fillMember(r, m);
        return ok("修改成功", null);
    }

    private JsonObject removeMember(Req r, JsonObject u) {
        JsonObject m = memberOf(u, r.i("distributUid", 0));
        if (m == null) return fail("该成员不存在");
        m.addProperty("parentId", 0);
        m.addProperty("salerId", 0);
        return ok("删除成功", null);
    }

    private JsonObject editMyShop(Req r, JsonObject u) {
        if (r.p("shopName").isEmpty()) return fail("请输入店铺名称");
        if (!r.p("userPhone").matches("1\\d{10}")) return fail("请输入正确的手机号码");
        if (st.region(r.i("areaId", 0)) == null) return fail("请选择所在地区");
        u.addProperty("shopName", r.p("shopName"));
        u.addProperty("areaId", r.i("areaId", 0));
        u.addProperty("shopAddress", r.p("shopAddress"));
        if (!r.p("shopPhoto").isEmpty()) u.addProperty("shopPhoto", r.p("shopPhoto"));
        JsonObject shop = st.shop(n(u, "shopId"));
        if (shop != null) {
            shop.addProperty("shopName", r.p("shopName"));
            shop.addProperty("shopTel", r.p("userPhone"));
            shop.addProperty("shopAddress", st.areaName(r.i("areaId", 0)) + r.p("shopAddress"));
            if (!r.p("shopPhoto").isEmpty()) shop.addProperty("shopImg", r.p("shopPhoto"));
        }
        return ok("保存成功", null);
    }

    private JsonObject editCustomer(Req r, JsonObject u) {
        if (r.p("customerName").isEmpty()) return fail("请输入客服名称");
        if (r.p("customerPhone").isEmpty()) return fail("请输入客服电话");
        for (String k : new String[]{"customerName", "customerPhone", "customerQQ", "customerWx", "customerPhoto", "customerWxqrcode"}) {
            u.addProperty(k, r.p(k));
        }
        return ok("保存成功", null);
    }

    // ---- customer-service staff ----

    private JsonObject staff(Req r, JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject k : st.mine("agents", u)) {
            list.add(Store.pick(k, "id", "name", "number", "phone", "telephone", "qq", "qqcode", "wechat", "wechatcode", "headimg"));
        }
        return ok("success", o("data", arr(list)));
    }

    private JsonObject saveStaff(Req r, JsonObject u) {
        if (r.p("name").isEmpty()) return fail("请输入客服名称");
        if (r.p("phone").isEmpty()) return fail("请输入客服手机号");
        JsonObject k;
        if (r.path.endsWith("serviceEdit")) {
            k = st.owned("agents", "id", r.i("id", 0), u);
            if (k == null) return fail("客服不存在");
        } else {
            k = o("id", st.nextId("agents", "id"), "userId", uid(u));
            st.list("agents").add(k);
        }
        for (String f : new String[]{"name", "number", "phone", "telephone", "qq", "qqcode", "wechat", "wechatcode", "headimg"}) {
            k.addProperty(f, r.p(f));
        }
        return ok("保存成功", null);
    }

    private JsonObject delStaff(Req r, JsonObject u) {
        JsonObject k = st.owned("agents", "id", r.i("id", 0), u);
        if (k == null) return fail("客服不存在");
        st.remove("agents", k);
        return ok("删除成功", null);
    }
}
