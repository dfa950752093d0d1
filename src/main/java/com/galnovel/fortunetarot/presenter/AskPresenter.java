/*
 * Sends a tarot question for the current user with the chosen card type and channel. It then
 * reports the server's AskEntity, or a failure code and message, to the AskView. Callers fill
 * question, cardType and channel through the setters before startRequestByCode, which stores
 * currentCode for success and appError to branch on.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.entity.AskEntity;
import com.galnovel.fortunetarot.http.request.AskRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.AskView;
import com.galnovel.login.utils.UserInfoUtils;

public class AskPresenter extends BasePresenter {

    private AskView mAskView;
    private AskRequest mAskRequest;
    private int currentCode = 0;
    /**
     * Unless set, channel goes out empty and cardType as 0; question has no default and may be
     * sent as null.
     */
    private String channel = "";
    private int cardType = 0;
    private String question;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public AskPresenter(AskView view) {
        super(view);
        mAskView = view;
        mAskRequest = new AskRequest();
        init();
    }

    private void init() {
        tags = new int[]{RequestCode.REQUEST_ASK};
    }

    @Override
    public void startRequestByCode(int httpCode) {
        currentCode = httpCode;
        // Logged-out users are sent as -2.
        int userId = -2;
        if (UserInfoUtils.isLogined()) {
            userId = UserInfoUtils.sUserInfo.getUserId();
        }
        switch (httpCode) {
            case RequestCode.REQUEST_ASK:
                subscribe(tags[0],
                        mAskRequest.ask(userId,cardType,question,channel
                        ).subscribe(new ResponseFilter(), errorAction));
                break;
        }
    }

    @Override
    public void finishRequest() {
        cancelByTag(currentCode);
    }

    @Override
    void appError() {
        switch (currentCode){
            case RequestCode.REQUEST_ASK:
                // Errors report -100 with an empty message, the same pair used below when a
                // result-1 reply carries no payload.
                mAskView.askfail(-100,"");
        }
    }

    @Override
    void success(Response data) {
        switch (currentCode){
            case RequestCode.REQUEST_ASK:
                if(data.getResult() == 1){
                    if(data.getInfos() != null){
                        AskEntity entity = (AskEntity) data.getInfos();
                        mAskView.asksucc(entity);
                    }else {
                        mAskView.askfail(-100,"");
                    }
                }else {
                    // For any result other than 1 the server's own number and text go to askfail,
                    // so askfail receives either -100 or a server-chosen code.
                    mAskView.askfail(data.getResult(),data.getResultinfo());
                }
                break;
        }
    }
}
