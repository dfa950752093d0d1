/*
 * Edits the note of one record passed in the intent, with a counter showing how many of 500
 * characters remain. Saving with unchanged text finishes at once with result 2. Otherwise it shows
 * a progress dialog and sends a modify request through RecordPresenter, with this activity as the
 * ResponseHandler. A successful response closes the dialog, shows the server message and returns
 * result 2 with the text under "biji". Leaving with unsaved changes asks for confirmation before
 * finishing.
 */
package com.galnovel.fortunetarot.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.RecordPresenter;
import com.galnovel.publicutils.PublicUtils;

public class RecordBiJiActivity extends BaseActivity implements ResponseHandler{
    private RecordEntity record = null;
    private EditText biji_edittext = null;
    private TextView numtip_textview = null;
    private RecordPresenter mRecordPresenter;
    /**
     * Used only for the counter and not enforced on input. For example, 12 characters show 488,
     * and anything past 500 shows a negative number.
     */
    private int maxNum = 500;
    private String bijiContent = "";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_biji;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSelf() {
        needTop(true);
        needBack(true);
        setTv_title(getResources().getString(R.string.record_biji_title));
        record = (RecordEntity) getIntent().getSerializableExtra("record");
        setImg_base_right(R.mipmap.record_top_biji_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyAction();
            }
        });
        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        biji_edittext = (EditText) initViewById(R.id.biji_edittext);
        numtip_textview = (TextView) initViewById(R.id.numtip_textview);

        String biji = record.getBaseinfos().getBiji();
        // For a blank note the counter is not set here, so it keeps its layout text until the
        // first edit.
        if (!PublicUtils.isBlank(biji)) {
            biji_edittext.setText(biji);
            updateTip(biji);
        }
        biji_edittext.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));

        biji_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTip(s.toString());
            }
        });

    }

    private void updateTip(String content) {
        numtip_textview.setText(String.valueOf((maxNum - content.length())));
    }

    private void modifyAction() {

        // Stored in the field because successAction sends this value back to the caller.
        bijiContent = biji_edittext.getText().toString();

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
        if (biji_edittext.hasFocus()) {
            inputMethodManager.hideSoftInputFromWindow(biji_edittext.getWindowToken(), 0);
        }

        biji_edittext.clearFocus();

        // Compares against the note the record arrived with. Equal text skips the request and
        // still returns result 2.
        if (record.getBaseinfos().getBiji().equals(bijiContent)) {

            successAction();

        } else {

            // Dialog id 1005 is built in onCreateDialog and dismissed with removeDialog in
            // success() and fail().
            showDialog(1005);
            // Stays 0 when the record id cannot be parsed.
            int rid = 0;
            try {
                rid = Integer.parseInt(record.getBaseinfos().getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRecordPresenter.setDeviceIdStr(PublicUtils.getDeviceIdentifier(this));
            mRecordPresenter.setRecordid(rid);
            mRecordPresenter.setBiji(bijiContent);
            // Needed because the presenter is created with a null view, so responses reach this
            // activity only through this handler.
            mRecordPresenter.setmResponseHandler(this);
            mRecordPresenter.startRequestByCode(RequestCode.REQUEST_RECORD_MODIFY);

        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch(id) {
            case 1005:
                ProgressDialog mDialog = new ProgressDialog(this);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setMessage(getResources().getString(R.string.record_biji_savingtip));
                dialog = mDialog;
                break;
        }
        return dialog;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No list view is attached, so replies come only through the ResponseHandler set in
        // modifyAction.
        mRecordPresenter = new RecordPresenter(null);
        return mRecordPresenter;
    }

    @Override
    public void success(String resultinfo) {
        removeDialog(1005);
        PublicUtils.toastInfo(this, resultinfo);
        successAction();
    }

    @Override
    public void fail(String failinfo) {

    }

    @Override
    public void fail() {
        removeDialog(1005);
    }

    /**
     * Result code 2 with the "biji" extra is what RecordCheckBiJiActivity waits for on request
     * 1005.
     */
    private void successAction() {

        Intent intent = new Intent();
        intent.putExtra("biji", bijiContent);
        RecordBiJiActivity.this.setResult(2, intent);
        finish();

    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    /**
     * Shared by the toolbar back button and the system back key. Unchanged text finishes silently,
     * and changed text finishes only after the user confirms the dialog.
     */
    private void backAction() {

        bijiContent = biji_edittext.getText().toString();

        System.out.println("@@@backAction-->"+record.getBaseinfos().getBiji());

        if (record.getBaseinfos().getBiji().equals(bijiContent)) {

            finish();

        } else {

            DialogUtils.getInstance().showInfoDialog(
                    RecordBiJiActivity.this,
                    getResources().getString(R.string.record_biji_exist_tip),
                    getResources().getString(R.string.record_biji_exist_content_tip),
                    getResources().getString(R.string.public_confirm_tip),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }
            ).show();

        }

    }
}
