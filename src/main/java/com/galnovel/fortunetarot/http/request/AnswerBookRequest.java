/*
 * Fetches an AnswerBookEntity from the tarot_ai endpoint with actiontype fixed at 32.
 * getAnswerBook posts the caller's page value under the key itemid, together with userid and
 * useridstr. It returns the call wrapped by the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.AnswerBookEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class AnswerBookRequest extends BaseRequest {

    private AnswerBookRequestService mAnswerBookRequestService;

    public AnswerBookRequest() {
        mAnswerBookRequestService = HttpRequestBuilder.getInstance().createService(AnswerBookRequestService.class);
    }

    public Observable<Response<AnswerBookEntity>> getAnswerBook(String page, String userid, String useridstr){
        return observe(mAnswerBookRequestService.getAnswerBook(32, page, userid, useridstr));
    }



    private interface AnswerBookRequestService {

        /**
         * The leading slash resolves this path against the host root rather than the base URL's
         * path. DreamRequest.saveDream posts to the same path with the same actiontype 32 but also
         * adds a content field.
         */
        @FormUrlEncoded
        @POST("/?main_page=tarot_ai")
        Observable<Response<AnswerBookEntity>> getAnswerBook(@Field("actiontype") int actiontype,
                                                        @Field("itemid") String itemid,
                                                        @Field("userid") String userId,
                                                        @Field("useridstr") String userStr);
    }

}
