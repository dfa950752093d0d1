/*
 * Lets the user pick a card group. It first shows one placeholder tab, then replaces the tabs once
 * ChooseCardPresenter reports the groups through succ. setPresenter builds the presenter with
 * cardType and the app channel. initView depends on that presenter already being assigned, since
 * its last step starts the REQUEST_CARDLEIBIE request. Each tab is a ChooseCardSonFragment created
 * by InfoPagerAdapter, which also receives the group list in succ.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.InfoPagerAdapter;
import com.galnovel.fortunetarot.controller.BaseActivity;
import com.galnovel.fortunetarot.entity.ChooseCardEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.ChooseCardPresenter;
import com.galnovel.fortunetarot.view.ChooseCardView;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCardFragment extends BaseFragment implements ChooseCardView {
    private ViewPagerIndicator viewPagerIndicator;
    private ViewPager viewPager;
    private ChooseCardPresenter mChooseCardPresenter;
    private int cardType = 0;
    private InfoPagerAdapter infoPagerAdapter;
    /**
     * Tip shown in the info dialog; it holds the createtip of the last group received in succ.
     */
    private String createtip = "";

    public ChooseCardFragment() {
    }

    /**
     * cardType is passed to the presenter in setPresenter, so it has to be set before that runs.
     */
    public ChooseCardFragment(int icardType) {
        super();
        cardType = icardType;

    }

    private static ChooseCardFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choosecard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        viewPagerIndicator = initViewById(view, R.id.viewPagerIndicator);
        // A single placeholder title, with its own text on special channels. Its count decides how
        // many placeholder pages are built below.
        String[] strTitle = new String[]{getResources().getString(R.string.choosecard_waite_title)};
        if (PublicUtils.isSpecialChannel(getActivity())) {
            strTitle = new String[]{getResources().getString(R.string.choosecard_waite_title_huawei)};
        }

        ArrayList<String> strings = new ArrayList();
        for (int i = 0; i < strTitle.length; i++) {
            strings.add(strTitle[i]);
        }

        viewPagerIndicator.setTitles(strings);
        viewPager = initViewById(view, R.id.viewPager);

        // One ChooseCardSonFragment class per title, so the pager and the indicator start with the
        // same page count.
        ArrayList<Class> list_fragments = new ArrayList<>();
        for (int i = 0; i < strings.size(); i++) {
            list_fragments.add(ChooseCardSonFragment.class);
        }

        infoPagerAdapter = new InfoPagerAdapter(getChildFragmentManager(), list_fragments);
        infoPagerAdapter.setTitles(strings);
        viewPager.setAdapter(infoPagerAdapter);


        viewPagerIndicator.setViewPager(viewPager);
        // Sent after the adapter and the indicator are wired, because succ writes straight into
        // both.
        mChooseCardPresenter.startRequestByCode(RequestCode.REQUEST_CARDLEIBIE);


    }

    @Override
    BasePresenter setPresenter() {
        mChooseCardPresenter = new ChooseCardPresenter(this);
        mChooseCardPresenter.setmChooseCardView(this);
        mChooseCardPresenter.setCardType(cardType);
        mChooseCardPresenter.setChannel(PublicUtils.getChannel(getActivity()));

        return mChooseCardPresenter;
    }


    @Override
    public void succ(List<ChooseCardEntity> cardLeibies) {
        ArrayList<String> strings = new ArrayList();
        for (ChooseCardEntity chooseCardEntity : cardLeibies) {
            strings.add(chooseCardEntity.getTitle());
            createtip = chooseCardEntity.getCreatetip();
        }

        viewPagerIndicator.updateTitles(strings);
        infoPagerAdapter.updateCardLeibies(cardLeibies);
        infoPagerAdapter.notifyDataSetChanged();
        // getActivity may be null if the fragment is no longer attached when the result arrives,
        // so the header icon is set only when a host exists.
        final BaseActivity fatherActivity = (BaseActivity) getActivity();
        if (fatherActivity != null) {
            // The header icon is added only when some tip exists. Tapping it opens an info dialog
            // with that tip, and the listener on the dialog button does nothing.
            if (!TextUtils.isEmpty(createtip))
                fatherActivity.setImg_base_right(R.mipmap.tarot_top_icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.getInstance().showInfoDialog(fatherActivity, getResources().getString(R.string.choosecard_dialog_title), createtip, getResources().getString(R.string.decisioncoin_readed), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                });
        }
    }
}
