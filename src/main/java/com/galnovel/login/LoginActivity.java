/*
 * Runs the login screen. The user picks nickname or email mode, fills in credentials and ticks the
 * policy box, then loginAction validates the input and hands it to LoginUtils.loginNow together
 * with mHandler. Replies come back through handleMessage on the main thread, which shows or
 * removes the managed progress dialog and reports errors as toasts. On success it broadcasts the
 * login, saves user info and closes the screen. The registration screen is started for result with
 * request code 1 and may return credentials that trigger an immediate login, and loginType is the
 * state shared by the tab clicks, updateUI and loginAction.
 */
package com.galnovel.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.login.beans.LoginBean;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.NotchUtils.NotchUtils;
import com.galnovel.publicutils.PublicUtils;

public class LoginActivity extends FatherActivity implements Callback {
	/**
	 * Id for the managed progress dialog; showDialog and removeDialog use it, and onCreateDialog
	 * builds the dialog only when the id matches.
	 */
	private final int loginDialog = 1;
	/**
	 * Mode values compared with loginType and with the stored user's login type, and passed as the
	 * first argument to LoginUtils.loginNow.
	 */
	private final int nichengType = 0;
	private final int emailType = 1;
	/**
	 * Current mode; starts at the nickname value, and only the two tab clicks change it.
	 */
	private int loginType = 0;
	/**
	 * Created in init with this activity as its Callback, so every message posted to it lands in
	 * handleMessage.
	 */
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.public_login);
		init();
	}
	
	private void init(){
		// The handler must exist before any button can start a login, because loginAction and
		// onActivityResult pass it to loginNow.
		mHandler = new Handler(this);
		((ImageView) findViewById(R.id.img_base_left)).setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				LoginActivity.this.finish();			
			}
		});
		
		TextView clownTxt = (TextView)findViewById(R.id.tv_title);
		PublicUtils.setTypeFace(clownTxt, "font_mini.ttf");
		clownTxt.setText(R.string.public_logintitle);
		
		TextView title_textview = (TextView)findViewById(R.id.login_text);
		PublicUtils.setTypeFace(title_textview, "font_mini.ttf");
		
		findViewById(R.id.login_button).setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				loginAction();			
			}
		});
			
		getIntent();
		TextView regTipTextView = (TextView)findViewById(R.id.reg_tip);
		PublicUtils.setTypeFace(regTipTextView, "font_italics.ttf");
		// Registration opens for result with request code 1, which onActivityResult checks, and
		// carries a fromlogin flag set to true.
		regTipTextView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(LoginActivity.this, RegisterActivity.class);
				it.putExtra("fromlogin", true);
				startActivityForResult(it, 1);			
			}
		});
		
		TextView nichengLoginTipTextView = (TextView) findViewById(R.id.nichenglogin_texttip);
		TextView emailLoginTipTextView = (TextView) findViewById(R.id.emaillogin_texttip);
		PublicUtils.setTypeFace(nichengLoginTipTextView, "font_italics.ttf");
		PublicUtils.setTypeFace(emailLoginTipTextView, "font_italics.ttf");
		// Each tab only switches loginType and repaints; field contents are kept, so switching
		// back shows what was typed before.
		nichengLoginTipTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loginType = nichengType;
				updateUI();
			}
		});
		emailLoginTipTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loginType = emailType;
				updateUI();
			}
		});
		
		EditText nichengEdit = (EditText) findViewById(R.id.nicheng_edittext);
		EditText emailEdit = (EditText) findViewById(R.id.email_edittext);		
		EditText pwdEdit = (EditText) findViewById(R.id.pwd_edittext);
		PublicUtils.setTypeFace(nichengEdit, "font_italics.ttf");
		PublicUtils.setTypeFace(emailEdit, "font_italics.ttf");
		PublicUtils.setTypeFace(pwdEdit, "font_italics.ttf");
		// Prefills the nickname only when the saved user's login type is the nickname value;
		// otherwise the field is cleared, and the email field is never prefilled here.
		if(UserInfoUtils.sUserInfo.getLoginType() == nichengType) {
			nichengEdit.setText(UserInfoUtils.sUserInfo.getName());
		}else {
			nichengEdit.setText("");
		}
		
		CheckBox policeCBox = (CheckBox) findViewById(R.id.police);
		String channel = PublicUtils.getChannel(this);
		// For the listed channel strings, or when PublicUtils.isHuaWeiChannel is true, the policy
		// box is unchecked, so loginAction refuses to log in until the user ticks it.
		if ("opp".equals(channel)||"store360".equals(channel)||"tengxun".equals(channel)||PublicUtils.isHuaWeiChannel(this)) {
			policeCBox.setChecked(false);
		}
		TextView xieyiTextView = (TextView) findViewById(R.id.xieyi);
		PublicUtils.setTypeFace(xieyiTextView, "font_italics.ttf");
		PublicUtils.setTypeFace(policeCBox, "font_italics.ttf");
		// setFlags replaces the paint's existing flags, so anti-aliasing has to be set again
		// together with the underline.
		xieyiTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		xieyiTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openTarotXieYi();
			
			}
		});
		TextView yinsiTextView = (TextView) findViewById(R.id.yinsi);
		PublicUtils.setTypeFace(yinsiTextView, "font_italics.ttf");
		yinsiTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		yinsiTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openTarotYinSi();
			
			}
		});


		// NotchUtils reports a height through this listener, and updateTop uses it to move the top
		// bar down.
		NotchUtils.assistNotHeight(this, new NotchUtils.NotHeightListener() {
			@Override
			public void theHight(int hight) {
				updateTop(hight);
			}
		});

	}
	
	/**
	 * Sets the top margin to half the height using integer division, so 81 gives 40; zero or
	 * negative heights and a missing view leave the layout unchanged, and the cast requires
	 * rl_top's parent to be a RelativeLayout.
	 */
	private void updateTop(int hight){
		View topView = findViewById(R.id.rl_top);
		if(topView != null && hight > 0){
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)topView.getLayoutParams();
			lp.topMargin = 1*hight/2;
			topView.setLayoutParams(lp);
		}
	}
	/**
	 * Opens a web page in an activity looked up by name at run time; if that class is missing, the
	 * exception is printed and nothing opens. The address is built from HttpUtils.sDomainName, and
	 * this method and openTarotYinSi differ only in the actiontype value.
	 */
	private void openTarotXieYi() {
		try {
			Intent httpIt = new Intent();
			httpIt.setClass(this, Class.forName("com.galnovel.webpage.WebAcvitity"));
			httpIt.putExtra("weburl_tag", "http://" + com.galnovel.publicutils.HttpUtils.sDomainName + "/webpage_jumper.php?type=43&actiontype=-16");
			startActivity(httpIt);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void openTarotYinSi() {
		try {
			Intent httpIt = new Intent();
			httpIt.setClass(this, Class.forName("com.galnovel.webpage.WebAcvitity"));
			httpIt.putExtra("weburl_tag", "http://" + com.galnovel.publicutils.HttpUtils.sDomainName + "/webpage_jumper.php?type=43&actiontype=-20");
			startActivity(httpIt);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Highlights the chosen tab with taroter_tip_color, greys the other with line_color, and shows
	 * only the matching input layout; any other loginType value changes nothing.
	 */
	private void updateUI() {
		View nichengLoginLayout = findViewById(R.id.nicheng_layout);
		View emailLoginLayout = findViewById(R.id.email_layout);
		TextView nichengLoginTipTextView = (TextView) findViewById(R.id.nichenglogin_texttip);
		TextView emailLoginTipTextView = (TextView) findViewById(R.id.emaillogin_texttip);
		if(loginType == nichengType) {
			nichengLoginTipTextView.setTextColor(getResources().getColor(R.color.taroter_tip_color));
			emailLoginTipTextView.setTextColor(getResources().getColor(R.color.line_color));
			nichengLoginLayout.setVisibility(View.VISIBLE);
			emailLoginLayout.setVisibility(View.GONE);
		}else if(loginType == emailType) {
			nichengLoginTipTextView.setTextColor(getResources().getColor(R.color.line_color));
			emailLoginTipTextView.setTextColor(getResources().getColor(R.color.taroter_tip_color));
			nichengLoginLayout.setVisibility(View.GONE);
			emailLoginLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure with a toast and focus on that
	 * field: policy box, then the identifier, then the password. A nickname needs at least 2
	 * characters, an email must pass PublicUtils.isLegalEmail, and the password needs at least 3
	 * in both modes; for example, nickname "ab" with password "12" fails on the password length.
	 */
	private void loginAction() {
		CheckBox policeCBox = (CheckBox) findViewById(R.id.police);
		if (!policeCBox.isChecked()) {
			PublicUtils.toastInfo(this, R.string.public_polictip03);
			return;
		}
		EditText nichengEdit = (EditText) findViewById(R.id.nicheng_edittext);
		EditText emailEdit = (EditText) findViewById(R.id.email_edittext);		
		EditText pwdEdit = (EditText) findViewById(R.id.pwd_edittext);
		String nicheng = nichengEdit.getText().toString();
		String email = emailEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		if(loginType == nichengType) {
			if(nicheng == null || "".equals(nicheng)){
				PublicUtils.toastInfo(this, R.string.public_nichengnull_tip);
				nichengEdit.requestFocus();
				return;
			}
			if(nicheng.length() < 2){
				PublicUtils.toastInfo(this, R.string.public_nichengshort_tip);
				nichengEdit.requestFocus();
				return;
			}
			if(pwd == null || "".equals(pwd)){
				PublicUtils.toastInfo(this, R.string.public_pwdnull_tip);			
				pwdEdit.requestFocus();
				return;
			}
			if(pwd.length() < 3){
				PublicUtils.toastInfo(this, R.string.public_pwdshort_tip);		
				pwdEdit.requestFocus();
				return;
			}
			// Hides the keyboard of whichever field has focus before the asynchronous login
			// starts; the outcome arrives later in handleMessage.
			hideSoftInput();
			LoginUtils.loginNow(loginType, nicheng, pwd, mHandler);	
		}else if(loginType == emailType) {
			if(email == null || "".equals(email)){
				PublicUtils.toastInfo(this, R.string.public_emailnull_tip);	
				emailEdit.requestFocus();
				return;
			}
			if(!PublicUtils.isLegalEmail(email)){
				PublicUtils.toastInfo(this, R.string.public_emailillegal_tip);	
				emailEdit.requestFocus();
				return;
			}
			if(pwd == null || "".equals(pwd)){
				PublicUtils.toastInfo(this, R.string.public_pwdnull_tip);			
				pwdEdit.requestFocus();
				return;
			}
			if(pwd.length() < 3){
				PublicUtils.toastInfo(this, R.string.public_pwdshort_tip);		
				pwdEdit.requestFocus();
				return;
			}
			hideSoftInput();
			LoginUtils.loginNow(loginType, email, pwd, mHandler);	
		}	
	}
	
	/**
	 * The framework calls this on the first showDialog for an id. Because handleMessage uses
	 * removeDialog, the next showDialog builds a fresh dialog, and touching outside never
	 * dismisses it. Other ids return null.
	 */
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		switch(id){
		case loginDialog:
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog)dialog).setMessage(getResources().getString(R.string.public_logining_tip));
			break;
		default:			
		}		
		
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Request code 1 matches the registration launch. A result of "5" fills the nickname and
		// password fields and logs in at once as nickname type, without going through
		// loginAction's checks.
		if(requestCode == 1 && data != null){
			String result = data.getExtras().getString("result");
			String nicheng = data.getExtras().getString("nicheng");
			String pwd = data.getExtras().getString("pwd");
			if ("5".equals(result)) {
				
				EditText nichengEdit = (EditText) findViewById(R.id.nicheng_edittext);
				EditText pwdEdit = (EditText) findViewById(R.id.pwd_edittext);
				nichengEdit.setText(nicheng);
				pwdEdit.setText(pwd);
				hideSoftInput();
				LoginUtils.loginNow(nichengType, nicheng, pwd, mHandler);	
				
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 0) {
			LoginBean loginBean = (LoginBean)msg.obj;
			// The dialog is removed before any status branch, so every what-0 outcome clears it.
			removeDialog(loginDialog);
			// Statuses "-1" and "-2" get the network and parse error tips; any status other than
			// LOGIN_SUCC toasts the server's own status text.
			if("-1".equals(loginBean.getStatus())){
				PublicUtils.toastInfo(LoginActivity.this, R.string.public_neterror_tip);
			}else if("-2".equals(loginBean.getStatus())){
				PublicUtils.toastInfo(LoginActivity.this, R.string.public_analyzeerror_tip);
			}else if(LoginBean.LOGIN_SUCC.equals(loginBean.getStatus())){
				Intent it = new Intent();
				it.setAction("login_action");
				it.putExtra("type", "loginsucc");
				// Other components can react to the login through this broadcast, which has action
				// login_action and type loginsucc.
				sendBroadcast(it);
				PublicUtils.toastInfo(LoginActivity.this, loginBean.getStatusInfo());
				UserInfoUtils.saveUserInfo(LoginActivity.this);
				LoginUtils.loginHelper(LoginActivity.this);
				String channel = PublicUtils.getChannel(this);
				// On the share channel the YanZhengActivity screen opens and no result is set, so
				// the caller receives RESULT_CANCELED. On other channels the incoming intent is
				// returned with result "4" and RESULT_OK, and the activity finishes either way.
				if ("share".equals(channel)) {
					Intent intent2 = new Intent();
					intent2.setClass(this, YanZhengActivity.class);
				    this.startActivity(intent2);
				}else{
					Intent intent = getIntent();
					intent.putExtra("result", "4");	//返回登录成功的状态码
					LoginActivity.this.setResult(RESULT_OK, intent);
				}
				
				LoginActivity.this.finish();	

			}else{
				PublicUtils.toastInfo(LoginActivity.this, loginBean.getStatusInfo());
			}
		}else if(msg.what == 1){
			showDialog(loginDialog);
		}else if(msg.what == 2){
			removeDialog(loginDialog);
			PublicUtils.toastInfo(LoginActivity.this, R.string.userinfo_authfail_tip);
		}else if(msg.what == 3){
			removeDialog(loginDialog);
			PublicUtils.toastInfo(LoginActivity.this, R.string.userinfo_authcancel_tip);
		}
		return false;
	}
	
	/**
	 * Hides the keyboard only for the focused field, checking nickname, email and password in that
	 * order; if none is focused, nothing is done.
	 */
	private void hideSoftInput(){
		EditText nichengEdit = (EditText) findViewById(R.id.nicheng_edittext);
		EditText emailEdit = (EditText) findViewById(R.id.email_edittext);	
		EditText pwdEdit = (EditText) findViewById(R.id.pwd_edittext);
		EditText edittext = null;
		
		if(nichengEdit.isFocused()){
			edittext = nichengEdit;
		}else if(emailEdit.isFocused()){
			edittext = emailEdit;
		}else if(pwdEdit.isFocused()){
			edittext = pwdEdit;
		}
		if(edittext != null){
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0); 
		}
		
	}
	/**
	 * Both lifecycle hooks pass the activity to PublicUtils after the framework call.
	 */
	protected void onPause() {
		super.onPause();	
		PublicUtils.onPauseAction(this);
	}
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}
}
