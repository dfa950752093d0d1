/*
 * Shows the voice clips as a three-column grid. initData loads the groups with CardUtil.getVoices
 * on an io thread and hands them to the adapter on the main thread, logging a timestamp before and
 * after the load. AudioPlayerManager audio is paused whenever the fragment pauses, and its player
 * is destroyed along with the fragment. newInstance returns one shared instance until that
 * instance is destroyed.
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
import com.galnovel.fortunetarot.adapter.VoicesAdapter;
import com.galnovel.fortunetarot.entity.VoiceGroup;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.AudioPlayerManager;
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

public class VoicesFragment extends BaseFragment {

    private RecyclerView customRecyclerview;
    private Context context;
    private VoicesAdapter voicesAdapter;
    /**
     * Formats the timestamps of the two timing log lines in initData.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
    private static VoicesFragment voicesFragment;

    public static VoicesFragment newInstance() {
        if (voicesFragment == null) {
            voicesFragment = new VoicesFragment();
        }
        return voicesFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void initData() {
        // getVoices runs off the main thread, and only onNext touches the adapter; onNext runs on
        // the main thread, as RecyclerView updates require.
        Observable.create(new Observable.OnSubscribe<ArrayList<VoiceGroup>>() {
            @Override
            public void call(Subscriber<? super ArrayList<VoiceGroup>> subscriber) {
                // "times" marks the start of the load and "times1" its delivery, so the gap
                // between them covers getVoices plus the switch back to the main thread.
                Logger.e("times",df.format(new Date()));
                subscriber.onNext(CardUtil.getVoices());
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<VoiceGroup>>() {
                    @Override
                    public void onNext(ArrayList<VoiceGroup> voiceItems) {
                        Logger.e("times1",df.format(new Date()));
                        // voicesAdapter is assigned in onViewCreated before initData is called, so
                        // it is already set when the data arrives.
                        voicesAdapter.formatData(voiceItems);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voices, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        customRecyclerview = (RecyclerView) initViewById(view, R.id.list_voices);
        customRecyclerview.setHasFixedSize(true);
        customRecyclerview.setNestedScrollingEnabled(false);
        voicesAdapter = new VoicesAdapter(context);

        // With three columns, view type 2 items sit three to a row.
        GridLayoutManager manager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 2 takes one column, all others span the full row
                return voicesAdapter.getItemViewType(position) == 2 ? 1 : manager.getSpanCount();
            }
        });

        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(10);
        customRecyclerview.addItemDecoration(decoration);
        customRecyclerview.setLayoutManager(manager);
        customRecyclerview.setAdapter(voicesAdapter);

        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance is cleared only while it is still this one, so the next newInstance
        // call builds a fresh fragment.
        if (voicesFragment == this) {
            voicesFragment = null;
        }
        // The player is released on destroy, whereas onPause only pauses it, so briefly leaving
        // the screen keeps the player.
        AudioPlayerManager.destroyMediaPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio stops whenever the screen leaves the foreground.
        AudioPlayerManager.pauseAudio();
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }
}
