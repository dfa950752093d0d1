/*
 * Shows one topic's questions in a vertical RecyclerView. onViewCreated reads "type", "nickname"
 * and "qsitems" from the arguments, builds a QSListAdapter from the first two and then hands it
 * the list. The page has no presenter and starts no request, so all of its data comes through the
 * arguments.
 */
package com.galnovel.fortunetarot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.QSListAdapter;
import com.galnovel.fortunetarot.entity.QSItemEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * The suggested questions of one astrology topic (arguments "type", "nickname", "qsitems"); a
 * tapped question opens QSAskActivity.
 */
public class QSListFragment extends BaseFragment {

    public QSListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qslist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        RecyclerView recyclerView = initViewById(view, R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // When a key is missing, Bundle.getInt gives 0 and getString gives null.
        QSListAdapter qsListAdapter = new QSListAdapter(getActivity(), args.getInt("type"), args.getString("nickname"), null);
        recyclerView.setAdapter(qsListAdapter);
        // The cast is unchecked, so the stored value must be an ArrayList of QSItemEntity.
        qsListAdapter.setQsItemEntities((ArrayList<QSItemEntity>) args.getSerializable("qsitems"));
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }
}
