/*
 * Fetches a page of AIInfoEntity records for one aixqid from the expert_info endpoint. The
 * constructor creates the service once. getFangAns adds a fixed zhushou value of "1" before
 * handing the call to the inherited observe, so callers never choose that field.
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

public class AIFangAnRequest extends BaseRequest {

    private AIFangAnRequestService mAIFangAnRequestService;

    public AIFangAnRequest() {
        mAIFangAnRequestService = HttpRequestBuilder.getInstance().createService(AIFangAnRequestService.class);
    }


    /**
     * For example, getFangAns(2, "7", 1) posts actiontype=2, aixqid=7, page=1 and zhushou=1 as
     * form fields.
     */
    public Observable<Response<List<AIInfoEntity>>> getFangAns(int actiontype, String aixqid, int page){
        return observe(mAIFangAnRequestService.getFangAns(actiontype, aixqid, page, "1"));
    }


    private interface AIFangAnRequestService {

        /**
         * KEY_ACTION_TYPE = "actiontype";
         * KEY_AI_XQ_ID = "aixqid";
         * KEY_PAGE = "page";
         * KEY_ZHU_SHOU = "zhushou";
         */
        @FormUrlEncoded
        @POST("index.php?main_page=expert_info")
        Observable<Response<List<AIInfoEntity>>> getFangAns(@Field("actiontype") int actiontype,
                                          @Field("aixqid") String aixqid,
                                          @Field("page") int page,
                                          @Field("zhushou") String zhushou);
    }

}
