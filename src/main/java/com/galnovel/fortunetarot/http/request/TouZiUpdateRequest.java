/*
 * Posts a form to the taluorecord_handler page for one record of one user and returns the reply,
 * whose payload is a list of RecordHandlerEntity items, wrapped by BaseRequest.observe. The
 * Retrofit service is built in the constructor from HttpRequestBuilder's shared instance.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.RecordHandlerEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class TouZiUpdateRequest extends BaseRequest {
    private TouZiUpdateRequestService mTouZiUpdateRequestService;

    public TouZiUpdateRequest() {
        mTouZiUpdateRequestService = HttpRequestBuilder.getInstance().createService(TouZiUpdateRequestService.class);
    }

    public Observable<Response<List<RecordHandlerEntity>>> updateTouZi(int userid,String useridstr,int recordid) {
        // actiontype is fixed at "3", so this class only ever sends that one action value; both
        // user identifiers are forwarded unchanged.
        return observe(mTouZiUpdateRequestService.updateTouZi(userid,useridstr,recordid, "3"));
    }

    private interface TouZiUpdateRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluorecord_handler")
        Observable<Response<List<RecordHandlerEntity>>> updateTouZi(@Field("userid") int userid,
                                                      @Field("useridstr") String useridstr,
                                                      @Field("recordid") int recordid,
                                                      @Field("actiontype") String actiontype);
    }
}
