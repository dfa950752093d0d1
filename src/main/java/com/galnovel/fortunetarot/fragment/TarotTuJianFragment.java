/*
 * Lists the available picture sets in a two-column grid. onViewCreated wires the adapter and at
 * once sends REQUEST_TUJIAN_LIST_INFO through a presenter it creates itself. The presenter
 * delivers the entities to finishTuJianList and reports the outcome through success or one of the
 * fail methods. On failure the tip view turns into a tap-to-retry control that sends the same
 * request again.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.TuJianAdapter;
import com.galnovel.fortunetarot.entity.TarotTuJianEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.TarotTuJianPresenter;
import com.galnovel.fortunetarot.view.TarotTuJianView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.fortunetarot.widget.GridSpacingItemDecoration;

import java.text.SimpleDateFormat;
import java.util.List;

public class TarotTuJianFragment extends BaseFragment implements TarotTuJianView,ResponseHandler {

    private RecyclerView customRecyclerview;
    private Context context;
    private TuJianAdapter mTuJianAdapter;
    private CustomFontTextView tipview;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * This is the shared instance that newInstance hands out; onDestroy clears it only while it
     * still refers to this instance.
     */
    private static TarotTuJianFragment cardMeaningFragment;

    /**
     * Returns one shared instance until that instance is destroyed.
     */
    public static TarotTuJianFragment newInstance() {
        if (cardMeaningFragment == null) {
            cardMeaningFragment = new TarotTuJianFragment();
        }
        return cardMeaningFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cardMeaningFragment == this) {
            cardMeaningFragment = null;
        }
    }

    private TarotTuJianPresenter mTarotTuJianPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tarot_tujian, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        customRecyclerview = (RecyclerView) initViewById(view, R.id.list_card_meaning);
        tipview = (CustomFontTextView) initViewById(view, R.id.tipview);
        // The adapter starts empty, and finishTuJianList fills it once the list response arrives.
        mTuJianAdapter = new TuJianAdapter(getActivity());

        GridLayoutManager manager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);

        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(1);
        customRecyclerview.addItemDecoration(decoration);

        customRecyclerview.setLayoutManager(manager);
        customRecyclerview.setAdapter(mTuJianAdapter);


        // setPresenter returns null, so the presenter is built here, and this fragment registers
        // as both its view and its response handler.
        mTarotTuJianPresenter = new TarotTuJianPresenter(this);
        mTarotTuJianPresenter.setmTarotTuJianView(this);
        mTarotTuJianPresenter.setmResponseHandler(this);

        mTarotTuJianPresenter.startRequestByCode(RequestCode.REQUEST_TUJIAN_LIST_INFO);

        initData();
    }

    @Override
    public void success(String resultinfo) {
        // Reveals the list and hides the tip, which also clears the retry message after a
        // successful retry.
        customRecyclerview.setVisibility(View.VISIBLE);
        tipview.setVisibility(View.GONE);
    }

    @Override
    public void fail() {
        failaction();
    }

    @Override
    public void fail(String failinfo) {
        failaction();
    }

    /**
     * Both fail variants end up here, and the failure text is not used.
     */
    private void failaction(){
        tipview.setText(R.string.tarot_tujian_tip5);
        tipview.setClickable(true);
        // Each failure installs a fresh listener. A tap shows the loading text and turns clicks
        // off, so further taps send nothing more until the next failure makes the tip clickable
        // again.
        tipview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipview.setText(R.string.taroter_daanloading_tip);
                tipview.setClickable(false);
                mTarotTuJianPresenter.startRequestByCode(RequestCode.REQUEST_TUJIAN_LIST_INFO);
            }
        });
    }

    private void initData() {
    }

    @Override
    public void finishTuJianList(List<TarotTuJianEntity> tuJianEntitys) {
        mTuJianAdapter.formatData(tuJianEntitys);
    }

    @Override
    public void finishTuJian(TarotTuJianEntity tuJianEntity) {

    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mTuJianAdapter is created in onViewCreated, which runs before onResume, and the adapter
        // is refreshed each time the screen comes back to the foreground.
        mTuJianAdapter.updateData();
    }
}
