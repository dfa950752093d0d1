/*
 * Shows a registration form with email, nickname, password and repeated password. A nickname left
 * in default preferences under "nik" is prefilled once and then cleared. The top bar is pushed
 * down by half the height reported by NotchUtils. Submitting runs ordered checks, where the first
 * failure shows a toast and usually focuses the failing field. If all checks pass, it shows a
 * progress dialog and calls LoginUtils.registerNow, whose outcome arrives as a what 0 message in
 * handleMessage. On success it finishes with RESULT_OK, putting the nickname and password into the
 * launching intent for the caller.
 */
package com.galnovel.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.login.beans.RegisterBean;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.NotchUtils.NotchUtils;
import com.galnovel.publicutils.PublicUtils;

public class RegisterActivity extends FatherActivity implements Callback
{
	private final int registerDialog = 1;
	private Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.public_register);
		init();
	}
	
	private void init()
	{
		mHandler = new Handler(this);
		ImageView backImageView = (ImageView)findViewById(R.id.img_base_left);
		backImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				RegisterActivity.this.finish();
			}
		});
		
		TextView titleTextView = (TextView)findViewById(R.id.tv_title);

		PublicUtils.setTypeFace(titleTextView,"font_mini.ttf");
		
		titleTextView.setText(R.string.public_registertitle);
		
		findViewById(R.id.register_button).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    registerAction();				
			}
		});
		
		// The stored nickname is read and immediately overwritten with an empty string, so it
		// prefills the form only once. commit writes synchronously.
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
    	String nicheng = p.getString("nik", "");
    	p.edit().putString("nik", "").commit();  
        
        EditText nichengEditText = (EditText)findViewById(R.id.nicheng_edittext);
        // An empty stored value leaves the field as the layout defines it.
        if (!"".equals(nicheng))
        {
        	nichengEditText.setText(nicheng);
        }
        EditText emailEditText = (EditText)findViewById(R.id.email_edittext);
        EditText pwdEditText = (EditText)findViewById(R.id.pwd_edittext);
        EditText pwdEditText2 = (EditText)findViewById(R.id.pwdagain_edittext);
        
        PublicUtils.setTypeFace(nichengEditText, "font_italics.ttf");
        PublicUtils.setTypeFace(emailEditText, "font_italics.ttf");
        PublicUtils.setTypeFace(pwdEditText, "font_italics.ttf");
        PublicUtils.setTypeFace(pwdEditText2, "font_italics.ttf");
        
        TextView tv = (TextView)findViewById(R.id.register_text);
        PublicUtils.setTypeFace(tv, "font_mini.ttf");
		
		// The reported height is applied through updateTop.
		NotchUtils.assistNotHeight(this,new NotchUtils.NotHeightListener() {
			@Override
			public void theHight(int height) {
				updateTop(height);
			}
		});
    }

	private void updateTop(int mStatusHeightInPixels){
		View mTop = findViewById(R.id.rl_top);
		// The margin is left untouched when the view is missing or the height is zero or negative.
		if (mTop != null && mStatusHeightInPixels >0) {
			// The cast requires rl_top to sit inside a LinearLayout; any other parent's params
			// would throw here.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTop.getLayoutParams();
			// Integer arithmetic gives half the height rounded down, for example 75 gives 37.
			layoutParams.topMargin =  mStatusHeightInPixels * 1 / 2;
			mTop.setLayoutParams(layoutParams);
		}
	}

    private void registerAction()
	{
    	EditText emailEditText = (EditText)findViewById(R.id.email_edittext);
    	EditText nichengEditText = (EditText)findViewById(R.id.nicheng_edittext);
		EditText pwdEditText = (EditText)findViewById(R.id.pwd_edittext);
		EditText pwdEditText2 = (EditText)findViewById(R.id.pwdagain_edittext);
		
		String email = emailEditText.getText().toString();
    	// All spaces are removed, not only the ends, so "a b" becomes "ab" and passes the
    	// two-character minimum, while " a " becomes "a" and fails it.
    	String nicheng = nichengEditText.getText().toString().replaceAll(" ", "");
    	String pwd = pwdEditText.getText().toString();
    	String pwd2 = pwdEditText2.getText().toString();
    	
    	// The order matters: email presence and format come first, then nickname presence and
    	// length, then the password and its repeat. Only the first failing check is reported.
    	if (!PublicUtils.basicDetect(email))
		{
    		PublicUtils.toastInfo(this, R.string.public_emailnull_tip);
    		emailEditText.requestFocus();
		}
		else if (!PublicUtils.isLegalEmail(email))
		{
			PublicUtils.toastInfo(this, R.string.public_emailillegal_tip);
			emailEditText.requestFocus();
		}
		else if (!PublicUtils.basicDetect(nicheng))
		{
			PublicUtils.toastInfo(this, R.string.public_nichengnull_tip);
			nichengEditText.requestFocus();
		}
		else if (nicheng.length() < 2)
		{
			PublicUtils.toastInfo(this, R.string.public_nichengshort_tip);
			nichengEditText.requestFocus();
		}
		else if (pwd == null || "".equals(pwd))
		{
			PublicUtils.toastInfo(this, R.string.public_pwdnull_tip);
			pwdEditText.requestFocus();
		}
		else if (pwd.length() < 3)
		{
			PublicUtils.toastInfo(this, R.string.public_pwdshort_tip);
			pwdEditText.requestFocus();
		}
		else if (pwd2 == null || "".equals(pwd2))
		{
			PublicUtils.toastInfo(this, R.string.public_pwdagainnull_tip);
			pwdEditText2.requestFocus();
		}
		else if (!pwd.equals(pwd2))
		{
			PublicUtils.toastInfo(this, R.string.public_pwdnotsame_tip);
		}
    	else
    	{
    		 // The dialog is removed when handleMessage receives the result.
    		 showDialog(registerDialog);
    		 LoginUtils.registerNow(email, nicheng, pwd, "", PublicUtils.getDeviceId(this), mHandler);
    	}
	}
    
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog nDialog = null;
		switch (id)
		{
		case registerDialog:	
			nDialog = new ProgressDialog(this);
			nDialog.setCanceledOnTouchOutside(false);
			((ProgressDialog)nDialog).setMessage(this.getResources().getString(R.string.public_registering_tip));
			break;			
		default:		
			break;
		}
		return nDialog;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		if (msg.what == 0)
		{				
			HttpRetBean retBean = (HttpRetBean) msg.obj;
			// The progress dialog is removed before the status is inspected, so every what 0
			// outcome closes it.
			removeDialog(registerDialog);
			if ("-1".equals(retBean.getStatus()))
			{
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			}
			else if ("-2".equals(retBean.getStatus()))
			{
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			}
			else if (RegisterBean.REGISTER_SUCC.equals(retBean.getStatus()))
			{
				EditText nichengEditText = (EditText)findViewById(R.id.nicheng_edittext);
				EditText pwdEditText = (EditText)findViewById(R.id.pwd_edittext);
				
		    	String nicheng = nichengEditText.getText().toString().replaceAll(" ", "");		    	
		    	String pwd = pwdEditText.getText().toString();
		    	
				PublicUtils.toastInfo(this, retBean.getStatusInfo());
				// The launching intent is reused as the result, and the caller reads the "result",
				// "nicheng" and "pwd" extras from it.
				Intent intent = this.getIntent();
				intent.putExtra("result", "5");
				intent.putExtra("nicheng", nicheng);		    	
				intent.putExtra("pwd", pwd);
				
				this.setResult(RESULT_OK, intent);
				this.finish();
			}
			else
			{
				// Statuses other than the handled ones show the status text carried in the
				// response.
				PublicUtils.toastInfo(this, retBean.getStatusInfo());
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
