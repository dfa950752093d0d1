/*
 * Draws one filled rectangle per CardBean. Each rectangle is centred at its location fraction of
 * the view's width and height, and all are sized from the view width.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galnovel.zyytarot.beans.CardBean;

import java.util.ArrayList;

/**
 * 牌阵缩略图：按每张牌的相对位置（占宽高的比例）画出牌位
 */
public class MatrixImageView extends View {

	/**
	 * setCardBeans replaces this list by reference and does not call invalidate, so new cards show
	 * at the next redraw.
	 */
	private ArrayList<CardBean> cardBeans = new ArrayList<CardBean>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MatrixImageView(Context context) {
		super(context);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCardBeans(ArrayList<CardBean> cardBeans) {
		this.cardBeans = cardBeans;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cardWidth = getWidth() / 8f;
		// Cards are an eighth of the width with a 3:5 shape. A 480x800 view gives 60x100px cards,
		// so a card at (0.5, 0.25) spans x 210 to 270 and y 150 to 250.
		float cardHeight = cardWidth * 5 / 3;
		paint.setColor(Color.rgb(0xE8, 0xC8, 0x6A));
		for (int i = 0; i < cardBeans.size(); i++) {
			CardBean bean = cardBeans.get(i);
			float cx = getWidth() * bean.getLocationX();
			float cy = getHeight() * bean.getLocationY();
			canvas.drawRect(cx - cardWidth / 2, cy - cardHeight / 2, cx + cardWidth / 2, cy + cardHeight / 2, paint);
		}
	}
}
