/*
 * Loads one page of AIInfoEntity records for a user from the expert_info endpoint. The service is
 * created once in the constructor. getXQs passes actiontype, userid and page straight through and
 * returns the Observable produced by the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.AIInfoEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class AIXQRequest extends BaseRequest {

    private AIXQRequestService mAIXQRequestService;

    public AIXQRequest() {
        mAIXQRequestService = HttpRequestBuilder.getInstance().createService(AIXQRequestService.class);
    }


    /**
     * page is sent as an int form field exactly as given. Nothing here clamps zero or negative
     * numbers, so paging starts wherever the caller's first value does.
     */
    public Observable<Response<List<AIInfoEntity>>> getXQs(int actiontype, String userid, int page){
        return observe(mAIXQRequestService.getXQs(actiontype, userid, page));
    }


    private interface AIXQRequestService {

        /**
         * KEY_ACTION_TYPE = "actiontype";
         * KEY_USER_ID = "userid";
         * KEY_PAGE = "page";
         */
        @FormUrlEncoded
        @POST("index.php?main_page=expert_info")
        Observable<Response<List<AIInfoEntity>>> getXQs(@Field("actiontype") int actiontype,
                                         @Field("userid") String userid,
                                         @Field("page") int page);
    }

}
