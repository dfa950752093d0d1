/*
 * Builds the daily page from three requests that onViewCreated starts through a DailyPresenter,
 * which answers through the DailyView methods here. showDailyCard and showYunShiInfo fill the card
 * area, initHistoryEntity and initZiXunEntity each add one row, and fail shows a toast.
 * onViewCreated relies on mDailyPresenter having been set by setPresenter, which also gives the
 * presenter the device identifier. Rows are built by the static addRow, which InfoFragment uses as
 * well.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.HistoryEntity;
import com.galnovel.fortunetarot.entity.InfoEntity;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.DailyPresenter;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.fortunetarot.view.DailyView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.webpage.WebAcvitity;

/**
 * The daily page: today's card with its reading (requests 1000 and 1052), this day in history
 * (1001) and the latest tarot news (1002).
 */
public class DailyFragment extends BaseFragment implements DailyView {
    private DailyPresenter mDailyPresenter;
    private ImageView daily_card;
    private CustomFontTextView daily_cardname, daily_cardinfo, daily_yunshi;
    private LinearLayout history_layout, info_layout;

    public static DailyFragment newInstance() {
        return new DailyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_daily, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        daily_card = initViewById(view, R.id.daily_card);
        daily_cardname = initViewById(view, R.id.daily_cardname);
        daily_cardinfo = initViewById(view, R.id.daily_cardinfo);
        daily_yunshi = initViewById(view, R.id.daily_yunshi);
        history_layout = initViewById(view, R.id.history_layout);
        info_layout = initViewById(view, R.id.info_layout);
        // REQUEST_DAILYINFO is answered inside the presenter, which then starts the reading
        // request on its own; the history and news requests run alongside it.
        mDailyPresenter.startRequestByCode(RequestCode.REQUEST_DAILYINFO);
        mDailyPresenter.startRequestByCode(RequestCode.REQUEST_HISTORY);
        mDailyPresenter.startRequestByCode(RequestCode.REQUEST_INFO_LIST);
    }

    @Override
    BasePresenter setPresenter() {
        mDailyPresenter = new DailyPresenter(this);
        // The device identifier is sent as useridstr with the reading request.
        mDailyPresenter.setUseridstr(PublicUtils.getDeviceIdentifier(getActivity()));
        return mDailyPresenter;
    }

    /**
     * cardInfos: card index, position ("0" upright, "1" reversed), card name.
     */
    @Override
    public void showDailyCard(String[] cardInfos) {
        // For example {"12", "1", name} gives card index 12 shown reversed; a field that is not a
        // number throws NumberFormatException here.
        int index = Integer.parseInt(cardInfos[0]);
        int isUp = Integer.parseInt(cardInfos[1]);
        // Tries the bundled picture c<index>.jpg in the tarot folder that
        // PublicUtils.getCardLeiBie gives for type "0", for example c12.jpg. If that asset is
        // missing, the address from PublicUtils.getCardImg is loaded instead.
        String path = "file:///android_asset/cards/0/" + PublicUtils.getCardLeiBie("0") + "/c" + index + ".jpg";
        if (!PublicUtils.isAssetFileExists(getActivity(), path)) {
            path = PublicUtils.getCardImg("0", String.valueOf(index));
        }
        Glide.with(this).load(path).into(daily_card);
        // A reversed card is shown upside down.
        daily_card.setRotation(isUp == 1 ? 180 : 0);
        // The label in 【】 is chosen by the same isUp test as the rotation, so the name and the
        // picture always agree.
        daily_cardname.setText(cardInfos[2] + "【" + getString(isUp == 1 ? R.string.tarot_niwei : R.string.tarot_zhengwei) + "】");
        // Deck 0 with keywords false asks CardUtil for the full meaning text. It gives the
        // reversed text when isUp is 1 and the card has one.
        daily_cardinfo.setText(CardUtil.getPaiInfos(getActivity(), 0, index, isUp, false));
    }

    @Override
    public void showYunShiInfo(String result) {
        daily_yunshi.setText(result);
    }

    @Override
    public void initHistoryEntity(HistoryEntity history) {
        // History rows get no url, so they can't be tapped. The year goes in the title slot and
        // the title in the content slot.
        addRow(history_layout, history.getYear(), history.getTitle(), null);
    }

    @Override
    public void initZiXunEntity(InfoEntity info) {
        addRow(info_layout, info.getTitle(), info.getContent(), info.getUrl());
    }

    @Override
    public void fail(String message) {
        PublicUtils.toastInfo(getActivity(), message);
    }

    /**
     * A row with a link opens it in the web page screen; the news page shares it.
     */
    static void addRow(LinearLayout layout, String title, String content, final String url) {
        // Passing the layout as parent with attachToRoot false gives the row the layout's
        // LayoutParams without adding it, so addView at the end adds it exactly once.
        View row = LayoutInflater.from(layout.getContext()).inflate(R.layout.layout_info_item, layout, false);
        ((CustomFontTextView) row.findViewById(R.id.item_title)).setText(title);
        ((CustomFontTextView) row.findViewById(R.id.item_content)).setText(content);
        // A null or empty url leaves the row without a click listener.
        if (!TextUtils.isEmpty(url)) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the tapped view's context, so this static method needs no reference to
                    // a fragment or activity.
                    Intent intent = new Intent(v.getContext(), WebAcvitity.class);
                    intent.putExtra("weburl_tag", url);
                    v.getContext().startActivity(intent);
                }
            });
        }
        layout.addView(row);
    }
}
