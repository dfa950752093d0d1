/*
 * Password-recovery screen: the user enters an email, which is checked and sent through
 * UserInfoUtils.findPwd, and the reply comes back through this activity's Handler callback.
 * findpwdAction shows a progress dialog before the request. handleMessage removes it on a what==1
 * message, then shows an error toast or swaps the form for the success text.
 */
package com.galnovel.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovel.login.beans.FindPwdBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class FindPwdActivity extends FatherActivity implements Handler.Callback{

	private final int findpwdDialog = 1;
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.login_find_pwd);
		init();
	}

	private void init() {
		// The Handler takes this activity as its callback and is built here in onCreate, so posted
		// results run handleMessage on the main thread.
		mHandler = new Handler(this);
		((ImageButton)findViewById(R.id.back_imagebutton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.top_title)).setText(R.string.login_findpwd_title);
		((Button)findViewById(R.id.action_button)).setVisibility(View.GONE);

		((EditText)findViewById(R.id.email_edittext)).setText(UserInfoUtils.sUserInfo.getEmail());
		((Button)findViewById(R.id.findpwd_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findpwdAction();
			}
		});
	}

	//找回密码
	private void findpwdAction() {
		//邮件
		EditText emailET = (EditText)findViewById(R.id.email_edittext);
		String curEmail = emailET.getText().toString().replaceAll(" ", "");
		// basicDetect runs before the format test, so input failing both shows only
		// public_emailnull_tip.
		if(!PublicUtils.basicDetect(curEmail)) {
			PublicUtils.toastInfo(this, R.string.public_emailnull_tip);
			emailET.requestFocus();
			return;
		}
		if(!PublicUtils.isLegalEmail(curEmail)) {
			PublicUtils.toastInfo(this, R.string.public_emailillegal_tip);
			emailET.requestFocus();
			return;
		}
		// The dialog is shown before the request so that removeDialog in handleMessage finds it
		// when the reply arrives.
		showDialog(findpwdDialog);
		UserInfoUtils.findPwd(curEmail, mHandler);
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		if(emailET.hasFocus()) {
			inputMethodManager.hideSoftInputFromWindow(emailET.getWindowToken(), 0);
		}
		emailET.clearFocus();
	}

	//构造Dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case findpwdDialog:
				dialog = new ProgressDialog(this);
				dialog.setCanceledOnTouchOutside(false);
				((ProgressDialog)dialog).setMessage(getResources().getString(R.string.login_findpwding_tip));
				break;
		}
		return dialog;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages with any other what value are ignored and the dialog stays open.
		if(msg.what == 1) {
			FindPwdBean findpwdBean = (FindPwdBean)msg.obj;
			removeDialog(findpwdDialog);
			// "-1" shows public_neterror_tip and "-2" public_analyzeerror_tip; any other
			// non-success status toasts the returned statusInfo text.
			if("-1".equals(findpwdBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if("-2".equals(findpwdBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if(FindPwdBean.SUCC.equals(findpwdBean.getStatus())) {
				//正常返回
				View findpwdLayout = findViewById(R.id.findpwd_layout);
				TextView succtipText = (TextView)findViewById(R.id.findpwd_succtip);
				findpwdLayout.setVisibility(View.GONE);
				succtipText.setVisibility(View.VISIBLE);
				// When YUYAN is 0 the status text is first passed through PublicUtils.toLong.
				if(PublicUtils.YUYAN == 0) {
					//繁体
					succtipText.setText(PublicUtils.toLong(findpwdBean.getStatusInfo()));
				} else {
					//简单
					succtipText.setText(findpwdBean.getStatusInfo());
				}
			} else {
				PublicUtils.toastInfo(this, findpwdBean.getStatusInfo());
			}
		}
		// Returning false lets the Handler also run its own handleMessage, which a plain Handler
		// leaves empty.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
}
