/*
 * Shows a record's note read-only and opens RecordBiJiActivity (request 1005) to edit it. When
 * that editor returns result 2, the new note is written into the local record and the text is
 * redrawn. Leaving the screen returns result 2 with the record id and new note only if at least
 * one edit came back. Otherwise no result is set, and the caller gets the default cancelled
 * result.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.view.View;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;

public class RecordCheckBiJiActivity extends BaseActivity {

    private RecordEntity record = null;
    private CustomFontTextView record_biji_content = null;
    private CustomFontTextView record_biji_no_content = null;
    /**
     * Becomes true on the first returned edit and never resets, so later edits still get reported
     * on exit.
     */
    private boolean isModifyBiJi = false;
    private String newBiJi = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_checkbiji;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initSelf() {
        needTop(true);
        needBack(true);

        setTv_title(getResources().getString(R.string.record_checkbiji_title));

        record = (RecordEntity) getIntent().getSerializableExtra("record");

        record_biji_content = (CustomFontTextView) initViewById(R.id.record_biji_content);
        record_biji_no_content = (CustomFontTextView) initViewById(R.id.record_biji_no_content);

        setImg_base_right(R.mipmap.record_top_bijibianji_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoBiJiEdit();
            }
        });

        setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAction();
            }
        });

        updateBiJi();

    }

    private void gotoBiJiEdit() {

        Intent intent = new Intent(RecordCheckBiJiActivity.this, RecordBiJiActivity.class);
        intent.putExtra("record", record);
        startActivityForResult(intent, 1005);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2) {
            if (requestCode == 1005) {

                // The local record is updated, so opening the editor again starts from the new
                // text.
                isModifyBiJi = true;
                newBiJi = data.getStringExtra("biji");
                record.getBaseinfos().setBiji(newBiJi);
                updateBiJi();

            }
        }
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    private void backAction() {

        // Stays 0 when the record id is not numeric.
        int recordid = 0;
        try {
            recordid = Integer.parseInt(record.getBaseinfos().getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isModifyBiJi) {

            Intent intent = new Intent();
            intent.putExtra("recordid", recordid);
            intent.putExtra("biji", newBiJi);
            setResult(2, intent);

        }
        finish();

    }

    /**
     * Eight trailing newlines pad the content view. With a blank note the placeholder is shown,
     * but the content view stays visible holding only the padding.
     */
    public void updateBiJi() {

        if (!PublicUtils.isBlank(record.getBaseinfos().getBiji())) {
            record_biji_no_content.setVisibility(View.GONE);
            record_biji_content.setVisibility(View.VISIBLE);
            record_biji_content.setText(record.getBaseinfos().getBiji()+"\n\n\n\n\n\n\n\n");
        } else {
            record_biji_no_content.setVisibility(View.VISIBLE);
            record_biji_content.setVisibility(View.VISIBLE);
            record_biji_content.setText("\n\n\n\n\n\n\n\n");
        }

    }

}
