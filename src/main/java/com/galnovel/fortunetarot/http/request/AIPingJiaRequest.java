/*
 * Requests one page of data for an expert id from the expert_info endpoint and returns it as a
 * single AIEntity wrapped in Response. The service is created once in the constructor. getPingJias
 * forwards actiontype, expertid and page unchanged through the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.AIEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class AIPingJiaRequest extends BaseRequest {

    private AIPingJiaRequestService mAIPingJiaRequestService;

    public AIPingJiaRequest() {
        mAIPingJiaRequestService = HttpRequestBuilder.getInstance().createService(AIPingJiaRequestService.class);
    }


    public Observable<Response<AIEntity>> getPingJias(int actiontype, String expertid, int page){
        return observe(mAIPingJiaRequestService.getPingJias(actiontype, expertid, page));
    }

    /**
     * Posts to the same expert_info path as AIRequest and ExpertPingJiaRequest.
     * ExpertPingJiaRequest sends these same three fields but expects a list of ExpertPJEntity
     * instead of one AIEntity.
     */
    private interface AIPingJiaRequestService {

        /**
         * KEY_ACTION_TYPE = "actiontype";
         * KEY_EXPERT_ID = "expertid";
         * KEY_PAGE = "page";
         */
        @FormUrlEncoded
        @POST("index.php?main_page=expert_info")
        Observable<Response<AIEntity>> getPingJias(@Field("actiontype") int actiontype,
                                              @Field("expertid") String expertid,
                                              @Field("page") int page);
    }

}
