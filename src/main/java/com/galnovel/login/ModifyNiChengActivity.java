/*
 * Lets the user change the nickname. The field starts with the cached name, and modfiyAction
 * strips spaces, requires at least 2 characters, shows a progress dialog and sends an EditInfoBean
 * through UserInfoUtils.editInfo with the cached user id and auth code. The reply reaches
 * handleMessage as what 0 with an EditInfoBean. On success the cached name is updated and saved,
 * RESULT_OK is set and the screen closes; every other status only shows a toast.
 */
package com.galnovel.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.login.beans.EditInfoBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class ModifyNiChengActivity extends FatherActivity implements Callback{
	private final int modfiyDialog = 1;
	private Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_modify_nicheng);
		init();
	}
	
	private void init() {
		// Replies from editInfo are posted to this handler and dispatched to handleMessage.
		mHandler = new Handler(this);
		((ImageButton)findViewById(R.id.back_imagebutton))
			.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ModifyNiChengActivity.this.finish();					
				}
			});		
		((TextView)findViewById(R.id.top_title)).setText(R.string.login_modfiy_nicheng_titile);
		((Button)findViewById(R.id.action_button)).setVisibility(View.GONE);
		((EditText)findViewById(R.id.nicheng_edittext)).setText(UserInfoUtils.sUserInfo.getName());
		((Button)findViewById(R.id.modify_nicheng_button)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modfiyAction();				
			}
		});
	}
	private void modfiyAction(){
		EditText nichengEdit = (EditText) findViewById(R.id.nicheng_edittext);
		
		String nicheng = nichengEdit.getText().toString();
		// Only space characters are removed, so "a b " becomes "ab" and passes the length check of
		// 2, while " a " becomes "a" and fails before any request is sent.
		nicheng = nicheng.replaceAll(" ", "");		
		
		if(nicheng.length() < 2){
			PublicUtils.toastInfo(this, R.string.public_nichengshort_tip);
			nichengEdit.requestFocus();
			return;
		}
		// The dialog is shown before the request, and the keyboard is hidden and focus cleared
		// afterwards; the reply removes the dialog in handleMessage.
		showDialog(modfiyDialog);
		EditInfoBean editInfoBean = new EditInfoBean(EditInfoBean.EDIT_NICHENG);
		editInfoBean.setName(nicheng);
		UserInfoUtils.editInfo(UserInfoUtils.sUserInfo.getUserId(), 
				UserInfoUtils.sUserInfo.getAuthCode(), 
				editInfoBean, mHandler);
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		if (nichengEdit.hasFocus()) {
			imm.hideSoftInputFromWindow(nichengEdit.getWindowToken(), 0);
		}
		nichengEdit.clearFocus();
	}

	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch(id){
		case modfiyDialog:
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog)dialog).setMessage(getResources().getString(R.string.login_modfiy_nicheng_saveingtip));
			break;
		default:			
		}
		
		return dialog;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is removed first for any what-0 reply. A success whose edit type is not
		// EDIT_NICHENG does nothing further, and any unrecognised status gets the incomplete-info
		// tip.
		if(msg.what == 0) {
			EditInfoBean editInfoBean = (EditInfoBean)msg.obj;
			removeDialog(modfiyDialog);
			if("-1".equals(editInfoBean.getStatus())){
				PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.public_neterror_tip);
			}else if("-2".equals(editInfoBean.getStatus())){
				PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.public_analyzeerror_tip);
			}else if(EditInfoBean.INFOINCOMPLTE.equals(editInfoBean.getStatus())){
				PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.login_userinfo_infoincomplte__tip);
			}else if(EditInfoBean.EXIST_NICHENG.equals(editInfoBean.getStatus())){
				PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.login_modfiy_nicheng_existtip);
			}else if(EditInfoBean.SUCC.equals(editInfoBean.getStatus())){
				if(editInfoBean.getEditType() == EditInfoBean.EDIT_NICHENG) {
					PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.login_modfiy_nicheng_suc);
					// The stored name comes from the reply bean, and saveUserInfo persists the
					// cached user so later screens see the new name.
					UserInfoUtils.sUserInfo.setName(editInfoBean.getName());
					UserInfoUtils.saveUserInfo(this);
					setResult(RESULT_OK, getIntent());
					ModifyNiChengActivity.this.finish();
				}
			}else{
				PublicUtils.toastInfo(ModifyNiChengActivity.this, R.string.login_userinfo_infoincomplte__tip);
			}
		}
		return false;
	}
	protected void onPause() {
		super.onPause();	
		PublicUtils.onPauseAction(this);
	}
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
}
