/*
 * Shows one period of a horoscope entity as a screen of rated items and text sections, and opens a
 * web page when an item that has a link is tapped. Data arrives through setArguments, views are
 * bound in onViewCreated, and both call updateDate, which does nothing until the entity, the
 * context from onAttach and the content layout all exist. Because of that check, whichever of
 * these steps happens last triggers the render. Each YunShi is drawn once and then flagged as
 * updated. A type of -1 only scrolls back to the top.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.YunShiEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.webpage.WebAcvitity;

import java.util.ArrayList;

public class XingZuoYunShiItemFragment extends BaseFragment {
	private View rootView;
	/**
	 * Picks which YunShi of the entity is shown: 0 to 5 map to getJinri through getNianlove in
	 * order.
	 */
	private int type;
	private YunShiEntity mYunShiEntity = null;
	private Context context;
	private JumperOnClickListener mJumperOnClickListener = null;
	/**
	 * Bound in onViewCreated. specialinfo holds the ten fixed rated slots and contentlayout
	 * receives one inflated row per entry of getSoninfos.
	 */
	LinearLayout contentlayout, specialinfo;
	private ScrollView content_scroll;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		mJumperOnClickListener = new JumperOnClickListener();
	}

	@Override
	public void setArguments(Bundle args) {
		// A type of -1 is a command rather than data, so the stored arguments, type and entity are
		// left as they were.
		if (args.getInt("type") == -1) {
			if (content_scroll != null)
				content_scroll.smoothScrollTo(0, 0);
		} else {
			// Kept for a restore. Once the state is saved, the fragment may no longer store them.
			if (!isStateSaved())
				super.setArguments(args);
			// Stored before updateDate so that, if the view is not built yet, onViewCreated can
			// render the same data later.
			type = args.getInt("type");
			mYunShiEntity = (YunShiEntity) args.getSerializable("yunshientity");
			System.out.println("@@@--->>setArguments>>" + mYunShiEntity + ">>" + context + ">>" + contentlayout);
			updateDate();
		}
	}

	private void updateDate() {
		try {
			if (mYunShiEntity != null && context != null && contentlayout != null) {
				YunShiEntity.YunShi yunshi = null;
				// A type outside 0 to 5 leaves yunshi null, so nothing is drawn.
				if (type == 0)
					yunshi = mYunShiEntity.getJinri();
				else if (type == 1)
					yunshi = mYunShiEntity.getMingri();
				else if (type == 2)
					yunshi = mYunShiEntity.getBenzhou();
				else if (type == 3)
					yunshi = mYunShiEntity.getBenyue();
				else if (type == 4)
					yunshi = mYunShiEntity.getNianyun();
				else if (type == 5)
					yunshi = mYunShiEntity.getNianlove();
				if (yunshi != null && !yunshi.isUpdate()) {
					System.out.println("@@@--->>updateDate>>" + yunshi.isUpdate());
					if (yunshi.getMainsitem() != null && yunshi.getMainsitem().size() > 0) {
						specialinfo.setVisibility(View.VISIBLE);
						// With three main items, info01 to info03 are filled and info04 to info10
						// are hidden; items past the tenth are not shown.
						int[] idArray = { R.id.info01, R.id.info02, R.id.info03, R.id.info04, R.id.info05, R.id.info06,
								R.id.info07, R.id.info08, R.id.info09, R.id.info10 };
						for (int i = 0; i < idArray.length; i++) {
							int id = idArray[i];
							View childView = specialinfo.findViewById(id);
							if (i < yunshi.getMainsitem().size()) {
								final YunShiEntity.ItemInfo item = (YunShiEntity.ItemInfo) yunshi.getMainsitem().get(i);
								childView.setVisibility(View.VISIBLE);
								CustomFontTextView yunshiitem_title = (CustomFontTextView) childView.findViewById(R.id.yunshiitem_title);
								yunshiitem_title.setText(item.getTitle());
								CustomFontTextView yunshiitem_content = (CustomFontTextView) childView.findViewById(R.id.yunshiitem_content);
								View xing_layout = childView.findViewById(R.id.xing_layout);
								// A numeric xing of 0 to 5 shows stars in place of the text, so
								// "3" gives three stars. Non-numeric text gives -1 and shows the
								// content instead. A value of 0 passes here, but updateXing makes
								// the row INVISIBLE, so the slot shows neither text nor stars.
								int num = getTheNum(item.getXing());
								if (num >= 0 && num <= 5) {
									yunshiitem_content.setVisibility(View.GONE);
									xing_layout.setVisibility(View.VISIBLE);
									updateXing(xing_layout, item.getXing());
								} else {
									yunshiitem_content.setVisibility(View.VISIBLE);
									xing_layout.setVisibility(View.GONE);
									yunshiitem_content.setText(item.getContent());
								}
								String jumpurl = item.getJumpurl();
								// The URL rides on the view's tag, and the shared listener reads
								// it back on click.
								if (jumpurl != null && !"".equals(jumpurl) && mJumperOnClickListener != null) {
									childView.setTag(item.getJumpurl());
									childView.setOnClickListener(mJumperOnClickListener);
								}
							} else
								childView.setVisibility(View.GONE);
						}
					} else
						specialinfo.setVisibility(View.GONE);
					ArrayList<YunShiEntity.ItemInfo> list = null;
					if (yunshi != null) {
						list = yunshi.getSoninfos();
					}
					// Old rows are cleared first, or a second render would append duplicates.
					contentlayout.removeAllViews();
					LayoutInflater inflater = LayoutInflater.from(context);
					View view = null;
					for (int i = 0; i < list.size(); i++) {
						YunShiEntity.ItemInfo item = list.get(i);
						view = inflater.inflate(R.layout.layout_yunshi_content, null);
						CustomFontTextView title = (CustomFontTextView) initViewById(view, R.id.content_title);
						CustomFontTextView content = (CustomFontTextView) initViewById(view, R.id.content_content);
						title.setText(item.getTitle());
						content.setText(item.getContent());
						// The last row hides its divider; INVISIBLE keeps the row height
						// unchanged.
						if (i == list.size() - 1)
							initViewById(view, R.id.content_line).setVisibility(View.INVISIBLE);
						updateXing(initViewById(view, R.id.xing_layout), item.getXing());
						contentlayout.addView(view);
						String jumpurl = item.getJumpurl();
						if (jumpurl != null && !"".equals(jumpurl) && mJumperOnClickListener != null) {
							view.setTag(item.getJumpurl());
							view.setOnClickListener(mJumperOnClickListener);
						}
					}
					yunshi.setUpdate(true);
					if (content_scroll != null)
						content_scroll.smoothScrollTo(0, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	private int getTheNum(String numStr) {
		// Returns -1 when the text is null or not an integer, because Integer.parseInt throws on
		// both.
		int num = -1;
		try {
			num = Integer.parseInt(numStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Fills the first num stars for 1..5 and empties the rest. Any other value makes the row
	 * INVISIBLE while keeping its space. findViewById matches the view itself, so either the row
	 * or its parent can be passed.
	 */
	public void updateXing(View view, String numStr) {
		int num = getTheNum(numStr);
		view = view.findViewById(R.id.xing_layout);
		if (num > 0 && num <= 5) {
			view.setVisibility(View.VISIBLE);
			ImageView xing01, xing02, xing03, xing04, xing05;
			xing01 = (ImageView) view.findViewById(R.id.xing01);
			xing02 = (ImageView) view.findViewById(R.id.xing02);
			xing03 = (ImageView) view.findViewById(R.id.xing03);
			xing04 = (ImageView) view.findViewById(R.id.xing04);
			xing05 = (ImageView) view.findViewById(R.id.xing05);
			// Every star is reset to empty first, so a reused row that showed five stars drops the
			// extras when it gets a lower count.
			for (ImageView xing : new ImageView[]{xing01, xing02, xing03, xing04, xing05})
				xing.setBackgroundResource(R.drawable.yunshi_xing_empty);
			if (num == 1)
				xing01.setBackgroundResource(R.mipmap.yunshi_xing);
			else if (num == 2) {
				xing01.setBackgroundResource(R.mipmap.yunshi_xing);
				xing02.setBackgroundResource(R.mipmap.yunshi_xing);
			} else if (num == 3) {
				xing01.setBackgroundResource(R.mipmap.yunshi_xing);
				xing02.setBackgroundResource(R.mipmap.yunshi_xing);
				xing03.setBackgroundResource(R.mipmap.yunshi_xing);
			} else if (num == 4) {
				xing01.setBackgroundResource(R.mipmap.yunshi_xing);
				xing02.setBackgroundResource(R.mipmap.yunshi_xing);
				xing03.setBackgroundResource(R.mipmap.yunshi_xing);
				xing04.setBackgroundResource(R.mipmap.yunshi_xing);
			} else if (num == 5) {
				xing01.setBackgroundResource(R.mipmap.yunshi_xing);
				xing02.setBackgroundResource(R.mipmap.yunshi_xing);
				xing03.setBackgroundResource(R.mipmap.yunshi_xing);
				xing04.setBackgroundResource(R.mipmap.yunshi_xing);
				xing05.setBackgroundResource(R.mipmap.yunshi_xing);
			}
		} else
			view.setVisibility(View.INVISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached and reused each time the fragment's view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_yunshi_xingzuo_item, container, false);
		System.out.println("@@@--->>onCreateView");
	}
	// A view can have only one parent, so the cached root is detached from its old container
	// before it is returned.
	ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent !=null)
		parent.removeView(rootView);
	return rootView ;
}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The lookups are redone on each call because rootView may be the cached one; updateDate
		// then renders data that arrived before the view existed.
		specialinfo = (LinearLayout) initViewById(view, R.id.specialinfo);
		contentlayout = (LinearLayout) initViewById(view, R.id.contentlayout);
		content_scroll = (ScrollView) initViewById(view, R.id.content_scroll);
		updateDate();
		System.out.println("@@@--->>onViewCreated");
	}

	class JumperOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Uses the context saved in onAttach and passes the tapped view's tag as the
			// "weburl_tag" extra.
			Intent intent = new Intent(context, WebAcvitity.class);
			intent.putExtra("weburl_tag", String.valueOf(v.getTag()));
			context.startActivity(intent);
		}
	}

	@Override
	BasePresenter setPresenter() {
		return null;
	}
}
