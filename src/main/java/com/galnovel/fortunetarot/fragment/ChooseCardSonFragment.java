/*
 * Shows the cards of one card group in a three-column grid and lets the user pick that group.
 * setArguments copies the group's type, index, texts and lock flag into fields. onViewCreated
 * builds the grid and the choose button from those fields. initData then loads the card list on an
 * IO thread and hands it to the adapter on the main thread. Picking saves the group, shows a toast
 * and closes the host activity; locked groups other than the default one first need a logged-in
 * member.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.adapter.ChooseCardSonAdapter;
import com.galnovel.fortunetarot.entity.ArcanaCardGroup;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.util.Logger;
import com.galnovel.fortunetarot.widget.GridSpacingItemDecoration;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseCardSonFragment extends BaseFragment {
    private RecyclerView customRecyclerview;

    private ChooseCardSonAdapter chooseCardSonAdapter;
    private int cardType = 0;
    private int cardleibie = 0;
    private String name;
    private String title;
    private String des;
    private String tip;
    private int islock = 0;

    /**
     * Kept from onAttach so onViewCreated can read resources and build the layout manager.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (null != args) {
            cardType = args.getInt("cardtype");
            cardleibie = args.getInt("cardleibie");
            name = args.getString("name");
            title = args.getString("title");
            des = args.getString("des");
            tip = args.getString("tip");
            islock = args.getInt("islock");
        }
    }

    private static ChooseCardSonFragment chooseCardSonFragment;
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Must run after chooseCardSonAdapter is created, because onNext writes into it. The two
     * "times" logs bracket the load: one on the IO thread before getCardsInfo, and one on the main
     * thread when the result arrives.
     */
    private void initData() {
        Observable.create(new Observable.OnSubscribe<ArrayList<ArcanaCardGroup>>() {
            @Override
            public void call(Subscriber<? super ArrayList<ArcanaCardGroup>> subscriber) {
                Logger.e("times", df.format(new Date()));
                ArrayList<ArcanaCardGroup> fromCards = CardUtil.getCardsInfo(cardType);
                subscriber.onNext(fromCards);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList<ArcanaCardGroup>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ArrayList<ArcanaCardGroup> arcanaCardGroups) {
                Logger.e("times1", df.format(new Date()));
                chooseCardSonAdapter.formatData(arcanaCardGroups);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choosecardson, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        customRecyclerview = initViewById(view, R.id.list_card_meaning);
        initViewById(view, R.id.choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocked groups (islock not 1) and the default group (cardType 0, cardleibie 0)
                // are chosen at once, and any other locked group needs a logged-in member. A
                // logged-in non-member is sent to purchase with sBuyChannel set to "choose", and a
                // guest gets the login prompt.
                if (islock == 1) {
                    if (cardType == 0 && cardleibie == 0) {
                        chooseCard();
                    } else {
                        if (UserInfoUtils.isLogined()) {
                            if (AdUtils.isMember) {
                                chooseCard();
                            } else {
                                PublicUtils.sBuyChannel = "choose";
                                BuyUtils.gotoBuy(getActivity());
                            }
                        } else {
                            DialogFactory.getInstance().gotoLogin(getActivity());
                        }
                    }
                } else {
                    chooseCard();
                }
            }
        });
        customRecyclerview.setHasFixedSize(true);
        customRecyclerview.setNestedScrollingEnabled(false);
        // The default group ignores its argument texts and uses built-in strings, picked by
        // whether the channel is special. This must happen before title is shown and before the
        // adapter receives name, des and tip.
        if (cardType == 0 && cardleibie == 0) {
            if (PublicUtils.isSpecialChannel(context)) {
                title = context.getResources().getString(R.string.choosecard_waite_title_huawei);
                name = context.getResources().getString(R.string.choosecard_waite_name_huawei);
                des = context.getResources().getString(R.string.choosecard_waite_des_huawei);
                tip = context.getResources().getString(R.string.choosecard_waite_tip_huawei);
            } else {
                title = context.getResources().getString(R.string.choosecard_waite_title);
                name = context.getResources().getString(R.string.choosecard_waite_name);
                des = context.getResources().getString(R.string.choosecard_waite_des);
                tip = context.getResources().getString(R.string.choosecard_waite_tip);
            }
        }

        TextView viewById = (TextView) initViewById(view, R.id.choosetext);
        viewById.setText(getActivity().getString(R.string.choosecard_choose, title));
        chooseCardSonAdapter = new ChooseCardSonAdapter(getActivity(), cardType, cardleibie, name, des, tip);
        // Three spans per row; getSpanSize below lets a card take one span and any other item the
        // full row. For example, a header followed by five cards lays out as the header alone,
        // then three cards, then two.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (chooseCardSonAdapter.getItemViewType(position) == 2) {
                    return 1;//普通的卡片项,占一格
                } else {
                    return gridLayoutManager.getSpanCount();//其他的是标题类型,占一行
                }
            }
        });

        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(8);
        customRecyclerview.addItemDecoration(gridSpacingItemDecoration);
        customRecyclerview.setLayoutManager(gridLayoutManager);
        customRecyclerview.setAdapter(chooseCardSonAdapter);
        initData();
    }

    private void chooseCard() {
        // Saves the type, index and name of the group, tells the user by a toast that names it,
        // then closes the host activity.
        PublicUtils.saveCardLeibie(getActivity(), cardType, cardleibie, name);

        PublicUtils.toastInfo(getActivity(), getActivity().getString(R.string.choosecard_choose_succ, name));
        getActivity().finish();
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }
}
