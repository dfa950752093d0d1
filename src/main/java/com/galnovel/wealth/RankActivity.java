/*
 * Shows a paged ranking list with the current user's own rank as a list header; pages are loaded
 * through WealthUtils.getRanks and the results arrive on a Handler. Each request carries a refresh
 * type (1 for the initial load, 2 for a pull-down refresh, 3 for load more), and it comes back on
 * the RankBean. handleMessage uses that type to decide whether to reset the page counter, whether
 * to clear the list, and which refresh indicator to finish. currentPage holds the next page to
 * request and advances only on a successful response. updateMyInfo fills the header only while the
 * counter is 1.
 */
package com.galnovel.wealth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PullToRefreshView;
import com.galnovel.publicutils.views.RoundedImageView;

import java.util.ArrayList;

public class RankActivity extends FatherActivity implements Handler.Callback,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private Handler mHandler = null;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * isMoney comes from the "ismoney" intent extra, defaulting to 0, and is passed to every
	 * request and to the adapter.
	 */
	private int isMoney = 0;
	/**
	 * Next page to request; starts at 1.
	 */
	private int currentPage = 1;
	private ListView mListView = null;
	private RankListAdapter mListAdapter = null;
	private LayoutInflater mLayoutInflater = null;
	private ArrayList<RankItemBean> listItemBeans = null;
	/**
	 * Dialog id for the progress dialog shown during the initial load.
	 */
	private final int loadRankDialog = 1;
	private View myrankView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.wealth_rank);
		init();
	}

	private void init() {
		isMoney = getIntent().getIntExtra("ismoney", 0);

		mLayoutInflater = LayoutInflater.from(this);

		mHandler = new Handler(this);

		((TextView) findViewById(R.id.top_title))
				.setText(R.string.wealth_rankpoints_title);

		View actionButton = findViewById(R.id.action_button_helper);
		actionButton.setVisibility(View.GONE);
		ImageButton backButton = (ImageButton) findViewById(R.id.back_imagebutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listItemBeans = new ArrayList<RankItemBean>();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.rank_pullview);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Dragging stays off until the first successful page arrives, so no refresh can start
		// before the list has data.
		mPullToRefreshView.draggable(false);

		mListView = (ListView) findViewById(R.id.rank_listview);
		myrankView = mLayoutInflater.inflate(R.layout.wealth_rank_myrank, null);
		// The header is added before setAdapter, which ListView requires on older platform
		// versions, and it stays invisible until updateMyInfo has data for it.
		mListView.addHeaderView(myrankView);
		myrankView.setVisibility(View.INVISIBLE);
		mListAdapter = new RankListAdapter(this, listItemBeans, mListView,
				isMoney);
		mListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
		// Shown here and removed by handleMessage when the first result arrives, whatever its
		// status.
		showDialog(loadRankDialog);

		// refresh type 1: initial load
		WealthUtils.getRanks(UserInfoUtils.sUserInfo.getUserId(), currentPage,
				isMoney, mHandler, 1);

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case loadRankDialog:
			dialog = new ProgressDialog(this);
			// The user can dismiss it with back but not by touching outside it.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog) dialog).setMessage(getResources().getString(
					R.string.wealth_rankloading_tip));
			break;
		}
		return dialog;
	}

	/**
	 * Requests currentPage, which already points past the last page loaded; the counter advances
	 * only when that page succeeds, so a failed load is retried with the same page.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// refresh type 3: load more
		WealthUtils.getRanks(UserInfoUtils.sUserInfo.getUserId(), currentPage,
				isMoney, mHandler, 3);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Requests page 1; currentPage is reset only when the response succeeds.
		// refresh type 2: pull to refresh
		WealthUtils.getRanks(UserInfoUtils.sUserInfo.getUserId(), 1,
				isMoney, mHandler, 2);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only messages with what 1 carry a RankBean; any other message is ignored.
		if (msg.what == 1) {
			// Runs for every result, including pull and load-more results that never showed the
			// dialog.
			removeDialog(loadRankDialog);
			RankBean rankBean = (RankBean) msg.obj;
			// "-2" is the status RankBean.analyseBean sets when parsing fails.
			if ("-1".equals(rankBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if ("-2".equals(rankBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if (RankBean.NOMORE.equals(rankBean.getStatus())) {// 没有更多

				// An empty list at this point means even the first page returned nothing, so a
				// different message is shown.
				if (listItemBeans.size() > 0) {
					PublicUtils.toastInfo(this, "没有更多数据了");
				} else {
					PublicUtils.toastInfo(this, "没有获取到排名数据");
				}
				mPullToRefreshView.pullDownOnly();
			} else if (RankBean.SUCC.equals(rankBean.getStatus())) {
				
				// A successful pull refresh resets the counter before updateMyInfo so the header
				// is refreshed; the increment below then makes it 2. Trace: the initial load of
				// page 1 succeeds, giving counter 2; load more requests page 2, giving 3; a pull
				// refresh succeeds, resetting to 1, updating the header, clearing the list and
				// ending at 2.
				if (2 == rankBean.getRefreshType()) {
					currentPage = 1;
				}
				// This must run before currentPage++ because updateMyInfo acts only while the
				// counter is 1.
				updateMyInfo(rankBean);
				
				mPullToRefreshView.draggable(true);
				currentPage++;
				if (2 == rankBean.getRefreshType()) {
					// Only a pull refresh replaces the list; initial and load-more results are
					// appended.
					listItemBeans.clear();
				}
				listItemBeans.addAll(rankBean.itemBeans);
				int count = listItemBeans.size();
				mListAdapter.notifyDataSetChanged();
			} else {
				PublicUtils.toastInfo(this, R.string.public_unknownerror_tip);
			}

			// Both completions run for every status, so the refresh indicator stops even after an
			// error.
			if (2 == rankBean.getRefreshType()) {
				mPullToRefreshView.onHeaderRefreshComplete();
			} else if (3 == rankBean.getRefreshType()) {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
		return false;
	}
	
	/**
	 * Fills the header from myRank and the logged-in user's data, only for the first page and only
	 * when the response contained a myrank element.
	 */
	private void updateMyInfo( RankBean rankBean ) {
		if ( currentPage==1&&rankBean.myRank!=null ) {
			myrankView.setVisibility(View.VISIBLE);
			final TextView myrank_textview = (TextView) findViewById(R.id.myrank_textview);
			myrank_textview.setVisibility(View.VISIBLE);
			String rankTmp = String.format(this.getResources().getString(R.string.wealth_myrank_tip), rankBean.myRank.rank);
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(rankTmp);
			// Colours the first five characters of the formatted rank text.
			stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wealth_userinfo_color)), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			myrank_textview.setText(stringBuilder);
			
			// A rank of 0 or below hides the rank line while the rest of the header stays visible.
			if (rankBean.myRank.rank > 0 ) {
				myrank_textview.setVisibility(View.VISIBLE);
			}else {
				myrank_textview.setVisibility(View.INVISIBLE);
			}
			
			((TextView) findViewById(R.id.username)).setText(UserInfoUtils.sUserInfo.getName());
			final RoundedImageView face_imageview = (RoundedImageView) findViewById(R.id.face_imageview);
			String faceUrl = UserInfoUtils.sUserInfo.getFaceUrl();
			String faceTag = UserInfoUtils.sUserInfo.getFace();
			
			final TextView levelNameView = (TextView) findViewById(R.id.levelname);
			final TextView levelTip = (TextView) findViewById(R.id.leveltip);
			final TextView pointsTip = (TextView) findViewById(R.id.pointstip);
			levelNameView.setText(UserInfoUtils.sUserInfo.getLevelName());
			levelTip.setText(String.format(getResources().getString(R.string.wealth_level_tip), UserInfoUtils.sUserInfo.getLevel()));
			pointsTip.setText(String.format(getResources().getString(R.string.wealth_points_tip), UserInfoUtils.sUserInfo.getUserPoints()));
			
			// The face is loaded only when the user has a non-empty face tag, which is passed to
			// the loader as its tag; otherwise the placeholder is shown.
			if ( faceTag != null && ! "".equals(faceTag) ) {
				PublicImageLoader imageLoader = PublicUtils.getImageLoader(this);
				Drawable imageDrawable = imageLoader.loadDrawable(0, faceUrl,
						new PublicImageLoader.ImageCallback() {

							@Override
							public void loadProgress(int position,
									String precent, String imgUrl) {

							}

							@Override
							public void imageLoaded(int position,
									Drawable imageDrawable, String imgUrl) {

								if (face_imageview != null
										&& imageDrawable != null) {
									face_imageview
											.setImageDrawable((BitmapDrawable) imageDrawable);
								} else {
									// A failed or empty load in the callback falls back to the
									// placeholder.
									face_imageview
											.setImageResource(R.drawable.public_noauthorpic_icon);
								}
							}
						}, false, faceTag);
				// A null immediate result shows the placeholder until imageLoaded delivers the
				// picture.
				if (imageDrawable == null) {
					face_imageview.setImageResource(R.drawable.public_noauthorpic_icon);
				}else{
					face_imageview.setImageDrawable((BitmapDrawable) imageDrawable);
				}

			} else {
				face_imageview.setImageResource(R.drawable.public_noauthorpic_icon);
			}
			
		}
	}
}
