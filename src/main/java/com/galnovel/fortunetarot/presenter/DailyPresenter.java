/*
 * startRequestByCode turns each code into a call and keeps it under that code's tag with
 * subscribe. Every answer goes through ResponseFilter to success(Response, int), which checks
 * result and infos before calling the matching DailyView method. The daily card needs no server:
 * it is drawn here, shown, and then the reading request is started with the card fields just set.
 * Network errors go through FailAction, and tags lists the three server codes so finishRequest can
 * cancel them.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.comm.App;
import com.galnovel.fortunetarot.entity.HistoryEntity;
import com.galnovel.fortunetarot.entity.InfoEntity;
import com.galnovel.fortunetarot.http.request.HistoryRequest;
import com.galnovel.fortunetarot.http.request.InfoRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.util.CardUtil;
import com.galnovel.fortunetarot.view.DailyView;
import com.galnovel.login.utils.UserInfoUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import rx.functions.Action1;

/**
 * The daily page: 1000 today's card (drawn from the date, so it stays the same all day), 1052 the
 * reading of that card, 1001 this day in history, 1002 the next page of tarot news. The requests
 * may run at the same time, so each answer is routed by its own code.
 */
public class DailyPresenter extends BasePresenter {

    private DailyView mDailyView;
    private InfoRequest mInfoRequest;
    private HistoryRequest mHistoryRequest;
    private String useridstr;
    /**
     * The next news page to ask for. It starts at 1, goes up by one after each successful news
     * answer and is never reset.
     */
    private int page = 1;
    /**
     * These fields are written by the daily card request and read by the reading request, so
     * REQUEST_YUNSHIINFO started alone before REQUEST_DAILYINFO passes null values.
     */
    private String cardIndex;
    private String cardPosition;
    private String cardName;

    public DailyPresenter(DailyView dailyView) {
        super(dailyView);
        mDailyView = dailyView;
        mInfoRequest = new InfoRequest();
        mHistoryRequest = new HistoryRequest();
        tags = new int[]{RequestCode.REQUEST_YUNSHIINFO, RequestCode.REQUEST_HISTORY, RequestCode.REQUEST_INFO_LIST};
    }

    public void setUseridstr(String useridstr) {
        this.useridstr = useridstr;
    }

    @Override
    public void startRequestByCode(int httpCode) {
        // Read on each call, so a login or logout takes effect from the next request.
        String userId = UserInfoUtils.isLogined() ? String.valueOf(UserInfoUtils.sUserInfo.getUserId()) : "-2";
        switch (httpCode) {
            case RequestCode.REQUEST_DAILYINFO:
                // The seed is the local date as yyyyMMdd parsed to a long, and java.util.Random
                // gives the same sequence for the same seed. Every call on the same day therefore
                // draws the same card and position, and the next day draws anew.
                Random random = new Random(Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date())));
                // nextInt(78) gives an index from 0 to 77, which must stay below the length of
                // CardUtil.getCardNames(0).
                int index = random.nextInt(78);
                cardIndex = String.valueOf(index);
                // Gives 0 or 1, which the view reads as isUp.
                cardPosition = String.valueOf(random.nextInt(2));
                cardName = CardUtil.getCardNames(0)[index];
                mDailyView.showDailyCard(new String[]{cardIndex, cardPosition, cardName});
                // The reading request starts only after the three card fields are set, because it
                // sends them.
                startRequestByCode(RequestCode.REQUEST_YUNSHIINFO);
                break;
            case RequestCode.REQUEST_YUNSHIINFO:
                subscribe(RequestCode.REQUEST_YUNSHIINFO, mInfoRequest.getYunShiInfo(cardName, userId, useridstr, cardIndex, cardPosition)
                        .subscribe(new ResponseFilter(RequestCode.REQUEST_YUNSHIINFO), new FailAction()));
                break;
            case RequestCode.REQUEST_HISTORY:
                Calendar today = Calendar.getInstance();
                // Calendar.MONTH counts from 0, so +1 is needed; month index 2 is sent as "3".
                subscribe(RequestCode.REQUEST_HISTORY, mHistoryRequest.getTodayInHistory(String.valueOf(today.get(Calendar.MONTH) + 1), String.valueOf(today.get(Calendar.DAY_OF_MONTH)))
                        .subscribe(new ResponseFilter(RequestCode.REQUEST_HISTORY), new FailAction()));
                break;
            case RequestCode.REQUEST_INFO_LIST:
                // page is read when the call is built, so a second request before the first answer
                // asks for the same page, and subscribe then cancels the first one.
                subscribe(RequestCode.REQUEST_INFO_LIST, mInfoRequest.getInfoByType(0, page)
                        .subscribe(new ResponseFilter(RequestCode.REQUEST_INFO_LIST), new FailAction()));
                break;
        }
    }

    @Override
    void success(Response data, int httpCode) {
        super.success(data, httpCode);
        // Any result other than 1 reports resultinfo and shows nothing; super.success has already
        // closed the loading dialog.
        if (data.getResult() != 1) {
            mDailyView.fail(data.getResultinfo());
            return;
        }
        // A successful answer without infos is dropped quietly, and the news page number does not
        // move.
        if (data.getInfos() == null) {
            return;
        }
        switch (httpCode) {
            case RequestCode.REQUEST_YUNSHIINFO:
                mDailyView.showYunShiInfo(((InfoEntity) data.getInfos()).getContent());
                break;
            case RequestCode.REQUEST_HISTORY:
                for (Object history : (List) data.getInfos()) {
                    mDailyView.initHistoryEntity((HistoryEntity) history);
                }
                break;
            case RequestCode.REQUEST_INFO_LIST:
                // page moves on only here, after result 1 with infos present, before the rows are
                // added.
                page++;
                for (Object info : (List) data.getInfos()) {
                    mDailyView.initZiXunEntity((InfoEntity) info);
                }
                break;
        }
    }

    private class FailAction implements Action1<Throwable> {
        @Override
        public void call(Throwable throwable) {
            errorAction.call(throwable);
            // The view gets a fixed network-error string, not the throwable's message.
            mDailyView.fail(App.getInstance().getString(R.string.public_neterror_tip));
        }
    }
}
