/*
 * Shows one saved tarot reading by hosting a RecordDetailFragment, and sets the page title and an
 * optional action menu from the reading's record. initSelf reads the intent extras and puts the
 * fragment into R.id.content. When no positive "recordid" is passed, it takes a serialized
 * RecordEntity from the intent and calls updateView at once; otherwise this class does not call
 * updateView itself. The menu handlers, onResume, onDestroy and back presses all reach into the
 * fragment's fields and methods, so the fragment created in initSelf must exist before any of them
 * run.
 */
package com.galnovel.fortunetarot.controller;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.CommonAdapterForLittleFragment;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.fragment.RecordDetailFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.widget.ViewPagerIndicatorSmall;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.publicutils.NotchUtils.NotchUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.StatusBarUtil;
import com.galnovel.zyytarot.TarotGameActivity;

/**
 * 占卜历史详情页
 */
public class RecordDetailActivity extends BaseActivity {

    /**
     * The record now on screen. updateView sets it, and the menu click handlers read it when
     * clicked, so they always act on the latest record passed to updateView.
     */
    private RecordEntity record = null;

    /**
     * Created once in initSelf. onResume, onDestroy and onBackPressed use it without a null check.
     */
    private RecordDetailFragment mRecordDetailFragment = null;

    private View top_layout;
    private View btview;

    CommonAdapterForLittleFragment commonAdapterForLittleFragment;
    ViewPager viewPager;
    ViewPagerIndicatorSmall viewPagerIndicatorSmall;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initData() {

    }

    /**
     * A positive value here or in isFromCard, both read from the intent with default 0, keeps
     * updateView from adding the action menu.
     */
    private int userIdFromTaroter=0;
    private int isFromCard=0;
    /**
     * Zero or negative, the default when the extra is absent, means the full record must come from
     * the "record" extra instead.
     */
    private int recordId=0;
    private boolean isExample = false;

    @Override
    protected void initSelf() {
        isNotchHeight = false;

        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        //取出record
        recordId=getIntent().getIntExtra("recordid",0);
        userIdFromTaroter=getIntent().getIntExtra("useridfromtaroter",0);
        isFromCard=getIntent().getIntExtra("isfromcard",0);
        isExample=getIntent().getBooleanExtra("isexample",false);
        //初始化界面
        top_layout=this.initViewById(R.id.top_layout);
        needTop(true);
        needBack(true);

        //显示fragment
        if (null == mRecordDetailFragment) {
            mRecordDetailFragment = new RecordDetailFragment();
        }

        FragmentManager fManager = this.getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        // Replacing under the tag "content" drops any fragment already in R.id.content. commit()
        // is asynchronous, so the fragment's views may not exist yet when updateView runs below.
        fTransaction.replace(R.id.content, mRecordDetailFragment, "content");
        fTransaction.commit();

        // With no id, the record must be in the "record" extra, because updateView dereferences it
        // at once and a missing extra would throw a NullPointerException.
        if (this.recordId<=0){
            record=(RecordEntity) this.getIntent().getSerializableExtra("record");

            this.updateView(record);
        }

        // The reported height reaches updateTop, which ignores zero and negative values.
        NotchUtils.assistNotHeight(this, new NotchUtils.NotHeightListener() {
            @Override
            public void theHight(int height) {
                updateTop(height);
            }
        });
    }

    /**
     * Writes the notch height into top_layout's top margin. The cast requires top_layout's parent
     * to be a LinearLayout; any other parent throws ClassCastException.
     */
    private void updateTop(int topmargin){
        if (top_layout!=null && topmargin>0){
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)top_layout.getLayoutParams();
            layoutParams.topMargin=topmargin;
        }
    }

    /**
     * Maps the clicked login option by view id: tv_qq passes 1, tv_wechat 2 and tv_weibo 3 to
     * thirdLogin, tv_other opens gotoOtherLogin, and any other id does nothing.
     */
    private void gotoLogin(){
        //显示登录选项页面
        DialogFactory.getInstance().showLoginDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tv_qq:
                        LoginUtils.thirdLogin(RecordDetailActivity.this,1,null);
                        break;
                    case R.id.tv_wechat:
                        LoginUtils.thirdLogin(RecordDetailActivity.this,2,null);
                        break;
                    case R.id.tv_weibo:
                        LoginUtils.thirdLogin(RecordDetailActivity.this,3,null);
                        break;
                    case R.id.tv_other:
                        LoginUtils.gotoOtherLogin(RecordDetailActivity.this);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /**
     * 通过Record更新title和样式风格
     */
    public void updateView(RecordEntity record){
        // Needs a non-null record with non-null base info, since the name becomes the title.
        setTv_title(record.getBaseinfos().getName());
        this.record=record;
        // The menu is only considered for a matrix id other than "91", or for "91" when ispay is
        // "1". For example, matrixid "91" with ispay "0" gets no menu, while matrixid "12" goes on
        // to the owner check.
        if(!"91".equals(record.getBaseinfos().getMatrixid())||"1".equals(this.record.getBaseinfos().getIspay())) {
            //非自己的牌阵或来自运势卡时不显示操作菜单
            if (this.userIdFromTaroter <=0&&this.isFromCard<=0 && this.record.getBaseinfos().isWoDe()) {
                    //显示Action
                    this.setImg_base_right(R.mipmap.taroter_daan_item_menuicon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each menu item carries an int action code under R.id.tag_one: 1
                            // starts a new reading or a purchase, 2 opens notes, and 3 asks before
                            // deleting.
                            DialogFactory
                                    .getInstance()
                                    .showRecordDetailMenu(RecordDetailActivity.this,
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The unboxing cast throws if a clicked item has no
                                                    // Integer tag.
                                                    int action = (int) v.getTag(R.id.tag_one);
                                                    if (action == 1) {
                                                        // Spread "91" always starts the game with fixed
                                                        // extras, whether or not the fragment is open.
                                                        if("91".equals(RecordDetailActivity.this.record.getBaseinfos().getMatrixid())){
                                                            // canCancel is turned off before leaving; onResume
                                                            // turns it back on when this page returns.
                                                            if(mRecordDetailFragment.mTaroterPresenter!=null){
                                                                mRecordDetailFragment.mTaroterPresenter.canCancel=false;
                                                            }
                                                            Intent intent=new Intent(RecordDetailActivity.this,TarotGameActivity.class);
                                                            intent.putExtra("zhanbutypekey","1");
                                                            intent.putExtra("matrixid","91");
                                                            intent.putExtra("is_78mode_key","1");
                                                            intent.putExtra("isautoopen",true);
                                                            startActivity(intent);
                                                        }else{
                                                            // For other spreads the game starts only when the
                                                            // fragment reports isOpen; otherwise the purchase
                                                            // flow opens instead.
                                                            if (mRecordDetailFragment.isOpen) {
                                                                if(mRecordDetailFragment.mTaroterPresenter!=null){
                                                                    mRecordDetailFragment.mTaroterPresenter.canCancel=false;
                                                                }
                                                                Intent intent=new Intent(RecordDetailActivity.this,TarotGameActivity.class);
                                                                intent.putExtra("zhanbutypekey","1");
                                                                intent.putExtra("matrixid",RecordDetailActivity.this.record.getBaseinfos().getMatrixid());
                                                                // parseInt throws NumberFormatException if the card
                                                                // type is null or not a number.
                                                                intent.putExtra("gamecardtype",Integer.parseInt(RecordDetailActivity.this.record.getBaseinfos().getCardtype()));
                                                                intent.putExtra("is_78mode_key",RecordDetailActivity.this.record.getBaseinfos().getIsfullmode());
                                                                startActivity(intent);
                                                            } else {
                                                                //充值
                                                                PublicUtils.sBuyChannel = "ercizhanbu";
                                                                // The buy channel is set on PublicUtils just before,
                                                                // and the fragment's handler is passed in so
                                                                // purchase results go back to the fragment.
                                                                BuyUtils.gotoBuy(RecordDetailActivity.this, mRecordDetailFragment.handler);
                                                            }
                                                        }
                                                    } else if (action == 2) {
                                                        mRecordDetailFragment.gotoCheckBiJi();
                                                    } else if (action == 3) {
                                                        //删除
                                                        DialogUtils
                                                                .getInstance()
                                                                .showInfoDialog(RecordDetailActivity.this,
                                                                        RecordDetailActivity.this.getResources().getString(R.string.record_detail_del_title_tip),
                                                                        RecordDetailActivity.this.getResources().getString(R.string.record_detail_del_content_tip),
                                                                        RecordDetailActivity.this.getResources().getString(R.string.public_confirm_tip),
                                                                        new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                                // Deletion runs only from the confirm button of the
                                                                                // info dialog.
                                                                                mRecordDetailFragment.delAction();
                                                                            }
                                                                        }).show();
                                                    }
                                                }
                                            }).show();
                        }
                    });
            }
        }
    }

    /**
     * GONE removes btview from the layout entirely rather than just hiding it.
     */
    protected void needMyBTView(boolean boo){
        btview.setVisibility(boo?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragment's receiver is unregistered only when its className is non-null.
        if(mRecordDetailFragment.className!=null){
            unregisterReceiver(mRecordDetailFragment.buyReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with setting canCancel to false before starting TarotGameActivity, so returning to
        // this page re-enables it.
        if(mRecordDetailFragment.mTaroterPresenter!=null){
            mRecordDetailFragment.mTaroterPresenter.canCancel=true;
        }
    }

    @Override
    public void onBackPressed(){
        // super is not called, so whether the page closes depends entirely on the fragment's
        // backAction.
        mRecordDetailFragment.backAction();
    }

}
