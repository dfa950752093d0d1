/*
 * A Serializable description of one drawn tarot card. It holds a resource index, a string tag, a
 * type name, its slot in the spread, its name, an upright or reversed flag and an InfoBean with
 * its meaning. Equality depends only on strTag. toString writes the resource index and the flag
 * joined by "#".
 */
package com.galnovel.zyytarot;

import com.galnovel.zyytarot.beans.InfoBean;

import java.io.Serializable;

public class CardType implements Serializable{
	
	private int cardResIndex; //加载资源的全局正代码
	private String strTag; //加载资源的特定（大阿卡纳和小阿卡纳转换）
	private String typeName; //卡片类型
	private int theCardIndex; //在那个牌阵下标
	public String cardName; //卡片名称
	private int isUp = 0; //正逆位标记，默认0
	public InfoBean infoBean = new InfoBean(); //卡片的意义解析Bean

	public int getTheCardIndex() {
		return theCardIndex;
	}
	public void setTheCardIndex(int theCardIndex) {
		this.theCardIndex = theCardIndex;
	}
	public int getCardResIndex() {
		return cardResIndex;
	}
	public void setCardResIndex(int cardResIndex) {
		this.cardResIndex = cardResIndex;
	}
	
	public CardType(){
		
	}
	
	/**
	 * imageType is stored as the isUp flag.
	 */
	public CardType(int cardResId, int imageType, String strTag){
		this.cardResIndex = cardResId;
		this.isUp = imageType;
		this.strTag = strTag;
	}
	
	/**
	 * strTag is left null, and equals treats any two cards with a null tag as equal.
	 */
	public CardType(int cardResId, int imageType){
		this.cardResIndex = cardResId;
		this.isUp = imageType;
	}
	
	public String getStrTag() {
		return strTag;
	}
	public void setStrTag(String strTag) {
		this.strTag = strTag;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getIsUp() {
		return this.isUp;
	}
	
	public void setIsUp(int reverseType) {
		this.isUp = reverseType;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof CardType)){
			return false;
		}
		CardType other = (CardType)o;
		// This comparison handles null: two null tags match, while a null tag against a non-null
		// tag does not.
		return strTag == null ? other.strTag == null : strTag.equals(other.strTag);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// For example, resource index 12 with isUp 1 gives "12#1".
		buffer.append(this.cardResIndex).append("#").append(this.isUp);
		return buffer.toString();
	}
}
