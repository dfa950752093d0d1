/*
 * Lets a GridView show header views that each span a whole row. addHeaderView only collects
 * headers, and setAdapter wraps the caller's adapter in HeaderAdapter when at least one header
 * exists. HeaderAdapter puts mColumns cells per header before the caller's items. The first cell
 * of each header row holds the header inside FullWidthLayout, which measures it to the grid's
 * inner width. The other cells in that row are invisible PlaceHolderView cells that copy the
 * header's height. mColumns comes only from setNumColumns, so that call matters before the wrapped
 * adapter is used.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可以加头部的 GridView：每个头部占一整行
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/**
	 * HeaderAdapter reads this list each time it counts or builds cells, rather than keeping a
	 * copy of it.
	 */
	private ArrayList<View> mHeaderViews = new ArrayList<View>();
	/**
	 * Number of cells reserved per header row, and the divisor used in HeaderAdapter.getView to
	 * map a position to a header.
	 */
	private int mColumns;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 要在 setAdapter 之前调用
	 */
	public void addHeaderView(View view) {
		mHeaderViews.add(view);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		// Values below 1, such as GridView.AUTO_FIT (-1), are stored as 1, so each header then
		// takes a single cell.
		mColumns = Math.max(1, numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// With no headers the caller's adapter is used unchanged, so positions and ids match it
		// one to one.
		super.setAdapter(mHeaderViews.isEmpty() ? adapter : new HeaderAdapter(adapter));
	}

	/**
	 * 头部的容器，宽度为整个 GridView
	 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Content width of the grid: a 1080px grid with 24px padding on each side gives the
			// header 1032px, whatever width the single grid cell offered.
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * 头部一行中其余的空格，高度与头部相同
	 */
	private class PlaceHolderView extends View {
		private View mHeader;

		PlaceHolderView(Context context, View header) {
			super(context);
			mHeader = header;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width comes from the cell and height from the header's last measurement, so the
			// whole header row has one height; a header not yet measured gives 0.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends android.widget.BaseAdapter {
		private ListAdapter mAdapter;

		HeaderAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Passes the wrapped adapter's change and invalidate events on, so the grid lays out
			// again when the caller's data changes.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			// Example: 2 headers in 3 columns reserve positions 0 to 5, and the caller's item 0 is
			// at position 6.
			return mHeaderViews.size() * mColumns;
		}

		@Override
		public int getCount() {
			return headerCells() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
		}

		@Override
		public boolean isEnabled(int position) {
			// Header and placeholder cells can't be clicked; other positions are shifted back by
			// headerCells before the wrapped adapter is asked.
			return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// ITEM_VIEW_TYPE_IGNORE keeps header and placeholder views out of the grid's recycler,
			// so a convertView handed to an item position is never one of them.
			return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerCells()) {
				// With 3 columns, position 4 maps to header 4 / 3 = 1; since 4 % 3 = 1 it becomes
				// a placeholder, while position 3 holds that header itself.
				View header = mHeaderViews.get(position / mColumns);
				if (position % mColumns != 0) {
					return new PlaceHolderView(parent.getContext(), header);
				}
				// A view can have only one parent, so the header is taken out of any earlier
				// container before being wrapped again when the grid asks for this cell once more.
				if (header.getParent() instanceof ViewGroup) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				FullWidthLayout container = new FullWidthLayout(parent.getContext());
				container.addView(header);
				return container;
			}
			return mAdapter.getView(position - headerCells(), convertView, parent);
		}
	}
}
