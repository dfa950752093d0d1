/*
 * Shows the card meanings for one card type as a three-column grid. It loads the card groups off
 * the main thread and hands them to the HeaderAndFooterWrapper adapter. onViewCreated builds the
 * adapter and the layout, then calls initData, which needs the adapter to exist already. The card
 * type comes from the constructor or, after re-creation, from the saved-state bundle.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.HeaderAndFooterWrapper;
import com.galnovel.fortunetarot.entity.ArcanaCardGroup;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.fortunetarot.util.Logger;
import com.galnovel.fortunetarot.widget.GridSpacingItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CardMeaningFragment extends BaseFragment {
    private Context context;

    private RecyclerView customRecyclerview;
    private HeaderAndFooterWrapper cardMeaningAdapterNew;

    private static CardMeaningFragment cardMeaningFragment;

    /**
     * Used only to time-stamp the log lines written before and after loading.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Takes the page index from the parent pager. It is saved in onSaveInstanceState because
     * re-creation uses the no-argument constructor.
     */
    public CardMeaningFragment(int pos) {
        cardType = pos;
    }

    public CardMeaningFragment() {
    }

    private int cardType=0;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the adapter and the layout manager in onViewCreated, which runs after
        // attach.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cardType = savedInstanceState.getInt("cardType", cardType);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("cardType", cardType);
    }

    private void initData() {
        // CardUtil.getCardsInfo runs on an io thread. Its single result is delivered on the main
        // thread, where the adapter can be touched.
        Observable.create(new Observable.OnSubscribe< ArrayList<ArcanaCardGroup> >() {
            @Override
            public void call(Subscriber<? super ArrayList<ArcanaCardGroup>> subscriber) {
                Logger.e("times",df.format(new Date()));
                ArrayList<ArcanaCardGroup>  arcanaCardGroups=CardUtil.getCardsInfo(cardType);
                subscriber.onNext(arcanaCardGroups);
                subscriber.onCompleted();

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer< ArrayList<ArcanaCardGroup>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(ArrayList<ArcanaCardGroup>  arcanaCardGroups) {
                        Logger.e("times1",df.format(new Date()));
                        // Replaces the adapter contents with the loaded groups. This is the only
                        // place data reaches the list.
                        cardMeaningAdapterNew.formatData(arcanaCardGroups);
                    }
                });
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_meaning, container, false);
    }



    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {

        customRecyclerview = initViewById(view, R.id.list_card_meaning);
        // A fixed size lets the RecyclerView skip re-measuring itself when items change. Nested
        // scrolling is turned off so it does not pass nested scroll events to a parent.
        customRecyclerview.setHasFixedSize(true);
        customRecyclerview.setNestedScrollingEnabled(false);

        // The adapter must exist before the span lookup below calls it and before initData
        // delivers data.
        cardMeaningAdapterNew = new HeaderAndFooterWrapper(context,cardType);
        // With three spans, type-2 cells take one span each, so three fit in a row. Any other type
        // takes all three spans and fills a row on its own.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 2 takes one column, every other type spans the whole row
                return cardMeaningAdapterNew.getItemViewType(position) != 2 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        GridSpacingItemDecoration spacesItemDecoration = new GridSpacingItemDecoration(8);
        customRecyclerview.addItemDecoration(spacesItemDecoration);
        customRecyclerview.setLayoutManager(gridLayoutManager);
        customRecyclerview.setAdapter(cardMeaningAdapterNew);

        initData();

    }



    @Override
    BasePresenter setPresenter() {
        return null;
    }


}
