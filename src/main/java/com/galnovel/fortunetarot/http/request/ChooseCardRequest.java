/*
 * Fetches a list of ChooseCardEntity for a card type from the tarot_ai endpoint. getCardLeiBies
 * fixes actiontype at 33, forwards userid, cardType and channel, and hands the call to the
 * inherited observe. The service itself is built once in the constructor.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.ChooseCardEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class ChooseCardRequest extends BaseRequest {

    private ChooseCardRequestService mChooseCardRequestService;

    public ChooseCardRequest() {
        mChooseCardRequestService = HttpRequestBuilder.getInstance().createService(ChooseCardRequestService.class);
    }

    /**
     * cardType is posted under the key cardtype, and userid goes as an int. This is the same
     * tarot_ai path that AskRequest and CheckoutRequest use with other actiontype values.
     */
    public Observable<Response<List<ChooseCardEntity>>> getCardLeiBies(int userid, int cardType, String channel){
        return observe(mChooseCardRequestService.getCardLeiBies(33, userid, cardType, channel));
    }


    private interface ChooseCardRequestService {

        /**
         *
         * actiontype = "actiontype";
         * userid = "userid";
         * cardtype = "cardtype";
         * channel = "channel";
         */
        @FormUrlEncoded
        @POST("?main_page=tarot_ai")
        Observable<Response<List<ChooseCardEntity>>> getCardLeiBies(@Field("actiontype") int actiontype,
                                                                    @Field("userid") int userId,
                                                                    @Field("cardtype") int cardType,
                                                                    @Field("channel") String channel);
    }

}
