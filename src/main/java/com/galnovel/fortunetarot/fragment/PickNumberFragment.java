/*
 * Lets the user pick a fixed number of cards by number from a grid, then starts a reading.
 * initData fills the adapter with numbers sized by card type and wires two buttons. chongzhi
 * resets the picks. kaipai opens TarotGameActivity once no picks remain and one of the free-access
 * checks passes; otherwise it leads to purchase or login. switchMode rebuilds the grid between a
 * 78-number and a 22-number range, and openRealGame reports that choice through "force22".
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.PickNumberAdapter;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.PickCardSpacingItemDecoration;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.zyytarot.TarotGameActivity;

import java.util.ArrayList;

public class PickNumberFragment extends BaseFragment {

    private static PickNumberFragment pickNumberFragment;
    private Context context;
    private RecyclerView customRecyclerview;
    private CustomFontTextView kaipai_tip;
    private View chongzhi, kaipai;
    private int cardcount = 0;
    private PickNumberAdapter mPickNumberAdapter;

    private int cardType = 0;
    private int themedidx = -1;
    private int is78mode = 1; //1代表78张，0代表22张
    private String matrixid;

    public PickNumberFragment() {
    }

    /**
     * cardct is how many numbers the user must pick; matrixid selects the config entry and is
     * forwarded to the game.
     */
    public PickNumberFragment(int cardct, String matrixid) {
        this.cardcount = cardct;
        this.matrixid = matrixid;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void initData() {
        cardType = getActivity().getIntent().getIntExtra("cardtype", 0);
        // themedidx defaults to -1 and is only passed through to the game intent.
        themedidx = getActivity().getIntent().getIntExtra("themedidx", -1);
        // Type 1 uses 36 numbers and type 2 uses 45; anything else uses 78. The list runs from 0
        // to dataCount inclusive, so type 0 gives 79 entries (0..78).
        int dataCount = 78;
        if (cardType == 1) {
            dataCount = 36;
        } else if (cardType == 2) {
            dataCount = 45;
        }
        ArrayList<Integer> numberList = new ArrayList<Integer>();
        for (int i = 0; i < dataCount + 1; i++) {
            numberList.add(i);
        }
        mPickNumberAdapter.formatData(cardcount, numberList, cardType);

        // Starts the tip at 0 picked out of cardcount.
        updateKPTip(0);
        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPickNumberAdapter.chongzhi();
            }
        });

        kaipai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A nonzero count means picks are still missing, so the else branch shows how many
                // remain.
                int remainCards = mPickNumberAdapter.remainCards();
                if (remainCards == 0) {
                    // noads is the fifth '#' field of the first '@' segment of the config, so
                    // "a#b#c#d#1@x" yields "1". A config with fewer than five fields throws. A
                    // missing or empty config leaves noads at "0", which allows free entry.
                    String matrixCfg = Config.sCardResMap.get(matrixid);
                    String noads = "0";
                    if (!TextUtils.isEmpty(matrixCfg)) {
                        noads = matrixCfg.split("@")[0].split("#")[4];
                    }
                    boolean canEnterWithoutAdsAndBuy = false;

                    // Any one of these grants entry without ads or purchase: member, matrixid
                    // equal to the saved "good_matrixid_key" (default "-1"), either public free
                    // flag, or noads other than "1". String.valueOf turns a null matrixid into
                    // "null".
                    if (AdUtils.isMember || String.valueOf(matrixid).equals(SPUtil.get(getActivity(), "good_matrixid_key", "-1")) || PublicUtils.isSpecialHaoPing(getActivity()) || PublicUtils.isDefaultFree || !"1".equals(noads)) {
                        canEnterWithoutAdsAndBuy = true;
                    } else {
                        canEnterWithoutAdsAndBuy = false;
                    }
                    if (canEnterWithoutAdsAndBuy) {
                        openRealGame();
                    } else {
                        // Without free entry, a logged-in user is checked again with an extra
                        // device condition from isHWV1CT. If that fails, the buy channel is tagged
                        // "picknum" before the purchase screen opens. A user who is not logged in
                        // gets the login dialog instead.
                        if (UserInfoUtils.isLogined()) {
                            if (AdUtils.isMember || PublicUtils.isSpecialHaoPing(getActivity()) || PublicUtils.isDefaultFree || PublicUtils.isHWV1CT(getActivity())) {
                                openRealGame();
                            } else {
                                PublicUtils.sBuyChannel = "picknum";
                                BuyUtils.gotoBuy(getActivity());
                            }
                        } else {
                            DialogFactory.getInstance().gotoLogin(getActivity());
                        }
                    }
                } else {
                    PublicUtils.toastInfo(getActivity(), getString(R.string.pick_card_pktip, mPickNumberAdapter.remainCards()));
                }
            }
        });
    }

    /**
     * Sends the picks as JSON along with the matrix, card type and theme. force22 is "0" in 78
     * mode and "1" in 22 mode. Clear-top plus single-top reuses an existing game activity, and
     * finishing this one keeps back navigation from returning to the picker.
     */
    private void openRealGame() {
        Intent intent = new Intent(getActivity(), TarotGameActivity.class);
        intent.putExtra("zhanbutypekey", "1");
        intent.putExtra("matrixid", matrixid);
        intent.putExtra("gametype", 1);
        intent.putExtra("picknums", JsonUtils.entityToJsonString(mPickNumberAdapter.pickCards));
        intent.putExtra("gamecardtype", cardType);
        intent.putExtra("themedidx", themedidx);
        intent.putExtra("force22", is78mode == 1 ? "0" : "1");
        intent.putExtra("is_78mode_key", SPUtil.get(getActivity(), "is_78mode_key", "-1").toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pickcard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        customRecyclerview = initViewById(view, R.id.list_card_meaning);
        kaipai_tip = initViewById(view, R.id.kaipai_tip);
        chongzhi = initViewById(view, R.id.chongzhi);
        kaipai = initViewById(view, R.id.kaipai);

        customRecyclerview.setHasFixedSize(true);
        customRecyclerview.setNestedScrollingEnabled(false);
        mPickNumberAdapter = new PickNumberAdapter(context, this);
        // Six columns; the manager is final so the span lookup below can read its span count.
        final GridLayoutManager manager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mPickNumberAdapter.getItemViewType(position);
                // number items take one cell, all other rows span the full width
                return viewType == 1 ? 1 : manager.getSpanCount();
            }
        });

        PickCardSpacingItemDecoration decoration = new PickCardSpacingItemDecoration((int) getActivity().getResources().getDimension(R.dimen.public_18));
        customRecyclerview.addItemDecoration(decoration);
        customRecyclerview.setLayoutManager(manager);
        customRecyclerview.setAdapter(mPickNumberAdapter);
        // Called last because it needs the adapter and the button views set up above.
        initData();
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }

    /**
     * Renders "picked of cardcount", for example 2 of 3 when pickCard is 2 and cardcount is 3.
     */
    public void updateKPTip(int pickCard) {
        kaipai_tip.setText(getString(R.string.pick_card_kaipai, pickCard, cardcount));
    }

    /**
     * Flips is78mode between 1 and 0 and returns the new value. The list size depends only on the
     * mode, 0..78 (79 entries) or 0..22 (23 entries), not on the 36 or 45 set by card type.
     * cardcount and cardType are passed again unchanged.
     */
    public int switchMode() {
        if (is78mode == 1) {
            is78mode = 0;
        } else {
            is78mode = 1;
        }
        int dataCount = 78;
        if (is78mode == 0) {
            dataCount = 22;
        }
        ArrayList<Integer> numberList = new ArrayList<Integer>();
        for (int i = 0; i < dataCount + 1; i++) {
            numberList.add(i);
        }
        mPickNumberAdapter.formatData(cardcount, numberList, cardType);
        return is78mode;
    }
}
