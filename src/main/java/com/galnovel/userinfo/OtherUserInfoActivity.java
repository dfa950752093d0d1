/*
 * Shows the profile of the user whose id arrives in the "currentid" extra. onCreate reads the
 * extras and sets the layout, then init builds the Handler, fills the list rows and attaches the
 * adapter before asking InfoUtils for a locally stored profile. Replies come back through
 * handleMessage with what 1: a local reply renders at once or shows a progress dialog, then always
 * starts a network request through the same handler, whose reply closes the dialog and renders or
 * toasts according to its status. updateInfo fills the avatar, name and buttons, then passes the
 * bean to the adapter.
 */
package com.galnovel.userinfo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.beans.UserBean;
import com.galnovel.login.beans.UserInfoBean;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.RoundedImageView;

import java.util.ArrayList;

public class OtherUserInfoActivity extends FatherActivity implements Handler.Callback {
	/**
	 * Dialog id used by showDialog and removeDialog; onCreateDialog builds a progress dialog for
	 * it.
	 */
	private final int loadUserInfoDialog = 1;
	
	/**
	 * Profile id from the "currentid" extra, 0 when absent; used for loading, the self check in
	 * updateInfo and both broadcasts.
	 */
	private int currentId = 0;
	
	private Handler mHandler = null;
	
	private ArrayList<UserInfoBean> itemBeans = new ArrayList<UserInfoBean>();
	private InfoListAdapter mListAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below, since Android refuses window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = this.getIntent();
		currentId = intent.getIntExtra("currentid", 0);
		
		int isFullScreen = intent.getIntExtra("isfullscreen", 0);
		// Only the exact value 1 turns on fullscreen; an absent extra reads as 0 and keeps the
		// window normal.
		if(isFullScreen == 1){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.userinfo_other_detail);
		
		init();
	}
	
	private void init(){
		// Created before initView because loadUserInfo hands this handler to InfoUtils; built on
		// the main thread, so handleMessage runs on the UI thread.
		mHandler = new Handler(this);
		// itemBeans must be filled before initView wraps that list in the adapter.
		initBeans();
		initView();
	}
	
	private void initBeans(){
		int[] tips = {R.string.userinfo_nicheng_tip, R.string.userinfo_jifen_tip
				, R.string.userinfo_xingzuo_tip, R.string.userinfo_birthday_tip
				, R.string.userinfo_xingbie_tip, R.string.userinfo_xuexing_tip
				, R.string.userinfo_qianming_tip};
		
		for(int i=0; i<tips.length; i++){
			int tipRes = tips[i];
			if(tipRes == R.string.userinfo_pwd_tip
					&& UserInfoUtils.sUserInfo.getLoginType() != LoginUtils.LOGIN_SLEF){
				continue;
			}
			
			UserInfoBean bean = new UserInfoBean();
			bean.tipRes = tipRes;
			
			// Choice rows get a selectedIndex and text rows a value, both taken from
			// UserInfoUtils.sUserInfo; the nickname and points rows get neither here.
			if(tipRes == R.string.userinfo_xingzuo_tip){
				bean.selectedIndex = UserInfoUtils.sUserInfo.xingzuoId;
			} else if(tipRes == R.string.userinfo_birthday_tip){
				bean.value = UserInfoUtils.sUserInfo.birthday;
			} else if(tipRes == R.string.userinfo_xingbie_tip){
				bean.selectedIndex = UserInfoUtils.sUserInfo.xingbieId;
			} else if(tipRes == R.string.userinfo_xuexing_tip){
				bean.selectedIndex = UserInfoUtils.sUserInfo.xuexingId;
			} else if(tipRes == R.string.userinfo_qianming_tip){
				bean.value = UserInfoUtils.sUserInfo.qianming;
			}
			
			itemBeans.add(bean);
		}
	}
	
	private void initView(){
		ImageButton back_imagebutton = (ImageButton)findViewById(R.id.back_imagebutton);
		back_imagebutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ListView userinfo_listview = (ListView)findViewById(R.id.userinfo_listview);
		mListAdapter = new InfoListAdapter(this, itemBeans);
		userinfo_listview.setAdapter(mListAdapter);
		
		// Loading starts only once mListAdapter exists, because a reply reaches updateInfo, which
		// calls mListAdapter.updateItems.
		loadUserInfo();
	}
	
	private void updateInfo(UserBean userBean){
		final RoundedImageView face_imageview = (RoundedImageView)findViewById(R.id.face_imageview);
		final ImageView noface_imageview = (ImageView)findViewById(R.id.noface_imageview);
		
		String faceUrl = userBean.getFaceUrl();
		String pic = userBean.getFace();
		// The avatar is requested only when getFace is non-empty; the loader gets getFaceUrl as
		// the address and getFace as its tag.
		if(pic != null && !"".equals(pic)){
			// The return value is handled right below, and imageLoaded covers a drawable that the
			// loader delivers later.
			Drawable drawable = PublicUtils.getImageLoader(this).loadDrawable(0, faceUrl, new PublicImageLoader.ImageCallback() {
				@Override
				public void loadProgress(int position, String jindu,
						String url) {}
				
				@Override
				public void imageLoaded(int position, Drawable imageDrawable,
						String imageUrl) {
					if(face_imageview == null || imageDrawable == null){
						face_imageview.setVisibility(View.INVISIBLE);
						noface_imageview.setVisibility(View.VISIBLE);
						
						return;
					}
					face_imageview.setImageBitmap(((BitmapDrawable)imageDrawable).getBitmap());
					face_imageview.setVisibility(View.VISIBLE);
					noface_imageview.setVisibility(View.INVISIBLE);
				}
			}, false, pic);
			
			if(drawable == null){
				face_imageview.setVisibility(View.INVISIBLE);
				noface_imageview.setVisibility(View.VISIBLE);
			} else {
				face_imageview.setVisibility(View.VISIBLE);
				noface_imageview.setVisibility(View.INVISIBLE);
				face_imageview.setImageBitmap(((BitmapDrawable)drawable).getBitmap());
			}
		} else {
			face_imageview.setVisibility(View.INVISIBLE);
			noface_imageview.setVisibility(View.VISIBLE);
		}
		
		TextView username_textview = (TextView)findViewById(R.id.username_textview);
		username_textview.setText(userBean.getName());
		
		String[] wishTips = getResources().getStringArray(R.array.userinfo_wishtip);
		TextView detail_wish = (TextView)findViewById(R.id.detail_wish);
		TextView detail_msg = (TextView)findViewById(R.id.detail_msg);
		View line_view = findViewById(R.id.line_view);
		// xingbieId indexes the userinfo_wishtip array; with three entries, 2 picks the third,
		// while -1 or 3 leave the text as it is.
		if(userBean.xingbieId >= 0 && userBean.xingbieId < wishTips.length){
			detail_wish.setText(wishTips[userBean.xingbieId]);
		}
		
		// When the shown profile is the logged-in user's own, the message button and its divider
		// are hidden.
		if(UserInfoUtils.sUserInfo.getUserId() == currentId){
			line_view.setVisibility(View.GONE);
			detail_msg.setVisibility(View.GONE);
		}
		
		detail_wish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both buttons send this same broadcast action, differing only in the "type"
				// extra, with the shown user's id attached.
				Intent intent = new Intent("com.galnovel.broadcasthelper");
				intent.putExtra("type", "userwish");
				intent.putExtra("userid", currentId);
				sendBroadcast(intent);
			}
		});
		
		detail_msg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.galnovel.broadcasthelper");
				intent.putExtra("type", "usermsg");
				intent.putExtra("userid", currentId);
				sendBroadcast(intent);
			}
		});
		
		mListAdapter.updateItems(userBean);
	}
	
	private void loadUserInfo(){
		InfoUtils.getUserInfoLocal(this, currentId, mHandler);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Local and network replies both arrive with what 1 and are told apart by isLocal.
		if(msg.what == 1){
			OtherUserBean otherUserBean = (OtherUserBean) msg.obj;
			
			if(otherUserBean.isLocal){
				// A local status of "1" means stored data can be shown; otherwise a blocking
				// progress dialog waits for the network reply.
				if("1".equals(otherUserBean.getStatus())){
					updateInfo(otherUserBean.userBean);
				} else {
					showDialog(loadUserInfoDialog);
				}
				
				// The network request follows every local reply, so a shown cached profile is then
				// refreshed.
				InfoUtils.getUserInfo(this, currentId, mHandler);
			} else {
				// Called whether or not the dialog was shown.
				removeDialog(loadUserInfoDialog);
				
				// "-1" and "-2" toast fixed network and parse messages, "0" renders and toasts the
				// server text, "1" renders silently, and any other status only toasts the server
				// text.
				if("-1".equals(otherUserBean.getStatus())){
					PublicUtils.toastInfo(this, R.string.public_neterror_tip);
				} else if("-2".equals(otherUserBean.getStatus())){
					PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
				} else if("0".equals(otherUserBean.getStatus())){
					updateInfo(otherUserBean.userBean);
					PublicUtils.toastInfo(this, otherUserBean.getStatusInfo());
				} else if("1".equals(otherUserBean.getStatus())){
					updateInfo(otherUserBean.userBean);
				} else {
					PublicUtils.toastInfo(this, otherUserBean.getStatusInfo());
				}
			}
		}
		
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than loadUserInfoDialog return null.
		Dialog mDialog = null;
		
		switch (id) {
		case loadUserInfoDialog:
			mDialog = new ProgressDialog(this);
			// Touches outside do not close the progress dialog while the profile loads.
			mDialog.setCanceledOnTouchOutside(false);
			((ProgressDialog)mDialog).setMessage(getResources().getString(R.string.userinfo_loading_tip));
			break;
		}
		
		return mDialog;
	}
}
