// Backend stand-in: the answer book, the dream pages and the astrology questions. jm_info searches
// and pages the dream dictionary (data/oracle-dreams.json); tarot_ai actiontype 35 interprets a
// dream from the dictionary entries whose words appear in it, 36 lists the astrology questions
// (data/oracle-questions.json) and 32 saves an answer-book, dream, natal or synastry record into
// the "records" table, whose AI reading (RecordPages) takes its text from reading().
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OraclePages {

    static final int PAGE_SIZE = 10;

    static void register(Backend backend) {
        backend.page("jm_info", request -> {
            String leibieindex = request.get("leibieindex", "");
            String word = request.get("word", "");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> entry : entries()) {
                String name = (String) entry.get("name");
                boolean match = "-1".equals(leibieindex)
                        ? !word.isEmpty() && (name.contains(word) || word.contains(name))
                        : leibieindex.isEmpty() || "0".equals(leibieindex) || leibieindex.equals(entry.get("leibieindex"));
                if (match) {
                    found.add(entry);
                }
            }
            List<Map<String, Object>> page = Backend.page(found, request.getInt("page", 1), PAGE_SIZE);
            // An empty page answers no infos: the list shows "nothing" on page 1, "no more" after.
            return page.isEmpty() ? Backend.envelope(1, "没有更多了", null) : Backend.ok(page);
        });
        backend.page("tarot_ai", 32, request -> save(backend, request));
        backend.page("tarot_ai", 35, request -> "1".equals(request.get("type")) ? null : interpret(request.get("content", "")));
        backend.page("tarot_ai", 36, request -> questions(backend, request));
    }

    /** The dictionary entries in the shape of the app's JMEntity. */
    static List<Map<String, Object>> entries() throws Exception {
        JsonObject dreams = JsonParser.parseString(Backend.data("oracle-dreams.json")).getAsJsonObject();
        Map<String, String> leibies = new LinkedHashMap<>();
        for (JsonElement category : dreams.getAsJsonArray("categories")) {
            leibies.put(category.getAsJsonObject().get("leibieindex").getAsString(), category.getAsJsonObject().get("leibie").getAsString());
        }
        JsonObject ask = dreams.getAsJsonObject("ask");
        List<Map<String, Object>> entries = new ArrayList<>();
        JsonArray all = dreams.getAsJsonArray("entries");
        for (int i = 0; i < all.size(); i++) {
            JsonObject item = all.get(i).getAsJsonObject();
            String name = item.get("name").getAsString();
            String content = item.get("content").getAsString();
            String leibieindex = item.get("leibieindex").getAsString();
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", String.valueOf(i + 1));
            entry.put("leibieindex", leibieindex);
            entry.put("leibie", leibies.get(leibieindex));
            entry.put("name", name);
            entry.put("content", content);
            entry.put("contenttip", "<b>梦见" + name + "</b>");
            entry.put("contentinfo", "分类：" + leibies.get(leibieindex));
            for (Map.Entry<String, JsonElement> field : ask.entrySet()) {
                entry.put(field.getKey(), field.getValue().getAsString());
            }
            entries.add(entry);
        }
        return entries;
    }

    /** 35: the interpretation of a dream, or the fail answer for an empty one. */
    static Backend.Answer interpret(String dream) throws Exception {
        if (dream.trim().isEmpty()) {
            return Backend.fail("请先描述你的梦境");
        }
        Map<String, Object> jiexi = new LinkedHashMap<>();
        jiexi.put("content", interpretation(dream));
        return Backend.ok(jiexi);
    }

    /** Every dictionary entry whose word stands in the dream, or the data's general reading. */
    static String interpretation(String dream) throws Exception {
        StringBuilder words = new StringBuilder();
        StringBuilder meanings = new StringBuilder();
        for (Map<String, Object> entry : entries()) {
            String name = (String) entry.get("name");
            if (dream.contains(name)) {
                words.append(words.length() > 0 ? "、" : "").append(name);
                meanings.append("\n\n【").append(name).append("】").append(entry.get("content"));
            }
        }
        return words.length() == 0
                ? JsonParser.parseString(Backend.data("oracle-dreams.json")).getAsJsonObject().get("nothing").getAsString()
                : "你的梦里出现了：" + words + meanings;
    }

    /** 36: the question tabs of the natal (type 0) or synastry (type 1) chart. */
    static Backend.Answer questions(Backend backend, Backend.Request request) throws Exception {
        String type = request.getInt("type", 0) == 1 ? "1" : "0";
        JsonObject chart = chart(type);
        List<Object> tabs = new ArrayList<>();
        for (JsonElement tab : chart.getAsJsonArray("tabs")) {
            Map<String, Object> qs = new LinkedHashMap<>();
            qs.put("type", Integer.parseInt(type));
            qs.put("name", tab.getAsJsonObject().get("name").getAsString());
            qs.put("nickname", nickname(backend, request.get("userid", ""), chart));
            qs.put("qsitems", Backend.GSON.fromJson(tab.getAsJsonObject().get("qsitems"), List.class));
            tabs.add(qs);
        }
        return Backend.ok(tabs);
    }

    /** The question lists of the natal ("0") or synastry ("1") chart. */
    static JsonObject chart(String type) throws Exception {
        return JsonParser.parseString(Backend.data("oracle-questions.json")).getAsJsonObject().getAsJsonObject(type);
    }

    /**
     * The AI reading's own part for a record of these pages, which holds no cards: the answer-book
     * answer (from the answers the app ships), the dream's interpretation, or the chart with the
     * list that the question asked stands in.
     */
    @SuppressWarnings("unchecked")
    static String reading(Map<String, Object> record, String asked) throws Exception {
        Map<String, Object> result = ((List<Map<String, Object>>) record.get("result")).get(0);
        if ("1".equals(record.get("isanswerbook"))) {
            int page = Integer.parseInt(String.valueOf(result.get("index")));
            String arrays = new String(Files.readAllBytes(Paths.get("src/main/res/values/screens_a_arrays.xml")), StandardCharsets.UTF_8);
            Matcher item = Pattern.compile("<item>(.*?)</item>").matcher(arrays.split("name=\"answerbooks\">")[1].split("</string-array>")[0]);
            for (int i = 0; item.find(); i++) {
                if (i == page) {
                    return "你翻到了第" + (page + 1) + "号答案：" + item.group(1).trim();
                }
            }
        }
        if ("1".equals(record.get("isdream"))) {
            return "你的梦境解析：" + result.get("content");
        }
        StringBuilder text = new StringBuilder(String.valueOf(result.get("title")));
        for (JsonElement tab : chart("1".equals(record.get("issyna")) ? "1" : "0").getAsJsonArray("tabs")) {
            for (JsonElement question : tab.getAsJsonObject().getAsJsonArray("qsitems")) {
                if (question.getAsJsonObject().get("content").getAsString().equals(asked)) {
                    text.append(" · ").append(tab.getAsJsonObject().get("name").getAsString()).append(" · ")
                            .append(question.getAsJsonObject().get("tag").getAsString());
                }
            }
        }
        return text.toString();
    }

    /** The chart is the signed-in user's; a synastry chart pairs the user with "TA". */
    static String nickname(Backend backend, String userid, JsonObject chart) {
        Map<String, Object> user = backend.findId("users", userid);
        String fallback = chart.get("nickname").getAsString();
        if (user == null || user.get("name") == null) {
            return fallback;
        }
        return fallback.replace("我", String.valueOf(user.get("name")));
    }

    /**
     * 32: itemid is the answer-book page (0 and up), -1 a dream (content is its text), -2 a natal
     * and -3 a synastry chart question. Answers the new record's id.
     */
    static Backend.Answer save(Backend backend, Backend.Request request) throws Exception {
        int itemid = request.getInt("itemid", Integer.MIN_VALUE);
        String content = request.get("content", "");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("idx", "0");
        result.put("index", String.valueOf(Math.max(itemid, 0)));
        result.put("position", "0");
        Map<String, Object> row;
        if (itemid >= 0) {
            row = record(backend, request, "答案之书", "", result);
            row.put("isanswerbook", "1");
        } else if (itemid == -1) {
            if (content.trim().isEmpty()) {
                return Backend.fail("请先描述你的梦境");
            }
            result.put("content", interpretation(content));
            row = record(backend, request, "周公解梦", Backend.escape(content), result);
            row.put("isdream", "1");
        } else if (itemid == -2 || itemid == -3) {
            JsonObject chart = chart(itemid == -2 ? "0" : "1");
            result.put("title", String.format(chart.get("chart").getAsString(), nickname(backend, request.get("userid", ""), chart)));
            result.put("content", "");
            row = record(backend, request, itemid == -2 ? "本命盘" : "合盘", Backend.escape(content), result);
            row.put(itemid == -2 ? "isnatal" : "issyna", "1");
        } else {
            return Backend.fail("没有这一项");
        }
        Map<String, Object> saved = new LinkedHashMap<>();
        saved.put("recordid", row.get("id"));
        return Backend.ok(saved);
    }

    /** A stored record of the requesting user or device (RecordPages owns the records table). */
    static Map<String, Object> record(Backend backend, Backend.Request request, String name, String question, Map<String, Object> result) {
        Map<String, Object> row = RecordPages.newRecord(backend, request.params, "0", name, new ArrayList<>(), new ArrayList<>(List.of(result)));
        row.put("question", question);
        row.put("stored", "1");
        return row;
    }
}
