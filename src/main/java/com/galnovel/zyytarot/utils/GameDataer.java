/*
 * Parses the game_data response into a DivineBean holding the spread (record id, jieshao text,
 * name and card positions) and a map of drawn cards keyed by their idx. analyseBean reads the
 * matrix object first and stops after the record id and jieshao when the id is -1. Otherwise it
 * rebuilds the card list and then the card-type map from the result array. Any parse error is
 * printed and ends parsing, leaving whatever was filled so far.
 */
package com.galnovel.zyytarot.utils;

import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.CardType;
import com.galnovel.zyytarot.beans.CardBean;
import com.galnovel.zyytarot.beans.DivineBean;
import com.galnovel.zyytarot.beans.InfoBeanItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameDataer extends HttpRetBean {

	public static final int TAG = 1;

	public DivineBean mDivineBean = null;

	/**
	 * Keyed by each result entry's idx, not by its card index.
	 */
	public HashMap<Integer, CardType> mCardTyps;

	public GameDataer() {
		mDivineBean = new DivineBean();
		mCardTyps = new HashMap<Integer, CardType>();
	}

	@Override
	public void analyseBean(final byte[] responseBody) {
		// Maps a card index from 0 to 77 to the card's name, covering all 78 cards: 22 major
		// arcana, then cups, wands, pentacles and swords with fourteen each.
		final HashMap<String,String> cardmaps = new HashMap<String,String>(){{
				this.put("0", "TheFool");
				this.put("1", "TheMagician");
				this.put("2", "TheHighPriestess");
				this.put("3", "TheEmpress");
				this.put("4", "TheEmperor");
				this.put("5", "TheHierophant");
				this.put("6", "Thelovers");
				this.put("7", "TheChariot");
				this.put("8", "Strength");
				this.put("9", "TheHermit");
				this.put("10", "TheWheelofFortune");
				this.put("11", "Justice");
				this.put("12", "TheHangedMan");
				this.put("13", "Death");
				this.put("14", "Temperance");
				this.put("15", "TheDevil");
				this.put("16", "TheTower");
				this.put("17", "TheStar");
				this.put("18", "TheMoon");
				this.put("19", "TheSun");
				this.put("20", "Judgement");
				this.put("21", "TheWorld");				
				this.put("22", "AceOfCups");
				this.put("23", "TwoOfCups");
				this.put("24", "ThreeOfCups");
				this.put("25", "FourOfCups");
				this.put("26", "FiveOfCups");
				this.put("27", "SixOfCups");
				this.put("28", "SevenOfCups");
				this.put("29", "EightOfCups");
				this.put("30", "NineOfCups");
				this.put("31", "TenOfCups");
				this.put("32", "PageOfCups");
				this.put("33", "KnightOfCups");
				this.put("34", "QueenOfCups");
				this.put("35", "KingOfCups");				
				this.put("36", "AceOfWands");
				this.put("37", "TwoOfWands");
				this.put("38", "ThreeOfWands");
				this.put("39", "FourOfWands");
				this.put("40", "FiveOfWands");
				this.put("41", "SixOfWands");
				this.put("42", "SevenOfWands");
				this.put("43", "EightOfWands");
				this.put("44", "NineOfWands");
				this.put("45", "TenOfWands");
				this.put("46", "PageOfWands");
				this.put("47", "KnightOfWands");
				this.put("48", "QueenOfWands");
				this.put("49", "KingOfWands");				
				this.put("50", "AceOfPentacles");
				this.put("51", "TwoOfPentacles");
				this.put("52", "ThreeOfPentacles");
				this.put("53", "FourOfPentacles");
				this.put("54", "FiveOfPentacles");
				this.put("55", "SixOfPentacles");
				this.put("56", "SevenOfPentacles");
				this.put("57", "EightOfPentacles");
				this.put("58", "NineOfPentacles");
				this.put("59", "TenOfPentacles");
				this.put("60", "PageOfPentacles");
				this.put("61", "KnightOfPentacles");
				this.put("62", "QueenOfPentacles");
				this.put("63", "KingOfPentacles");				
				this.put("64", "AceOfSwords");
				this.put("65", "TwoOfSwords");
				this.put("66", "ThreeOfSwords");
				this.put("67", "FourOfSwords");
				this.put("68", "FiveOfSwords");
				this.put("69", "SixOfSwords");
				this.put("70", "SevenOfSwords");
				this.put("71", "EightOfSwords");
				this.put("72", "NineOfSwords");
				this.put("73", "TenOfSwords");
				this.put("74", "PageOfSwords");
				this.put("75", "KnightOfSwords");
				this.put("76", "QueenOfSwords");
				this.put("77", "KingOfSwords");							
		}};

		
		try {
			// Decodes the bytes with the platform default charset, then passes the text through
			// PublicUtils.JSONTokener before building the object.
			final String json = new String(responseBody);

			final String json_s = PublicUtils.JSONTokener(json);
			final JSONObject mObject = new JSONObject(json_s);

			final JSONObject matrix = mObject.getJSONObject("matrix");
			// record_id is kept as a string; GameDataUtils.updateRecord parses it later.
			mDivineBean.setRecordId(matrix.getString("record_id"));
			mDivineBean.setJianjie(matrix.getString("jieshao"));

			// With record id -1, the name, cards and types are left untouched.
			if ("-1".equals(mDivineBean.getRecordId())) {
				return;
			}

			mDivineBean.setName(matrix.getString("name"));

			// Cleared so a repeated call does not append to an earlier card list.
			mDivineBean.getCards().clear();

			JSONArray cardsArray = null;
			CardBean slideMenuItem = null;
			JSONObject onecard = null;

			cardsArray = matrix.getJSONArray("cards");
			for (int i = 0; i < cardsArray.length(); i++) {
				slideMenuItem = new CardBean();
				onecard = cardsArray.getJSONObject(i);
				slideMenuItem.setCardIndex(onecard.getInt("idx"));
				slideMenuItem.setBiaoti(onecard.getString("desc"));
				// When YUYAN is 0, the tips text goes through PublicUtils.toLong; otherwise it is
				// stored as received.
				if (PublicUtils.YUYAN == 0) {
					slideMenuItem.setContent(PublicUtils.toLong(onecard
							.getString("tips")));
				} else {
					slideMenuItem.setContent(onecard.getString("tips"));
				}
				// x and y arrive as strings and are parsed to floats; a non-numeric value throws
				// and stops parsing of the remaining cards.
				slideMenuItem.setLocationX(Float.parseFloat(onecard
						.getString("x")));
				slideMenuItem
						.setLocationY(Float.parseFloat(onecard.getString("y")));
				slideMenuItem.setQueding(Integer.parseInt(onecard
						.getString("remark")));
				mDivineBean.getCards().add(slideMenuItem);
			}

			// Cleared for the same reason as the card list, before the result array is read.
			mCardTyps.clear();
			CardType type = null;
			final JSONArray resultArray = mObject.getJSONArray("result");
			for (int ki = 0; ki < resultArray.length(); ki++) {
				type = new CardType();
				final JSONObject kindObject = resultArray.getJSONObject(ki);
				type.setTypeName(kindObject.getString("name"));
				// For index 5 the tag becomes c5 and cardName becomes TheHierophant.
				type.setStrTag("c" + kindObject.getInt("index"));
				type.setTheCardIndex(kindObject.getInt("index"));
				type.cardName = cardmaps.get(String.valueOf(kindObject.getInt("index")));
				
				// position is optional and defaults to 0 when absent.
				type.setIsUp(kindObject.optInt("position", 0));

				System.out.println("@@@-->>>GameDataer getIsUp>>>"+type.getIsUp());
				// Each info entry keeps title, content and jiepai; title and content follow the
				// same YUYAN rule as the card tips.
				final JSONArray others = kindObject.getJSONArray("infos");
				for (int hi = 0; hi < others.length(); hi++) {
					final JSONObject other = others.getJSONObject(hi);
					final InfoBeanItem infoBeanItem = new InfoBeanItem();
					if (PublicUtils.YUYAN == 0) {
						infoBeanItem.setTitle(PublicUtils.toLong(other
								.getString("title")));
						infoBeanItem.setContent(PublicUtils.toLong(other
								.getString("content")));
					} else {
						infoBeanItem.setTitle(other.getString("title"));
						infoBeanItem.setContent(other.getString("content"));
					}
					infoBeanItem.setJiepai(other.getString("jiepai"));
					type.infoBean.getInfoItems().add(infoBeanItem);
				}
				// A repeated idx replaces the earlier entry for that key.
				mCardTyps.put(kindObject.getInt("idx"), type);
			}

		} catch (final Exception e) {
			e.printStackTrace();
		}

	}

}
