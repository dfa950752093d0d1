/*
 * Lets a logged-in user change the password. modfiyAction validates the three fields, shows a
 * progress dialog and sends an EditInfoBean of type EDIT_PWD with the old and new passwords
 * through UserInfoUtils.editInfo, using the cached user id and auth code. The reply comes back to
 * handleMessage as what 0 with an EditInfoBean. handleMessage removes the dialog and either closes
 * the screen with RESULT_OK or explains the failure in a toast; cached user info is not changed
 * here.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.login.beans.EditInfoBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class ModifyPwdActivity extends FatherActivity implements Callback{
	private final int modfiyDialog = 1;
	private Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_modify_pwd);
		init();
	}
	
	private void init() {
		// Created before the button listener is set, so the handler passed to editInfo is never
		// null.
		mHandler = new Handler(this);
		((ImageButton)findViewById(R.id.back_imagebutton))
			.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ModifyPwdActivity.this.finish();					
				}
			});		
		((TextView)findViewById(R.id.top_title)).setText(R.string.login_modfiy_pwd_titile);
		((Button)findViewById(R.id.action_button)).setVisibility(View.GONE);
		
		((Button)findViewById(R.id.modify_pwd_button)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modfiyAction();				
			}
		});
	}

	/**
	 * Checks stop at the first failure, toast a tip and focus that field. The old password must be
	 * non-empty, the new password non-empty and at least 3 characters, and the confirmation
	 * non-empty and equal to the new one. The old password has no length rule; for example, new
	 * "abc" with confirmation "abd" fails only the last check.
	 */
	private void modfiyAction(){
		EditText oldPwdEdit = (EditText) findViewById(R.id.oldpwd_edittext);
		EditText newPwdEdit = (EditText) findViewById(R.id.newpwd_edittext);
		EditText newPwdAgainEdit = (EditText) findViewById(R.id.newpwdagain_edittext);
		
		String oldPwd = oldPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		String newPwdAgain = newPwdAgainEdit.getText().toString();
		
		if(oldPwd == null || "".equals(oldPwd)){
			PublicUtils.toastInfo(this, R.string.login_modfiy_pwd_tip01);
			oldPwdEdit.requestFocus();
			return;
		}
		if(newPwd == null || "".equals(newPwd)){
			PublicUtils.toastInfo(this, R.string.login_modfiy_pwd_tip02);			
			newPwdEdit.requestFocus();
			return;
		}
		if(newPwd.length() < 3){
			PublicUtils.toastInfo(this, R.string.login_modfiy_pwd_newpwdshort_tip);		
			newPwdEdit.requestFocus();
			return;
		}
		if(newPwdAgain == null || "".equals(newPwdAgain)){
			PublicUtils.toastInfo(this, R.string.login_modfiy_pwd_tip03);			
			newPwdAgainEdit.requestFocus();
			return;
		}
		if(!newPwdAgain.equals(newPwd)){
			PublicUtils.toastInfo(this, R.string.login_modfiy_pwd_notsame_tip);
			newPwdAgainEdit.requestFocus();
			return;
		}
		// The dialog goes up before the request, and only a what-0 reply in handleMessage takes it
		// down.
		showDialog(modfiyDialog);
		EditInfoBean editInfoBean = new EditInfoBean(EditInfoBean.EDIT_PWD);
		editInfoBean.setOldPwd(oldPwd);
		editInfoBean.setNewPwd(newPwd);
		UserInfoUtils.editInfo(UserInfoUtils.sUserInfo.getUserId(), 
				UserInfoUtils.sUserInfo.getAuthCode(), 
				editInfoBean, mHandler);
	}
	
	/**
	 * Built on the first showDialog for id 1 and rebuilt after each removeDialog; touching outside
	 * does not dismiss it, and other ids return null.
	 */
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
		// Besides the network and parse codes "-1" and "-2", OLDPWD_ERROR gets its own tip. A
		// success with a different edit type leaves the screen open, and unknown statuses fall
		// back to the incomplete-info tip.
		if(msg.what == 0) {
			EditInfoBean editInfoBean = (EditInfoBean)msg.obj;
			removeDialog(modfiyDialog);
			if("-1".equals(editInfoBean.getStatus())){
				PublicUtils.toastInfo(ModifyPwdActivity.this, R.string.public_neterror_tip);
			}else if("-2".equals(editInfoBean.getStatus())){
				PublicUtils.toastInfo(ModifyPwdActivity.this, R.string.public_analyzeerror_tip);
			}else if(EditInfoBean.INFOINCOMPLTE.equals(editInfoBean.getStatus())){
				PublicUtils.toastInfo(ModifyPwdActivity.this, R.string.login_userinfo_infoincomplte__tip);
			}else if(EditInfoBean.OLDPWD_ERROR.equals(editInfoBean.getStatus())){
				PublicUtils.toastInfo(ModifyPwdActivity.this, R.string.login_modfiy_pwd_oldpwderror_tip);
			}else if(EditInfoBean.SUCC.equals(editInfoBean.getStatus())){
				if(EditInfoBean.EDIT_PWD == editInfoBean.getEditType()) {
					PublicUtils.toastInfo(ModifyPwdActivity.this, R.string.login_modfiy_pwd_succ_tip);
					// The incoming intent is handed back unchanged with RESULT_OK.
					setResult(RESULT_OK, getIntent());
					ModifyPwdActivity.this.finish();
				}
			}else{
				PublicUtils.toastInfo(ModifyPwdActivity.this, R.string.login_userinfo_infoincomplte__tip);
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
