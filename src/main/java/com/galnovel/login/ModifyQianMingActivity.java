/*
 * Lets the signed-in user edit their signature. The field is prefilled from the shared
 * UserInfoUtils.sUserInfo record. Save stays disabled until the text changes, and a counter shows
 * how many of the 100 allowed characters remain. Saving checks the length, shows a progress dialog
 * and sends an edit request through UserInfoUtils.editInfo, whose result comes back as a message
 * to handleMessage. A successful result updates and persists the shared record, then finishes with
 * RESULT_OK.
 */
package com.galnovel.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ModifyQianMingActivity extends FatherActivity implements Callback
{	
	/**
	 * The same dialog id is passed to showDialog, onCreateDialog and removeDialog, so all three
	 * must agree.
	 */
	private final int modfiyDialog = 1;
	private Handler mHandler = null;
	/**
	 * Serves both as the counter base and as the save limit. Because the counter is not clamped,
	 * 105 characters shows -5.
	 */
	private int maxNum = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);			
		setContentView(R.layout.userinfo_qianming);
		init();
	}

	private void init()
	{	
		// Built with this activity as its callback on the thread running onCreate, so request
		// results reach handleMessage on that thread.
		mHandler = new Handler(this);
		
		ImageButton backButton = (ImageButton)findViewById(R.id.back_imagebutton);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ModifyQianMingActivity.this.finish();
			}
			
		});
		
		TextView titleTextView = (TextView)findViewById(R.id.top_title);
		titleTextView.setText(R.string.userinfo_qianming_title);
				
		Button action = (Button)findViewById(R.id.action_button);
		action.setVisibility(View.VISIBLE);
		action.setText(R.string.public_baocun);
		// Save starts disabled and is only turned on by updateTip.
		action.setEnabled(false);
		
		action.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				modfiyAction();
			}
		});
		
		EditText qianming = (EditText)findViewById(R.id.qianming);
		qianming.setText(UserInfoUtils.sUserInfo.qianming);
		// The listener is added after setText, so the prefilled text neither enables Save nor
		// fills the counter until the first edit.
		qianming.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				updateTip(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}
		});
	}
	
	private void updateTip(String content)
	{
		Button action = (Button)findViewById(R.id.action_button);
		// Any edit enables Save, even one that restores the original text.
		action.setEnabled(true);
		TextView textView = (TextView)findViewById(R.id.numtip_textview);
		textView.setText(String.valueOf((maxNum - content.length())));
	}
	
	private void modfiyAction()
	{
		EditText editText = (EditText)findViewById(R.id.qianming);		
		String qianminString = editText.getText().toString();
		// Only lengths strictly above maxNum are rejected, so exactly 100 characters is accepted.
		if (qianminString.length() > maxNum)
		{
			PublicUtils.toastInfo(this, R.string.userinfo_qianming_toolong);
			editText.requestFocus();
		}
		else
		{
			// The dialog opens before the request is sent and is only removed in handleMessage.
			showDialog(modfiyDialog);
			// edit type 5: signature
			EditInfoBean info = new EditInfoBean(EditInfoBean.EDIT_QIANMING);
			info.qianMing = qianminString;
			UserInfoUtils.editInfo(UserInfoUtils.sUserInfo.getUserId(),
					UserInfoUtils.sUserInfo.getAuthCode(), info, mHandler);
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	
			// The keyboard is hidden only while the field still holds focus, and focus is cleared
			// afterwards either way.
			if (editText.hasFocus())
			{
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
			editText.clearFocus();
		}										
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog nDialog = null;
		switch (id)
		{
		case modfiyDialog:	
			nDialog = new ProgressDialog(this);
			nDialog.setCanceledOnTouchOutside(false);
			((ProgressDialog)nDialog).setMessage(this.getResources().getString(R.string.login_modfiy_nicheng_saveingtip));
			break;			
		default:		
			break;
		}
		return nDialog;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		// Messages whose what is not 0 are ignored, and the progress dialog stays open for them.
		if (msg.what == 0)
		{				
			EditInfoBean retBean = (EditInfoBean) msg.obj;
			// The dialog is removed before the status branches, so every handled status clears it.
			removeDialog(modfiyDialog);
			if ("-1".equals(retBean.getStatus()))
			{
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}
			else if ("-2".equals(retBean.getStatus()))
			{
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}
			else if (EditInfoBean.INFOINCOMPLTE.equals(retBean.getStatus()))
			{
				PublicUtils.toastInfo(this, R.string.login_userinfo_infoincomplte__tip);
			}
			else if (EditInfoBean.SUCC.equals(retBean.getStatus()))
			{
				// A success whose edit type is not the signature only closes the dialog and leaves
				// the screen open.
				if (EditInfoBean.EDIT_QIANMING == retBean.getEditType())
				{
					PublicUtils.toastInfo(this, R.string.login_modfiy_nicheng_suc);
					//修改本地信息
					UserInfoUtils.sUserInfo.qianming = retBean.qianMing;
					UserInfoUtils.saveUserInfo(this);	
					
					this.setResult(RESULT_OK, this.getIntent());
					this.finish();
				}
			}
			else
			{
				// Any unrecognised status falls back to the same tip as the incomplete-info case.
				PublicUtils.toastInfo(this, R.string.login_userinfo_infoincomplte__tip);
			}
		}
		return false;
	}	
	@Override
	protected void onPause() 
	{
		super.onPause();
		PublicUtils.onPauseAction(this);		
	}
	@Override
	protected void onResume() 
	{
		super.onResume();		
		PublicUtils.onResumeAction(this);
	}
}
