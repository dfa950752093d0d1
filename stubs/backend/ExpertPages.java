// Backend stand-in: the experts area. Experts, their services, the coupon kinds and the AI
// assistant texts come from data/experts.json; follows, orders, ratings, coupons, AI requests and
// the plans matched to them are stored in the stand-in's tables. Payment (expert_addorder) always
// answers unpaid, so an order never leaves "待支付" through this stand-in.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ExpertPages {

    private static final String[] STATUS_TIPS = {"已取消", "待支付", "待评价", "已评价"};

    private final Backend b;
    private final JsonObject data;

    private ExpertPages(Backend b) throws Exception {
        this.b = b;
        data = JsonParser.parseString(Backend.data("experts.json")).getAsJsonObject();
    }

    static void register(Backend b) {
        final ExpertPages[] pages = new ExpertPages[1];
        Backend.Page page = request -> {
            synchronized (pages) {
                if (pages[0] == null) {
                    pages[0] = new ExpertPages(b);
                }
            }
            return pages[0].answer(request);
        };
        for (String name : new String[]{"expert_list", "expert_info", "expert_handler", "expert_order_list", "expert_addorder"}) {
            b.page(name, page);
        }
        b.path("/webapps/jumper", r -> "4".equals(r.get("jumpertype")) ? page.answer(r) : null);
        b.path("/webpage_jumper.php", r -> r.getInt("type", 0) == 43 && r.getInt("actiontype", 0) == 13 ? page.answer(r) : null);
    }

    private Backend.Answer answer(Backend.Request r) throws Exception {
        String userid = String.valueOf(r.getInt("userid", -2));
        int action = r.getInt("actiontype", 0);
        if (r.get("main_page") == null) {
            return webPage(r);
        }
        switch (r.get("main_page")) {
            case "expert_list":
                return expertList(userid, r.get("leibie", "0"), r.getInt("page", 1));
            case "expert_order_list":
                return orderList(userid, r.get("expertuserid", "-1"), r.getInt("leibie", 2), r.getInt("page", 1));
            case "expert_addorder":
                return pay(r.get("expertorderid"), r.get("couponid", "-1"));
            case "expert_info":
                if (action == 2) {
                    return list(ratings(r.get("expertid")), r.getInt("page", 1), this::rating);
                } else if (action == 3) {
                    return aiRatings(r.getInt("page", 1));
                } else if (action == 4) {
                    return Backend.ok(aiHome(userid));
                } else if (action == 5) {
                    return list(requests(userid), r.getInt("page", 1), this::aiRequest);
                } else if (action == 6) {
                    String xqid = r.get("aixqid", "");
                    return list(b.find("ai_plans", row -> xqid.equals(String.valueOf(row.get("xuqiuid")))), r.getInt("page", 1), row -> row);
                }
                break;
            case "expert_handler":
                if (action < 1 || action > 10) {
                    break;
                }
                if (r.getInt("userid", -2) <= 0) {
                    return Backend.fail("请先登录");
                }
                switch (action) {
                    case 1:
                    case 2:
                        return follow(userid, r.get("expertid", ""), action == 1);
                    case 3:
                        return createOrder(userid, r.get("expertuserid", ""), r.get("ordername", "").trim(), r.get("price", ""), r.get("ordertype", "0"));
                    case 4:
                        return list(coupons(userid, -1), 1, this::coupon);
                    case 5:
                        return rate(userid, r);
                    case 6:
                    case 7:
                        return order(userid, r.get("orderid", ""), action == 7);
                    case 8:
                        return postRequest(userid, r.get("username", ""), r.get("content", "").trim(), r.get("falevel", "-1"));
                    case 9:
                        String xqid = r.get("xqid", "");
                        int deleted = b.delete("ai_requests", row -> xqid.equals(String.valueOf(row.get("id"))) && userid.equals(row.get("userid")));
                        if (deleted == 0) {
                            return Backend.fail("需求不存在");
                        }
                        b.delete("ai_plans", row -> xqid.equals(String.valueOf(row.get("xuqiuid"))));
                        return Backend.ok(null);
                    case 10:
                        return toExpert(userid, r.get("faid", ""));
                }
                break;
        }
        // another area's actiontype of a shared page
        return null;
    }

    // ---- helpers ----

    private interface Shape {
        Object of(Map<String, Object> row);
    }

    /** One page of rows in their answer shape; an empty page answers no infos, as the lists expect. */
    private Backend.Answer list(List<Map<String, Object>> rows, int page, Shape shape) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : Backend.page(rows, page, data.get("pagesize").getAsInt())) {
            out.add(shape.of(row));
        }
        return Backend.ok(out.isEmpty() ? null : out);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static String num(double value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static String str(Object value) {
        return value == null ? "" : value instanceof JsonElement ? ((JsonElement) value).getAsString() : String.valueOf(value);
    }

    private List<JsonObject> experts() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("experts")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject expertBy(String field, String value) {
        for (JsonObject e : experts()) {
            if (e.get(field).getAsString().equals(value)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The experts' web pages: an expert's own (/webapps/jumper jumpertype 4, by expertuserid) and
     * the example reading a detail row links to (webpage_jumper actiontype 13 with the row's link).
     */
    private Backend.Answer webPage(Backend.Request r) {
        for (JsonObject e : experts()) {
            String[] shili = e.get("shili").getAsString().split("#");
            String[] link = shili[shili.length - 1].split("=", 2);
            String title = null, text = null;
            if (r.get("jumpertype") != null && e.get("userid").getAsString().equals(r.get("expertuserid"))) {
                title = e.get("name").getAsString();
                text = e.get("jieshao").getAsString() + "\\n擅长：" + e.get("shanchang").getAsString().replace('#', '、');
            } else if (r.get("jumpertype") == null && link.length == 2 && link[1].equals(r.get(link[0]))) {
                title = shili[0];
                text = e.get("name").getAsString() + "：" + e.get("anli").getAsString();
            }
            if (title != null) {
                return Backend.bytes("text/html; charset=utf-8", ("<html><body><h3>" + Backend.escape(title) + "</h3><p>"
                        + Backend.escape(text).replace("\\n", "<br/>") + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    private String userName(String userid) {
        Map<String, Object> user = b.findId("users", userid);
        return user != null && user.get("name") != null ? str(user.get("name")) : "用户" + userid;
    }

    // ---- experts ----

    private Backend.Answer expertList(String userid, String leibie, int page) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject e : experts()) {
            String id = e.get("id").getAsString();
            boolean in;
            if ("-1".equals(leibie)) {
                in = !b.find("expert_follows", f -> userid.equals(f.get("userid")) && id.equals(f.get("expertid"))).isEmpty();
            } else if ("-2".equals(leibie)) {
                in = e.get("userid").getAsString().equals(userid);
            } else if ("0".equals(leibie)) {
                in = e.get("tuijian").getAsInt() == 1;
            } else {
                in = e.getAsJsonArray("types").contains(new JsonPrimitive(leibie));
            }
            if (in) {
                rows.add(expert(e));
            }
        }
        if ("-2".equals(leibie) && rows.isEmpty()) {
            return Backend.fail("没有找到这位专家");
        }
        // online experts first, then the better rated
        rows.sort(Comparator.comparing((Map<String, Object> x) -> str(x.get("status"))).reversed()
                .thenComparing(x -> -Double.parseDouble(str(x.get("star")))));
        return list(rows, page, row -> row);
    }

    /** All ratings of an expert, the data file's and the stored ones, newest first. */
    private List<Map<String, Object>> ratings(String expertid) {
        List<Map<String, Object>> out = new ArrayList<>(b.find("expert_ratings", row -> expertid.equals(row.get("expertid"))));
        JsonObject e = expertBy("id", expertid);
        if (e != null) {
            for (JsonElement one : e.getAsJsonArray("ratings")) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> field : one.getAsJsonObject().entrySet()) {
                    row.put(field.getKey(), field.getValue().getAsString());
                }
                out.add(row);
            }
        }
        out.sort(Comparator.comparing((Map<String, Object> x) -> str(x.get("time"))).reversed());
        return out;
    }

    private Map<String, Object> rating(Map<String, Object> row) {
        Map<String, Object> pj = new LinkedHashMap<>();
        for (String key : new String[]{"id", "yonghuname", "yonghuface", "ordername", "zhiliangstar", "fuwustar", "sudustar", "biaoqian", "content", "time"}) {
            pj.put(key, str(row.get(key)));
        }
        return pj;
    }

    private Map<String, Object> expert(JsonObject e) {
        String id = e.get("id").getAsString();
        List<Map<String, Object>> ratings = ratings(id);
        double[] sums = new double[3];
        for (Map<String, Object> row : ratings) {
            sums[0] += Double.parseDouble(str(row.get("zhiliangstar")));
            sums[1] += Double.parseDouble(str(row.get("fuwustar")));
            sums[2] += Double.parseDouble(str(row.get("sudustar")));
        }
        int n = ratings.size();
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("id", id);
        x.put("userid", e.get("userid").getAsString());
        x.put("name", e.get("name").getAsString());
        x.put("face", "");
        boolean online = e.get("online").getAsInt() == 1;
        x.put("status", online ? "1" : "0");
        x.put("statustip", online ? "在线" : "离线");
        x.put("nianxian", "从业" + e.get("years").getAsInt() + "年");
        for (String key : new String[]{"tedian", "shanchang", "jieshao", "jinglititle", "jingli", "zizhititle", "zizhi", "other", "anli", "qiye", "shili"}) {
            x.put(key, e.get(key).getAsString());
        }
        x.put("jieshaopic", "");
        x.put("begintip", "立即咨询");
        x.put("expertinfotips", "");
        int fans = e.get("fensi").getAsInt() + b.find("expert_follows", f -> id.equals(f.get("expertid"))).size();
        int answered = e.get("jieda").getAsInt() + b.find("expert_orders", o -> id.equals(o.get("expertid"))
                && ("1".equals(o.get("orderstatus")) || "2".equals(o.get("orderstatus")))).size();
        x.put("fensi", "粉丝 " + fans);
        x.put("pingjia", "评价 " + n);
        x.put("jieda", "解答 " + answered);
        x.put("zhiliangstar", String.format(Locale.US, "%.1f", n == 0 ? 5 : sums[0] / n));
        x.put("fuwustar", String.format(Locale.US, "%.1f", n == 0 ? 5 : sums[1] / n));
        x.put("sudustar", String.format(Locale.US, "%.1f", n == 0 ? 5 : sums[2] / n));
        x.put("star", String.format(Locale.US, "%.1f", n == 0 ? 5 : (sums[0] + sums[1] + sums[2]) / n / 3));
        List<Object> items = new ArrayList<>();
        double min = Double.MAX_VALUE;
        for (JsonElement one : e.getAsJsonArray("xmitems")) {
            JsonObject item = one.getAsJsonObject();
            String name = item.get("name").getAsString();
            int good = 0;
            for (Map<String, Object> row : ratings) {
                if (name.equals(row.get("ordername")) && Double.parseDouble(str(row.get("zhiliangstar"))) >= 4) {
                    good++;
                }
            }
            Map<String, Object> xm = new LinkedHashMap<>();
            xm.put("xmicon", "");
            xm.put("name", name);
            xm.put("price", "¥" + item.get("price").getAsString());
            xm.put("haopingtip", good == 0 ? "" : "好评 " + good);
            xm.put("jieshao", item.get("jieshao").getAsString());
            items.add(xm);
            min = Math.min(min, item.get("price").getAsDouble());
        }
        x.put("xmitems", items);
        x.put("minprice", "¥" + num(min) + "起");
        x.put("yuanjia", "¥" + e.get("yuanjia").getAsString());
        List<Object> pj = new ArrayList<>();
        for (Map<String, Object> row : ratings.subList(0, Math.min(2, n))) {
            pj.add(rating(row));
        }
        x.put("pjitems", pj);
        x.put("checkalltip", "查看全部" + n + "条评价");
        return x;
    }

    private Backend.Answer follow(String userid, String expertid, boolean on) {
        if (expertBy("id", expertid) == null) {
            return Backend.fail("没有找到这位专家");
        }
        b.delete("expert_follows", f -> userid.equals(f.get("userid")) && expertid.equals(f.get("expertid")));
        if (on) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", userid);
            row.put("expertid", expertid);
            b.insert("expert_follows", row);
        }
        StringBuilder ids = new StringBuilder();
        for (Map<String, Object> f : b.find("expert_follows", f -> userid.equals(f.get("userid")))) {
            ids.append('-').append(f.get("expertid")).append('-');
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("theids", ids.toString());
        return envelopeOk(on ? "关注成功" : "已取消关注", out);
    }

    private static Backend.Answer envelopeOk(String info, Object infos) {
        return Backend.envelope(1, info, infos);
    }

    // ---- orders ----

    private Backend.Answer createOrder(String clientid, String expertuserid, String name, String price, String ordertype) {
        JsonObject e = expertBy("userid", expertuserid);
        if (e == null) {
            return Backend.fail("只有认证专家可以创建订单");
        }
        if (clientid.equals(expertuserid)) {
            return Backend.fail("不能给自己创建订单");
        }
        double value;
        try {
            value = Double.parseDouble(price);
        } catch (NumberFormatException ex) {
            return Backend.fail("价格不正确");
        }
        if (name.isEmpty() || value <= 0) {
            return Backend.fail(name.isEmpty() ? "请填写订单名称" : "价格不正确");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userid", clientid);
        row.put("expertid", e.get("id").getAsString());
        row.put("expertuserid", expertuserid);
        row.put("name", name);
        row.put("price", num(value));
        row.put("ordertype", ordertype);
        row.put("orderstatus", "0");
        row.put("created", System.currentTimeMillis());
        row.put("timestr", now());
        b.insert("expert_orders", row);
        row.put("ordernum", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%06d", (Integer) row.get("id")));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("orderid", str(row.get("id")));
        out.put("ordernum", row.get("ordernum"));
        out.put("expertface", "");
        out.put("expertuserid", expertuserid);
        out.put("expertname", e.get("name").getAsString());
        out.put("name", name);
        out.put("detail", e.get("name").getAsString() + "为你创建的咨询订单");
        out.put("price", row.get("price"));
        out.put("pricetip", "¥" + row.get("price"));
        out.put("timestr", row.get("timestr"));
        return envelopeOk("订单已创建", out);
    }

    /** The order's status as it stands now: an unpaid order past its payment time is cancelled. */
    private String status(Map<String, Object> row) {
        String status = str(row.get("orderstatus"));
        return "0".equals(status) && remainsec(row) <= 0 ? "-1" : status;
    }

    private long remainsec(Map<String, Object> row) {
        long end = (Long) row.get("created") + data.get("payhours").getAsLong() * 3600 * 1000;
        return Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    private Map<String, Object> order(Map<String, Object> row, boolean withCoupons) {
        Map<String, Object> o = new LinkedHashMap<>();
        String status = status(row);
        o.put("id", str(row.get("id")));
        o.put("ordernum", row.get("ordernum"));
        o.put("orderstatus", status);
        o.put("orderstatustip", STATUS_TIPS[Integer.parseInt(status) + 1]);
        o.put("expertface", "");
        o.put("name", row.get("name"));
        o.put("price", row.get("price"));
        o.put("pricetip", "¥" + row.get("price"));
        JsonObject e = expertBy("id", str(row.get("expertid")));
        // An order with no expert (an illustration album's, DailyPages) is named by what it sells.
        o.put("expertname", e == null ? row.get("name") : e.get("name").getAsString());
        o.put("expertuserid", row.get("expertuserid"));
        o.put("username", userName(str(row.get("userid"))));
        o.put("timestr", row.get("timestr"));
        o.put("remainsec", "0".equals(status) ? String.valueOf(remainsec(row)) : "0");
        o.put("ordertype", row.get("ordertype"));
        o.put("lables", data.get("pjlabels").getAsString());
        o.put("hinttip", data.get("hinttip").getAsString());
        o.put("pingjiatype", "1");
        if (withCoupons && "0".equals(status)) {
            List<Object> cps = new ArrayList<>();
            for (Map<String, Object> cp : coupons(str(row.get("userid")), Double.parseDouble(str(row.get("price"))))) {
                cps.add(coupon(cp));
            }
            o.put("coupons", cps);
        }
        return o;
    }

    private Backend.Answer orderList(String userid, String expertuserid, int leibie, int page) {
        List<Map<String, Object>> rows = b.find("expert_orders", row -> !Boolean.TRUE.equals(row.get("deleted"))
                && userid.equals(row.get("userid")) && ("-1".equals(expertuserid) || expertuserid.equals(row.get("expertuserid"))));
        rows.removeIf(row -> leibie == 0 && !"0".equals(status(row)) || leibie == 1 && !"1".equals(status(row)));
        rows.sort(Comparator.comparing((Map<String, Object> x) -> (Integer) x.get("id")).reversed());
        return list(rows, page, row -> order(row, false));
    }

    /** Detail (actiontype 6) or cancel (7) of an order the user is the client or the expert of. */
    private Backend.Answer order(String userid, String orderid, boolean cancel) {
        Map<String, Object> row = b.findId("expert_orders", orderid);
        if (row == null || !userid.equals(row.get("userid")) && !userid.equals(row.get("expertuserid"))) {
            return Backend.fail("订单不存在");
        }
        if (!cancel) {
            return Backend.ok(order(row, userid.equals(row.get("userid"))));
        }
        String status = status(row);
        if (!"0".equals(status) && !"-1".equals(status)) {
            return Backend.fail("已支付的订单不能删除");
        }
        row.put("orderstatus", "-1");
        row.put("deleted", true);
        return envelopeOk("订单已删除", null);
    }

    /**
     * actiontype 5: type "1" rates a paid order of the user's; type "2" rates a reader's answer
     * (the records area's "jieda" row, its reader one of data/records-readers.json, who is the
     * expert with that userid), once.
     */
    private Backend.Answer rate(String userid, Backend.Request r) throws Exception {
        String orderid = r.get("orderid", "");
        Map<String, Object> pj = new LinkedHashMap<>();
        if ("2".equals(r.get("type"))) {
            Map<String, Object> answer = b.findId("jieda", orderid);
            Map<String, Object> record = answer == null ? null : b.findId("records", answer.get("recordid"));
            if (record == null || !userid.equals(str(record.get("userid")))) {
                return Backend.fail("解答不存在");
            }
            JsonObject reader = JsonParser.parseString(Backend.data("records-readers.json")).getAsJsonObject()
                    .getAsJsonArray("readers").get(((Number) answer.get("reader")).intValue()).getAsJsonObject();
            JsonObject e = expertBy("userid", reader.get("tarotuserid").getAsString());
            if (e == null || !b.find("expert_ratings", x -> "2".equals(x.get("type")) && orderid.equals(x.get("orderid"))).isEmpty()) {
                return Backend.fail(e == null ? "解答不存在" : "这个解答已经评价过了");
            }
            pj.put("expertid", e.get("id").getAsString());
            pj.put("type", "2");
            pj.put("ordername", reader.get("thetip1").getAsString());
        } else {
            Map<String, Object> row = b.findId("expert_orders", orderid);
            if (row == null || !userid.equals(row.get("userid"))) {
                return Backend.fail("订单不存在");
            }
            if (!"1".equals(status(row))) {
                return Backend.fail("2".equals(status(row)) ? "这个订单已经评价过了" : "订单支付后才能评价");
            }
            row.put("orderstatus", "2");
            pj.put("expertid", row.get("expertid"));
            pj.put("ordername", row.get("name"));
        }
        pj.put("orderid", orderid);
        pj.put("yonghuname", userName(userid));
        pj.put("yonghuface", "");
        for (String key : new String[]{"zhiliangstar", "fuwustar", "sudustar"}) {
            double star = Double.parseDouble(r.get(key, "5"));
            pj.put(key, num(Math.max(1, Math.min(5, star))));
        }
        pj.put("biaoqian", r.get("biaoqian", ""));
        pj.put("content", r.get("content", "").trim());
        pj.put("time", now());
        b.insert("expert_ratings", pj);
        return envelopeOk("评价成功，感谢你的反馈", null);
    }

    // ---- coupons and payment ----

    /** The user's coupons (given once, from the data file's kinds); usable for an amount when amount >= 0. */
    private List<Map<String, Object>> coupons(String userid, double amount) {
        synchronized (b) {
            if (b.find("expert_coupons", row -> userid.equals(row.get("userid"))).isEmpty()) {
                for (JsonElement one : data.getAsJsonArray("coupons")) {
                    JsonObject kind = one.getAsJsonObject();
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("userid", userid);
                    row.put("name", kind.get("name").getAsString());
                    row.put("price", kind.get("price").getAsDouble());
                    row.put("min", kind.get("min").getAsDouble());
                    row.put("expires", System.currentTimeMillis() + kind.get("days").getAsLong() * 24 * 3600 * 1000);
                    b.insert("expert_coupons", row);
                }
            }
        }
        List<Map<String, Object>> rows = b.find("expert_coupons", row -> userid.equals(row.get("userid")));
        if (amount >= 0) {
            rows.removeIf(row -> (Long) row.get("expires") < System.currentTimeMillis() || (Double) row.get("min") > amount
                    || (Double) row.get("price") >= amount);
            rows.sort(Comparator.comparing((Map<String, Object> x) -> (Double) x.get("price")).reversed());
        }
        return rows;
    }

    private Map<String, Object> coupon(Map<String, Object> row) {
        long left = (Long) row.get("expires") - System.currentTimeMillis();
        String price = num((Double) row.get("price"));
        double min = (Double) row.get("min");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", str(row.get("id")));
        c.put("name", row.get("name"));
        c.put("detail", min > 0 ? "满" + num(min) + "元可用" : "无门槛");
        c.put("price", price);
        c.put("pricetip", "¥" + price);
        c.put("fanwei", c.get("detail") + "，全部专家通用");
        c.put("cpstatus", left > 0 ? "1" : "0");
        c.put("remaintime", "剩余" + (left / (24 * 3600 * 1000) + 1) + "天");
        c.put("remaintimetip", "已过期");
        c.put("choosetip", row.get("name") + " ¥" + price);
        c.put("timestr", "有效期至" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date((Long) row.get("expires"))));
        return c;
    }

    private Backend.Answer pay(String orderid, String couponid) {
        Map<String, Object> row = b.findId("expert_orders", orderid);
        String info;
        if (row == null) {
            info = "订单不存在";
        } else if (!"0".equals(status(row))) {
            info = "-1".equals(status(row)) ? "订单已取消，不能支付" : "订单已支付";
        } else {
            double due = Double.parseDouble(str(row.get("price")));
            Map<String, Object> cp = null;
            for (Map<String, Object> one : coupons(str(row.get("userid")), due)) {
                if (str(one.get("id")).equals(couponid)) {
                    cp = one;
                }
            }
            if (cp == null && !"-1".equals(couponid) && !"-2".equals(couponid)) {
                info = "这张优惠券不能用于此订单";
            } else {
                due -= cp == null ? 0 : (Double) cp.get("price");
                info = "应付¥" + num(due) + "，支付未完成，订单仍为待支付";
            }
        }
        return Backend.xml("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><status>0</status><statusTxt>"
                + Backend.escape(info) + "</statusTxt></root>");
    }

    // ---- AI assistant ----

    private Map<String, Object> aiHead() {
        JsonObject ai = data.getAsJsonObject("ai");
        Map<String, Object> x = new LinkedHashMap<>();
        x.put("totaltip1v3", ai.get("totaltip1").getAsString());
        x.put("totaltip2v3", ai.get("totaltip2").getAsString());
        x.put("totalnum", String.valueOf(ai.get("served").getAsInt() + b.rows("ai_requests").size()));
        JsonArray lines = ai.getAsJsonArray("textlines");
        for (int i = 0; i < lines.size(); i++) {
            x.put("textline0" + (i + 1) + "textv3", lines.get(i).getAsString());
        }
        List<Object> hot = new ArrayList<>();
        for (JsonElement one : ai.getAsJsonArray("hot")) {
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("titlev2", one.getAsJsonObject().get("title").getAsString());
            h.put("contentv2", one.getAsJsonObject().get("content").getAsString());
            hot.add(h);
        }
        x.put("hotzhanbus", hot);
        JsonArray levels = ai.getAsJsonArray("levels");
        for (int i = 0; i < levels.size(); i++) {
            x.put("fa" + (i + 1), Backend.GSON.fromJson(levels.get(i), Map.class));
        }
        return x;
    }

    /** actiontype 4: the assistant's header, and the user's latest request when there is one. */
    private Map<String, Object> aiHome(String userid) {
        Map<String, Object> x = aiHead();
        List<Map<String, Object>> mine = requests(userid);
        x.put("havexuqiu", mine.isEmpty() ? "0" : "1");
        x.put("isindex", "1");
        if (!mine.isEmpty()) {
            x.put("xuqiu", aiRequest(mine.get(0)));
        }
        return x;
    }

    /** actiontype 3: the header with the ratings given to matched experts, newest first. */
    private Backend.Answer aiRatings(int page) {
        List<Map<String, Object>> rows = new ArrayList<>(b.rows("expert_ratings"));
        for (JsonElement one : data.getAsJsonObject("ai").getAsJsonArray("ratings")) {
            rows.add(Backend.GSON.fromJson(one, Map.class));
        }
        rows.sort(Comparator.comparing((Map<String, Object> x) -> str(x.get("time"))).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : Backend.page(rows, page, data.get("pagesize").getAsInt())) {
            Map<String, Object> pl = new LinkedHashMap<>();
            pl.put("yonghuname", row.get("yonghuname"));
            pl.put("ordername", row.get("ordername"));
            pl.put("content", row.get("content"));
            pl.put("time", row.get("time"));
            out.add(pl);
        }
        if (out.isEmpty()) {
            return Backend.ok(null);
        }
        Map<String, Object> x = aiHead();
        x.put("allaipls", out);
        return Backend.ok(x);
    }

    /** The user's requests, the newest first. */
    private List<Map<String, Object>> requests(String userid) {
        List<Map<String, Object>> rows = b.find("ai_requests", row -> userid.equals(row.get("userid")));
        rows.sort(Comparator.comparing((Map<String, Object> x) -> (Integer) x.get("id")).reversed());
        return rows;
    }

    private Map<String, Object> aiRequest(Map<String, Object> row) {
        Map<String, Object> x = new LinkedHashMap<>();
        int count = b.find("ai_plans", p -> row.get("id").equals(p.get("xuqiuid"))).size();
        for (String key : new String[]{"id", "userid", "username", "content", "time", "pricelevel", "pricetip"}) {
            x.put(key, str(row.get(key)));
        }
        x.put("count", String.valueOf(count));
        x.put("counttip", count == 0 ? "暂无匹配的专家" : "已匹配" + count + "位专家");
        return x;
    }

    /**
     * actiontype 8: stores the request and the plans matched to it: for each expert, the cheapest
     * service whose topics hold the request's content and whose price lies in the chosen level's
     * range (any price for level "-1"), the better rated experts first.
     */
    private Backend.Answer postRequest(String userid, String username, String content, String falevel) {
        if (content.isEmpty()) {
            return Backend.fail("请选择你要咨询的问题类型");
        }
        JsonObject level = null;
        for (JsonElement one : data.getAsJsonObject("ai").getAsJsonArray("levels")) {
            if (one.getAsJsonObject().get("level").getAsString().equals(falevel)) {
                level = one.getAsJsonObject();
            }
        }
        if (level == null && !"-1".equals(falevel)) {
            return Backend.fail("请选择咨询服务的等级");
        }
        Map<String, Object> req = new LinkedHashMap<>();
        req.put("userid", userid);
        req.put("username", username.isEmpty() ? userName(userid) : username);
        req.put("content", content);
        req.put("time", now());
        req.put("pricelevel", falevel);
        req.put("pricetip", level == null ? "不限等级" : level.get("name").getAsString().replace("<br>", " "));
        b.insert("ai_requests", req);

        List<Map<String, Object>> plans = new ArrayList<>();
        for (JsonObject e : experts()) {
            JsonObject best = null;
            for (JsonElement one : e.getAsJsonArray("xmitems")) {
                JsonObject item = one.getAsJsonObject();
                double price = item.get("price").getAsDouble();
                boolean topic = item.getAsJsonArray("topics").contains(new JsonPrimitive(content));
                boolean inLevel = level == null || price >= level.get("min").getAsDouble() && price < level.get("max").getAsDouble();
                if (topic && inLevel && (best == null || price < best.get("price").getAsDouble())) {
                    best = item;
                }
            }
            if (best != null) {
                Map<String, Object> expert = expert(e);
                String text = expert.get("name") + "（" + expert.get("nianxian") + "，擅长" + str(expert.get("shanchang")).replace('#', '、')
                        + "）为你的「" + content + "」推荐「" + best.get("name").getAsString() + "」：" + best.get("jieshao").getAsString() + "。";
                Map<String, Object> plan = new LinkedHashMap<>();
                plan.put("xuqiuid", req.get("id"));
                plan.put("star", expert.get("star"));
                plan.put("expertid", expert.get("id"));
                plan.put("expertuserid", expert.get("userid"));
                plan.put("expertname", expert.get("name"));
                plan.put("expertface", "");
                plan.put("content", content);
                plan.put("facontent", text);
                plan.put("facontenttip", text.length() > 40 ? text.substring(0, 40) + "…<font color='#E5A03B'>展开</font>" : "");
                plan.put("pricetip", "<font color='#E5A03B'>¥" + best.get("price").getAsString() + "</font> " + best.get("name").getAsString());
                plan.put("time", req.get("time"));
                plan.put("newjumper", "0");
                plans.add(plan);
            }
        }
        plans.sort(Comparator.comparing((Map<String, Object> x) -> -Double.parseDouble(str(x.get("star")))));
        for (Map<String, Object> plan : plans) {
            b.insert("ai_plans", plan).put("id", str(plan.get("id")));
        }
        Map<String, Object> x = aiHead();
        x.put("havexuqiu", "1");
        x.put("isindex", "1");
        x.put("xuqiu", aiRequest(req));
        return envelopeOk(plans.isEmpty() ? "暂时没有符合的专家" : "已为你匹配" + plans.size() + "位专家", x);
    }

    /** actiontype 10: the user went from a plan to its expert; counted once per user and plan. */
    private Backend.Answer toExpert(String userid, String faid) {
        Map<String, Object> plan = b.findId("ai_plans", faid);
        if (plan == null) {
            return Backend.fail("方案不存在");
        }
        if (b.find("ai_toexpert", row -> userid.equals(row.get("userid")) && faid.equals(row.get("faid"))).isEmpty()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", userid);
            row.put("faid", faid);
            b.insert("ai_toexpert", row);
        }
        return envelopeOk("已通知" + plan.get("expertname"), null);
    }
}
