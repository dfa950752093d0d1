/*
 * Builds a focusable PopupWindow holding one TextView per string, stacked vertically, and shows it
 * below the anchor aligned to its end edge. Each item's R.id.tag_one tag holds its 0-based index.
 * A click first dismisses the popup and then passes the item view to the caller's listener, which
 * reads that tag to know which item was chosen.
 */
package com.galnovel.publicutils.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovel.publicutils.R;

import java.util.ArrayList;

/**
 * 锚点下方弹出的菜单列表。点击项的 tag_one 为它的序号
 */
public class PublicPopListWindow {

	private PopupWindow mPopupWindow = null;
	private View mAnchor = null;

	public PublicPopListWindow(Activity activity, View anchor, ArrayList<String> items, final View.OnClickListener listener) {
		mAnchor = anchor;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(activity.getResources().getColor(R.color.public_popbg_color));
		// 12dp in pixels; items get twice this on the left and right, e.g. 36px and 72px at
		// density 3.0.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
		// The last argument makes the window focusable, so it takes focus from the activity while
		// it is shown.
		mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		for (int i = 0; i < items.size(); i++) {
			TextView item = new TextView(activity);
			item.setText(items.get(i));
			item.setTextColor(activity.getResources().getColor(R.color.public_textcolor));
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			item.setPadding(padding * 2, padding, padding * 2, padding);
			item.setTag(R.id.tag_one, i);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					listener.onClick(v);
				}
			});
			layout.addView(item);
		}
		// A non-null background drawable together with setOutsideTouchable lets a tap outside the
		// window dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOutsideTouchable(true);
	}

	public void show() {
		mPopupWindow.showAsDropDown(mAnchor, 0, 0, Gravity.END);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
