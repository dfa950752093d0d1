/*
 * A focusable popup that closes on an outside touch; setMenuItems makes each given view, on click,
 * report the popup's type and the view's tag to the listener, then dismiss the popup.
 */
package com.galnovel.zyytarot.views;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class  TarotPopupWindow extends PopupWindow {
	
	private TarotPopupWindowItemListener listener = null;
	private int type = 0;
	private int windowTag = 0;
	
	public TarotPopupWindow(Context context, TarotPopupWindowItemListener listener, int type) {
		super(context); 
		this.listener = listener;
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.type = type;
	}
	
	public int getWindowTag() {
		return windowTag;
	}

	public void setWindowTag(int windowTag) {
		this.windowTag = windowTag;
	}

	/**
	 * Each view's tag must be an Integer; another type makes the cast in onClick throw.
	 */
	public void setMenuItems(View... views){
		for(int i=0;i<views.length;i++){
			views[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					if(listener!= null){
						listener.itemAction(type, (Integer)v.getTag());	
					}
					TarotPopupWindow.this.dismiss();
				}
				
			});
		}
	}
}
