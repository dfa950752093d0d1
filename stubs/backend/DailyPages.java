// Backend stand-in: the daily tab's and the cards tab's pages. A sign's horoscope for a day
// (yunshi_api: the sign's texts picked by the stars that sign, period and date give), tarot news
// (taluozixun_list, paged, and taluozixun_info, one article as a page), this day in history
// (lssdjt_list, by month and day), the daily card's reading (tarot_ai actiontype 35), and the
// illustration albums (expert_handler actiontype 20 the list, 19 unlock: an unpaid order unless
// the album is free) whose covers and pictures it draws as PNG files under /webapps/tarot/tujian/,
// as it draws the card faces under /tarot/cards/ and the data files' other pictures under
// /webapps/tarot/pics/. Also the cards' meaning pages (/webapps/jumper,
// jumpertype 6) and the voices' files, one second of silence each.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class DailyPages {

    static final int NEWS_PAGE_SIZE = 5;

    static void register(Backend b) {
        b.page("yunshi_api", r -> Backend.ok(horoscope(r.getInt("xingzuoid", 0), LocalDate.now())));
        b.page("taluozixun_list", r -> {
            List<Map<String, Object>> news = new ArrayList<>();
            JsonArray all = json("daily-news.json").getAsJsonArray();
            for (int i = 0; i < all.size(); i++) {
                JsonObject item = all.get(i).getAsJsonObject();
                if (item.get("leibie").getAsInt() == r.getInt("leibie", 0)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("title", item.get("title").getAsString());
                    row.put("content", item.get("content").getAsString());
                    row.put("url", "http://" + b.domain() + "/?main_page=taluozixun_info&id=" + i);
                    news.add(row);
                }
            }
            return Backend.ok(Backend.page(news, r.getInt("page", 1), NEWS_PAGE_SIZE));
        });
        b.page("taluozixun_info", r -> article(r.getInt("id", -1)));
        // a pushed page (webpage_jumper type 43, actiontype 3) is the article its contentid names
        b.path("/webpage_jumper.php", r -> r.getInt("type", 0) == 43 && r.getInt("actiontype", 0) == 3
                ? article(r.getInt("contentid", -1)) : null);
        b.page("lssdjt_list", r -> {
            JsonElement day = json("daily-history.json").getAsJsonObject().get(r.getInt("month", 0) + "-" + r.getInt("day", 0));
            return Backend.ok(day == null ? new JsonArray() : day);
        });
        b.page("tarot_ai", 35, r -> r.getInt("type", 0) == 1 ? reading(r) : null);
        b.page("expert_handler", r -> {
            switch (r.getInt("actiontype", 0)) {
                case 20:
                    List<Map<String, Object>> albums = new ArrayList<>();
                    for (JsonElement album : json("daily-tujian.json").getAsJsonArray()) {
                        albums.add(album(b, album.getAsJsonObject(), r.getInt("userid", -2)));
                    }
                    return Backend.ok(albums);
                case 19:
                    return unlock(b, r.getInt("userid", -2), r.get("tujianid", ""));
                default:
                    return null;
            }
        });
        b.path("/tarot/cards/", DailyPages::cardFace);
        b.path("/webapps/jumper", r -> "6".equals(r.get("jumpertype")) ? cardMeaning(r) : null);
        b.path("/webapps/tarot/assets/voices/", r -> r.path.endsWith(".mp3") ? Backend.bytes("audio/mpeg", silence()) : null);
        b.path("/webapps/tarot/tujian/", r -> {
            // tjs/<id>.png is an album's cover, <id>/<n>.png its n-th picture.
            String[] parts = r.path.substring("/webapps/tarot/tujian/".length()).replace(".png", "").split("/");
            if (parts.length != 2) {
                return null;
            }
            boolean cover = "tjs".equals(parts[0]);
            int hue = (cover ? Integer.parseInt(parts[1]) * 97 : Integer.parseInt(parts[0]) * 97 + Integer.parseInt(parts[1]) * 13) % 360;
            // A picture's hue depends only on the numbers in its path, never on the album data;
            // for example cover 3 gives 3 × 97 = 291, and picture 3/2 gives (291 + 2 × 13) % 360 =
            // 317.
            return Backend.bytes("image/png", png(cover ? 360 : 240, cover ? 240 : 400, hue));
        });
        // The other pictures the served data names: pics/<width>x<height>/<hue>.png.
        b.path("/webapps/tarot/pics/", r -> {
            String[] parts = r.path.substring("/webapps/tarot/pics/".length()).replace(".png", "").split("[x/]");
            return parts.length != 3 ? null : Backend.bytes("image/png",
                    png(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) % 360));
        });
    }

    /** One article of the tarot news as a page. */
    static Backend.Answer article(int id) throws IOException {
        JsonArray all = json("daily-news.json").getAsJsonArray();
        if (id < 0 || id >= all.size()) {
            return null;
        }
        JsonObject item = all.get(id).getAsJsonObject();
        return new Backend.Answer(200, "text/html; charset=utf-8", ("<html><body><h3>" + Backend.escape(item.get("title").getAsString())
                + "</h3><p>" + Backend.escape(item.get("body").getAsString()) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The server's card faces, /tarot/cards/<type>/<style or "small">/c<index>.jpg, for decks the app does not bundle. */
    static Backend.Answer cardFace(Backend.Request r) throws IOException {
        String[] parts = r.path.substring("/tarot/cards/".length()).split("/");
        if (parts.length != 3 || !parts[2].matches("c\\d+\\.jpg")) {
            return null;
        }
        int hue = (Integer.parseInt(parts[0]) * 120 + Integer.parseInt(parts[2].replaceAll("\\D", "")) * 4) % 360;
        // The body is PNG data sent as image/png though the path asks for c<index>.jpg, and any
        // style other than "small" gets the same 240×400 picture, so the style segment only
        // chooses the size.
        return Backend.bytes("image/png", "small".equals(parts[1]) ? png(120, 200, hue) : png(240, 400, hue));
    }

    /**
     * A card's meaning page (jumpertype 6; jumperact 21 tarot, 19 Lenormand, 20 oracle; itemid the
     * card's index), from the deck descriptions the app ships: "name@file@name_eng@roma_num@
     * constellation@icon@group@upright keywords@reversed keywords@upright meaning@reversed meaning".
     */
    static Backend.Answer cardMeaning(Backend.Request r) throws Exception {
        List<String[]> cards = RecordPages.deck("19".equals(r.get("jumperact")) ? "1" : "20".equals(r.get("jumperact")) ? "2" : "0");
        int index = r.getInt("itemid", -1);
        if (index < 0 || index >= cards.size()) {
            return null;
        }
        String[] f = cards.get(index);
        StringBuilder html = new StringBuilder("<html><body><h3>" + Backend.escape(f[0]) + " " + Backend.escape(f[2]) + "</h3>");
        String[][] rows = {{"正位", f[7], f[9]}, {"逆位", f[8], f[10]}};
        for (String[] row : rows) {
            if (!row[1].isEmpty() || !row[2].isEmpty()) {
                html.append("<h4>").append(row[0]).append("</h4><p>").append(Backend.escape(row[1])).append("</p><p>").append(Backend.escape(row[2])).append("</p>");
            }
        }
        return new Backend.Answer(200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** One second of silent MPEG audio: 38 mono 128 kbit/s frames whose side information is empty. */
    static byte[] silence() {
        byte[] audio = new byte[38 * 417];
        for (int frame = 0; frame < 38; frame++) {
            System.arraycopy(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4}, 0, audio, frame * 417, 4);
        }
        return audio;
    }

    static JsonElement json(String file) throws IOException {
        return JsonParser.parseString(Backend.data(file));
    }

    /**
     * Each period of the sign draws its stars from the sign, the period and the date it covers, so
     * a day's horoscope stays the same all day and changes with the next.
     */
    static Map<String, Object> horoscope(int sign, LocalDate day) throws IOException {
        JsonObject data = json("daily-yunshi.json").getAsJsonObject();
        JsonArray signs = data.getAsJsonArray("signs");
        JsonArray colors = data.getAsJsonArray("colors");
        sign = Math.floorMod(sign, signs.size());
        String name = signs.get(sign).getAsString();
        Map<String, String> dates = new LinkedHashMap<>();
        dates.put("jinri", day.toString());
        dates.put("mingri", day.plusDays(1).toString());
        dates.put("benzhou", day.get(IsoFields.WEEK_BASED_YEAR) + "W" + day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR));
        dates.put("benyue", day.getYear() + "-" + day.getMonthValue());
        dates.put("nianyun", String.valueOf(day.getYear()));
        dates.put("nianlove", String.valueOf(day.getYear()));
        Map<String, Object> entity = new LinkedHashMap<>();
        for (Map.Entry<String, String> period : dates.entrySet()) {
            JsonArray aspects = data.getAsJsonObject("periods").getAsJsonArray(period.getKey());
            Random random = new Random((period.getKey() + sign + period.getValue()).hashCode());
            List<Map<String, Object>> main = new ArrayList<>();
            List<Map<String, Object>> sons = new ArrayList<>();
            int total = 0;
            for (int i = 1; i < aspects.size(); i++) {
                String aspect = aspects.get(i).getAsString();
                int stars = 1 + random.nextInt(5);
                total += stars;
                sons.add(item(i, aspect, String.valueOf(stars), (i == 1 ? name + aspects.get(0).getAsString() + "：" : "")
                        + data.getAsJsonObject("texts").getAsJsonArray(aspect).get(stars - 1).getAsString()));
            }
            main.add(item(0, "综合指数", String.valueOf(Math.round((float) total / (aspects.size() - 1))), ""));
            main.add(item(1, "幸运颜色", "-", colors.get(random.nextInt(colors.size())).getAsString()));
            main.add(item(2, "幸运数字", "-", String.valueOf(1 + random.nextInt(9))));
            main.add(item(3, "速配星座", "-", signs.get(random.nextInt(signs.size())).getAsString()));
            Map<String, Object> yunshi = new LinkedHashMap<>();
            yunshi.put("mainsitem", main);
            yunshi.put("soninfos", sons);
            entity.put(period.getKey(), yunshi);
        }
        return entity;
    }

    static Map<String, Object> item(int index, String title, String xing, String content) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("index", index);
        item.put("title", title);
        item.put("xing", xing);
        item.put("content", content);
        item.put("jumpurl", "");
        return item;
    }

    /**
     * The daily card's reading: content is the card's name, cardindex its index and position "0"
     * upright or "1" reversed; each aspect takes its own text of that position's list.
     */
    static Backend.Answer reading(Backend.Request r) throws IOException {
        JsonObject data = json("daily-reading.json").getAsJsonObject();
        int index = r.getInt("cardindex", -1);
        int position = r.getInt("position", -1);
        if (index < 0 || (position != 0 && position != 1) || r.get("content", "").isEmpty()) {
            return Backend.fail("没有这张牌");
        }
        JsonArray texts = data.getAsJsonArray(position == 0 ? "upright" : "reversed");
        JsonArray aspects = data.getAsJsonArray("aspects");
        StringBuilder content = new StringBuilder("今日的牌是" + r.get("content") + "（" + data.getAsJsonArray("positions").get(position).getAsString() + "）。");
        for (int i = 0; i < aspects.size(); i++) {
            // The texts depend only on cardindex and position; content, the card's name, is only
            // echoed in the opening sentence, so cards of different decks with the same index get
            // the same texts.
            content.append(aspects.get(i).getAsString()).append("：").append(texts.get((index + i * 2) % texts.size()).getAsString());
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("title", r.get("content"));
        info.put("content", content.toString());
        info.put("url", "");
        return Backend.ok(info);
    }

    static boolean bought(Backend b, JsonObject album, int userid) {
        String id = album.get("tujianid").getAsString();
        // An album priced "0" counts as bought for anyone, so the list marks it bought even for
        // userid -2, the default when none was sent.
        return "0".equals(album.get("price").getAsString()) || !b.find("expert_orders", row -> String.valueOf(userid).equals(row.get("userid"))
                && id.equals(row.get("tujianid")) && ("1".equals(row.get("orderstatus")) || "2".equals(row.get("orderstatus")))).isEmpty();
    }

    static Map<String, Object> album(Backend b, JsonObject album, int userid) {
        Map<String, Object> entity = new LinkedHashMap<>();
        for (String key : new String[]{"tujianid", "name", "title", "content", "buttontip"}) {
            entity.put(key, album.get(key).getAsString());
        }
        entity.put("picprix", "http://" + b.domain() + "/webapps/tarot/tujian/");
        entity.put("pictype", "png");
        entity.put("isbuy", bought(b, album, userid) ? "1" : "0");
        return entity;
    }

    /**
     * Unlocking a bought album answers its unlock texts; any other answers the user's unpaid order
     * for it, made on the first ask and kept with the experts' orders, whose detail screen pays it.
     */
    static Backend.Answer unlock(Backend b, int userid, String tujianid) throws IOException {
        if (userid <= 0) {
            return Backend.fail("请先登录");
        }
        for (JsonElement element : json("daily-tujian.json").getAsJsonArray()) {
            JsonObject album = element.getAsJsonObject();
            if (!album.get("tujianid").getAsString().equals(tujianid)) {
                continue;
            }
            Map<String, Object> entity = album(b, album, userid);
            if ("1".equals(entity.get("isbuy"))) {
                entity.put("title", album.get("name").getAsString());
                entity.put("content", album.get("boughtcontent").getAsString());
                entity.put("buttontip", "确定");
                entity.put("toasttip", album.get("toasttip").getAsString());
                // The extraction code is the hex of String.hashCode of "userid-tujianid", so it is
                // fixed for each user and album and is not taken from any stored or shipped list.
                entity.put("copycontent", "0".equals(album.get("price").getAsString()) ? "" : "提取码：" + Integer.toHexString((userid + "-" + tujianid).hashCode()));
                return Backend.ok(entity);
            }
            List<Map<String, Object>> orders = b.find("expert_orders", row -> String.valueOf(userid).equals(row.get("userid"))
                    && tujianid.equals(row.get("tujianid")) && "0".equals(row.get("orderstatus")) && !Boolean.TRUE.equals(row.get("deleted")));
            Map<String, Object> order = orders.isEmpty() ? null : orders.get(0);
            if (order == null) {
                order = new LinkedHashMap<>();
                order.put("userid", String.valueOf(userid));
                order.put("expertid", "");
                order.put("expertuserid", "");
                order.put("tujianid", tujianid);
                order.put("name", album.get("name").getAsString());
                order.put("price", album.get("price").getAsString());
                order.put("ordertype", "2");
                order.put("orderstatus", "0");
                order.put("created", System.currentTimeMillis());
                order.put("timestr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                b.insert("expert_orders", order);
                order.put("ordernum", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", (Integer) order.get("id")));
            }
            entity.put("orderid", String.valueOf(order.get("id")));
            return Backend.ok(entity);
        }
        return Backend.fail("图鉴不存在");
    }

    /** A PNG of one solid colour of the given hue. */
    static byte[] png(int width, int height, int hue) throws IOException {
        float h = hue / 60f, x = 1 - Math.abs(h % 2 - 1);
        float[][] rgb = {{1, x, 0}, {x, 1, 0}, {0, 1, x}, {0, x, 1}, {x, 0, 1}, {1, 0, x}};
        float[] c = rgb[(int) h % 6];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream pixels = new DeflaterOutputStream(raw)) {
            for (int row = 0; row < height; row++) {
                pixels.write(0);
                for (int col = 0; col < width; col++) {
                    pixels.write((int) (60 + c[0] * 150));
                    pixels.write((int) (60 + c[1] * 150));
                    pixels.write((int) (60 + c[2] * 150));
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        new DataOutputStream(header).writeInt(width);
        new DataOutputStream(header).writeInt(height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", raw.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
