/*
 * Shows one tarot catalogue entry. It reads a serialized TarotTuJianEntity from the "tujianinfo"
 * extra, uses its name as the title, and hands it to a new TarotTuJianDetailFragment before that
 * fragment is committed into R.id.content. BigImageViewer is set up with a Glide loader before the
 * fragment is created.
 */
package com.galnovel.fortunetarot.controller;

import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.TarotTuJianEntity;
import com.galnovel.fortunetarot.fragment.TarotTuJianDetailFragment;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;

/**
 * 塔罗图鉴详情页
 */
public class TarotTuJianDetailActivity extends BaseActivity {

    private TarotTuJianDetailFragment mTarotTuJianDetailFragment;

    private TarotTuJianEntity tujianInfo;

    private RelativeLayout begin_taroter;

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

    @Override
    protected void initSelf() {
        //初始化界面
        this.needTop(true);
        this.needBack(true);
        // Passing the application context keeps the image loader from holding a reference to this
        // activity.
        BigImageViewer.initialize(GlideImageLoader.with(getApplicationContext()));
        //取出图鉴信息
        tujianInfo = (TarotTuJianEntity) this.getIntent().getSerializableExtra("tujianinfo");
        // The "tujianinfo" extra is required; without it, tujianInfo is null and this line throws.
        this.setTv_title(tujianInfo.getName());
        //显示fragment
        mTarotTuJianDetailFragment=TarotTuJianDetailFragment.newInstance();
        // The entity is set before the transaction, so it is already on the fragment when the
        // fragment builds its views.
        mTarotTuJianDetailFragment.setmTujianInfo(tujianInfo);
        FragmentManager fManager = this.getSupportFragmentManager();
        FragmentTransaction fTransaction = fManager.beginTransaction();
        fTransaction.replace(R.id.content, mTarotTuJianDetailFragment, "content");
        fTransaction.commit();
    }
    
}
