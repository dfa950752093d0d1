/*
 * Wraps a ButtonSprite in a same-sized Rectangle whose own fill is made transparent, so what shows
 * is the sprite with a Text label centred over it. The button's size is captured once at
 * construction. setText re-centres the label against that size, and setEnable uses it to restore
 * the size after collapsing to zero. Tags live on the wrapped sprite, not on the rectangle.
 */
package com.galnovel.zyytarot;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AndengineButton extends Rectangle{
	private Text text = null;
	/**
	 * Original width and height, kept so setEnable can restore them after setting the size to 0.
	 */
	private float buttonWidth = 0;
	private float buttonHeight = 0;
	private ButtonSprite mButtonSprite = null;
	
	public AndengineButton(ButtonSprite bgButtonSprite, float pX,
			float pY, Font pFont, String pText,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, bgButtonSprite.getWidth(), bgButtonSprite.getHeight(), pVertexBufferObjectManager);
		
		mButtonSprite  = bgButtonSprite;
		
		text = new Text(0, 0, pFont, pText, pVertexBufferObjectManager);
		
		this.buttonWidth = bgButtonSprite.getWidth();
		this.buttonHeight = bgButtonSprite.getHeight();
		
		/**
		 * init the text position
		 */
		text.setPosition((buttonWidth-text.getWidth())/2, (buttonHeight- text.getHeight())/2);
		
		this.setAlpha(0);
		
		this.attachChild(bgButtonSprite);
		this.attachChild(text);
	}
	
	public void setText(String newText){
		
		text.setText(newText);
		
		// The label width changes with the new string, so the offset is recomputed from the stored
		// size.
		float textPositionX = (buttonWidth - text.getWidth())/2;
		float textPositionY = (buttonHeight - text.getHeight())/2;
		
		text.setPosition(textPositionX, textPositionY);
	}
	
	public void setEnable(boolean enable){
		this.setVisible(enable);
		if(enable){
			this.setSize(buttonWidth, buttonHeight);
			mButtonSprite.setSize(buttonWidth, buttonHeight);
		}else{
			// Collapsing both the rectangle and the sprite to 0x0 leaves the hidden button with no
			// area.
			this.setSize(0, 0);
			mButtonSprite.setSize(0, 0);
		}
		mButtonSprite.setEnabled(enable);
	}
	
	public void setAndengineButtonTag(int pTag){
		mButtonSprite.setTag(pTag);
	}
	
	public int getAndengineButtonTag(int pTag){
		// Returns the tag stored on the wrapped sprite by setAndengineButtonTag.
		return mButtonSprite.getTag();
	}
}
