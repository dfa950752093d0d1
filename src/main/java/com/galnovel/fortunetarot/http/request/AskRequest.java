/*
 * Submits a question with a card type to the tarot_ai endpoint and returns an AskEntity inside
 * Response. ask pins actiontype to 4 and shversion to "28", so callers supply only the user, card
 * type, question and channel. The call goes out through the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.AskEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class AskRequest extends BaseRequest {

    private AskRequestService mAskRequestService;

    public AskRequest() {
        mAskRequestService = HttpRequestBuilder.getInstance().createService(AskRequestService.class);
    }


    /**
     * 占卜请求
     */
    public Observable<Response<AskEntity>> ask(int userid, int cardtype, String question, String channel) {
        return observe(mAskRequestService.ask(4, userid, cardtype, question, channel, "28"));
    }


    private interface AskRequestService {

        /**
         * Fields are posted form-encoded in declaration order. userid and cardtype go as ints, and
         * question and channel go as strings.
         */
        @FormUrlEncoded
        @POST("?main_page=tarot_ai")
        Observable<Response<AskEntity>> ask(@Field("actiontype") int actiontype,
                                            @Field("userid") int userId,
                                            @Field("cardtype") int cardType,
                                            @Field("question") String question,
                                            @Field("channel") String channel,
                                            @Field("shversion") String shversion);

    }

}
