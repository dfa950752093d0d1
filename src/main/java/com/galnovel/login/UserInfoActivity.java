/*
 * Shows the signed-in user's profile as a list with a face image header and a save footer, and
 * sends face, profile and logout requests whose replies come back as Handler messages. init builds
 * the rows from UserInfoUtils.sUserInfo and hands them to UserInfoListAdapter, which owns the
 * display text and the per-row editors. The save button gathers the row values into an
 * EditInfoBean. handleMessage then takes editInfo replies as what 0 and logout replies as what 1.
 * It closes the progress dialog opened before each request, updates and saves sUserInfo, and
 * refreshes the list. The back button, the back key and logout all leave through backAction, which
 * returns RESULT_OK with a "tag" extra.
 */
package com.galnovel.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovel.login.beans.EditInfoBean;
import com.galnovel.login.beans.UserInfoBean;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.RoundedImageView;

import java.io.File;
import java.util.ArrayList;

public class UserInfoActivity extends LoginFatherActivity implements Handler.Callback,PublicDialogListener{
	
	/**
	 * The three dialog ids are the keys onCreateDialog switches on and removeDialog closes, so
	 * they must stay distinct.
	 */
	private final int editFaceDialog = 1;
	
	private final int loginOutDialog = 2;
	
	private final int editOtherDialog = 3;
	
	/**
	 * Built in init with this activity as callback, so replies posted to it run handleMessage on
	 * the thread that ran onCreate.
	 */
	private Handler mHandler = null;
	
	/**
	 * The adapter receives this same list, so rows edited there (selectedIndex, value, isChange)
	 * are the objects editOtherAction later reads.
	 */
	private ArrayList<UserInfoBean> itemBeans = new ArrayList<UserInfoBean>();

	private UserInfoListAdapter mListAdapter = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_userinfo);
		init();
	}
	
	private void init(){
		mHandler = new Handler(this);
		//返回
		ImageButton back_imagebutton = (ImageButton) findViewById(R.id.back_imagebutton);
		back_imagebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty tag marks plain back navigation; logout passes "loginout" instead.
				backAction("");
			}
		});
		//顶部标题
		TextView top_title =  (TextView) findViewById(R.id.top_title);
		top_title.setText(R.string.login_userinfo_title);
		//注销
		Button action_button = (Button) findViewById(R.id.action_button);
        action_button.setVisibility(View.VISIBLE);
        action_button.setText(R.string.login_loginout_title);
        action_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This activity is also the dialog listener, so confirming reaches confirmAction
				// and starts the logout.
				PublicUtils.infoTipDialog(UserInfoActivity.this, R.string.login_loginout_title, R.string.login_loginout_info_tip, UserInfoActivity.this);
			}
		});
        //初始化列表
        initBeans();
        ListView userinfo_listview = (ListView) this.findViewById(R.id.userinfo_listview);
        LayoutInflater inflater = LayoutInflater.from(this);
        View headView =  inflater.inflate(R.layout.userinfo_headview, null);
        // Header and footer are attached before setAdapter so the ListView wraps the adapter with
        // them.
        userinfo_listview.addHeaderView(headView);
        initHeadView(headView);
        View footView =  inflater.inflate(R.layout.userinfo_footview, null);
        userinfo_listview.addFooterView(footView);
        userinfo_listview.setFooterDividersEnabled(false);
        initFootView(footView);
        mListAdapter = new UserInfoListAdapter(this, itemBeans);
        userinfo_listview.setAdapter(mListAdapter);
        // Each row's display text is computed here; getView only shows what updateItems has set.
        mListAdapter.updateItems();
        //更新头像
        updateFaceImageView("UserInfoActivity");
	}
	
	private void initBeans() {
        int[] strs = {R.string.userinfo_nicheng_tip,R.string.userinfo_pwd_tip,R.string.userinfo_jifen_tip,
        		R.string.userinfo_xingzuo_tip,R.string.userinfo_birthday_tip,R.string.userinfo_xingbie_tip,
        		R.string.userinfo_xuexing_tip,R.string.userinfo_qianming_tip};

        for (int i = 0,len = strs.length; i < len; i++) {
        	int id = strs[i];
        	if(id == R.string.userinfo_pwd_tip && UserInfoUtils.sUserInfo.getLoginType() != LoginUtils.LOGIN_SLEF){
        		continue;
        	}
        	UserInfoBean bean = new UserInfoBean();
        	bean.tipRes = id;
        	if(id == R.string.userinfo_xingzuo_tip){
        		bean.selectedIndex = UserInfoUtils.sUserInfo.xingzuoId;
        	}else if(id == R.string.userinfo_birthday_tip){
        		bean.value = UserInfoUtils.sUserInfo.birthday;
        	}else if(id == R.string.userinfo_xingbie_tip){
        		bean.selectedIndex = UserInfoUtils.sUserInfo.xingbieId;
        	}else if(id == R.string.userinfo_xuexing_tip){
        		bean.selectedIndex = UserInfoUtils.sUserInfo.xuexingId;
        	}else if(id == R.string.userinfo_qianming_tip){
        		bean.value = UserInfoUtils.sUserInfo.qianming;
        	}
            itemBeans.add(bean);
        }
    }
	
	private void initHeadView(View headView){
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	private void initFootView(View footView){
		Button userinfo_save_button = (Button) footView.findViewById(R.id.userinfo_save_button);
		userinfo_save_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editOtherAction();
			}
		});
	}
	
	private void updateFaceImageView(String tagStr){
		// The key passed to loadDrawable is tagStr followed by the current face url. handleMessage
		// passes the new face value or "loginout" as tagStr, so the prefix differs per caller.
		StringBuffer buffer= new StringBuffer(tagStr).append(UserInfoUtils.sUserInfo.getFaceUrl());
		final RoundedImageView userinfo_face_imageview = (RoundedImageView) this.findViewById(R.id.userinfo_face_imageview);
		final ImageView userinfo_noface_tip = (ImageView) this.findViewById(R.id.userinfo_noface_tip);
		String url = UserInfoUtils.sUserInfo.getFaceUrl();
		// With no face url, the no-face tip and the round placeholder are shown and no load is
		// started.
		if(url == null || "".equals(url)){
			userinfo_noface_tip.setVisibility(View.VISIBLE);
			userinfo_face_imageview.setImageResource(R.drawable.public_round_bg);
			return;
		}
		//查一遍,返回图片
		Drawable drawable = PublicUtils.getImageLoader(this).loadDrawable(0, url, new PublicImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(int pos, Drawable imageDrawable, String imageUrl) {
				if(userinfo_face_imageview != null && imageDrawable != null){
					userinfo_noface_tip.setVisibility(View.GONE);
					userinfo_face_imageview.setImageBitmap(((BitmapDrawable) imageDrawable).getBitmap());
				}else{
					userinfo_noface_tip.setVisibility(View.VISIBLE);
					userinfo_face_imageview.setImageResource(R.drawable.public_round_bg);
				}
			}
			@Override
			public void loadProgress(int pos, String jindu, String imageUrl) {
			}
		}, false, buffer.toString(), false);
		if(drawable == null){
			userinfo_noface_tip.setVisibility(View.VISIBLE);
			userinfo_face_imageview.setImageResource(R.drawable.public_round_bg);
		}else{
			userinfo_noface_tip.setVisibility(View.GONE);
			userinfo_face_imageview.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 4 must return a non-empty image path in the "data" extra, or an error toast
		// shows. Requests 0 and 5 come from the adapter's nickname and signature screens and only
		// refresh the list text. Results with no Intent are ignored.
		if(requestCode==4 && data != null){
			String path = data.getStringExtra("data");
			if(path != null && !"".equals(path)){
				editFaceAction(path);
			}else{
				PublicUtils.toastInfo(this, R.string.login_userinfo_editface_error_tip);
			}
		}else if(requestCode==0 && data != null){
			mListAdapter.updateItems();
		}else if(requestCode==5 && data != null){
			mListAdapter.updateItems();
		}
		
	}
	
	private void loginOutAction(){
		// The progress dialog is opened before the request; handleMessage removes it when the what
		// 1 reply arrives.
		showDialog(loginOutDialog);
		UserInfoUtils.loginOut(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), mHandler);
	}
	
	private void editFaceAction(final String picStr){
		showDialog(editFaceDialog);
		// Compression and upload run off the UI thread. The reply still reaches the UI through
		// mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The compressed copy, sized by the 200 by 200 arguments, is the file uploaded.
				// Temporary files are deleted in handleMessage after any face reply.
				String savePath = PublicUtils.compressPic(UserInfoActivity.this, picStr,200, 200);
				//开始上传
				EditInfoBean bean = new EditInfoBean(EditInfoBean.EDIT_FACE);
				File file = new File(savePath);
				bean.setFaceFile(file);
				UserInfoUtils.editInfo(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), bean, mHandler);
			}
		}).start();
	}
	
	private void editOtherAction(){
		// All four of xingzuo, birthday, xingbie and xuexing are copied from the rows, whichever
		// of them changed. For example, changing only xingbie from 0 to 1 sends "1" along with the
		// current values of the others. The request goes out only if some row has isChange;
		// otherwise the success toast shows with no request.
		EditInfoBean  bean = new EditInfoBean(EditInfoBean.EDIT_OTHER);
		boolean isModify = false;
		for(UserInfoBean infoBean : itemBeans){
			if(infoBean.isChange){
				isModify = true;
			}
			if(infoBean.tipRes == R.string.userinfo_xingzuo_tip){
				bean.xingzuo = String.valueOf(infoBean.selectedIndex);
			}else if(infoBean.tipRes == R.string.userinfo_birthday_tip){
				bean.birthday = infoBean.value;
			}else if(infoBean.tipRes == R.string.userinfo_xingbie_tip){
				bean.xingbie = String.valueOf(infoBean.selectedIndex);
			}else if(infoBean.tipRes == R.string.userinfo_xuexing_tip){
				bean.xuexing = String.valueOf(infoBean.selectedIndex);
			}
		}
		if(isModify){
			showDialog(editOtherDialog);
			UserInfoUtils.editInfo(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), bean, mHandler);
		}else{
			PublicUtils.toastInfo(this, R.string.userinfo_editeotherinfo_success);	
		}
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// An unknown id returns null.
		Dialog dialog = null;
		switch(id){
		case editFaceDialog:
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog) dialog).setMessage(getResources().getString(R.string.login_userinfo_editfaceing_tip));
			break;
		case loginOutDialog:
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog) dialog).setMessage(getResources().getString(R.string.login_loginouting_tip));
			break;
		case editOtherDialog:
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog) dialog).setMessage(getResources().getString(R.string.userinfo_editingotherinfo_tip));
			break;
		}
		return dialog;
	}
	
	public boolean handleMessage(Message msg) {
		//edit user info
		if(msg.what == 0){
			EditInfoBean bean = (EditInfoBean) msg.obj;
			// Either a face or a profile dialog may be open, so both are removed.
			removeDialog(editFaceDialog);
			removeDialog(editOtherDialog);
			// "-1" and "-2" get their own toasts. INFOINCOMPLTE and any status not matched also
			// end in the incomplete-info toast.
			if("-1".equals(bean.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}else if("-2".equals(bean.getStatus())){
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}else if(EditInfoBean.INFOINCOMPLTE.equals(bean.getStatus())){
				PublicUtils.toastInfo(this, R.string.login_userinfo_infoincomplte__tip);
			}else if(EditInfoBean.SUCC.equals(bean.getStatus())){
				if(EditInfoBean.EDIT_FACE == bean.getEditType() ){
					PublicUtils.toastInfo(this, R.string.login_userinfo_editface_succ_tip);
					UserInfoUtils.sUserInfo.setFace(bean.getFace());
					UserInfoUtils.saveUserInfo(this);
					if(!(bean.getFace() == null || "".equals(bean.getFace()))){
						updateFaceImageView(bean.getFace());
					}
				}else if(EditInfoBean.EDIT_OTHER == bean.getEditType()){
					PublicUtils.toastInfo(this, R.string.userinfo_editeotherinfo_success);	
					// The ids are parsed back from the strings sent, so an unset row sent as "-1"
					// is stored as -1 again.
					UserInfoUtils.sUserInfo.xingzuoId = Integer.parseInt(bean.xingzuo);
					UserInfoUtils.sUserInfo.birthday = bean.birthday;
					UserInfoUtils.sUserInfo.xingbieId = Integer.parseInt(bean.xingbie);
					UserInfoUtils.sUserInfo.xuexingId = Integer.parseInt(bean.xuexing);
					UserInfoUtils.saveUserInfo(this);
					mListAdapter.updateItems();
				}
			}else{
				PublicUtils.toastInfo(this, R.string.login_userinfo_infoincomplte__tip);
			}
			// The temp directory is cleared after every face reply, whether it succeeded or
			// failed.
			if(EditInfoBean.EDIT_FACE == bean.getEditType() ){
				File tempFile = new File(PublicUtils.getFilePath(this,PublicUtils.getTempDir()));
				if(tempFile.exists()){
					PublicUtils.deleteFile(tempFile);
				}
			}
		//loginout
		}else if(msg.what == 1){
			// Logout clears and saves the user, then redraws the list and the face from the
			// cleared state before closing the dialog and leaving with the "loginout" tag.
			otherLoginOut();
			UserInfoUtils.clearUserInfo(this);
			UserInfoUtils.saveUserInfo(this);
			PublicUtils.toastInfo(this, R.string.login_loginout_succ_tip);
			mListAdapter.updateItems();
			updateFaceImageView("loginout");
			removeDialog(loginOutDialog);
			backAction("loginout");
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On key down, backAction finishes the activity and the event is not handed to super.
			if (event.getAction() == KeyEvent.ACTION_DOWN){
				backAction("");
				return false;
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void backAction(String tag){
		// The launching Intent is reused as the result. The "tag" extra added after setResult
		// still reaches the caller because setResult keeps the same Intent object.
		Intent intent = getIntent();
		setResult(Activity.RESULT_OK, intent);
		intent.putExtra("tag", tag);
		finish();
	}

	@Override
	public void confirmAction() {
		// Called when the logout tip dialog is confirmed.
		loginOutAction();
	}
	
	@Override
	public void cancelAction() {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// PublicUtils gets the pause and resume lifecycle events.
		PublicUtils.onPauseAction(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
	
}
