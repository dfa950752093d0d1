/*
 * Requests one page of AIEntity data for a user from the expert_info endpoint. The constructor
 * builds the service once. getAI forwards actiontype, userid and page unchanged and returns the
 * call as wrapped by the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.AIEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class AIRequest extends BaseRequest {

    private AIRequestService mAIRequestService;

    public AIRequest() {
        mAIRequestService = HttpRequestBuilder.getInstance().createService(AIRequestService.class);
    }


    public Observable<Response<AIEntity>> getAI(int actiontype, String userid, int page){
        return observe(mAIRequestService.getAI(actiontype,userid, page));
    }


    /**
     * Uses the same keys and path as AIXQRequest's service, which parses the reply as a list of
     * AIInfoEntity rather than one AIEntity.
     */
    private interface AIRequestService {

        /**
         * KEY_ACTION_TYPE = "actiontype";
         * KEY_USER_ID = "userid";
         * KEY_PAGE = "page";
         */
        @FormUrlEncoded
        @POST("index.php?main_page=expert_info")
        Observable<Response<AIEntity>> getAI(@Field("actiontype") int actiontype,
                                               @Field("userid") String userid,
                                               @Field("page") int page);
    }

}
