// Backend stand-in: the card game's deal (game_data.php). It shuffles the asked deck (22 or 78
// tarot cards, 36 Lenormand, 45 oracle), deals one card to each position of the spread (the
// positions of data/divination-spreads.json, the name and introduction of the spread catalogue
// the app ships), takes the picked cards or numbers the request sends, turns tarot cards reversed
// at random, and stores the reading as a new record of the records table (RecordPages), which
// taluorecord_handler actiontype 3 then keeps.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GamePages {

    private static final Random RANDOM = new Random();

    static void register(Backend b) {
        b.path("/webapps/tarot/game_data.php", r -> deal(b, r));
    }

    static Backend.Answer deal(Backend b, Backend.Request r) throws Exception {
        String matrixid = r.get("matrixid", "");
        JsonObject spread = TarotAiPages.spreads().getAsJsonObject("spreads").getAsJsonObject(matrixid);
        JsonObject item = null;
        for (JsonElement element : TarotAiPages.catalogue()) {
            if (element.getAsJsonObject().get("infoId").getAsString().equals(matrixid)) {
                item = element.getAsJsonObject();
            }
        }
        JsonArray picked = new JsonArray();
        if (!r.get("pickfree", "").isEmpty()) {
            picked = JsonParser.parseString(r.get("pickfree")).getAsJsonArray();
        } else if (!r.get("picknums", "").isEmpty()) {
            picked = JsonParser.parseString(r.get("picknums")).getAsJsonArray();
        }
        if ("-1".equals(matrixid) && picked.size() > 0) {
            // The free-draw table (matrixid -1) sends its turned cards in order: each is a position.
            spread = new JsonObject();
            JsonArray positions = new JsonArray();
            for (int i = 0; i < picked.size(); i++) {
                JsonArray position = new JsonArray();
                position.add("第" + (i + 1) + "张");
                position.add(String.valueOf((i + 1f) / (picked.size() + 1)));
                position.add("0.5");
                positions.add(position);
            }
            spread.add("positions", positions);
            item = new JsonObject();
            item.addProperty("title", "自由抽牌");
            item.addProperty("detailInfo", "按你翻开的牌依次解读。");
        }
        Map<String, Object> matrix = new LinkedHashMap<>();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("matrix", matrix);
        if (spread == null || item == null) {
            matrix.put("record_id", "-1");
            matrix.put("jieshao", "没有这个牌阵");
            return Backend.json(answer);
        }
        String cardtype = r.get("cardtype", "0");
        int size = "1".equals(cardtype) ? 36 : "2".equals(cardtype) ? 45
                : "1".equals(r.get("isfullmode")) && !"1".equals(r.get("force22")) ? 78 : 22;
        List<Integer> deck = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            deck.add(i);
        }
        Collections.shuffle(deck, RANDOM);

        JsonArray positions = spread.getAsJsonArray("positions");
        List<Map<String, Object>> cards = new ArrayList<>();
        List<Map<String, Object>> stored = new ArrayList<>();
        List<Map<String, Object>> result = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            JsonArray position = positions.get(i).getAsJsonArray();
            String idx = String.valueOf(i + 1);
            String desc = position.get(0).getAsString();
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("idx", idx);
            card.put("desc", desc);
            card.put("tips", desc);
            card.put("x", position.get(1).getAsString());
            card.put("y", position.get(2).getAsString());
            cards.add(card);

            // A free pick names its card and side; a picked number is a place in the shuffled deck.
            int index = deck.get(i);
            String side = "0".equals(cardtype) && RANDOM.nextBoolean() ? "1" : "0";
            for (int p = 0; p < picked.size(); p++) {
                // a pick without idx (the free-draw table's) stands at its place in the list
                JsonObject pick = picked.get(p).isJsonObject() ? picked.get(p).getAsJsonObject() : null;
                if (pick != null && (pick.has("idx") ? idx.equals(pick.get("idx").getAsString()) : p == i)) {
                    index = pick.get("index").getAsInt();
                    side = pick.get("position").getAsString();
                }
            }
            if (i < picked.size() && picked.get(i).isJsonPrimitive()) {
                index = deck.get((picked.get(i).getAsInt() + size - 1) % size);
            }
            if (index < 0 || index >= size) {
                return Backend.fail("牌不在这副牌中");
            }
            Map<String, Object> drawn = new LinkedHashMap<>();
            drawn.put("idx", idx);
            drawn.put("index", String.valueOf(index));
            drawn.put("position", side);
            stored.add(drawn);

            Map<String, Object> meaning = RecordPages.cardResult(cardtype, String.valueOf(index), side);
            Map<String, Object> one = new LinkedHashMap<>(drawn);
            one.put("name", meaning.get("name"));
            List<Map<String, Object>> infos = new ArrayList<>();
            for (Map<String, Object> info : castList(meaning.get("infos"))) {
                Map<String, Object> withJiepai = new LinkedHashMap<>(info);
                withJiepai.put("jiepai", "「" + desc + "」位置上的" + meaning.get("name") + "：" + info.get("content"));
                infos.add(withJiepai);
            }
            one.put("infos", infos);
            result.add(one);
        }

        String name = item.get("title").getAsString();
        Map<String, Object> record = RecordPages.newRecord(b, r.params, matrixid, name, cards, stored);
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> card : cards) {
            shown.add(new LinkedHashMap<>(card));
            shown.get(shown.size() - 1).put("remark", "-1");
        }
        matrix.put("record_id", String.valueOf(record.get("id")));
        matrix.put("jieshao", item.get("detailInfo").getAsString().replaceAll("<b>.*?</b>", "").replaceAll("<[^>]+>", ""));
        matrix.put("name", name);
        matrix.put("cards", shown);
        answer.put("result", result);
        return Backend.json(answer);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> castList(Object list) {
        return (List<Map<String, Object>>) list;
    }
}
