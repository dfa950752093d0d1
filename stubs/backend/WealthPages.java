// Backend stand-in: money, points, levels, the rank list, missions and their rewards, slides and
// the recharge list (XML the wealth, mission and reward beans parse), computed from the "users"
// table and the "rewards" and "invitations" the stand-in keeps; and the web pages the app opens
// (plain HTML from data files, whose links call the app's JavaScript bridge "fortune").
// No reward is granted for a payment (payments stay unpaid; the payment pages, user_gpreward and
// store_handler are BuyPages') nor for installing an app (the stand-in recommends none).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static backend.AccountPages.authed;
import static backend.AccountPages.el;
import static backend.AccountPages.num;
import static backend.AccountPages.reply;

class WealthPages {

    static final int PAGE_SIZE = 10;

    static void register(Backend b) {
        b.page("purchase_info", r -> items("accounts-purchase.json"));
        b.page("slide_info", r -> items("accounts-slides.json"));
        b.page("user_levelinfo", r -> levels());
        b.page("ranking_points", r -> ranks(b, r));
        b.page("mission_list", r -> missionList(b, r));
        b.page("mission_info", r -> reply(done(b, r.getInt("user_id", -1), r.getInt("type", 0)) ? "1" : "0", ""));
        b.page("mission_newuser", r -> invited(b, r));
        b.page("user_reward", r -> reward(b, r));
        b.page("card_check", r -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", r.getInt("user_id", -1));
            row.put("type", r.getInt("type", 0));
            row.put("channel", r.get("channel", ""));
            b.insert("card_checks", row);
            return reply("1", "");
        });
        b.path("/webapps/jumper", r -> r.get("jumpertype", "").equals("18") ? xingYun(b, r) : null);
        b.path("/webpage_jumper.php", r -> jumper(b, r));
        b.path("/special/", r -> special(b, r));
    }

    /** The mission data file entry of a type: name, money, points, whether it is done once a day. */
    static JsonElement mission(int type) throws Exception {
        for (JsonElement m : JsonParser.parseString(Backend.data("accounts-missions.json")).getAsJsonArray()) {
            if (m.getAsJsonObject().get("type").getAsInt() == type) {
                return m;
            }
        }
        return null;
    }

    /** A mission is done for today (daily ones) or for good (the others, and 10 once anyone was invited). */
    static boolean done(Backend b, int userid, int type) throws Exception {
        JsonElement m = mission(type);
        if (m == null) {
            return false;
        }
        if (type == 10) {
            return !b.find("invitations", x -> x.get("inviter").equals(userid)).isEmpty();
        }
        boolean daily = m.getAsJsonObject().get("daily").getAsBoolean();
        return !b.find("rewards", x -> x.get("userid").equals(userid) && x.get("type").equals(type)
                && (!daily || AccountPages.today().equals(x.get("date")))).isEmpty();
    }

    /** A list data file answered as XML: its plain fields, then each of its items as an <item>. */
    private static Backend.Answer items(String file) throws Exception {
        JsonObject data = JsonParser.parseString(Backend.data(file)).getAsJsonObject();
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> f : data.entrySet()) {
            if (f.getValue().isJsonArray()) {
                for (JsonElement item : f.getValue().getAsJsonArray()) {
                    out.add(fields("item", item.getAsJsonObject()));
                }
            } else {
                out.add(el(f.getKey(), f.getValue().getAsString()));
            }
        }
        return reply("1", "", out.toArray());
    }

    private static String fields(String tag, JsonObject object) {
        StringBuilder sb = new StringBuilder("<" + tag + ">");
        for (Map.Entry<String, JsonElement> f : object.entrySet()) {
            sb.append(el(f.getKey(), f.getValue().getAsString()));
        }
        return sb.append("</" + tag + ">").toString();
    }

    private static Backend.Answer levels() throws Exception {
        List<Object> out = new ArrayList<>();
        for (JsonElement level : AccountPages.levels()) {
            out.add(fields("level", level.getAsJsonObject()));
        }
        return reply("1", "", out.toArray());
    }

    private static Backend.Answer ranks(Backend b, Backend.Request r) throws Exception {
        String key = r.getInt("is_money", 0) == 1 ? "money" : "points";
        List<Map<String, Object>> all = new ArrayList<>(b.rows("users"));
        all.sort(Comparator.comparingInt((Map<String, Object> u) -> -num(u, key)).thenComparingInt(u -> num(u, "id")));
        List<Map<String, Object>> page = Backend.page(all, r.getInt("page", 1), PAGE_SIZE);
        if (page.isEmpty()) {
            return reply("2", "没有更多了");
        }
        int userid = r.getInt("user_id", -1);
        int mine = 0;
        for (int i = 0; i < all.size(); i++) {
            if (num(all.get(i), "id") == userid) {
                mine = i + 1;
            }
        }
        List<Object> out = new ArrayList<>();
        out.add(el("rank_picroot", ""));
        out.add(el("myrank", mine));
        for (Map<String, Object> u : page) {
            JsonObject level = AccountPages.level(u).getAsJsonObject();
            out.add("<user>" + el("id", u.get("id")) + el("u_name", u.get("name")) + el("u_face", u.get("face"))
                    + el("u_points", num(u, "points")) + el("u_money", num(u, "money")) + el("level_name", level.get("name").getAsString())
                    + el("level_id", level.get("id").getAsInt()) + "</user>");
        }
        return reply("1", "", out.toArray());
    }

    private static Backend.Answer missionList(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> u = authed(b, r);
        if (u == null) {
            return reply("1", "请重新登录");
        }
        List<Object> out = new ArrayList<>();
        for (JsonElement m : JsonParser.parseString(Backend.data("accounts-missions.json")).getAsJsonArray()) {
            JsonObject o = m.getAsJsonObject();
            if (done(b, num(u, "id"), o.get("type").getAsInt())) {
                out.add("<mission>" + el("type", o.get("type").getAsInt()) + el("money", o.get("money").getAsInt())
                        + el("points", o.get("points").getAsInt()) + "</mission>");
            }
        }
        return reply("3", "", out.toArray());
    }

    private static Backend.Answer invited(Backend b, Backend.Request r) throws Exception {
        int userid = r.getInt("user_id", -1);
        List<Map<String, Object>> all = b.find("invitations", x -> x.get("inviter").equals(userid));
        java.util.Collections.reverse(all);
        List<Map<String, Object>> page = Backend.page(all, r.getInt("page", 1), PAGE_SIZE);
        if (page.isEmpty()) {
            return reply("2", "没有更多记录了");
        }
        int money = 0;
        int points = 0;
        for (Map<String, Object> x : all) {
            money += num(x, "money");
            points += num(x, "points");
        }
        List<Object> out = new ArrayList<>();
        out.add(el("record_picroot", ""));
        out.add(el("allpoints", points));
        out.add(el("allmoney", money));
        for (Map<String, Object> x : page) {
            Map<String, Object> u = AccountPages.user(b, x.get("invitee"));
            out.add("<user>" + el("id", u.get("id")) + el("u_name", u.get("name")) + el("u_face", u.get("face"))
                    + el("time", x.get("time")) + el("money", num(x, "money")) + el("points", num(x, "points")) + "</user>");
        }
        return reply("1", "", out.toArray());
    }

    /** A mission's reward (RewardBean): "2" granted with the new totals, "3" already done. */
    private static Backend.Answer reward(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> u = authed(b, r);
        int type = r.getInt("reward_type", 0);
        JsonElement m = mission(type);
        if (u == null) {
            return reply("1", "请重新登录");
        }
        if (m == null || type == 8 || type == 9 || type == 10) {
            return reply("1", type == 9 ? "订单未支付" : "没有这个奖励");
        }
        int userid = num(u, "id");
        synchronized (b) {
            if (done(b, userid, type)) {
                return reply("3", "已经领取过了");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", userid);
            row.put("type", type);
            row.put("date", AccountPages.today());
            b.insert("rewards", row);
            AccountPages.credit(b, u, m.getAsJsonObject().get("money").getAsInt(), m.getAsJsonObject().get("points").getAsInt());
        }
        JsonObject level = AccountPages.level(u).getAsJsonObject();
        return reply("2", "奖励成功", el("u_money", num(u, "money")), el("u_points", num(u, "points")),
                el("reward_date", AccountPages.today()), el("reward_type", type),
                el("reward_money", m.getAsJsonObject().get("money").getAsInt()),
                el("reward_points", m.getAsJsonObject().get("points").getAsInt()),
                el("level_id", level.get("id").getAsInt()), el("level_name", level.get("name").getAsString()),
                el("help_id", r.getInt("help_id", 0)), el("is_membertype", 0));
    }

    // ---- web pages ----

    /** A page data file with ${name} filled from values (escaped). */
    static Backend.Answer html(String file, Map<String, Object> values) throws Exception {
        String page = Backend.data(file);
        for (Map.Entry<String, Object> v : values.entrySet()) {
            page = page.replace("${" + v.getKey() + "}", Backend.escape(v.getValue()));
        }
        return Backend.bytes("text/html; charset=utf-8", page.getBytes("UTF-8"));
    }

    private static Map<String, Object> values(Map<String, Object> u) throws Exception {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", u == null ? -1 : u.get("id"));
        v.put("name", u == null ? "" : u.get("name"));
        v.put("money", u == null ? 0 : num(u, "money"));
        v.put("points", u == null ? 0 : num(u, "points"));
        v.put("level", u == null ? "" : AccountPages.level(u).getAsJsonObject().get("name").getAsString());
        return v;
    }

    /** The 星运 tab: the signed-in user's wealth and the screens the bridge opens. */
    private static Backend.Answer xingYun(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> u = AccountPages.user(b, r.getInt("userid", 0));
        return html(u == null ? "accounts-xingyun-guest.html" : "accounts-xingyun.html", values(u));
    }

    /** Feedback (type 14: the form, and its posted content stored) and the agreement pages (type 43). */
    private static Backend.Answer jumper(Backend b, Backend.Request r) throws Exception {
        int type = r.getInt("type", 0);
        if (type == 14) {
            Map<String, Object> v = new LinkedHashMap<>();
            String content = r.get("content", "").trim();
            if (!content.isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("userid", r.getInt("userid", 0));
                row.put("content", content);
                b.insert("feedback", row);
            }
            v.put("tip", content.isEmpty() ? "" : "感谢您的反馈，我们会尽快处理。");
            v.put("userid", r.getInt("userid", 0));
            return html("accounts-feedback.html", v);
        }
        int action = r.getInt("actiontype", 0);
        if (type == 43 && (action == -16 || action == -20)) {
            return html(action == -16 ? "accounts-agreement.html" : "accounts-privacy.html", new LinkedHashMap<>());
        }
        return null;
    }

    /** The mission pages: a mission's detail, the invitation page and the page an invitation shares. */
    private static Backend.Answer special(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> u = AccountPages.user(b, r.getInt("userid", 0));
        Map<String, Object> v = values(u);
        if (r.path.endsWith("/missioninfo.php")) {
            int type = Integer.parseInt(("0" + r.get("misstiontype", "")).replaceAll("\\D", ""));
            JsonElement m = mission(type);
            if (m == null) {
                return null;
            }
            v.put("mission", m.getAsJsonObject().get("name").getAsString());
            v.put("detail", m.getAsJsonObject().get("detail").getAsString());
            v.put("reward", m.getAsJsonObject().get("money").getAsInt() + "星币，" + m.getAsJsonObject().get("points").getAsInt() + "积分");
            v.put("state", u != null && done(b, num(u, "id"), type) ? "已完成" : "未完成");
            return html("accounts-missioninfo.html", v);
        }
        if (r.path.endsWith("/missionnewuser.php") || r.path.endsWith("/share.php")) {
            if (u == null) {
                return null;
            }
            List<Map<String, Object>> all = b.find("invitations", x -> x.get("inviter").equals(u.get("id")));
            int money = 0;
            for (Map<String, Object> x : all) {
                money += num(x, "money");
            }
            v.put("count", all.size());
            v.put("earned", money);
            return html(r.path.endsWith("/share.php") ? "accounts-share.html" : "accounts-missionnewuser.html", v);
        }
        return null;
    }
}
