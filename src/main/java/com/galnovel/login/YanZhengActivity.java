/*
 * Screen where the user types a numeric verification code and claims a share reward. Tapping the
 * begin button checks the input. If this device has already been rewarded, a tip is shown and no
 * request goes out. Otherwise a progress dialog opens and UserInfoUtils.yanZheng is called with
 * this activity's Handler. The reply comes back as a Message whose what is YanZhengBean.TAG.
 * handleMessage maps its status to a tip or toast, stores the reward on success, and closes the
 * progress dialog.
 */
package com.galnovel.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.galnovel.login.beans.YanZhengBean;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicUtils;

public class YanZhengActivity extends FatherActivity implements Handler.Callback {
	private Handler mHandler = null;
	/**
	 * Dialog id used by both showDialog/removeDialog and onCreateDialog.
	 */
	private final int yanZhengDialog = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_yanzheng);
		init();
	}

	private void init() {
		// The handler uses this activity as its Callback, so replies posted to it run
		// handleMessage on the thread that created it.
		mHandler = new Handler(this);
		((TextView) findViewById(R.id.public_top_title))
				.setText(R.string.login_sharemission_yanzheng);
		((ImageButton) findViewById(R.id.public_back_imagebutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		((Button) findViewById(R.id.begin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yanZhengAction();
            }
        });
	}

	private void yanZhengAction() {
		// Stays -1 when the text is not numeric or parseInt throws, for example on "99999999999",
		// which is too large for an int.
		int code = -1;
		EditText et = (EditText) findViewById(R.id.yanzheng_edittext);
		String codeStr = et.getText().toString();
		if (PublicUtils.isNumeric(codeStr)) {
			try {
				code = Integer.parseInt(codeStr);
			} catch (Exception e) {

			}
		}
		// Zero and failed parses both fail this check, so "0" gets the same error toast as "abc".
		if (code > 0) {
			et.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (et.hasFocus()) {
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
			// An already-rewarded device gets a tip whose confirm closes the screen, and no
			// request is sent.
			if (UserInfoUtils.isRewarded(YanZhengActivity.this)) {
				infoTip(getResources().getString(R.string.login_sharemission_reward_tip));
			} else {
				// The progress dialog opens before the request; handleMessage removes it when a
				// YanZhengBean.TAG reply arrives.
				showDialog(yanZhengDialog);
				// Reads the user id and auth code from the shared UserInfoUtils.sUserInfo, which
				// the login reply fills in, so a user must already be logged in.
				UserInfoUtils.yanZheng(this, UserInfoUtils.sUserInfo.getUserId(),
						UserInfoUtils.sUserInfo.getAuthCode(), code, mHandler);
			}
		} else {
			PublicUtils.toastInfo(this, R.string.login_sharemission_yanzheng_error);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		int msgCode = msg.what;
		switch (msgCode) {
		case YanZhengBean.TAG:
			YanZhengBean yanZhengBean = (YanZhengBean) msg.obj;
			// "-1" is shown as a network error; "-2" is what YanZhengBean sets when the reply
			// cannot be parsed.
			if ("-1".equals(yanZhengBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_neterror_tip);
			} else if (YanZhengBean.SUCC.equals(yanZhengBean.getStatus())
					|| YanZhengBean.DEVICE_REWARDED.equals(yanZhengBean.getStatus())) {
				infoTip(yanZhengBean.getStatusInfo());
				// The reward is stored as "id-name": rewardId 12 with name "Gift" gives "12-Gift".
				// If neither element came back, it gives "0-null".
				StringBuffer buf = new StringBuffer();
				buf.append(yanZhengBean.rewardId).append("-").append(yanZhengBean.rewardName);
				UserInfoUtils.writeShareRewardInfo(this, buf.toString());
			} else if ("-2".equals(yanZhengBean.getStatus())) {
				PublicUtils.toastInfo(this, R.string.public_analyzeerror_tip);
			} else if (YanZhengBean.NOTNEWUSER.equals(yanZhengBean.getStatus())
					|| YanZhengBean.SHARECODE_ERROR.equals(yanZhengBean.getStatus())
					|| YanZhengBean.UNKONW_ERROR.equals(yanZhengBean.getStatus())) {
                PublicUtils.toastInfo(this, yanZhengBean.getStatusInfo());
            } else {
                PublicUtils.toastInfo(this, R.string.public_unknownerror_tip);
			}
			// Runs for every status branch above, so the progress dialog closes whatever the
			// outcome.
			removeDialog(yanZhengDialog);
			break;

		default:
			break;
		}

		// Returning false lets the Handler's own handleMessage run after this one.
		return false;
	}

	/**
	 * Confirming the tip closes this screen; cancelling leaves it open.
	 */
	private void infoTip(String content) {
		PublicUtils.tipDialog(this, getResources().getString(R.string.public_tishi),
				content, new PublicDialogListener() {
					@Override
					public void confirmAction() {
						finish();
					}

					@Override
					public void cancelAction() {

					}
				});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case yanZhengDialog:
			ProgressDialog progressDialog = new ProgressDialog(this);
			// Back can dismiss the dialog, but a touch outside cannot; dismissing it does not stop
			// the pending request.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog
					.setMessage(getResources().getString(R.string.login_sharemission_yanzheng_ing));
			dialog = progressDialog;
			break;
		}
		// Any id other than yanZhengDialog gets null.
		return dialog;
	}
}
