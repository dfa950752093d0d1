/*
 * Builds and shows a dialog anchored to the bottom of the screen, holding three, four or five
 * buttons that each report their index and a caller-supplied tag through ButtomMenuListener. show
 * inflates a layout picked by menuNum, labels and tags the buttons, and wires each click to call
 * the listener and then dismiss. It then sets the window's position and animation before showing
 * it. Each call makes a fresh dialog, and nothing is kept between calls.
 */
package com.galnovel.publicutils.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galnovel.publicutils.R;

/**
 * BottomMenu shows a menu dialog at the bottom of the screen
 * */
public class BottomMenu {
	
	public static void show(Context context, final ButtomMenuListener listener,
							String itemsName[], Object userTag ,int menuNum){
		
		final Dialog dlg = new Dialog(context, R.style.bottom_dialog_style);
		LayoutInflater inflater = (LayoutInflater) context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout;
		int menu[];
		// menuNum picks the layout: 5 and 3 give that many items, and any other value, such as 4
		// or 0, falls back to the four-item layout.
		if(menuNum == 5){
			layout = (LinearLayout)inflater.inflate(
    				R.layout.public_bottom_menu_5, null);
			menu = new int[]{R.id.bottom_menuitem01,R.id.bottom_menuitem02,
					R.id.bottom_menuitem03,R.id.bottom_menuitem04,
					R.id.bottom_menuitem05};
		}else if(menuNum == 3){
			layout = (LinearLayout)inflater.inflate(
    				R.layout.public_bottom_menu_3, null);
			menu = new int[]{R.id.bottom_menuitem01,R.id.bottom_menuitem02,
					R.id.bottom_menuitem03};
		}else{
			layout = (LinearLayout)inflater.inflate(
    				R.layout.public_bottom_menu, null);
			menu = new int[]{R.id.bottom_menuitem01,R.id.bottom_menuitem02,
					R.id.bottom_menuitem03,R.id.bottom_menuitem04};
		}
		Button closeButton = (Button)layout.findViewById(R.id.close_menu);
		closeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
    	for(int i=0;i< menu.length; i++){
    		// Each id in menu names a container, and the clickable part is the item_button inside
    		// it.
    		Button button =(Button)layout.findViewById(menu[i])
    							.findViewById(R.id.item_button);
    		if(itemsName != null){
    			// Extra names are ignored, and items past the end of itemsName keep the layout's
    			// own text, so two names on a five-item menu relabel only items 0 and 1.
    			if(itemsName.length>i)
    				button.setText(itemsName[i]);
    		}
    		// The index goes in the default tag and userTag under tag_one, so the shared click
    		// code reads both back from the tapped view; listener must be non-null by the time an
    		// item is tapped.
    		button.setTag(i);
    		button.setTag(R.id.tag_one, userTag);
    		button.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View itemview) {
					listener.itemClick((Integer)itemview.getTag(),
									itemview.getTag(R.id.tag_one));
					dlg.dismiss();
				}
    		});	
    	}
    	// A very large minimum width makes the wrap-content window stretch as wide as the dialog
    	// allows.
    	layout.setMinimumWidth(10000);
    	
    	Window window = dlg.getWindow();
    	window.setWindowAnimations(R.style.bottom_dialog_animation);
    	WindowManager.LayoutParams wl = window.getAttributes();
    	wl.x = 0;
    	wl.y = -1000;
    	// The attributes are applied before setContentView and show, so the dialog first appears
    	// already at the bottom with the slide animation.
    	wl.gravity = Gravity.BOTTOM;
    	wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
    	dlg.onWindowAttributesChanged(wl);
    	dlg.setCanceledOnTouchOutside(true);
    	dlg.setContentView(layout);
    	dlg.show();
	}
	
	public interface ButtomMenuListener{
		public void itemClick(int index, Object userTag);
	}
}
