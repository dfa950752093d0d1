// Backend stand-in: the tarot_ai page, which several areas share, each registering its own
// actiontypes with Backend.page("tarot_ai", actiontype, handler). Owners: 4, 28, 29, 30, 33 the
// divination area (below; 28, the activity call, is also sent by the records area's screens);
// 3, 27, 31 the records area; 32, 35, 36 the oracle area; 35 with type 1 the daily area.
// The divination answers are computed from the spread catalogue the app ships
// (src/main/assets/divination/items.json), the positions and keywords of each spread and the
// list entries the server adds (data/divination-spreads.json), and the deck styles
// (data/divination-decks.json).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TarotAiPages {

    static void register(Backend backend) {
        backend.page("tarot_ai", 29, TarotAiPages::positions);
        backend.page("tarot_ai", 30, request -> groups());
        backend.page("tarot_ai", 4, TarotAiPages::ask);
        backend.page("tarot_ai", 33, request -> decks(request.getInt("cardtype", 0)));
        backend.page("tarot_ai", 28, request -> {
            String userid = request.get("userid", "-2");
            int hdtype = request.getInt("hdtype", 0);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userid", userid);
            row.put("hdtype", hdtype);
            row.put("channel", request.get("channel", ""));
            row.put("versioncode", request.getInt("versioncode", 0));
            backend.insert("huodong", row);
            Map<String, Object> infos = new LinkedHashMap<>();
            infos.put("hdtype", hdtype);
            infos.put("times", backend.find("huodong", r -> userid.equals(r.get("userid")) && Integer.valueOf(hdtype).equals(r.get("hdtype"))).size());
            return Backend.ok(infos);
        });
    }

    /** The spread catalogue the app ships. */
    static JsonArray catalogue() throws Exception {
        File file = new File("src/main/assets/divination/items.json");
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    static JsonObject spreads() throws Exception {
        return JsonParser.parseString(Backend.data("divination-spreads.json")).getAsJsonObject();
    }

    /** 29: the positions of one spread, none picked yet. */
    static Backend.Answer positions(Backend.Request request) throws Exception {
        JsonObject spread = spreads().getAsJsonObject("spreads").getAsJsonObject(request.get("matrixid", ""));
        if (spread == null) {
            return Backend.fail("没有这个牌阵");
        }
        List<Map<String, Object>> cards = new ArrayList<>();
        JsonArray positions = spread.getAsJsonArray("positions");
        for (int i = 0; i < positions.size(); i++) {
            JsonArray position = positions.get(i).getAsJsonArray();
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("idx", String.valueOf(i + 1));
            card.put("desc", position.get(0).getAsString());
            card.put("x", position.get(1).getAsString());
            card.put("y", position.get(2).getAsString());
            card.put("index", "-1");
            card.put("position", "0");
            cards.add(card);
        }
        Map<String, Object> infos = new LinkedHashMap<>();
        infos.put("cards", cards);
        return Backend.ok(infos);
    }

    /**
     * 30: the tarot spread groups after the first (which the app shows from its own catalogue),
     * each with the server's entries for it: its spreads and the entries the server adds.
     */
    static Backend.Answer groups() throws Exception {
        TreeMap<Integer, JsonObject> groups = new TreeMap<>();
        List<JsonElement> entries = new ArrayList<>();
        catalogue().forEach(entries::add);
        spreads().getAsJsonArray("entries").forEach(entries::add);
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            int type = entry.get("type").getAsInt();
            if (entry.get("cardType").getAsInt() != 0 || type == 0) {
                continue;
            }
            JsonObject group = groups.get(type);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("type", type);
                group.addProperty("name", entry.get("groupName").getAsString());
                group.add("entities", new JsonArray());
                groups.put(type, group);
            }
            group.getAsJsonArray("entities").add(entry);
        }
        return Backend.ok(new ArrayList<>(groups.values()));
    }

    /**
     * 4: the spreads of the asked deck that can be dealt, the one whose keywords the question
     * holds most suggested (the deck's first when none), then the reader's entry.
     */
    static Backend.Answer ask(Backend.Request request) throws Exception {
        String question = request.get("question", "").trim();
        if (question.isEmpty()) {
            return Backend.fail("请先写下你的问题");
        }
        int cardtype = request.getInt("cardtype", 0);
        JsonObject data = spreads();
        JsonObject spreads = data.getAsJsonObject("spreads");
        List<Map<String, Object>> all = new ArrayList<>();
        String best = null;
        int bestScore = 0;
        for (JsonElement element : catalogue()) {
            JsonObject item = element.getAsJsonObject();
            String id = item.get("infoId").getAsString();
            if (item.get("cardType").getAsInt() != cardtype || !spreads.has(id)) {
                continue;
            }
            int score = 0;
            for (JsonElement keyword : spreads.getAsJsonObject(id).getAsJsonArray("keywords")) {
                if (question.contains(keyword.getAsString())) {
                    score++;
                }
            }
            if (best == null || score > bestScore) {
                best = id;
                bestScore = score;
            }
            Map<String, Object> matrix = new LinkedHashMap<>();
            matrix.put("matrixid", id);
            matrix.put("name", item.get("title").getAsString());
            matrix.put("tip", item.get("detailInfo").getAsString().replaceAll("<b>.*?</b>", "").replaceAll("<[^>]+>", ""));
            all.add(matrix);
        }
        all.add(Backend.GSON.fromJson(data.get("reader"), Map.class));
        Map<String, Object> infos = new LinkedHashMap<>();
        infos.put("matrixid", best);
        infos.put("allmatrixs", all);
        return Backend.ok(infos);
    }

    /** 33: the styles of one deck. */
    static Backend.Answer decks(int cardtype) throws Exception {
        List<JsonElement> decks = new ArrayList<>();
        for (JsonElement deck : JsonParser.parseString(Backend.data("divination-decks.json")).getAsJsonArray()) {
            if (deck.getAsJsonObject().get("cardtype").getAsInt() == cardtype) {
                decks.add(deck);
            }
        }
        return Backend.ok(decks);
    }
}
