/*
 * Lists tarot news using only the news request of a DailyPresenter. onViewCreated starts the first
 * request, and each tap on the load-more button starts another. The presenter moves its own page
 * counter on after each good answer, so a tap after a failure asks for the same page again. Each
 * InfoEntity is appended through DailyFragment.addRow, and fail shows the message as a toast. The
 * other DailyView callbacks stay empty because the news request never calls them.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.HistoryEntity;
import com.galnovel.fortunetarot.entity.InfoEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.DailyPresenter;
import com.galnovel.fortunetarot.view.DailyView;
import com.galnovel.publicutils.PublicUtils;

/**
 * Tarot news (request 1002), one page more each time the bottom button is tapped. A tapped news
 * row opens its page.
 */
public class InfoFragment extends BaseFragment implements DailyView {
    private DailyPresenter mDailyPresenter;
    private LinearLayout info_layout;

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        info_layout = initViewById(view, R.id.info_layout);
        initViewById(view, R.id.loadmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two quick taps start two requests under the same tag. BasePresenter.subscribe
                // cancels the first one, and because page moves only on success, the second asks
                // for the same page.
                mDailyPresenter.startRequestByCode(RequestCode.REQUEST_INFO_LIST);
            }
        });
        mDailyPresenter.startRequestByCode(RequestCode.REQUEST_INFO_LIST);
    }

    @Override
    BasePresenter setPresenter() {
        mDailyPresenter = new DailyPresenter(this);
        // The device identifier is used only by the reading request, which this page never starts.
        mDailyPresenter.setUseridstr(PublicUtils.getDeviceIdentifier(getActivity()));
        return mDailyPresenter;
    }

    @Override
    public void initZiXunEntity(InfoEntity info) {
        DailyFragment.addRow(info_layout, info.getTitle(), info.getContent(), info.getUrl());
    }

    @Override
    public void initHistoryEntity(HistoryEntity history) {
    }

    @Override
    public void showDailyCard(String[] cardInfos) {
    }

    @Override
    public void showYunShiInfo(String result) {
    }

    @Override
    public void fail(String message) {
        PublicUtils.toastInfo(getActivity(), message);
    }
}
