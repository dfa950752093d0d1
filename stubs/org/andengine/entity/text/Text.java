// Plain stand-in for AndEngine, written from the app's calls: keeps its string; its size is estimated from the font size (a CJK character is one size wide, others 0.6).
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private final Font mFont;
	private final TextOptions mTextOptions;
	private CharSequence mText;

	public Text(float pX, float pY, Font pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), new TextOptions(), pVertexBufferObjectManager);
	}

	public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum, TextOptions pTextOptions,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		mTextOptions = pTextOptions;
		setText(pText);
	}

	public CharSequence getText() {
		return mText;
	}

	/** Unlike the engine, a text longer than the first one is accepted. */
	public void setText(CharSequence pText) {
		mText = pText;
		int lines = 0;
		float size = mFont.getSize(), widest = 0;
		boolean wrap = mTextOptions.mAutoWrap != AutoWrap.NONE;
		for (String paragraph : pText.toString().split("\n", -1)) {
			float lineWidth = 0;
			lines++;
			for (int i = 0; i < paragraph.length(); i++) {
				float charWidth = paragraph.charAt(i) >= 0x2E80 ? size : size * 0.6f;
				if (wrap && lineWidth > 0 && lineWidth + charWidth > mTextOptions.mAutoWrapWidth) {
					lines++;
					widest = Math.max(widest, lineWidth);
					lineWidth = 0;
				}
				lineWidth += charWidth;
			}
			widest = Math.max(widest, lineWidth);
		}
		float width = wrap ? mTextOptions.mAutoWrapWidth : widest;
		setSize(width, lines * mFont.getLineHeight() + (lines - 1) * mTextOptions.mLeading);
	}

	public void setLeading(float pLeading) {
		mTextOptions.mLeading = pLeading;
		setText(mText);
	}
}
