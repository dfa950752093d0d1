/*
 * Shows a paged set of question entries fetched from the server, with an ask button that opens
 * QSAskActivity. The constructor's type (0 unless another value is passed) picks the input tip
 * text and is also handed to the presenter and to the ask screen. initView builds an empty
 * indicator and pager, then sends REQUEST_QS through mQSPresenter. The presenter answers through
 * succ, which fills in the titles and pages and records the nickname that later ask taps forward.
 * mQSPresenter is assigned only in setPresenter, so that must have run before the view is created.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.InfoPagerAdapter;
import com.galnovel.fortunetarot.controller.QSAskActivity;
import com.galnovel.fortunetarot.entity.QSEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.QSPresenter;
import com.galnovel.fortunetarot.view.QSView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class QSFragment extends BaseFragment implements QSView {

    private View ask;
    private CustomFontTextView asktip;
    private ViewPagerIndicator viewPagerIndicator;
    private ViewPager viewPager;
    private InfoPagerAdapter infoPagerAdapter;
    private static QSFragment instance;
    /**
     * 1 selects the synastry input tip and any other value the natal one; the same value goes to
     * the presenter and into the ask intent.
     */
    private int type = 0;
    public QSFragment()
    {
    }
    public QSFragment(int type)
    {
        this.type= type;
    }

    private QSPresenter mQSPresenter;

    /**
     * Stays "" until succ runs, so an ask tapped before the response arrives sends an empty
     * nickname.
     */
    private String nickname = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view)
    {
        ask = initViewById(view,R.id.ask);
        asktip = (CustomFontTextView) initViewById(view,R.id.asktip);
        if(type == 1)
        {
            asktip.setText(R.string.astro_syna_inputtip);
        }else{
            asktip.setText(R.string.astro_natal_inputtip);
        }

        ask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QSAskActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("nickname", nickname);
                getActivity().startActivity(intent);
            }
        });
        viewPagerIndicator = (ViewPagerIndicator) initViewById(view,R.id.viewPagerIndicator);
        // The same empty list goes to both the indicator and the adapter; the real titles arrive
        // later through updateTitles in succ.
        ArrayList<String> titles = new ArrayList<String>();
        viewPagerIndicator.setTitles(titles);

        viewPager  = (ViewPager) initViewById(view, R.id.viewPager);
        ArrayList<Class> fragmentArrays = new ArrayList<>();

        infoPagerAdapter = new InfoPagerAdapter(getChildFragmentManager(), fragmentArrays);
        infoPagerAdapter.setTitles(titles);

        viewPager.setAdapter(infoPagerAdapter);
        viewPagerIndicator.setViewPager(viewPager);

        // The request is sent only after the adapter and indicator are wired, so succ finds both
        // ready to update.
        mQSPresenter.startRequestByCode(RequestCode.REQUEST_QS);
    }
    @Override
    BasePresenter setPresenter() {
        mQSPresenter = new QSPresenter(this);
        mQSPresenter.setType(type);
        mQSPresenter.setmQSView(this);
        mQSPresenter.setChannel(PublicUtils.getChannel(getActivity()));
        return mQSPresenter;
    }

    @Override
    public void succ(List<QSEntity> qsEntities) {
        ArrayList<String> titles = new ArrayList<String>();
        for(QSEntity qsEntity:qsEntities)
        {
            // This is overwritten on each pass, so the nickname kept is the last entity's; an
            // empty list leaves the previous value in place.
            nickname = qsEntity.getNickname();
            titles.add(qsEntity.getName());
        }
        viewPagerIndicator.updateTitles(titles);
        // With zero or one entry there is nothing to switch between, so the tab strip is hidden;
        // nothing here makes it visible again.
        if(qsEntities.size()<=1)
        {
            viewPagerIndicator.setVisibility(View.GONE);
        }

        infoPagerAdapter.updateQSItems(qsEntities);
        infoPagerAdapter.notifyDataSetChanged();
    }
}
