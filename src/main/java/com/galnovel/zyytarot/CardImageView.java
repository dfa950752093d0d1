/*
 * An ImageView that, on every draw, rotates the canvas about its centre by the angle from
 * setCardRotation and paints a card from the app's assets. The assets are opened through the
 * Context kept by each constructor. When isKindImage is true, the asset named by imageName fills
 * the whole view. Otherwise a fixed card-back image fills the view and the imageName asset is
 * drawn inset inside it. Both streams are opened again on each onDraw and closed afterwards.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CardImageView extends ImageView {
	
	/** 判断是用一张Assets中图片渲染但资源*/
	private boolean isKindImage = false;
	private Context mContext = null;
	/**
	 * Rotation in degrees, applied about the view's centre in onDraw.
	 */
	private float rationDegree = 0;

	public Context getmContext() {
		return mContext;
	}

	public boolean isKindImage() {
		return isKindImage;
	}

	public void setKindImage(boolean isKindImage) {
		this.isKindImage = isKindImage;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/** Assets中图片的路径和名字*/
	private String imageName;
	
	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public CardImageView(Context context) {
		super(context);
		mContext = context;
	}

	public CardImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public CardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public void setCardRotation(float rationDegree) {
		this.rationDegree = rationDegree;
		// Requests a redraw so the new angle is used on the next onDraw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// save and restore keep the rotation from affecting anything drawn on this canvas after
		// the card.
		canvas.save();
		canvas.rotate(rationDegree, this.getWidth()/2, this.getHeight()/2);
		drawCardRect(canvas, new Paint());
		canvas.restore();
	}

	private void drawCardRect(Canvas canvas, Paint paint) {
		InputStream inSteam = null;
		InputStream inSteam2 = null;
		try {
			inSteam = mContext.getAssets().open("pic/tarot_card_bg.png");
			// imageName is opened on every draw, so it must name an asset before the view is
			// drawn.
			inSteam2 = mContext.getAssets().open(this.imageName);
			
			BitmapDrawable bitmapDrawable = (BitmapDrawable)this.getDrawable();
			if(bitmapDrawable!=null && !bitmapDrawable.getBitmap().isRecycled())
				bitmapDrawable.getBitmap().recycle();	
			
			Rect mRect = new Rect(0, 0, this.getWidth(), this.getHeight());
			
			if(isKindImage)
				canvas.drawBitmap(BitmapFactory.decodeStream(inSteam2), null, mRect, paint);
			else {
				// 卡面图片内缩17像素绘制在卡背边框之内
				Rect imageRect = new Rect(17, 17, this.getWidth() - 17, this.getHeight() - 17);
				
				// The background is drawn first so that the face bitmap lands on top of it.
				canvas.drawBitmap(BitmapFactory.decodeStream(inSteam), null, mRect, paint);
				canvas.drawBitmap(BitmapFactory.decodeStream(inSteam2), null, imageRect, paint);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}catch(Error e){
			e.printStackTrace();
		} finally {
			// The finally block closes both streams whether or not decoding succeeded.
			closeStream(inSteam);
			closeStream(inSteam2);
		}
	}

	private static void closeStream(InputStream in) {
		// A null stream means that open never succeeded for it, so there is nothing to close.
		if (in == null)
			return;
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
