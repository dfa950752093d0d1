// Backend stand-in: the account pages (login, register, find password, edit profile, user info,
// logout, the chat token, the invitation code) over the "users" table, answered in the XML the
// login beans parse. Passwords are kept as MD5 digests; each login issues a new auth code, and a
// call that names a user proves it with MD5(id + "@" + auth code), as the app sends it.
package backend;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

class AccountPages {

    static void register(Backend b) {
        b.page("login", r -> login(b, r));
        b.page("login_other", r -> loginOther(b, r));
        b.page("reg", r -> reg(b, r));
        b.page("find_pwd", r -> findPwd(b, r));
        b.page("user_infoupdate", r -> infoUpdate(b, r));
        b.page("user_edit", r -> edit(b, r));
        b.page("user_info", r -> userInfo(b, r));
        b.page("logout", r -> logout(b, r));
        b.page("mission_reward", r -> invitation(b, r));
        b.page("user", r -> "3".equals(r.get("actiontype")) ? chatToken(b, r) : null);
        WealthPages.register(b);
    }

    // ---- helpers shared with the wealth pages ----

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** An XML reply: the status, its text and the given elements, in order. */
    static Backend.Answer reply(String status, String text, Object... elements) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
        sb.append(el("status", status)).append(el("statusTxt", text));
        for (Object e : elements) {
            sb.append(e);
        }
        return Backend.xml(sb.append("</root>").toString());
    }

    static String el(String tag, Object value) {
        return "<" + tag + ">" + Backend.escape(value == null ? "" : value) + "</" + tag + ">";
    }

    static int num(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? 0 : ((Number) v).intValue();
    }

    static Map<String, Object> user(Backend b, Object id) {
        return b.findId("users", id);
    }

    /** The user the request names with user_id, if its auth_code proves the current login. */
    static Map<String, Object> authed(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> u = user(b, r.get("user_id", ""));
        if (u == null || "".equals(u.get("authcode"))) {
            return null;
        }
        return md5(u.get("id") + "@" + u.get("authcode")).equals(r.get("auth_code")) ? u : null;
    }

    /** The levels data file: id, name and the points each level starts at. */
    static JsonArray levels() throws Exception {
        return JsonParser.parseString(Backend.data("accounts-levels.json")).getAsJsonArray();
    }

    /** The highest level whose points the user has reached. */
    static JsonElement level(Map<String, Object> u) throws Exception {
        JsonElement at = null;
        for (JsonElement level : levels()) {
            if (at == null || level.getAsJsonObject().get("points").getAsInt() <= num(u, "points")) {
                at = level;
            }
        }
        return at;
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    static boolean member(Backend b, Map<String, Object> u) {
        return !b.find("vip", row -> String.valueOf(u.get("id")).equals(String.valueOf(row.get("userid")))).isEmpty();
    }

    /** Adds money and points to a user (under the table's lock, as pages run on several threads). */
    static void credit(Backend b, Map<String, Object> u, int money, int points) {
        synchronized (b) {
            u.put("money", num(u, "money") + money);
            u.put("points", num(u, "points") + points);
        }
    }

    // ---- pages ----

    private static Backend.Answer login(Backend b, Backend.Request r) throws Exception {
        boolean byEmail = "1".equals(r.get("u_type"));
        String key = byEmail ? r.get("u_email", "") : r.get("u_name", "");
        List<Map<String, Object>> found = b.find("users", u -> key.equalsIgnoreCase(String.valueOf(u.get(byEmail ? "email" : "name"))));
        if (found.isEmpty()) {
            return reply("3", byEmail ? "该邮箱还没有注册" : "该昵称还没有注册");
        }
        Map<String, Object> u = found.get(0);
        if (!md5(r.get("u_pwd", "")).equals(u.get("password"))) {
            return reply("2", "密码错误");
        }
        u.put("logintype", byEmail ? 1 : 0);
        return signIn(b, u, "登录成功");
    }

    /** Issues a new auth code and answers the whole user, as LoginBean reads it. */
    private static Backend.Answer signIn(Backend b, Map<String, Object> u, String text) throws Exception {
        u.put("authcode", UUID.randomUUID().toString().replace("-", ""));
        u.put("authtime", System.currentTimeMillis() / 1000);
        JsonElement level = level(u);
        return reply("4", text, el("id", u.get("id")), el("u_name", u.get("name")), el("u_email", u.get("email")),
                el("u_face", u.get("face")), el("u_city", u.get("city")), el("u_memo", u.get("memo")),
                el("auth_code", u.get("authcode")), el("auth_time", u.get("authtime")),
                el("u_money", num(u, "money")), el("u_points", num(u, "points")),
                el("level_id", level.getAsJsonObject().get("id").getAsInt()),
                el("level_name", level.getAsJsonObject().get("name").getAsString()),
                el("u_type", num(u, "logintype")), el("xingzuoid", num(u, "xingzuoid")), el("birthday", u.get("birthday")),
                el("xingbieid", num(u, "xingbieid")), el("xuexingid", num(u, "xuexingid")), el("qianming", u.get("qianming")),
                el("u_constellation", ""), el("is_member", member(b, u) ? 1 : 0));
    }

    private static Map<String, Object> newUser(String name, String email, String password, String city, String memo) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("name", name);
        u.put("email", email);
        u.put("password", password);
        u.put("authcode", "");
        u.put("face", "");
        u.put("city", city);
        u.put("memo", memo);
        u.put("money", 0);
        u.put("points", 0);
        u.put("logintype", 0);
        u.put("xingzuoid", -1);
        u.put("birthday", "");
        u.put("xingbieid", -1);
        u.put("xuexingid", -1);
        u.put("qianming", "");
        u.put("regtime", System.currentTimeMillis());
        return u;
    }

    /** Third-party sign-in: the platform's uid finds or makes the user. */
    private static Backend.Answer loginOther(Backend b, Backend.Request r) throws Exception {
        String uid = r.get("uid", r.get("openid", ""));
        if (uid.isEmpty()) {
            return reply("2", "授权信息不完整");
        }
        Map<String, Object> u;
        synchronized (b) {
            List<Map<String, Object>> found = b.find("users", x -> uid.equals(x.get("thirduid")));
            if (found.isEmpty()) {
                String name = r.get("name", r.get("screen_name", "用户"));
                boolean taken = !b.find("users", x -> name.equals(x.get("name"))).isEmpty();
                u = newUser(taken ? name + (b.rows("users").size() + 1) : name, "", "", "", "");
                u.put("thirduid", uid);
                u.put("face", r.get("iconurl", r.get("profile_image_url", "")));
                u.put("logintype", r.getInt("login_type", 7));
                b.insert("users", u);
            } else {
                u = found.get(0);
            }
        }
        return signIn(b, u, "登录成功");
    }

    private static Backend.Answer reg(Backend b, Backend.Request r) throws Exception {
        String email = r.get("u_email", "").trim();
        String name = r.get("u_name", "").trim();
        String pwd = r.get("u_pwd", "");
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return reply("1", "邮箱格式不正确");
        }
        if (name.length() < 2 || pwd.length() < 3) {
            return reply("1", "昵称或密码太短");
        }
        if (!pwd.equals(r.get("u_repwd"))) {
            return reply("2", "两次输入的密码不一致");
        }
        synchronized (b) {
            if (!b.find("users", u -> email.equalsIgnoreCase(String.valueOf(u.get("email")))).isEmpty()) {
                return reply("3", "该邮箱已经注册过了");
            }
            if (!b.find("users", u -> name.equals(u.get("name"))).isEmpty()) {
                return reply("4", "该昵称已被使用");
            }
            b.insert("users", newUser(name, email, md5(pwd), r.get("u_city", ""), r.get("u_memo", "")));
        }
        return reply("5", "注册成功");
    }

    /** The stand-in sends no mail: it sets a new password and reports where it would have gone. */
    private static Backend.Answer findPwd(Backend b, Backend.Request r) throws Exception {
        String email = r.get("email", "");
        List<Map<String, Object>> found = b.find("users", u -> email.equalsIgnoreCase(String.valueOf(u.get("email"))));
        if (found.isEmpty()) {
            return reply("2", "该邮箱还没有注册");
        }
        String reset = UUID.randomUUID().toString().substring(0, 8);
        found.get(0).put("password", md5(reset));
        found.get(0).put("resetpwd", reset);
        return reply("1", "新密码已发送到邮箱 " + email + "，请查收后登录");
    }

    private static Backend.Answer infoUpdate(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> u = authed(b, r);
        if (u == null) {
            return reply("1", "请重新登录");
        }
        JsonElement level = level(u);
        int today = b.find("rewards", x -> u.get("id").equals(x.get("userid")) && today().equals(x.get("date"))).size();
        return reply("2", "", el("user_money", num(u, "money")), el("user_points", num(u, "points")),
                el("is_member", member(b, u) ? 1 : 0), el("level_id", level.getAsJsonObject().get("id").getAsInt()),
                el("level_name", level.getAsJsonObject().get("name").getAsString()),
                el("level_points", level.getAsJsonObject().get("points").getAsInt()), el("unread_msg", 0),
                el("newmission_tip", today == 0 ? "yes" : "no"));
    }

    /** One edit at a time, as the screens send it: a field left at its empty default is kept. */
    private static Backend.Answer edit(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> u = authed(b, r);
        if (u == null) {
            return reply("1", "请重新登录");
        }
        synchronized (b) {
            String name = r.get("u_name", "").trim();
            if (!name.isEmpty()) {
                if (name.length() < 2) {
                    return reply("2", "昵称太短");
                }
                if (!b.find("users", x -> name.equals(x.get("name")) && x != u).isEmpty()) {
                    return reply("5", "该昵称已被使用");
                }
                u.put("name", name);
            }
            String pwd = r.get("u_pwd", "");
            if (!pwd.isEmpty()) {
                if (!md5(r.get("u_oldpwd", "")).equals(u.get("password"))) {
                    return reply("3", "原密码错误");
                }
                if (pwd.length() < 3 || !pwd.equals(r.get("u_repwd"))) {
                    return reply("4", "新密码不符合要求");
                }
                u.put("password", md5(pwd));
            }
            for (String[] f : new String[][]{{"u_city", "city"}, {"u_birthday", "birthday"}, {"u_qianming", "qianming"}}) {
                if (!r.get(f[0], "").isEmpty()) {
                    u.put(f[1], r.get(f[0]));
                }
            }
            for (String[] f : new String[][]{{"u_xingzuo", "xingzuoid"}, {"u_xingbie", "xingbieid"}, {"u_xuexing", "xuexingid"}}) {
                if (r.getInt(f[0], -1) != -1) {
                    u.put(f[1], r.getInt(f[0], -1));
                }
            }
        }
        return reply("6", "修改成功", el("u_name", u.get("name")), el("u_face", u.get("face")),
                el("xingzuoid", num(u, "xingzuoid")), el("birthday", u.get("birthday")), el("xingbieid", num(u, "xingbieid")),
                el("xuexingid", num(u, "xuexingid")), el("qianming", u.get("qianming")));
    }

    private static Backend.Answer userInfo(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> u = user(b, r.get("user_id", ""));
        if (u == null) {
            return reply("2", "该用户不存在");
        }
        JsonElement level = level(u);
        return reply("1", "", el("u_name", u.get("name")), el("u_face", u.get("face")), el("u_points", num(u, "points")),
                el("level_id", level.getAsJsonObject().get("id").getAsInt()),
                el("level_name", level.getAsJsonObject().get("name").getAsString()),
                el("xingzuoid", num(u, "xingzuoid")), el("birthday", u.get("birthday")), el("xingbieid", num(u, "xingbieid")),
                el("xuexingid", num(u, "xuexingid")), el("qianming", u.get("qianming")));
    }

    private static Backend.Answer logout(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> u = authed(b, r);
        if (u == null) {
            return reply("2", "请重新登录");
        }
        u.put("authcode", "");
        return reply("1", "已退出登录");
    }

    /** The chat token (JSON, read by LoginUtils.getRCToken over OkHttp): made from the user and device. */
    private static Backend.Answer chatToken(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> u = user(b, r.get("userid", ""));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("token", u == null ? "" : md5("chat@" + u.get("id") + "@" + r.get("useridstr", "")));
        return Backend.json(java.util.Collections.singletonMap("result", result));
    }

    /**
     * The invitation code (YanZhengBean): a new user names the id of the user who invited them;
     * the inviter is rewarded once per invitee and per device.
     */
    private static Backend.Answer invitation(Backend b, Backend.Request r) throws Exception {
        Map<String, Object> u = authed(b, r);
        if (u == null) {
            return reply("5", "请先登录");
        }
        Map<String, Object> inviter = user(b, r.get("rewarder_id", ""));
        if (inviter == null || inviter == u) {
            return reply("2", "邀请码不正确");
        }
        if (num(u, "id") < num(inviter, "id")) {
            return reply("6", "只有邀请人之后注册的新用户才能验证");
        }
        String device = r.get("device_tag", "");
        synchronized (b) {
            if (!b.find("invitations", x -> u.get("id").equals(x.get("invitee")) || device.equals(x.get("device"))).isEmpty()) {
                return reply("3", "这台设备已经领取过邀请奖励了", el("reward_id", inviter.get("id")), el("reward_name", inviter.get("name")));
            }
            JsonElement mission = WealthPages.mission(10);
            int money = mission.getAsJsonObject().get("money").getAsInt();
            int points = mission.getAsJsonObject().get("points").getAsInt();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("inviter", inviter.get("id"));
            row.put("invitee", u.get("id"));
            row.put("device", device);
            row.put("money", money);
            row.put("points", points);
            row.put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            b.insert("invitations", row);
            credit(b, inviter, money, points);
        }
        return reply("4", "验证成功，邀请人" + inviter.get("name") + "获得了奖励", el("reward_id", inviter.get("id")),
                el("reward_name", inviter.get("name")));
    }
}
