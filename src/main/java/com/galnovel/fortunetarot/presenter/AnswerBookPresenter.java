/*
 * Loads one answer-book entry. startRequestByCode sends the caller-set page and useridstr with the
 * current user's id, and success passes the AnswerBookEntity or a failure message to the view.
 * currentCode ties the started request to the callback and to finishRequest. Unlike the other
 * presenters here, both overrides call the BasePresenter versions first.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.entity.AnswerBookEntity;
import com.galnovel.fortunetarot.http.request.AnswerBookRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.AnswerBookView;
import com.galnovel.login.utils.UserInfoUtils;

public class AnswerBookPresenter extends BasePresenter {

    public AnswerBookView mAnswerBookView;
    private AnswerBookRequest mAnswerBookRequest;
    private int currentCode = 0;

    /**
     * Sent verbatim as strings; page is text that this class never advances, so callers set it for
     * each request.
     */
    private String useridstr;
    private String page;

    private DailyPresenter mDailyPresenter;

    public String getUseridstr() {
        return useridstr;
    }

    public void setUseridstr(String useridstr) {
        this.useridstr = useridstr;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public AnswerBookPresenter(AnswerBookView view) {
        super(view);
        mAnswerBookView = view;
        mAnswerBookRequest = new AnswerBookRequest();
        tags = new int[]{RequestCode.REQUEST_ANSWERBOOK};
    }

    @Override
    public void startRequestByCode(int httpCode) {
        super.startRequestByCode(httpCode);
        // When nobody is logged in, the request carries the string "-2" as the user id.
        int userId = -2;
        if (UserInfoUtils.isLogined()) {
            userId = UserInfoUtils.sUserInfo.getUserId();
        }
        currentCode = httpCode;
        switch (httpCode) {
            case RequestCode.REQUEST_ANSWERBOOK:
                subscribe(tags[0],
                        mAnswerBookRequest.getAnswerBook(page,String.valueOf(userId),useridstr
                        ).subscribe(new ResponseFilter(), errorAction));
                break;
        }
    }

    @Override
    public void finishRequest() {
        cancelByTag(currentCode);
    }

    @Override
    void success(Response data) {
        super.success(data);
        switch (currentCode) {
            case RequestCode.REQUEST_ANSWERBOOK:
                // The view hears succ only for result 1 with a payload. A missing payload gives
                // fail with an empty message, and any other result gives fail with the server's
                // resultinfo.
                if (data.getResult() == 1) {
                    if(data.getInfos() != null){
                        AnswerBookEntity entity = (AnswerBookEntity) data.getInfos();
                        mAnswerBookView.succ(entity);
                    }else {
                        mAnswerBookView.fail("");
                    }
                }else {
                    mAnswerBookView.fail(data.getResultinfo());
                }
                break;
        }
    }
}
