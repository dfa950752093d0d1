/*
 * Collects feedback for one order: three star ratings, optional selectable labels and free text,
 * which are handed to ExpertPresenter to send. initSelf reads the OrderEntity from the launching
 * Intent and builds the rating rows, the labels and the text box. One listener, keyed by view tag,
 * writes each rating change into the shared float fields, and faBuAction copies those fields into
 * the presenter before starting the request. The result comes back through success or a fail
 * method, each of which dismisses the progress dialog shown at submit.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.ExpertPresenter;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicDialogFragment;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

public class ExpertOrderPingJiaActivity extends BaseActivity implements ResponseHandler, BaseView {
    private ExpertPresenter mExpertPresenter;
    /**
     * Current values of the three rating rows. They start at 5, are overwritten by the rating
     * listener and are read when the request is built.
     */
    private float zlRating=5;
    private float fwRating=5;
    private float sdRating=5;
    /**
     * Lowest allowed rating. updateStars lifts any value below it to 1 and moves that bar to
     * match.
     */
    private float minRating=1;
    private OrderEntity mOrderEntity=null;
    private LabelsView pjlabels=null;
    private EditText edittext=null;
    private TextView numtip_textview=null;
    /**
     * Character budget that updateTip counts down from.
     */
    private int maxNum=500;
    private String fontName="font_italics.ttf";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_expertorder_pingjia;
    }

    @Override
    protected BasePresenter initPresenter() {
        // The activity itself fills several of the constructor's roles, since it implements both
        // ResponseHandler and BaseView.
        mExpertPresenter = new ExpertPresenter(this,this, null,this);
        return mExpertPresenter;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initSelf() {
        needTop(true);
        needBack(true);
        Intent intent=getIntent();
        // The Intent must carry a Serializable OrderEntity under "order". It is dereferenced
        // straight away, so the extra is required.
        mOrderEntity=(OrderEntity)intent.getSerializableExtra("order");
        setTv_title(String.format(getResources().getString(R.string.expert_pingjiatitle),mOrderEntity.getExpertname()));
        View zhiliang=initViewById(R.id.zhiliang);
        View fuwu=initViewById(R.id.fuwu);
        View sudu=initViewById(R.id.sudu);
        CustomFontTextView zhiliang_name=(CustomFontTextView)zhiliang.findViewById(R.id.name);
        CustomFontTextView fuwu_name=(CustomFontTextView)fuwu.findViewById(R.id.name);
        CustomFontTextView sudu_name=(CustomFontTextView)sudu.findViewById(R.id.name);
        zhiliang_name.setText(R.string.expert_pingjiazltip);
        fuwu_name.setText(R.string.expert_pingjiafwtip);
        sudu_name.setText(R.string.expert_pingjiasdtip);
        SimpleRatingBar zhiliang_star=(SimpleRatingBar)zhiliang.findViewById(R.id.star);
        SimpleRatingBar fuwu_star=(SimpleRatingBar)fuwu.findViewById(R.id.star);
        SimpleRatingBar sudu_star=(SimpleRatingBar)sudu.findViewById(R.id.star);
        // Tags 1, 2 and 3 let the single shared listener tell which field a change belongs to.
        zhiliang_star.setTag(1);
        fuwu_star.setTag(2);
        sudu_star.setTag(3);
        zhiliang_star.setOnRatingBarChangeListener(mRatingBarChangeListener);
        fuwu_star.setOnRatingBarChangeListener(mRatingBarChangeListener);
        sudu_star.setOnRatingBarChangeListener(mRatingBarChangeListener);
        View fabu=initViewById(R.id.fabu);
        fabu.setOnClickListener(v -> faBuAction());
        // Fills the number labels with the starting value 5.0 before any user input.
        updateStars();
        // When the order's type is "2", only the first rating row stays visible. The hidden rows
        // keep their values, and those values are still sent by faBuAction.
        if("2".equals(mOrderEntity.getPingjiatype())){
            View fuwu_line=initViewById(R.id.fuwuview);
            View sudu_line=initViewById(R.id.suduview);
            fuwu.setVisibility(View.GONE);
            fuwu_line.setVisibility(View.GONE);
            sudu.setVisibility(View.GONE);
            sudu_line.setVisibility(View.GONE);
        }
        View labelline=initViewById(R.id.labelline);
        pjlabels=(LabelsView)initViewById(R.id.pjlabels);
        // Labels arrive as one string joined by '#'. For example, "fast#kind" becomes two
        // selectable labels. With no label string, the label area and its divider are hidden.
        if(!TextUtils.isEmpty(mOrderEntity.getLables())){
            String[] datas=mOrderEntity.getLables().split("#");
            if(datas!=null && datas.length>0){
                ArrayList<String> data_datas=new ArrayList<>();
                for (String one:datas){
                    data_datas.add(one);
                }
                pjlabels.setLabels(data_datas);
                // The children read here are the label views that setLabels has just populated, so
                // the font is applied after that call.
                int childCount = pjlabels.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    TextView tv = (TextView) pjlabels.getChildAt(j);
                    if(null!=tv){
                        PublicUtils.setTypeFace(tv,fontName);
                    }
                }
            }
            else{
                labelline.setVisibility(View.GONE);
                pjlabels.setVisibility(View.GONE);
            }
        }
        else{
            labelline.setVisibility(View.GONE);
            pjlabels.setVisibility(View.GONE);
        }
        edittext=(EditText)initViewById(R.id.edittext);
        edittext.setHint(mOrderEntity.getHinttip());
        numtip_textview=(TextView) initViewById(R.id.numtip_textview);
        PublicUtils.setTypeFace(edittext,fontName);
        // Only afterTextChanged is used, so the counter is updated once per edit with the full new
        // text.
        edittext.addTextChangedListener(new TextWatcher() {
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

    private void faBuAction() {
        // Selected labels are joined back with '#', the same separator used to split them. For
        // example, ["a","b","c"] gives "a#b#c", and no selection gives an empty string.
        List<String> labels=pjlabels.getSelectLabelDatas();
        String lableStr="";
        if(null!=labels && labels.size()>0){
            for (int i=0;i<labels.size();i++){
                lableStr+=labels.get(i);
                if(i!=labels.size()-1){
                    lableStr+="#";
                }
            }
        }
        String contentStr=edittext.getText().toString();
        // The keyboard is hidden and focus is cleared before the progress dialog appears.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        if (edittext.hasFocus()) {
            imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
        }
        edittext.clearFocus();
        // The dialog stays up until success or a fail method dismisses it.
        PublicDialogFragment.showDialog(this,R.string.expert_pingjiaing_tip);
        // All values are copied into the presenter first, and the request is started only after
        // the last setter.
        mExpertPresenter.setOrderid(mOrderEntity.getId());
        mExpertPresenter.setBiaoQian(lableStr);
        mExpertPresenter.setContent(contentStr);
        mExpertPresenter.setZhiliangstar(zlRating);
        mExpertPresenter.setFuwustar(fwRating);
        mExpertPresenter.setSudustar(sdRating);
        mExpertPresenter.setPingjiatype(mOrderEntity.getPingjiatype());
        mExpertPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_PINGJIA);
    }

    private void updateTip(String text) {
        // Shows the characters left. For example, 12 typed characters out of 500 show 488.
        numtip_textview.setText(String.valueOf(maxNum-text.length()));
    }

    /**
     * Shared by all three bars. The tag set in initSelf picks which field to update, and a tag
     * outside 1 to 3 updates no field.
     */
    private SimpleRatingBar.OnRatingBarChangeListener mRatingBarChangeListener=new SimpleRatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(SimpleRatingBar ratingBar, float rating, boolean fromUser) {
            // The tag was stored as an Integer, so this cast unboxes it.
            int tag=(int)ratingBar.getTag();
            if(tag==1){
                zlRating=rating;
            }
            else if(tag==2){
                fwRating=rating;
            }
            else if(tag==3){
                sdRating=rating;
            }
            // Refreshes the number labels and applies the lower bound.
            updateStars();
            System.out.println("@@@rating-->"+rating);
        }
    };

    /**
     * Looks the rows up again on each call and writes each value with one decimal, so 5 shows as
     * 5.0. It then raises any value under minRating to 1 and sets that bar to the new value.
     */
    private void updateStars() {
        View zhiliang=initViewById(R.id.zhiliang);
        View fuwu=initViewById(R.id.fuwu);
        View sudu=initViewById(R.id.sudu);
        CustomFontTextView zhiliang_starnum=(CustomFontTextView)zhiliang.findViewById(R.id.starnum);
        CustomFontTextView fuwu_starnum=(CustomFontTextView)fuwu.findViewById(R.id.starnum);
        CustomFontTextView sudu_starnum=(CustomFontTextView)sudu.findViewById(R.id.starnum);
        zhiliang_starnum.setText(String.format("%.1f",zlRating));
        fuwu_starnum.setText(String.format("%.1f",fwRating));
        sudu_starnum.setText(String.format("%.1f",sdRating));
        SimpleRatingBar zhiliang_star=(SimpleRatingBar)zhiliang.findViewById(R.id.star);
        SimpleRatingBar fuwu_star=(SimpleRatingBar)fuwu.findViewById(R.id.star);
        SimpleRatingBar sudu_star=(SimpleRatingBar)sudu.findViewById(R.id.star);
        // For example, a bar dragged to 0 sets zlRating to 1 here and the bar is redrawn at one
        // star.
        if(zlRating<minRating){
            zlRating=1;
            zhiliang_star.setRating(zlRating);
        }
        if(fwRating<minRating){
            fwRating=1;
            fuwu_star.setRating(fwRating);
        }
        if(sdRating<minRating){
            sdRating=1;
            sudu_star.setRating(sdRating);
        }
    }

    @Override
    public void success(String str1) {
        PublicDialogFragment.dismissDialog(this);
        PublicUtils.toastInfo(this,str1);
        Intent intent=new Intent();
        // The caller gets the order's id back under "orderid" together with RESULT_OK.
        intent.putExtra("orderid",mOrderEntity.getId());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void fail() {
        PublicDialogFragment.dismissDialog(this);
        PublicUtils.toastInfo(this,R.string.expert_pingjiafail_tip);
    }

    @Override
    public void fail(String res) {
        PublicDialogFragment.dismissDialog(this);
        PublicUtils.toastInfo(this,res);
    }

    /**
     * Back is routed through backAction so that typed text is not dropped without a prompt.
     */
    @Override
    public void onBackPressed() {
        backAction();
    }

    private void backAction() {
        String content=edittext.getText().toString();
        // Empty text closes at once. Otherwise a dialog asks first, and only its confirm button
        // finishes the activity.
        if(TextUtils.isEmpty(content)){
            finish();
        }
        else{
            DialogUtils.getInstance()
                    .showInfoDialog(this, getResources().getString(R.string.expert_pingjia_exist_tip),getResources().getString(R.string.expert_pingjia_exist_content_tip), getResources().getString(R.string.public_confirm_tip), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    })
                    .show();
        }
    }
}
