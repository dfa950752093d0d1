/*
 * Shows a two-column grid of items listed in a configuration stored under the "BaseConfig"
 * preference, below a banner that opens AskActivity. onViewCreated reads the stored JSON, turns it
 * into a BaseConfigEntity and hands its getCeceitems list to CeCeArrayAdapter.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.CeCeArrayAdapter;
import com.galnovel.fortunetarot.controller.AskActivity;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.publicutils.SPUtil;

public class CeCeFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CeCeArrayAdapter ceCeArrayAdapter;

    public CeCeFragment() {
    }

    /**
     * Shared by newInstance; nothing in this class resets it, so every call returns the first
     * object created.
     */
    private static CeCeFragment ceCeFragment;

    public static CeCeFragment newInstance() {
        if (ceCeFragment == null) {
            ceCeFragment = new CeCeFragment();
        }
        return ceCeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cece, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = initViewById(view, R.id.recycle_view);
        recyclerView.setHasFixedSize(true);
        // Disabled so the list does not take part in nested scrolling with an enclosing scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        final View tarottop = initViewById(view, R.id.tarottop);
        final View tarottoptip = initViewById(view, R.id.tarottoptip);

        tarottop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AskActivity.class);
                startActivity(intent);
            }
        });
        // Forwards to the banner so the tip and the banner open the same screen.
        tarottoptip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tarottop.performClick();
            }
        });
        String configStr = SPUtil.get(getActivity(), "BaseConfig", "").toString();

        BaseConfigEntity baseConfigEntity = null;
        // An empty string means nothing was saved yet, so parsing is skipped.
        if (!TextUtils.isEmpty(configStr)) {
            baseConfigEntity = JsonUtils.jsonStringToEntity(configStr, BaseConfigEntity.class);
        }

        // This covers both a missing saved config and a parse that yields null, so the adapter
        // gets a default entity's items instead of a null entity.
        if (baseConfigEntity == null) {
            baseConfigEntity = new BaseConfigEntity();
        }
        ceCeArrayAdapter = new CeCeArrayAdapter(getActivity(), baseConfigEntity.getCeceitems());
        // Two columns filled row by row: items 0 and 1 form the first row, and items 2 and 3 form
        // the second.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(ceCeArrayAdapter);


    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }


}
