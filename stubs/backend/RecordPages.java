// Backend stand-in: the reading records. It owns the "records" table, keyed by userid (logged in)
// or useridstr (device), that the game's saves, the dice throws and the record lists share, and
// answers the record list, the record actions (delete, clear, note, store), the reader and AI
// purchase infos, the readers' answers, the AI interpretation (composed from the record's cards
// and the card meanings the app ships in src/main/assets/cards, or from what an OraclePages record
// keeps), the points spent on one and the dice throw (faces from data/records-dice.json). Orders
// are stored unpaid: nothing is ever bought here.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RecordPages {

    private static final String[] FLAGS = {"istouzi", "isanswerbook", "isdream", "isnatal", "issyna", "isbuyct", "isfreecard"};
    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        try {
            pages(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pages(Backend b) throws Exception {
        JsonObject readers = JsonParser.parseString(Backend.data("records-readers.json")).getAsJsonObject();
        for (JsonElement e : readers.getAsJsonArray("examples")) {
            JsonObject example = e.getAsJsonObject();
            Map<String, Object> row = Backend.GSON.fromJson(example, new TypeToken<Map<String, Object>>() { }.getType());
            row.remove("answers");
            row.put("stored", "1");
            row.put("time", System.currentTimeMillis());
            if ("1".equals(row.get("istouzi"))) {
                row.put("cards", diceCards());
            }
            b.insert("records", row);
            for (JsonElement a : example.getAsJsonArray("answers")) {
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("recordid", String.valueOf(row.get("id")));
                answer.put("reader", a.getAsJsonObject().get("reader").getAsInt());
                answer.put("content", a.getAsJsonObject().get("content").getAsString());
                answer.put("soundtime", a.getAsJsonObject().get("soundtime").getAsString());
                answer.put("time", System.currentTimeMillis());
                b.insert("jieda", answer);
            }
        }

        b.page("taluorecord_list", r -> {
            String userid = r.get("userid", "-2");
            String useridstr = r.get("useridstr", "");
            List<Map<String, Object>> found;
            if (r.getInt("actiontype", -1) == 1) {
                found = b.find("records", row -> String.valueOf(row.get("id")).equals(r.get("recordid")));
            } else {
                found = b.find("records", listed(r.getInt("matrixid", -2), userid, useridstr));
            }
            found.sort((x, y) -> Integer.compare((Integer) y.get("id"), (Integer) x.get("id")));
            List<Object> infos = new ArrayList<>();
            for (Map<String, Object> row : Backend.page(found, r.getInt("page", 1), readers.get("pagesize").getAsInt())) {
                infos.add(entity(b, row, userid, useridstr));
            }
            return infos.isEmpty() ? Backend.ok(null) : Backend.ok(infos);
        });

        b.page("taluorecord_handler", r -> {
            String userid = r.get("userid", "-2");
            String useridstr = r.get("useridstr", "");
            int actiontype = r.getInt("actiontype", 1);
            int recordid = r.getInt("recordid", 0);
            Map<String, Object> record = b.findId("records", recordid);
            List<Object> handled = new ArrayList<>();
            if (actiontype == 1) {
                if (recordid > 0) {
                    if (record == null || !mine(record, userid, useridstr)) {
                        return Backend.fail("记录不存在");
                    }
                    b.delete("records", row -> row == record);
                    handled.add(handled(recordid));
                } else {
                    for (Map<String, Object> row : b.find("records", listed(r.getInt("matrixid", -2), userid, useridstr))) {
                        if (mine(row, userid, useridstr)) {
                            b.delete("records", other -> other == row);
                            handled.add(handled(row.get("id")));
                        }
                    }
                }
                return Backend.envelope(1, "删除成功", handled);
            }
            if (record == null || !mine(record, userid, useridstr)) {
                return Backend.fail("记录不存在");
            }
            if (actiontype == 2) {
                record.put("biji", r.get("biji", ""));
                handled.add(handled(recordid));
                return Backend.envelope(1, "笔记已保存", handled);
            } else if (actiontype == 3) {
                record.put("stored", "1");
                handled.add(handled(recordid));
                return Backend.envelope(1, "记录已保存", handled);
            }
            return Backend.fail("未知操作");
        });

        // The reader (or, with isai 1, the AI) purchase tiers for a record.
        b.page("taluo_prepareorder", r -> {
            Map<String, Object> record = b.findId("records", r.getInt("recordid", 0));
            if (record == null) {
                return Backend.fail("记录不存在");
            }
            String kind = "1".equals(r.get("isai")) ? "ai" : "1".equals(record.get("istouzi")) ? "touzi" : "taroter";
            return Backend.ok(prepared(b, readers, kind, record));
        });

        // isloadtouzi 1 throws the three dice into a new record, stored once the app sends
        // taluorecord_handler actiontype 3; -1 gives only the readers' tiers.
        b.page("touzi_prepareorder", r -> {
            Map<String, Object> record = null;
            if (r.getInt("isloadtouzi", -1) == 1) {
                record = newRecord(b, r.params, "92", dice().get("name").getAsString(), diceCards(), new ArrayList<>());
                record.put("istouzi", "1");
                List<Map<String, Object>> result = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    Map<String, Object> die = new LinkedHashMap<>();
                    die.put("idx", String.valueOf(i));
                    die.put("index", String.valueOf(i));
                    die.put("position", String.valueOf(RANDOM.nextInt(12)));
                    result.add(die);
                }
                record.put("result", result);
            }
            return Backend.ok(prepared(b, readers, "touzi", record));
        });

        b.page("taluorecord_jieda_list", r -> {
            List<Object> infos = new ArrayList<>();
            JsonArray people = readers.getAsJsonArray("readers");
            for (Map<String, Object> answer : b.find("jieda", a -> String.valueOf(a.get("recordid")).equals(r.get("recordid")))) {
                JsonObject reader = people.get(((Number) answer.get("reader")).intValue()).getAsJsonObject();
                Map<String, Object> daan = Backend.GSON.fromJson(reader, new TypeToken<Map<String, Object>>() { }.getType());
                daan.put("id", String.valueOf(answer.get("id")));
                daan.put("content", answer.get("content"));
                daan.put("faceicon", "");
                daan.put("addtime", time(answer.get("time"), "yyyy-MM-dd HH:mm"));
                daan.put("soundtime", answer.get("soundtime"));
                daan.put("soundurl", "0".equals(answer.get("soundtime")) ? ""
                        : "http://" + b.domain() + "/records/voice/" + answer.get("id") + ".wav");
                daan.put("newjumper", "0");
                infos.add(daan);
            }
            return Backend.ok(infos);
        });

        // The dice's tutorial (webpage_jumper type 43, actiontype -7): each die and its faces.
        b.path("/webpage_jumper.php", r -> r.getInt("type", 0) != 43 || r.getInt("actiontype", 0) != -7 ? null : diceHelp());

        // A reader's voice answer: soundtime seconds of silence as 8 kHz 8-bit mono WAV.
        b.path("/records/voice/", r -> {
            Map<String, Object> answer = b.findId("jieda", r.path.replaceAll("\\D", ""));
            if (answer == null) {
                return null;
            }
            int length = 8000 * Integer.parseInt(String.valueOf(answer.get("soundtime")));
            java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + length).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(length);
            while (wav.hasRemaining()) {
                wav.put((byte) 0x80);
            }
            return Backend.bytes("audio/wav", wav.array());
        });

        // tarot_ai 3 the interpretation, 27 the interpretations left, 31 points spent on one.
        b.page("tarot_ai", 3, r -> interpret(b, readers, r, aiKey(r)));
        b.page("tarot_ai", 27, r -> {
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("count", String.valueOf(remaining(b, readers, aiKey(r))));
            return Backend.ok(count);
        });
        b.page("tarot_ai", 31, r -> {
            Map<String, Object> user = AccountPages.user(b, r.get("userid", ""));
            int points = r.getInt("points", 0);
            synchronized (b) {
                if (user == null || "".equals(user.get("authcode")) || points <= 0
                        || AccountPages.num(user, "points") < points) {
                    return Backend.fail("积分不足");
                }
                AccountPages.credit(b, user, 0, -points);
                Map<String, Object> credit = new LinkedHashMap<>();
                credit.put("key", aiKey(r));
                credit.put("points", points);
                b.insert("aicredits", credit);
            }
            return Backend.envelope(1, "已使用" + points + "积分兑换1次AI解读", null);
        });

        b.page("taluo_addorder", r -> addOrder(b, readers, r));
    }

    /**
     * An order for a reader's (or, with isai 1, the AI's) answer to a record. resulttype 1 spends
     * a consultation the user bought before; none is ever stored here, so it answers unpaid. The
     * others are a wallet's payment order for the tier chosen (tarottype 1 to 3), priced from the
     * tiers and made as the pay pages make theirs: stored unpaid, and the record stays unpaid.
     */
    static Backend.Answer addOrder(Backend b, JsonObject readers, Backend.Request r) throws Exception {
        if ("1".equals(r.get("resulttype"))) {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("order_id", "0");
            return Backend.envelope(0, "没有可用的解答次数，请先购买", order);
        }
        Map<String, Object> record = b.findId("records", r.get("purchaseitemid"));
        int tier = r.getInt("tarottype", 0);
        if (record == null || tier < 1 || tier > 3) {
            return AccountPages.reply("2", "记录不存在");
        }
        String kind = "1".equals(r.get("isai")) ? "ai" : "1".equals(r.get("istouzi")) ? "touzi" : "taroter";
        JsonObject info = readers.getAsJsonObject("tiers").getAsJsonArray(kind).get(tier - 1).getAsJsonObject();
        Map<String, Object> order = BuyPages.order(b, r, record.get("name") + " " + info.get("name").getAsString(),
                info.get("price").getAsString(), 0);
        order.put("recordid", record.get("id"));
        return BuyPages.orderAnswer(order);
    }

    /**
     * A new reading of the requesting user or device, kept out of the lists until it is stored
     * (taluorecord_handler actiontype 3). params: the request's userid (absent: "-2"), useridstr,
     * cardtype, isfullmode. cards: {idx, desc, tips, x, y}; result: {idx, index,
     * position}. Callers may add flags (istouzi, isanswerbook, ...) to the row it returns.
     */
    public static Map<String, Object> newRecord(Backend b, Map<String, String> params, String matrixid, String name,
                                                List<Map<String, Object>> cards, List<Map<String, Object>> result) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userid", params.getOrDefault("userid", "-2"));
        row.put("useridstr", params.getOrDefault("useridstr", ""));
        row.put("matrixid", matrixid);
        row.put("name", name);
        row.put("cardtype", params.getOrDefault("cardtype", "0"));
        row.put("isfullmode", params.getOrDefault("isfullmode", "1"));
        row.put("question", "");
        row.put("biji", "");
        row.put("ispay", "0");
        row.put("stored", "0");
        row.put("time", System.currentTimeMillis());
        row.put("cards", cards);
        row.put("result", result);
        return b.insert("records", row);
    }

    /**
     * One drawn card with its name and meaning from the deck the app ships: position "1" is
     * reversed, and decks without reversed texts give their only ones.
     */
    public static Map<String, Object> cardResult(String cardtype, String index, String position) throws Exception {
        String[] f = deck(cardtype).get(Integer.parseInt(index));
        boolean reversed = "1".equals(position) && !f[8].isEmpty();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("name", f[0]);
        result.put("title", reversed ? "逆位牌意" : "正位牌意");
        result.put("content", f[reversed ? 10 : 9]);
        result.put("infos", infos("关键词", f[reversed ? 8 : 7], "牌意", f[reversed ? 10 : 9]));
        return result;
    }

    /** Stored rows the list shows for a matrixid: -3 my questions, -4 everyone's, >0 one spread. */
    private static java.util.function.Predicate<Map<String, Object>> listed(int matrixid, String userid, String useridstr) {
        return row -> {
            boolean asked = !String.valueOf(row.getOrDefault("question", "")).isEmpty() || row.containsKey("aianswer");
            if (matrixid == -4) {
                return asked;
            }
            if (!mine(row, userid, useridstr)) {
                return false;
            }
            if (matrixid == -3) {
                return asked;
            }
            return "1".equals(row.get("stored")) && (matrixid <= 0 || String.valueOf(matrixid).equals(row.get("matrixid")));
        };
    }

    private static boolean mine(Map<String, Object> row, String userid, String useridstr) {
        if (userid.matches("[1-9][0-9]*")) {
            return userid.equals(row.get("userid"));
        }
        return "-2".equals(row.get("userid")) && useridstr.equals(row.get("useridstr"));
    }

    private static Map<String, Object> handled(Object recordid) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", String.valueOf(recordid));
        return map;
    }

    /** A record as the app's RecordEntity reads it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> entity(Backend b, Map<String, Object> row, String userid, String useridstr) throws Exception {
        String id = String.valueOf(row.get("id"));
        boolean answered = !b.find("jieda", a -> id.equals(a.get("recordid"))).isEmpty();
        boolean touzi = "1".equals(row.get("istouzi"));
        String statustip = answered ? "塔罗师已解答" : row.containsKey("aianswer") ? "AI已解读" : "等待解答";
        Map<String, Object> base = new LinkedHashMap<>();
        base.put("id", id);
        base.put("matrixid", row.get("matrixid"));
        base.put("name", row.get("name"));
        base.put("question", row.containsKey("aiquestion") ? row.get("aiquestion") : row.get("question"));
        base.put("biji", row.get("biji"));
        base.put("ispay", row.get("ispay"));
        base.put("leibie", touzi ? dice().get("name").getAsString() : deckName(String.valueOf(row.get("cardtype"))));
        base.put("time", time(row.get("time"), "yyyy-MM-dd HH:mm"));
        base.put("timezh", time(row.get("time"), "yyyy年M月d日 HH:mm"));
        base.put("status", answered ? "1" : "0");
        base.put("statustip", statustip);
        base.put("tarottype", row.get("tarottype"));
        base.put("tarottypename", row.get("tarottypename"));
        base.put("tip01", row.get("name") + "  " + time(row.get("time"), "yyyy-MM-dd HH:mm"));
        base.put("tip02", statustip);
        base.put("extroinfo", row.containsKey("aianswer") ? "100" : "");
        base.put("cardtype", row.get("cardtype"));
        base.put("isfullmode", row.get("isfullmode"));
        base.put("isstip", 0);
        base.put("iswode", mine(row, userid, useridstr) ? "1" : "0");
        base.put("isjieda", answered ? "1" : "0");
        for (String flag : FLAGS) {
            base.put(flag, row.getOrDefault(flag, "0"));
        }
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("baseinfos", base);
        entity.put("cards", row.get("cards"));
        entity.put("result", results(row));
        return entity;
    }

    /** The stored results with their names and meanings (dice faces or cards) filled in. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> results(Map<String, Object> row) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        boolean plain = true;
        for (String flag : FLAGS) {
            plain &= !"1".equals(row.get(flag)) || "isfreecard".equals(flag);
        }
        for (Map<String, Object> stored : (List<Map<String, Object>>) row.getOrDefault("result", new ArrayList<>())) {
            Map<String, Object> result = new LinkedHashMap<>(stored);
            if ("1".equals(row.get("istouzi"))) {
                result.putAll(face(String.valueOf(stored.get("idx")), String.valueOf(stored.get("index")), String.valueOf(stored.get("position"))));
            } else if (plain) {
                for (Map.Entry<String, Object> e : cardResult(String.valueOf(row.get("cardtype")), String.valueOf(stored.get("index")),
                        String.valueOf(stored.get("position"))).entrySet()) {
                    result.putIfAbsent(e.getKey(), e.getValue());
                }
            }
            out.add(result);
        }
        return out;
    }

    private static Map<String, Object> prepared(Backend b, JsonObject readers, String kind, Map<String, Object> record) throws Exception {
        Map<String, Object> info = new LinkedHashMap<>();
        JsonArray tiers = readers.getAsJsonObject("tiers").getAsJsonArray(kind);
        for (int i = 0; i < 3; i++) {
            info.put("tarot" + (i + 1), tiers.get(i));
        }
        if (record != null) {
            Map<String, Object> matrix = new LinkedHashMap<>();
            matrix.put("record_id", String.valueOf(record.get("id")));
            info.put("matrix", matrix);
            info.put("result", results(record));
            info.put("matrixid", record.get("matrixid"));
        }
        return info;
    }

    /** The AI interpretation of a record: stored once given, counted against the free ones. */
    @SuppressWarnings("unchecked")
    private static Backend.Answer interpret(Backend b, JsonObject readers, Backend.Request r, String key) throws Exception {
        Map<String, Object> record = b.findId("records", r.getInt("recordid", 0));
        if (record == null) {
            return Backend.fail("记录不存在");
        }
        JsonObject ai = readers.getAsJsonObject("ai");
        if (!record.containsKey("aianswer")) {
            // The app sends the question as a one-element JSON array, ["question"].
            String question = JsonParser.parseString(r.get("questions", "[\"\"]")).getAsJsonArray().get(0).getAsString();
            if (question.isEmpty() || "null".equals(question)) {
                return Backend.fail("请先输入你的问题");
            }
            if (remaining(b, readers, key) <= 0) {
                return Backend.envelope(-1, "免费解读次数已用完，请购买解读", null);
            }
            StringBuilder text = new StringBuilder("你的问题：").append(question).append("\n\n");
            List<Map<String, Object>> results = results(record);
            Map<String, Object> first = null;
            Map<String, Object> last = null;
            for (Map<String, Object> card : (List<Map<String, Object>>) record.get("cards")) {
                for (Map<String, Object> result : results) {
                    if (String.valueOf(card.get("idx")).equals(String.valueOf(result.get("idx")))) {
                        String side = "1".equals(record.get("istouzi")) || !"0".equals(record.get("cardtype")) ? ""
                                : "1".equals(String.valueOf(result.get("position"))) ? "（逆位）" : "（正位）";
                        text.append("【").append(card.get("desc")).append("】").append(result.get("name")).append(side)
                                .append("：").append(result.get("content")).append("\n");
                        first = first == null ? result : first;
                        last = result;
                    }
                }
            }
            if (first != null) {
                text.append("\n").append(String.format(ai.get("summary").getAsString(), first.get("name"), last.get("name"),
                        ai.get("advice").getAsString()));
            } else {
                text.append(OraclePages.reading(record, question)).append("\n\n").append(ai.get("advice").getAsString());
            }
            record.put("aiquestion", question);
            record.put("aianswer", text.toString());
            Map<String, Object> used = new LinkedHashMap<>();
            used.put("key", key);
            used.put("recordid", record.get("id"));
            b.insert("aiused", used);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("content", record.get("aianswer"));
        answer.put("tooltip1", ai.get("tooltip1").getAsString());
        answer.put("tooltip2", ai.get("tooltip2").getAsString());
        answer.put("info", record.get("name") + "\n" + record.get("aianswer"));
        answer.put("tip", ai.get("tip").getAsString());
        List<Map<String, Object>> tools = new ArrayList<>();
        List<Map<String, Object>> examples = b.find("records", row -> "0".equals(row.get("userid")));
        for (JsonElement e : ai.getAsJsonArray("tools")) {
            Map<String, Object> tool = Backend.GSON.fromJson(e, new TypeToken<Map<String, Object>>() { }.getType());
            int example = ((Number) tool.remove("example")).intValue();
            if (example < examples.size()) {
                tool.put("args", "{\"isshili\":\"yes\",\"recordidstr\":\"" + examples.get(example).get("id") + "\"}");
                tools.add(tool);
            }
        }
        answer.put("tools", tools);
        return Backend.envelope(1, "解读完成", answer);
    }

    private static String aiKey(Backend.Request r) {
        return r.getInt("userid", -2) > 0 ? "u" + r.get("userid") : "d" + r.get("useridstr", "");
    }

    private static int remaining(Backend b, JsonObject readers, String key) {
        int credits = b.find("aicredits", row -> key.equals(row.get("key"))).size();
        int used = b.find("aiused", row -> key.equals(row.get("key"))).size();
        return readers.get("aifree").getAsInt() + credits - used;
    }

    private static JsonObject dice() throws Exception {
        return JsonParser.parseString(Backend.data("records-dice.json")).getAsJsonObject();
    }

    private static Backend.Answer diceHelp() throws Exception {
        StringBuilder html = new StringBuilder("<html><body><h3>" + Backend.escape(dice().get("name").getAsString()) + "</h3>");
        for (JsonElement die : dice().getAsJsonArray("dice")) {
            List<String> faces = new ArrayList<>();
            for (JsonElement face : die.getAsJsonObject().getAsJsonArray("faces")) {
                faces.add(face.getAsJsonObject().get("name").getAsString() + "（" + face.getAsJsonObject().get("keywords").getAsString() + "）");
            }
            html.append("<p>").append(Backend.escape(die.getAsJsonObject().get("title").getAsString() + "骰：" + String.join("、", faces))).append("</p>");
        }
        return Backend.bytes("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The three dice as spread positions: 0 planet, 1 sign, 2 house. */
    private static List<Map<String, Object>> diceCards() throws Exception {
        List<Map<String, Object>> cards = new ArrayList<>();
        JsonArray dice = dice().getAsJsonArray("dice");
        for (int i = 0; i < dice.size(); i++) {
            JsonObject die = dice.get(i).getAsJsonObject();
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("idx", String.valueOf(i));
            card.put("desc", die.get("desc").getAsString());
            card.put("tips", die.get("title").getAsString());
            card.put("x", die.get("x").getAsString());
            card.put("y", die.get("y").getAsString());
            cards.add(card);
        }
        return cards;
    }

    /** Die index ("0" planet, "1" sign, "2" house) showing face position (0..11). */
    private static Map<String, Object> face(String idx, String index, String position) throws Exception {
        JsonObject die = dice().getAsJsonArray("dice").get(Integer.parseInt(index)).getAsJsonObject();
        JsonObject face = die.getAsJsonArray("faces").get(Integer.parseInt(position)).getAsJsonObject();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("idx", idx);
        result.put("index", index);
        result.put("position", position);
        result.put("name", face.get("name").getAsString());
        result.put("title", die.get("title").getAsString());
        result.put("content", face.get("content").getAsString());
        result.put("infos", infos(die.get("title").getAsString() + "：" + face.get("name").getAsString(), face.get("keywords").getAsString(),
                "含义", face.get("content").getAsString()));
        return result;
    }

    private static List<Map<String, Object>> infos(String... titleContent) {
        List<Map<String, Object>> infos = new ArrayList<>();
        for (int i = 0; i + 1 < titleContent.length; i += 2) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("title", titleContent[i]);
            info.put("content", titleContent[i + 1]);
            infos.add(info);
        }
        return infos;
    }

    private static String deckName(String cardtype) throws Exception {
        return read(cardtype).split("△")[0].split("#")[0];
    }

    /** The cards of a deck: "name@file@...@upright keywords@reversed keywords@upright@reversed". */
    static List<String[]> deck(String cardtype) throws Exception {
        List<String[]> cards = new ArrayList<>();
        String[] sections = read(cardtype).split("△");
        for (int i = 1; i < sections.length; i++) {
            for (String card : sections[i].split("#")) {
                cards.add(card.split("@", -1));
            }
        }
        return cards;
    }

    private static String read(String cardtype) throws Exception {
        File assets = new File(Backend.dataDir().getAbsoluteFile(), "../../../src/main/assets/cards/" + cardtype + "/" + cardtype + ".info");
        return new String(Files.readAllBytes(assets.toPath()), StandardCharsets.UTF_8).replace("\n", "").replace("\r", "");
    }

    private static String time(Object millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(((Number) millis).longValue()));
    }
}
