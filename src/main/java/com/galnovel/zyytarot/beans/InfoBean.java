/*
 * Serializable holder of one card's details: a list of InfoBeanItem rows, an image URL, a card
 * type string and an isUp flag, plus public fields read directly. InfoShowUtils uses the rows as
 * dialog lines and the image fields for the card picture.
 */
package com.galnovel.zyytarot.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一张牌的详细信息：牌面图片和一组标题、内容
 */
public class InfoBean implements Serializable {

	/**
	 * Returned by reference; InfoShowUtils hands it straight to the dialog's list adapter.
	 */
	private ArrayList<InfoBeanItem> infoItems = new ArrayList<InfoBeanItem>();

	/**
	 * Passed with the card type and image URL to TarotView.updateTarotImage when the details
	 * dialog adds the card picture.
	 */
	private int isUp = 0;

	private String cardType;

	private String imageUrl;

	private int theCardIndex;

	private int gameCardType;

	public String cardName;

	/** 大于0时可以打开这条占卜记录 */
	public int recordIdint = 0;

	/** 1表示可以查看全部解析 */
	public int isalljiexi = 0;

	public ArrayList<InfoBeanItem> getInfoItems() {
		return infoItems;
	}

	public void setInfoItems(final ArrayList<InfoBeanItem> infoItems) {
		this.infoItems = infoItems;
	}

	public int getIsUp() {
		return isUp;
	}

	public void setIsUp(final int isUp) {
		this.isUp = isUp;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(final String cardType) {
		this.cardType = cardType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTheCardIndex(final int theCardIndex) {
		this.theCardIndex = theCardIndex;
	}

	public void setGameCardType(final int gameCardType) {
		this.gameCardType = gameCardType;
	}
}
