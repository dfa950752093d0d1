/*
 * Collects an order name and price for the target given by the "targetid" extra, sends them to
 * ExpertPresenter as a create-order request and, on success, hands the created order back to the
 * caller. The click handler first validates the input, then hides the keyboard and shows a
 * progress dialog. Next it sets the target id, name and price on the presenter, and only then
 * starts REQUEST_EXPERT_CREATEORDER. Results come back through success, fail and createSucc, and
 * success, fail() and createSucc each dismiss the progress dialog.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.ExpertHandlerEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.ExpertPresenter;
import com.galnovel.fortunetarot.view.ExpertCreateOrderView;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicDialogFragment;

public class ExpertCreateOrderActivity extends BaseActivity implements
		ResponseHandler, ExpertCreateOrderView {
	private EditText name,price;
	private String mTargetId;

	private ExpertPresenter mExpertPresenter;

	@Override
	protected BasePresenter initPresenter() {
		// The activity fills all three constructor arguments; it implements both ResponseHandler
		// and ExpertCreateOrderView.
		mExpertPresenter = new ExpertPresenter(this, this, this);
		return mExpertPresenter;
	}

	@Override
	protected void initSelf() {
		needTop(true);
		needBack(true);
		setTv_title(getResources().getString(
				R.string.tarot_createorder_titletip));
		mTargetId = getIntent().getStringExtra("targetid");
		View orderButton = initViewById(R.id.createorder);
		name = (EditText) initViewById(R.id.name);
		price = (EditText) initViewById(R.id.price);
		name.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
		price.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
		orderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String orderName = name.getText().toString();
				String orderPrice = price.getText().toString();
				if (TextUtils.isEmpty(orderName)) {
					PublicUtils.toastInfo(ExpertCreateOrderActivity.this, R.string.tarot_createorder_nameerrortip);
					return;
				}
				// Price must be non-empty, must not start with '0' and must have at most 8
				// characters: "0" and "050" are rejected, "12345678" passes, and "123456789" (9
				// characters) fails.
				if (TextUtils.isEmpty(orderPrice) || orderPrice.startsWith("0") || orderPrice.length()>8) {
					PublicUtils.toastInfo(ExpertCreateOrderActivity.this, R.string.tarot_createorder_priceerrortip);
					return;
				}
				// Hides the keyboard from whichever field holds focus and clears focus on both
				// fields before the blocking dialog appears.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (name.hasFocus()) {
					imm.hideSoftInputFromWindow(name.getWindowToken(),0);
				}
				name.clearFocus();
				if (price.hasFocus()) {
					imm.hideSoftInputFromWindow(price.getWindowToken(),0);
				}
				price.clearFocus();
				PublicDialogFragment.showDialog(ExpertCreateOrderActivity.this, R.string.expert_createordering_tip);
				// The target id, name and price are set on the presenter before the request
				// starts.
				mExpertPresenter.setTargetId(mTargetId);
				mExpertPresenter.setOrderName(orderName);
				mExpertPresenter.setPrice(orderPrice);
				mExpertPresenter
						.startRequestByCode(RequestCode.REQUEST_EXPERT_CREATEORDER);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ordercreate;
	}

	@Override
	protected void initData() {
	}

	@Override
	public void success(String resultinfo) {
		PublicDialogFragment.dismissDialog(ExpertCreateOrderActivity.this);
	}

	@Override
	public void fail(String failinfo) {
		
	}

	@Override
	public void fail() {
		PublicDialogFragment.dismissDialog(ExpertCreateOrderActivity.this);
		PublicUtils.toastInfo(ExpertCreateOrderActivity.this, R.string.expert_createorderfail_tip);
	}

	@Override
	public void createSucc(final ExpertHandlerEntity entity) {
		PublicDialogFragment.dismissDialog(ExpertCreateOrderActivity.this);
		// The confirmation text is built with String.format from the returned entity's name and
		// price, not from the typed values.
		String info = String.format(
				getResources().getString(
						R.string.expert_createorderinfo_tip),
				entity.getName(), entity.getPrice());
		DialogUtils.getInstance().showInfoDialog(
				ExpertCreateOrderActivity.this,
				getResources().getString(
						R.string.expert_createorderconfirm_tip), info,
				getResources().getString(R.string.public_confirm_tip),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The order goes back only when the user confirms; the caller reads it
						// from the "expertorder" extra along with RESULT_OK.
						Intent intent = new Intent();
						intent.putExtra("expertorder", entity);
						setResult(RESULT_OK, intent);
						finish();
					}
				}).show();
	}
}
