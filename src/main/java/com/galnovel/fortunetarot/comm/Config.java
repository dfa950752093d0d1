package com.galnovel.fortunetarot.comm;

import android.content.Context;
import android.text.TextUtils;

import com.galnovel.fortunetarot.entity.DivinationItemEntity;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The spread catalogue ships as assets/divination/items.json, one entry per spread of every deck.
 */
public class Config {

    private static final String DIVINATION_ITEMS = "divination/items.json";

    /**
     * 牌阵id -> 牌阵资源 "cardtype#type#cardcount#picid#isbuy"; isbuy "1" means the spread has to
     * be bought, "0" that its group is free.
     */
    public static Map<String, String> sCardResMap = new HashMap<>();

    public static void initConfig() {
        for (DivinationItemEntity entity : readDivinationItems(PublicUtils.sCurrentContext)) {
            sCardResMap.put(entity.getInfoId(), entity.getCardres());
        }
    }

    /**
     * The spreads of one deck and group. A group name, when given, picks the group instead of its
     * type.
     */
    public static ArrayList<DivinationItemEntity> loadDivinationItems(Context context, int cardType, int type, String groupName) {
        ArrayList<DivinationItemEntity> items = new ArrayList<>();
        for (DivinationItemEntity entity : readDivinationItems(context)) {
            boolean inGroup = TextUtils.isEmpty(groupName) ? entity.getType() == type : groupName.equals(entity.getGroupName());
            if (entity.getCardType() == cardType && inGroup) {
                items.add(entity);
            }
        }
        return items;
    }

    private static DivinationItemEntity[] readDivinationItems(Context context) {
        DivinationItemEntity[] items = JsonUtils.jsonStringToEntity(PublicUtils.readAssetsFile(context, DIVINATION_ITEMS), DivinationItemEntity[].class);
        return items != null ? items : new DivinationItemEntity[0];
    }
}
