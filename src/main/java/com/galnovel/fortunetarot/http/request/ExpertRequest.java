/*
 * Fetches one page of ExpertEntity items from the expert_list endpoint for a given user and type.
 * getEntityByType passes all three arguments straight to the service and returns the call wrapped
 * by the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.ExpertEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class ExpertRequest extends BaseRequest {

    private ExpertRequestService mExpertRequestService;

    public ExpertRequest() {
        mExpertRequestService = HttpRequestBuilder.getInstance().createService(ExpertRequestService.class);
    }


    /**
     * The type argument is posted under the key leibie, not type. For example,
     * getEntityByType("5", "2", 1) posts userid=5, leibie=2 and page=1. No actiontype is sent on
     * this path.
     */
    public Observable<Response<List<ExpertEntity>>> getEntityByType(String userid, String type, int page){
        return observe(mExpertRequestService.getEntityByType(userid, type, page));
    }


    private interface ExpertRequestService {

        /**
         *
         * KEY_USER_ID = "userid";
         * KEY_LEI_BIE = "leibie";
         * KEY_PAGE = "page";
         */
        @FormUrlEncoded
        @POST("index.php?main_page=expert_list")
        Observable<Response<List<ExpertEntity>>> getEntityByType(@Field("userid") String userid,
                                               @Field("leibie") String type,
                                               @Field("page") int page);
    }

}
