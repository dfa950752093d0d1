/*
 * Shows a dialog at the bottom of the screen with a scrolling list of string choices and passes
 * the tapped choice's position and text to ChooseMenuListener. The resource overload turns a
 * string array into a list and defers to the list overload. The list overload builds the dialog,
 * hands the list, the highlighted index and one shared click handler to ChooseMenuListAdapter, and
 * positions the window just as BottomMenu does.
 */
package com.galnovel.publicutils.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galnovel.publicutils.R;

import java.util.ArrayList;

/**
 * ChooseMenu shows a list of choices in a dialog at the bottom of the screen
 * */
public class ChooseMenu {

	public static void show(Context context, ChooseMenuListener listener, int
			listId, int selected){
		Resources res=context.getResources();
		// Copies the string array into an ArrayList so both entry points share one code path.
		String[] menuItems=res.getStringArray(listId);
		ArrayList<String> menulist = new ArrayList<String>();
		for(String m : menuItems){
			menulist.add(m);
		}
		show(context, listener, menulist, selected);
	}
	
	public static void show(Context context, final ChooseMenuListener menuListener,
                            final ArrayList<String> itemBeans, int selected){
		
		final Dialog dlg = new Dialog(context, R.style.bottom_dialog_style);
		LayoutInflater inflater = (LayoutInflater) context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(
    				R.layout.public_choose_menu, null);
		ListView plist=(ListView) layout.
				findViewById(R.id.menu_listview);
		
		View.OnClickListener menuItemListener =  new View.OnClickListener() {
			@Override
			public void onClick(View itemButton) {
				// The adapter stores each row's position under tag_one in getView, and that
				// position indexes itemBeans to give the listener both the index and its text.
				int position =(Integer) itemButton.getTag(R.id.tag_one);
				String temp =itemBeans.get(position);
				menuListener.itemClick(position, temp);
				dlg.dismiss();
			}
		};
		
		ChooseMenuListAdapter click_album_adapter = 
    			new ChooseMenuListAdapter(context, menuItemListener, itemBeans,selected);
    	plist.setAdapter(click_album_adapter);
		
		Button closeButton = (Button)layout.findViewById(R.id.close_menu);
		closeButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
    	layout.setMinimumWidth(10000);
    	
    	Window window = dlg.getWindow();
    	window.setWindowAnimations(R.style.bottom_dialog_animation);
    	WindowManager.LayoutParams wl = window.getAttributes();
    	wl.x = 0;
    	wl.y = -1000;
    	wl.gravity = Gravity.BOTTOM;
    	wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
    	dlg.onWindowAttributesChanged(wl);
    	dlg.setCanceledOnTouchOutside(true);
    	dlg.setContentView(layout);
    	dlg.show();
	}
	
	public interface ChooseMenuListener{
		public void itemClick(int postion, Object userTag);
	}
}
