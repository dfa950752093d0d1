// Backend stand-in: purchases with the in-app money (buy_info, user_buy), payment orders for Alipay
// and WeChat (pay_addorder*, pay_addwxorder_*, store_addorder, pay_dealwithorder), and the
// payment markers (user_gpreward, store_handler). Orders are stored and never paid:
// no wallet confirms them here, so nothing that needs a payment succeeds and no page grants
// membership. Balances live in the accounts' "users" table (money, points, authcode).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static backend.AccountPages.el;
import static backend.AccountPages.reply;

class BuyPages {

    static void register(Backend b) {
        b.page("buy_info", r -> buyInfo(b, r));
        b.page("user_buy", r -> userBuy(b, r));
        b.page("pay_addorder", r -> addOrder(b, r, false));
        b.page("pay_addorder_buy", r -> addOrder(b, r, true));
        b.page("pay_addwxorder_tarot", r -> addOrder(b, r, false));
        b.page("pay_addwxorder_tarot_buy", r -> addOrder(b, r, true));
        b.page("store_addorder", r -> storeOrder(b, r));
        b.page("pay_dealwithorder", r -> dealWithOrder(b, r));
        // Every user_gpreward call gets the same code 4 answer whatever it sends; no stored order
        // or marker is looked up.
        b.page("user_gpreward", r -> unpaid());
        b.page("store_handler", r -> storeMarker(b, r));
        // the cancel prompt's membership picture: one plain picture for each buy type
        b.path("/webapps/tarot/assets/images/", r -> r.get("buytype") == null ? null
                : Backend.bytes("image/png", DailyPages.png(480, 240, Math.floorMod(r.getInt("buytype", 0) * 97, 360))));
    }

    /** An item bought with the in-app money: its price and whether this user has it. */
    private static Backend.Answer buyInfo(Backend b, Backend.Request r) throws Exception {
        JsonObject item = find("buy", "id", r.get("buy_id"));
        if (item == null) {
            return reply("2", "该项目不存在", "");
        }
        boolean bought = bought(b, r.get("user_id"), r.get("buy_id"), r.get("buyitem_id", "0"));
        return reply("3", "可以购买", el("name", item.get("name").getAsString())
                + el("money", item.get("money").getAsInt()) + el("realmoney", item.get("realmoney").getAsInt())
                + el("is_buy", bought ? 1 : 0));
    }

    /** Pays an item from the user's balance: 5 bought, 3 had it, 2 too little money, 4 refused. */
    private static Backend.Answer userBuy(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> user = AccountPages.authed(b, r);
        JsonObject item = find("buy", "id", r.get("buy_id"));
        if (user == null || item == null) {
            return reply("4", user == null ? "用户验证失败" : "该项目不存在", "");
        }
        String itemId = r.get("buyitem_id", "0");
        synchronized (b) {
            int money = AccountPages.num(user, "money");
            if (bought(b, r.get("user_id"), r.get("buy_id"), itemId)) {
                return reply("3", "已经购买过了", el("u_money", money) + el("buy_id", r.get("buy_id")));
            }
            int price = item.get("money").getAsInt();
            if (money < price) {
                return reply("2", "金币不足", el("u_money", money));
            }
            user.put("money", money - price);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", r.get("user_id"));
            row.put("buy_id", r.get("buy_id"));
            row.put("buyitem_id", itemId);
            row.put("money", price);
            b.insert("purchases", row);
            return reply("5", "购买成功", el("u_money", money - price) + el("buy_id", r.get("buy_id")));
        }
    }

    /** A payment order for a purchase (member plans, recharges); stored unpaid. */
    private static Backend.Answer addOrder(Backend b, Backend.Request r, boolean once) throws Exception {
        JsonObject item = purchase(r.get("purchaseid"), r.get("purchaseitemid", "0"));
        if (item == null) {
            return reply("2", "该商品不存在", "");
        }
        if (once && bought(b, r.get("user_id"), "p" + r.get("purchaseid"), r.get("purchaseitemid", "0"))) {
            return reply("3", "已经购买过了", "");
        }
        Map<String, Object> order = order(b, r, item.get("name").getAsString(), item.get("realmoney").getAsString(), 0);
        order.put("purchaseid", r.get("purchaseid"));
        order.put("purchaseitemid", r.get("purchaseitemid", "0"));
        order.put("money", item.has("money") ? item.get("money").getAsInt() : 0);
        order.put("points", item.has("points") ? item.get("points").getAsInt() : 0);
        return orderAnswer(order);
    }

    /** A shop order from the shop's web page: flag 1, its marker is the order id. */
    private static Backend.Answer storeOrder(Backend b, Backend.Request r) throws Exception {
        int count = Math.max(1, r.getInt("itemcount", 1));
        // The order's price is only the youfei parameter, "0" when absent; itemid, sonitemid and
        // the count go into the name and stored fields but are never priced.
        Map<String, Object> order = order(b, r, "商城订单 " + r.get("itemid", "") + " x" + count, r.get("youfei", "0"), 1);
        order.put("itemid", r.get("itemid"));
        order.put("sonitemid", r.get("sonitemid"));
        order.put("itemcount", count);
        order.put("addressid", r.get("addressid"));
        order.put("helper_id", order.get("id"));
        return orderAnswer(order);
    }

    /** Pays an existing order again: it must be this user's; it is still unpaid afterwards. */
    private static Backend.Answer dealWithOrder(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> order = b.findId("orders", r.get("order_id"));
        if (order == null || !String.valueOf(order.get("userid")).equals(r.get("user_id"))) {
            return reply("2", "订单不存在", "");
        }
        if ("1".equals(order.get("paid"))) {
            return reply("3", "订单已支付", "");
        }
        return orderAnswer(order);
    }

    /** Marks a paid shop order (actiontype 6); an unpaid one is refused. */
    private static Backend.Answer storeMarker(Backend b, Backend.Request r) throws Exception {
        if (!"6".equals(r.get("actiontype"))) {
            return null;
        }
        Map<String, Object> order = b.findId("orders", r.get("storeorderid"));
        if (order == null || !String.valueOf(order.get("userid")).equals(r.get("useridstr"))) {
            return reply("2", "订单不存在", "");
        }
        return "1".equals(order.get("paid")) ? reply("1", "成功", "") : reply("3", "订单未支付", "");
    }

    private static Backend.Answer unpaid() {
        return reply("4", "订单未支付", "");
    }

    // ---- orders ----

    static Map<String, Object> order(Backend b, Backend.Request r, String name, String price, int flag) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("userid", r.get("user_id"));
        order.put("paytype", r.get("paytype", r.get("payindex", "")));
        order.put("channel", r.get("channel", ""));
        order.put("name", name);
        order.put("price", price);
        order.put("order_flag", flag);
        order.put("paid", "0");
        b.insert("orders", order);
        order.put("out_trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.get("id"));
        return order;
    }

    /** The order for either wallet: Alipay reads the sign fields, WeChat the PayReq fields. */
    static Backend.Answer orderAnswer(Map<String, Object> order) throws Exception {
        // partner and seller_id are fixed empty strings, and the sign below is a Base64 SHA-256
        // digest of these fields rather than an RSA signature made with a merchant key, which is
        // what Alipay's mobile pay expects, so the wallet has nothing it can verify.
        String params = "partner=\"\"&seller_id=\"\"&out_trade_no=\"" + order.get("out_trade_no") + "\"&subject=\""
                + order.get("name") + "\"&body=\"" + order.get("name") + "\"&total_fee=\"" + order.get("price")
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        String sign = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                .digest(params.getBytes(StandardCharsets.UTF_8)));
        String nonce = Integer.toHexString(params.hashCode());
        // appid and partnerid are empty and prepayid is built from out_trade_no instead of coming
        // from WeChat; sign repeats the Alipay digest, and timestamp is taken when answering, so
        // dealWithOrder gives a new one each time.
        return reply("1", "下单成功", el("order_id", order.get("id"))
                + el("money", order.containsKey("money") ? order.get("money") : 0)
                + el("points", order.containsKey("points") ? order.get("points") : 0)
                + el("ordername", order.get("name")) + el("orderdetail", order.get("name"))
                + el("total_fee", order.get("price")) + el("out_trade_no", order.get("out_trade_no"))
                + el("order_flag", order.get("order_flag")) + el("helper_id", order.containsKey("helper_id") ? order.get("helper_id") : 0)
                + el("signparams", params) + el("signeddata", sign)
                + el("appid", "") + el("partnerid", "") + el("prepayid", "wx" + order.get("out_trade_no"))
                + el("package", "Sign=WXPay") + el("noncestr", nonce)
                + el("timestamp", System.currentTimeMillis() / 1000) + el("sign", sign));
    }

    // ---- helpers ----

    private static boolean bought(Backend b, String userid, String buyId, String itemId) {
        return !b.find("purchases", row -> String.valueOf(userid).equals(row.get("userid"))
                && String.valueOf(buyId).equals(row.get("buy_id")) && String.valueOf(itemId).equals(row.get("buyitem_id"))).isEmpty();
    }

    /** What the pay pages sell: the member plans, and the recharge list the app shows (purchase_info). */
    private static JsonObject purchase(String id, String itemId) throws Exception {
        JsonArray items = data().getAsJsonArray("purchase");
        items.addAll(JsonParser.parseString(Backend.data("accounts-purchase.json")).getAsJsonObject().getAsJsonArray("items"));
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("id").getAsString().equals(id) && (!item.has("itemid") || item.get("itemid").getAsString().equals(itemId))) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject find(String list, String key, String value) throws Exception {
        JsonArray items = data().getAsJsonArray(list);
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject data() throws Exception {
        return JsonParser.parseString(Backend.data("buy-items.json")).getAsJsonObject();
    }
}
