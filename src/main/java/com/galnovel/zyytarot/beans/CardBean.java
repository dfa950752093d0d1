/*
 * Holds one card position of a spread: the card index, its x/y location, name, biaoti, content, a
 * queding value and the CardSprite drawn for it. GameDataer builds one per entry of the response's
 * cards array. It fills biaoti from desc, content from tips and queding from remark.
 */
package com.galnovel.zyytarot.beans;

import com.galnovel.zyytarot.CardSprite;

public class CardBean {

	private int cardIndex;

	private float locationX;

	private float locationY;

	private String name;

	private String biaoti;

	private String content;

	/**
	 * Stays -1 until set; GameDataer overwrites it with the integer parsed from remark.
	 */
	private int queding = -1;

	/**
	 * Null until a sprite is attached with setCardSprite.
	 */
	private CardSprite cardSprite = null;

	public int getQueding() {
		return queding;
	}

	public void setQueding(int queding) {
		this.queding = queding;
	}

	public String getBiaoti() {
		return biaoti;
	}

	public void setBiaoti(final String biaoti) {
		this.biaoti = biaoti;
	}

	public CardSprite getCardSprite() {
		return cardSprite;
	}

	public void setCardSprite(final CardSprite cardSprite) {
		this.cardSprite = cardSprite;
	}

	public int getCardIndex() {
		return cardIndex;
	}

	public void setCardIndex(final int cardIndex) {
		this.cardIndex = cardIndex;
	}

	public float getLocationX() {
		return locationX;
	}

	public void setLocationX(final float locationX) {
		this.locationX = locationX;
	}

	public float getLocationY() {
		return locationY;
	}

	public void setLocationY(final float locationY) {
		this.locationY = locationY;
	}

	public String getContent() {
		return content;
	}

	public void setContent(final String content) {
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

}
