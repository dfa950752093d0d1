/*
 * An AndEngine Sprite for one tarot card, holding the card's state during a reading. That state
 * covers its CardType, flags for opened, chosen, placed and last-drawn, the Text labels and
 * opened-face Sprite linked to it, the position saved before the choosing step, and its index in
 * the DivineBean. Each setter only stores a value; moving, attaching or showing entities is done
 * by the caller. Two cards are equal when their AndEngine tags match, so tags should be unique per
 * card.
 */
package com.galnovel.zyytarot;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.vbo.ISpriteVertexBufferObject;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CardSprite extends Sprite{
	
	/** 卡牌类型：如愚者*/
	private CardType cardType = null;
	/** 卡牌是否被打开*/
	private boolean isOpened = false;
	/** 卡牌是否被选中*/
	private boolean isChoose = false;
	/** 卡牌是否被放置到卡位*/
	private boolean isPlaced = false;
	/** 是否是最后一张抽出来的*/
	private boolean isLast = false;
	/** 卡牌排序索引标签Text*/
	private Text cardIndexText;
	/** 卡牌被打开后显示的Sprite*/
	private Sprite openedCardSprite = null;
	/** 卡牌标题Text*/
	private Text cardBiaoti;
	/** 卡牌间隔*/
	private float cardMargin;
	/** 选牌阶段选取的卡牌开始点X*/
	private float beforeChooseX;
	/** 选牌阶段选取的卡牌开始点Y*/
	private float beforeChooseY;
	/** 卡牌在DivineBean中的索引*/
	private int cardIndexInDivineBean;

	/**
	 * Sizes the sprite to the texture region and builds its vertex buffer with DrawType.STATIC.
	 */
	public CardSprite(final float pX, final float pY, final ITextureRegion pTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion,
				pVertexBufferObjectManager, DrawType.STATIC);
	}
	
	/**
	 * Takes an explicit size and a vertex buffer object supplied by the caller instead of building
	 * one.
	 */
	public CardSprite(final float pX, final float pY,
			final float pWidth, final float pHeight, 
			final ITextureRegion pTextureRegion,
			final ISpriteVertexBufferObject pSpriteVertexBufferObject) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pSpriteVertexBufferObject);
	}

	public CardType getCardType() {
		return cardType;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	public boolean isOpened() {
		return isOpened;
	}

	public void setOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}

	public Text getCardIndexText() {
		return cardIndexText;
	}

	public void setCardIndexText(Text cardIndexText) {
		this.cardIndexText = cardIndexText;
	}

	public Sprite getOpenedCardSprite() {
		return openedCardSprite;
	}

	public void setOpenedCardSprite(Sprite openedCardSprite) {
		// Only keeps the reference; the opened sprite is not attached to this card or to any scene
		// here.
		this.openedCardSprite = openedCardSprite;
	}

	public Text getCardBiaoti() {
		return cardBiaoti;
	}

	public void setCardBiaoti(Text cardBiaoti) {
		this.cardBiaoti = cardBiaoti;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public float getCardMargin() {
		return cardMargin;
	}

	public void setCardMargin(float cardMargin) {
		this.cardMargin = cardMargin;
	}

	public float getBeforeChooseX() {
		return beforeChooseX;
	}

	public void setBeforeChooseX(float beforeChooseX) {
		// Paired with beforeChooseY so the caller can hold on to the card's starting point when it
		// is picked.
		this.beforeChooseX = beforeChooseX;
	}

	public float getBeforeChooseY() {
		return beforeChooseY;
	}

	public void setBeforeChooseY(float beforeChooseY) {
		this.beforeChooseY = beforeChooseY;
	}

	public boolean isPlaced() {
		return isPlaced;
	}

	public void setPlaced(boolean isPlaced) {
		this.isPlaced = isPlaced;
	}

	public boolean isChoose() {
		return isChoose;
	}

	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
	
	/**
	 * Only the tag is compared: a card tagged 3 equals any other CardSprite tagged 3, whatever its
	 * type, flags or position.
	 */
	@Override
	public boolean equals(Object o) {
		
		if(o instanceof CardSprite){
			CardSprite sprite = (CardSprite)o;
			return sprite.getTag()==this.getTag();
		}else {
			return false;
		}
	}

	public int getCardIndexInDivineBean() {
		return cardIndexInDivineBean;
	}

	public void setCardIndexInDivineBean(int cardIndexInDivineBean) {
		// Links this sprite back to its entry in the DivineBean, so it has to match that bean's
		// ordering.
		this.cardIndexInDivineBean = cardIndexInDivineBean;
	}
}
