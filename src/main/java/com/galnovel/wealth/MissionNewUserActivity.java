/*
 * Shows a paged list of new-user missions under a header with the user's name, avatar and earned
 * totals. init sends the first page request, the PullToRefreshView header and footer send reload
 * and next-page requests, and every reply comes back through handleMessage on mHandler, which
 * appends or replaces listItemBeans, advances currentPage and redraws the header. currentPage is
 * shared by all of these paths: updateMyInfo only redraws the header while currentPage is 1, so
 * handleMessage resets it before calling updateMyInfo and increments it afterwards.
 */
package com.galnovel.wealth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.mission.MissionUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PullToRefreshView;
import com.galnovel.publicutils.views.RoundedImageView;

import java.util.ArrayList;

/**
 * 新手赚星币界面
 */
public class MissionNewUserActivity extends FatherActivity implements Handler.Callback,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private PullToRefreshView mPullToRefreshView;
	/**
	 * The next page to request. It starts at 1, goes up only after a status "1" reply, and goes
	 * back to 1 when a pull-down refresh reply has status "1".
	 */
	private int currentPage = 1;
	
	private ListView mListView = null;
	private MNewUserListAdapter mListAdapter = null;
	private LayoutInflater mLayoutInflater = null;
	private ArrayList<MNewUserItemBean> listItemBeans = null;
	
	//请求网络时提示框
	private final int loadDialog = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mission_newuser);
		init();
	}
	
//=========================初始化，以及事件响应==============================
	private Handler mHandler = null;
	private void init(){
		mLayoutInflater = LayoutInflater.from(this);
		mHandler = new Handler(this);
		((TextView) findViewById(R.id.top_title)).setText(R.string.mission_newuser_earningtip);
		findViewById(R.id.action_button_helper).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.back_imagebutton)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		listItemBeans = new ArrayList<MNewUserItemBean>();
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.newuser_pullview);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Dragging stays off until the first reply with status "1" turns it on, so no header or
		// footer refresh can start while the first page is still loading.
		mPullToRefreshView.draggable(false);
		
		mListView = (ListView) findViewById(R.id.newuser_listview);
		// The header view is added before setAdapter, which older Android versions require;
		// updateMyInfo later reaches its views through findViewById.
		myView = mLayoutInflater.inflate(R.layout.mission_newuser_myview, null);
		mListView.addHeaderView(myView);
		mListAdapter = new MNewUserListAdapter(this,listItemBeans,mListView);
		mListView.setAdapter(mListAdapter);
		mListAdapter.notifyDataSetChanged();
		
		// No reply has arrived yet and currentPage is 1, so this fills the header with zero points
		// and zero money.
		updateMyInfo(null);
		showDialog(loadDialog);
		// The last argument is the refresh type: 1 here for the first load, 2 for the pull-down
		// reload and 3 for the pull-up page, the same values handleMessage tests with
		// getRefreshType().
		MissionUtils.getNewUserMissions(UserInfoUtils.sUserInfo.getUserId(), currentPage, mHandler, 1);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
        switch(id){
        case loadDialog:
        	ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(getResources().getString(R.string.mission_newuser_recordloading));
        	return mProgressDialog;
        	
        }
		return null;
    }
	

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for currentPage, which already points one past the last page loaded because
		// handleMessage increments it after each status "1" reply.
		MissionUtils.getNewUserMissions(UserInfoUtils.sUserInfo.getUserId(), currentPage, mHandler, 3);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Always asks for page 1, but currentPage is left alone until a status "1" reply arrives,
		// so a failed reload keeps the paging position.
		MissionUtils.getNewUserMissions(UserInfoUtils.sUserInfo.getUserId(), 1, mHandler, 2);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 1) {
			// The loading dialog is removed for every reply, whatever its refresh type or status.
			removeDialog(loadDialog);
			MNewUserBean mNewUserBean = (MNewUserBean) msg.obj;
			if("-1".equals(mNewUserBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if("-2".equals(mNewUserBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if("2".equals(mNewUserBean.getStatus())) {
				// The toast depends on whether earlier pages already put items in the list.
				if(listItemBeans.size()>0) PublicUtils.toastInfo(this, R.string.mission_newuser_nomorerecord);
				else PublicUtils.toastInfo(this, R.string.mission_newuser_norecord);
				mPullToRefreshView.pullDownOnly();
			} else if("1".equals(mNewUserBean.getStatus())) {
				// The reset must happen before updateMyInfo so the header redraws on a reload;
				// example: after pages 1 and 2 currentPage is 3, a status "1" pull-down reply sets
				// it to 1, redraws the header, then raises it to 2 and replaces the list.
				if(2 == mNewUserBean.getRefreshType()) {
					currentPage = 1;
				}
				// On a first-load reply currentPage is still 1 so the header redraws; on a footer
				// reply it is above 1 and the header stays as it is.
				updateMyInfo(mNewUserBean);
				mPullToRefreshView.draggable(true);
				currentPage = currentPage+1;
				if(2 == mNewUserBean.getRefreshType()) {
					// Clearing only on a reload keeps footer pages appended after earlier ones in
					// order.
					listItemBeans.clear();
				}
				listItemBeans.addAll(mNewUserBean.itemBeans);
				int count = listItemBeans.size();
				mListAdapter.notifyDataSetChanged();
			} else {
				PublicUtils.toastInfo(this, R.string.public_unknownerror_tip);
			}
			// The refresh indicator is closed for every status, including errors; a first-load
			// reply of type 1 has no indicator to close.
			if(2 == mNewUserBean.getRefreshType()) {
				mPullToRefreshView.onHeaderRefreshComplete();
			} else if(3 == mNewUserBean.getRefreshType()) {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}
	    return false;
	}
	private View myView = null;
	/**
	 * 更新我的信息
	 * @param mNewUserBean
	 */
	private void updateMyInfo(MNewUserBean mNewUserBean) {
		// The header is redrawn only while currentPage is 1, which happens on the first load and
		// on a reload.
		if(currentPage==1) {
			int allPoints = 0;
			int allMoney = 0;
			if(mNewUserBean!=null 
					&& mNewUserBean.myItem!=null) {
				allPoints = mNewUserBean.myItem.allPoints;
				allMoney = mNewUserBean.myItem.allMoney;
			}
			myView.setVisibility(View.VISIBLE);
			TextView tipView = (TextView) findViewById(R.id.my_textview);
			tipView.setVisibility(View.VISIBLE);
			String earnedTip = String.format(getResources().getString(R.string.mission_newuser_earned_tip), allPoints,allMoney);
			SpannableStringBuilder ssb = new SpannableStringBuilder(earnedTip);
			// Both colored spans are placed relative to the first comma of the formatted text, so
			// the text needs a comma; example: with the comma at index 10 in a 20-character text,
			// indexes 3 to 7 and 11 to 17 are colored.
			int commaPosition = earnedTip.indexOf(",");
			ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_xingbi_color)), 3, commaPosition-2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_xingbi_color)), commaPosition+1, earnedTip.length()-2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			tipView.setText(ssb);
			
			((TextView) findViewById(R.id.username)).setText(UserInfoUtils.sUserInfo.getName());
			final RoundedImageView face_imageview = (RoundedImageView) findViewById(R.id.face_imageview);
			String id = UserInfoUtils.sUserInfo.getFaceUrl();
			String face = UserInfoUtils.sUserInfo.getFace();
			// Without a face value no load starts and the default icon is shown.
			if(face != null && !"".equals(face)) {
				Drawable cachedVideoImage = PublicUtils.getImageLoader(this).loadDrawable(0, id,new PublicImageLoader.ImageCallback() {
					@Override
					public void loadProgress(int pos, String progress,String codeId) {
					}
	
					@Override
					public void imageLoaded(int pos, Drawable imageDrawable, String id) {
						if (face_imageview != null
								&& imageDrawable != null) {
							face_imageview.setImageDrawable((BitmapDrawable) imageDrawable);
						} else {
							face_imageview.setImageResource(R.drawable.public_noauthorpic_icon);
						}
					}
				},false,face);
	
				// A non-null return is shown at once; on null the default icon shows until
				// imageLoaded, when it is called, sets the loaded picture or the icon again.
				if (cachedVideoImage == null) {
					face_imageview.setImageResource(R.drawable.public_noauthorpic_icon);
				} else {
					face_imageview.setImageDrawable((BitmapDrawable) cachedVideoImage);
				}
			} else {
				face_imageview.setImageResource(R.drawable.public_noauthorpic_icon);
			}
		}
	}
}
