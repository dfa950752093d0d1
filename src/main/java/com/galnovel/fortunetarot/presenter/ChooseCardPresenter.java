/*
 * Fetches the card category list for the current user, card type and channel. The list goes to a
 * ChooseCardView, and success or failure is also reported to an optional ResponseHandler. The view
 * does not come from the constructor and must be supplied through setmChooseCardView before a
 * reply arrives. startRequestByCode stores currentCode for success and finishRequest, and turns
 * anything thrown while the request is built into an appError call.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.ChooseCardRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.fortunetarot.view.ChooseCardView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.List;

public class ChooseCardPresenter extends BasePresenter {

    private int currentCode = 0;
    private ChooseCardRequest mChooseCardRequest;
    private ChooseCardView mChooseCardView;

    private int cardType = 0;
    private String channel = "";
    /**
     * Optional listener; while null, failures reach nothing in this class and successes reach only
     * the view.
     */
    private ResponseHandler mResponseHandler = null;

    public void setmResponseHandler(ResponseHandler mResponseHandler) {
        this.mResponseHandler = mResponseHandler;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public ChooseCardView getmChooseCardView() {
        return mChooseCardView;
    }

    public void setmChooseCardView(ChooseCardView mChooseCardView) {
        this.mChooseCardView = mChooseCardView;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * The BaseView is handed only to BasePresenter, so mChooseCardView stays null until its setter
     * runs.
     */
    public ChooseCardPresenter(BaseView view) {
        super(view);
        tags = new int[]{RequestCode.REQUEST_CARDLEIBIE};
        mChooseCardRequest = new ChooseCardRequest();
    }

    @Override
    public void startRequestByCode(int httpCode) {
        // Catching Error as well as Exception means any throwable raised while building or
        // subscribing becomes appError plus a printed stack trace instead of propagating.
        try {
            currentCode = httpCode;
            int userId = -2;
            // A logged-out user is sent as -2.
            if (UserInfoUtils.isLogined()) {
                userId = UserInfoUtils.sUserInfo.getUserId();
            }
            switch (httpCode) {
                case RequestCode.REQUEST_CARDLEIBIE:
                    subscribe(tags[0],
                            mChooseCardRequest.getCardLeiBies(userId, cardType,channel
                            ).subscribe(new ResponseFilter(), errorAction));
                    break;
            }
        } catch (Error e) {
            appError();
            e.printStackTrace();
        } catch (Exception e) {
            appError();
            e.printStackTrace();
        }
    }

    @Override
    public void finishRequest() {
        cancelByTag(currentCode);
    }

    @Override
    void appError() {
        if(mResponseHandler != null){
            mResponseHandler.fail();
        }
    }

    @Override
    void success(Response data) {
        switch (currentCode){
            case RequestCode.REQUEST_CARDLEIBIE:
                List entities = null;
                if(data.getInfos() != null){
                    entities = (List) data.getInfos();
                }
                // A reply with no payload skips the view entirely, though the handler below is
                // still told of success.
                if(entities != null){
                    mChooseCardView.succ(entities);
                }
                break;
        }
        // Runs on every reply, whatever the code or payload, and hands over the server's
        // resultinfo text.
        if(mResponseHandler != null){
            mResponseHandler.success(data.getResultinfo());
        }
    }
}
