/*
 * Fragment showing a list of three menu entries whose labels come from string resources.
 * onCreateView keeps the inflater and creates the shared click listener. onActivityCreated then
 * builds the adapter, which needs both, so that order must hold. A tap on a row reads the row's
 * position from its tag and asks the host activity to run menuAction with it. It then records the
 * position as selectedIndex and redraws the list.
 */
package com.galnovel.zyytarot.slider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnovel.zyytarot.TartorMainActivity;
import com.tarot.tarotreading.R;

public class MenuListFragment extends Fragment {

	public static final MenuListFragment newInstance() {
		final MenuListFragment f = new MenuListFragment();
		return f;
	}

	private ListView menuListView = null;
	private LayoutInflater mInflater = null;

	private ItemClickListener itemClickListener = null;

	private MenuListAdapter menuListAdapter = null;

	/**
	 * One label resource per row; getCount returns this length, so adding an id adds a row.
	 */
	private int[] itemNames = new int[] { R.string.tarot_menu_item01,
			R.string.tarot_menu_item02, R.string.tarot_menu_item03 };

	class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View view) {
			// This is the position stored by getView under tag_one; the host activity must be a
			// TartorMainActivity or the cast fails.
			final int index = (Integer) (view.getTag(R.id.tag_one));
			((TartorMainActivity) getActivity()).menuAction(index);
			selectedIndex = index;
			menuListAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		this.mInflater = inflater;
		itemClickListener = new ItemClickListener();

		return inflater.inflate(R.layout.menu_list, null);
	}

	private ImageView left_menu_imageviewicon = null;

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		left_menu_imageviewicon = (ImageView) getView().findViewById(
				R.id.left_menu_imageviewicon);
		menuListView = (ListView) getView().findViewById(R.id.menu_list);
		menuListAdapter = new MenuListAdapter(this);
		menuListView.setAdapter(menuListAdapter);
	}

	public class MenuListAdapter extends BaseAdapter {

		private Fragment mFragment = null;

		public MenuListAdapter(final Fragment fragment) {
			this.mFragment = fragment;
		}

		@Override
		public int getCount() {
			return itemNames.length;
		}

		@Override
		public Object getItem(final int pos) {
			return null;
		}

		@Override
		public long getItemId(final int pos) {
			return pos;
		}

		/**
		 * Reuses recycled row views through the holder kept in the default tag slot, inflating and
		 * looking up child views only for a new row.
		 */
		@Override
		public View getView(final int pos, View convertView,
				final ViewGroup parent) {
			ListItemHolder mHolder = null;
			if (convertView == null) {
				mHolder = new ListItemHolder();
				convertView = mInflater
						.inflate(R.layout.menu_list_item, null);
				mHolder.menu_item_imageview = (ImageView) convertView
						.findViewById(R.id.menu_item_imageview);
				mHolder.menu_item_textview = (TextView) convertView
						.findViewById(R.id.menu_item_textview);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ListItemHolder) convertView.getTag();
			}
			mHolder.menu_item_textview.setText(mFragment.getResources()
					.getString(itemNames[pos]));
			convertView.setOnClickListener(itemClickListener);
			// Set on every call, because a recycled view may still carry the position of the row
			// it showed before.
			convertView.setTag(R.id.tag_one, pos);
			return convertView;
		}
	}

	/**
	 * Set by clicks and by setSelectedIndex; starts at the first entry.
	 */
	private int selectedIndex = 0;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(final int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	static class ListItemHolder {
		ImageView menu_item_imageview;
		TextView menu_item_textview;
	}

}
