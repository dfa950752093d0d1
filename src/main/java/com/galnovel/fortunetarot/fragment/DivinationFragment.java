/*
 * Shows a pager of spread lists that starts with one page and grows when the server's spread
 * groups arrive. initView gives the indicator a single title and an InfoPagerAdapter holding one
 * DivinationListFragmentV2, then asks MatrixTypePresenter for the groups. succ(List) then replaces
 * the indicator titles and the adapter's groups and refreshes the pager. setIsTaroter has to be
 * called before the view is created, because only initView passes the value on.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.InfoPagerAdapter;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.entity.MatrixEntity;
import com.galnovel.fortunetarot.entity.MatrixTypeEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.MatrixTypePresenter;
import com.galnovel.fortunetarot.view.MatrixView;
import com.galnovel.fortunetarot.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The tarot spreads: the shipped first group, then one tab per spread group the server sends
 * (request 1043).
 */
public class DivinationFragment extends BaseFragment implements MatrixView {
    private ViewPagerIndicator viewPagerIndicator;
    private ViewPager viewPager;
    private InfoPagerAdapter infoPagerAdapter;
    private MatrixTypePresenter mMatrixTypePresenter;
    private int isTaroter = 0;//是否占卜师,1是占卜师,0不是占卜师
    /**
     * Set by succ(List) and never reset, so update asks again only until the first list has
     * arrived.
     */
    private boolean isMatrixTypesLoaded = false;

    public DivinationFragment() {
    }

    /**
     * isTaroter is read only in initView, so a value set after the view exists reaches neither the
     * adapter nor the first page.
     */
    public void setIsTaroter(int isTaroter) {
        this.isTaroter = isTaroter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_divination, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        viewPagerIndicator = initViewById(view, R.id.viewPagerIndicator);
        viewPager = initViewById(view, R.id.viewPager);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.divination_hot));
        viewPagerIndicator.setTitles(titles);
        viewPagerIndicator.setOnPageChangeListener(new ViewPagerIndicator.OnPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
                viewPager.setCurrentItem(position);
            }
        });

        // The adapter takes fragment classes, not instances, and only the first page's class is
        // given here.
        ArrayList<Class> fragments = new ArrayList<>();
        fragments.add(DivinationListFragmentV2.class);
        infoPagerAdapter = new InfoPagerAdapter(getChildFragmentManager(), fragments);
        infoPagerAdapter.setIsTaroter(isTaroter);
        // The adapter gets its own copy of the list, so the adapter and the indicator don't share
        // one list object.
        infoPagerAdapter.setTitles(new ArrayList<>(titles));
        // The adapter built the first page before it knew isTaroter.
        Bundle bundle = new Bundle();
        bundle.putInt("istaroter", isTaroter);
        infoPagerAdapter.getItem(0).setArguments(bundle);
        viewPager.setAdapter(infoPagerAdapter);
        viewPagerIndicator.setViewPager(viewPager);

        // The request starts only after the indicator and the adapter exist, and succ(List) needs
        // both of them.
        mMatrixTypePresenter.startRequestByCode(RequestCode.REQUEST_MATRIXTYPE);
    }

    @Override
    BasePresenter setPresenter() {
        mMatrixTypePresenter = new MatrixTypePresenter(this);
        mMatrixTypePresenter.setMatrixView(this);
        return mMatrixTypePresenter;
    }

    /**
     * The config arrives once the server answers; the spread groups are asked for again if the
     * first request brought none.
     */
    public void update(BaseConfigEntity baseConfigEntity) {
        // viewPager stays null until initView has run, so a config that arrives earlier starts
        // nothing, and initView makes the first request itself.
        if (!isMatrixTypesLoaded && viewPager != null) {
            mMatrixTypePresenter.startRequestByCode(RequestCode.REQUEST_MATRIXTYPE);
        }
    }

    @Override
    public void succ(List<MatrixTypeEntity> list) {
        // An empty list still counts as loaded, so update won't ask again.
        isMatrixTypesLoaded = true;
        ArrayList<String> titles = new ArrayList<>();
        for (MatrixTypeEntity matrixTypeEntity : list) {
            titles.add(matrixTypeEntity.getName());
        }
        // The titles keep the server's order, the same order given to the adapter below, so each
        // tab stays matched with its page.
        viewPagerIndicator.updateTitles(titles);
        infoPagerAdapter.updateMatrixTypes(list);
        infoPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Single-spread answers are not used on this page.
     */
    @Override
    public void succ(MatrixEntity entity) {
    }
}
