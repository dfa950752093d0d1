package com.galnovel.fortunetarot.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galnovel.fortunetarot.comm.App;
import com.galnovel.fortunetarot.entity.ArcanaCardGroup;
import com.galnovel.fortunetarot.entity.ArcanaCards;
import com.galnovel.fortunetarot.entity.VoiceGroup;
import com.galnovel.publicutils.PublicUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Card names, groups and meanings of the three decks (0 tarot, 1 Lenormand, 2 oracle), read from
 * the deck description assets/cards/&lt;type&gt;/&lt;type&gt;.info, which the card game reads too:
 * "zhName#enName#typeName@sTypeName#..." then, after each "△", cards separated by "#", each
 * "name@fileBase@name_eng@roma_num@constellation@name_for_icon@group@upright keywords@reversed
 * keywords@upright meaning@reversed meaning". A card's index is its place in the file.
 */
public class CardUtil {

    /**
     * 1 vibrates when a card is dragged out of the deck.
     */
    public static int sEnableVibration = 1;

    private static final HashMap<Integer, Deck> sDecks = new HashMap<>();

    private static class Deck {
        String[] groups = new String[0];
        ArrayList<String[]> cards = new ArrayList<>();
    }

    private static synchronized Deck getDeck(Context context, int cardType) {
        Deck deck = sDecks.get(cardType);
        if (deck == null) {
            deck = new Deck();
            String path = "cards/" + cardType + "/" + cardType + ".info";
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path), "UTF-8"))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String[] sections = sb.toString().split("△");
                String[] head = sections[0].split("#");
                deck.groups = Arrays.copyOfRange(head, 2, head.length);
                for (int i = 1; i < sections.length; i++) {
                    for (String card : sections[i].split("#")) {
                        deck.cards.add(card.split("@", -1));
                    }
                }
            } catch (IOException e) {
                Logger.e("CardUtil", path + ": " + e);
            }
            sDecks.put(cardType, deck);
        }
        return deck;
    }

    public static ArrayList<ArcanaCardGroup> getCardsInfo(int cardType) {
        Deck deck = getDeck(App.getInstance(), cardType);
        ArrayList<ArcanaCardGroup> groups = new ArrayList<>();
        String groupIndex = null;
        for (int i = 0; i < deck.cards.size(); i++) {
            String[] f = deck.cards.get(i);
            if (!f[6].equals(groupIndex)) {
                groupIndex = f[6];
                String[] names = deck.groups[Integer.parseInt(groupIndex)].split("@");
                groups.add(new ArcanaCardGroup(names[0], names[1]));
            }
            groups.get(groups.size() - 1).getCards().add(new ArcanaCards(f[0], String.valueOf(i), f[2], f[3], f[4], f[5]));
        }
        return groups;
    }

    public static String[] getCardNames(int cardType) {
        Deck deck = getDeck(App.getInstance(), cardType);
        String[] names = new String[deck.cards.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = deck.cards.get(i)[0];
        }
        return names;
    }

    /**
     * The keywords, or else the meaning, of a card. isUp 1 is a reversed card; cards without
     * reversed texts (Lenormand, oracle) give their only ones.
     */
    public static String getPaiInfos(Activity activity, int cardType, int cardIndex, int isUp, boolean keywords) {
        String[] f = getDeck(activity, cardType).cards.get(cardIndex);
        int k = keywords ? 7 : 9;
        if (isUp == 1 && !TextUtils.isEmpty(f[k + 1])) {
            k++;
        }
        return f[k];
    }

    /**
     * The sound groups of assets/voices.json.
     */
    public static ArrayList<VoiceGroup> getVoices() {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(App.getInstance().getAssets().open("voices.json"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Logger.e("CardUtil", "voices.json: " + e);
        }
        VoiceGroup[] groups = JsonUtils.jsonStringToEntity(sb.toString(), VoiceGroup[].class);
        return groups == null ? new ArrayList<VoiceGroup>() : new ArrayList<>(Arrays.asList(groups));
    }

    /**
     * The picture of a spread: the bundled one if there is one, else the server's.
     */
    public static String getMatrixIcon(String matrixid) {
        String path = "cardarrayinfo/cardimgs_with_num/" + matrixid + ".png";
        if (PublicUtils.isAssetFileExists(App.getInstance(), path)) {
            return "file:///android_asset/" + path;
        }
        return PublicUtils.getWebMatrixImgIcon(matrixid);
    }
}
