/*
 * Card view that fills its tarot_pic_content child with a card image and can show it upside down.
 * Images come either from PublicUtils' image loader, whose callback applies a late load only if
 * the view's tag still equals the image URL, or straight from the assets. tagKey remembers the key
 * so recycle can release that loaded image. The child views are looked up on each update, so they
 * must exist before updateTarotImage is called.
 */
package com.galnovel.zyytarot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.utils.Utils;
import com.tarot.tarotreading.R;

public class TarotView extends FrameLayout  {
	
	private Context mContext = null ;
	private String tagKey = null ;
	private ImageView tarot_pic_bg = null ;
	private ImageView tarot_pic_content = null ;
	public TarotView(Context context) {
		super(context);
	}
	
	public TarotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TarotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	public void updateTarotImage(Context context,String picurl,String picType,int reverse){
		updateTarotImage(context,picurl,picType,reverse,null) ;
	}

	/**
	 * Picks the image source from picType via Utils.isSdCard. A null result from the loader or
	 * from the assets hides the content image; reverse 1 turns the whole view 180 degrees.
	 */
	public void updateTarotImage(Context context,final String picurl,String picType, int reverse, final Handler handler){
		
		mContext = context ;
		tarot_pic_content = (ImageView)findViewById(R.id.tarot_pic_content) ;
		tarot_pic_bg = (ImageView)findViewById(R.id.tarot_pic_bg) ;
		tagKey = picurl ;
		
		if(Utils.isSdCard(picType)){
			StringBuffer path = new StringBuffer(picType) ;
			
			Drawable drawable = PublicUtils.getImageLoader(mContext).loadDrawable(0, picurl, new PublicImageLoader.ImageCallback() {

				@Override
				public void loadProgress(int loc,String jindu, String imageUrl) {
				}

				@Override
				public void imageLoaded(int loc,Drawable imageDrawable, String imageUrl) {
					// The callback may fire after the view is reused, so it compares the view's
					// own tag with the loaded URL; a view without a tag ignores the result.
					String tag = (String) getTag() ;
					if(imageDrawable!=null && tag!=null && tag.equals(imageUrl)){
						tarot_pic_content.setVisibility(View.VISIBLE);
						tarot_pic_content.setBackgroundDrawable(imageDrawable);
					}
				}

			}, false, picurl) ;
			
			if(drawable==null){
				tarot_pic_content.setVisibility(View.GONE);
			}else{
				tarot_pic_content.setVisibility(View.VISIBLE);
				tarot_pic_content.setBackgroundDrawable(drawable);
			}
			
		}else{
			
			Bitmap bitmap = Utils.loadImageFromAssetsFile(mContext, picurl) ;
			if(bitmap==null){
				tarot_pic_content.setVisibility(View.GONE);
			}else{
				tarot_pic_content.setVisibility(View.VISIBLE);
				tarot_pic_content.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
			}

		}
		
		if(reverse==1){

			// Before API 11 setRotation is not available, so a zero-length rotation animation with
			// fillAfter keeps the view turned.
			if(Build.VERSION.SDK_INT<11){
				RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f,
			            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
			            0.5f);
				rotateAnimation.setDuration(0);
				rotateAnimation.setFillAfter(true) ;
				startAnimation(rotateAnimation);
			}else{
				setRotation(180);
			}

		}
	}
	
	/**
	 * Only binds the child views and sets the recycle key to tag; it loads no image.
	 */
	public void updateTarotImage(Context context,final String picurl,String picType,String tag){
		
		mContext = context ;
		tarot_pic_content = (ImageView)findViewById(R.id.tarot_pic_content) ;
		tarot_pic_bg = (ImageView)findViewById(R.id.tarot_pic_bg) ;
		tagKey = tag ;


		
	}
	
	
	/**
	 * Releases the image cached under tagKey; does nothing before any updateTarotImage call.
	 */
	public void recycle(){
		if(tagKey!=null){
			PublicUtils.getImageLoader(mContext).recycle(tagKey) ;
		}

	}
	

}
