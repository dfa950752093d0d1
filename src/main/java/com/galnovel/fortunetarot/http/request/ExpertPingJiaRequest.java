/*
 * Loads one page of ExpertPJEntity items for an expert from the expert_info endpoint. The service
 * is created once in the constructor. getPingJias forwards actiontype, expertid and page unchanged
 * and returns the call wrapped by the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.ExpertPJEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class ExpertPingJiaRequest extends BaseRequest {

    private ExpertPingJiaRequestService mExpertPingJiaRequestService;

    public ExpertPingJiaRequest() {
        mExpertPingJiaRequestService = HttpRequestBuilder.getInstance().createService(ExpertPingJiaRequestService.class);
    }


    /**
     * Has the same signature and form keys as AIPingJiaRequest.getPingJias, but the reply is
     * parsed as a list rather than one AIEntity, so callers cannot use the two interchangeably.
     */
    public Observable<Response<List<ExpertPJEntity>>> getPingJias(int actiontype, String expertid, int page){
        return observe(mExpertPingJiaRequestService.getPingJias(actiontype, expertid, page));
    }

    private interface ExpertPingJiaRequestService {

        /**
         * KEY_ACTION_TYPE = "actiontype";
         * KEY_EXPERTID = "expertid";
         * KEY_PAGE = "page";
         */
        @FormUrlEncoded
        @POST("index.php?main_page=expert_info")
        Observable<Response<List<ExpertPJEntity>>> getPingJias(@Field("actiontype") int actiontype,
                                                @Field("expertid") String expertid,
                                                @Field("page") int page);
    }

}
