/*
 * Fragment that shows a view handed to it through setContentView instead of inflating a layout.
 * The view must be set before onCreateView runs, or the default Fragment implementation is used.
 */
package com.galnovel.zyytarot.slider;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class IndexFragment extends Fragment {

	public static final IndexFragment newInstance() {
		final IndexFragment f = new IndexFragment();
		return f;
	}

	private View contentView = null;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		if (contentView == null) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		// A View can have only one parent, so it is pulled out of any earlier container; clearing
		// that parent also drops any siblings it held.
		final ViewGroup p = (ViewGroup) contentView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
			p.removeAllViews();
		}

		return contentView;
	}

	public View getContentView() {
		return contentView;
	}

	public void setContentView(final View contentView) {
		this.contentView = contentView;
	}

}
