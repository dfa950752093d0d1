/*
 * Shows one group of cards in a four-column grid and returns the user's pick to the activity that
 * launched it. The adapter tracks which card is selected. The zw button calls choose(0) and the nw
 * button calls choose(1). choose writes the card index and that number into the shared
 * PickFreeCardsFragment.cards entry keyed by selectidx. It then sets RESULT_OK with "selectidx"
 * and finishes the activity.
 */
package com.galnovel.fortunetarot.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.PickFreeSonAdapter;
import com.galnovel.fortunetarot.entity.ArcanaCards;
import com.galnovel.fortunetarot.entity.MatrixEntity;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.PickCardSpacingItemDecoration;
import com.galnovel.publicutils.PublicUtils;

import java.util.ArrayList;

public class PickFreeSonFragment extends BaseFragment {

    private static PickFreeSonFragment pickNumberFragment;
    private Context context;
    private RecyclerView customRecyclerview;
    private PickFreeSonAdapter mPickFreeSonAdapter;
    private int type = 0;

    private String selectidx = "-1";
    private int cardType = 0;
    private View zw, nw;
    private CustomFontTextView kaipai_tip;

    ArrayList<ArcanaCards> cards = new ArrayList<>();

    public PickFreeSonFragment() {
    }

    /**
     * Values are kept only in fields, so an instance built with the no-argument constructor keeps
     * selectidx "-1", an empty card list and card type 0.
     */
    public PickFreeSonFragment(String selectidx, ArrayList<ArcanaCards> cards, int cardType) {
        this.selectidx = selectidx;
        this.cards = cards;
        this.cardType = cardType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context saved here is what onViewCreated later passes to the adapter and the grid
        // layout manager.
        this.context = context;
    }

    /**
     * Runs after the adapter and both buttons exist, because it fills the adapter with this page's
     * cards and wires the two buttons.
     */
    private void initData() {
        mPickFreeSonAdapter.formatData(cards);
        zw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose(0);
            }
        });

        nw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choose(1);
            }
        });
    }

    /**
     * "-1" from the adapter means no card is selected yet, so only a toast is shown and the screen
     * stays open. For example, tapping nw with card "12" selected and selectidx "3" sets entry "3"
     * to position "1" and index "12", then returns "3". If no entry exists for selectidx, the map
     * is left alone but the activity still finishes with the result.
     */
    private void choose(int postion) {
        if ("-1".equals(mPickFreeSonAdapter.selectIndex)) {
            PublicUtils.toastInfo(getActivity(), R.string.pick_cardfree_nochoosetip);
        } else {
            MatrixEntity.Card cardInfo = PickFreeCardsFragment.cards.get(selectidx);
            if (cardInfo != null) {
                cardInfo.setPosition(String.valueOf(postion));
                cardInfo.setIndex(mPickFreeSonAdapter.selectIndex);
            }
            Intent intent = new Intent();
            intent.putExtra("selectidx", selectidx);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pickfree_son, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        customRecyclerview = initViewById(view, R.id.list_card);
        zw = initViewById(view, R.id.zw);
        nw = initViewById(view, R.id.nw);
        View konggeview = initViewById(view, R.id.konggeview);
        // Card types 1 and 2 relabel zw as a single choose button and hide nw and the spacer, so
        // only choose(0) can be reached.
        if (cardType == 1 || cardType == 2) {
            ((CustomFontTextView) initViewById(view, R.id.zw_text)).setText(R.string.pick_card_choose);
            nw.setVisibility(View.GONE);
            konggeview.setVisibility(View.GONE);
        }
        customRecyclerview.setHasFixedSize(true);
        customRecyclerview.setNestedScrollingEnabled(false);
        // The adapter gets this fragment along with selectidx and card type, so it can work out
        // the current selection for this slot.
        mPickFreeSonAdapter = new PickFreeSonAdapter(context, this, selectidx, cardType);
        // Lays the cards out four per row, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        PickCardSpacingItemDecoration decoration = new PickCardSpacingItemDecoration((int) getActivity().getResources().getDimension(R.dimen.public_18));
        customRecyclerview.addItemDecoration(decoration);
        customRecyclerview.setLayoutManager(manager);
        customRecyclerview.setAdapter(mPickFreeSonAdapter);
        initData();
    }


    @Override
    BasePresenter setPresenter() {
        return null;
    }
}
