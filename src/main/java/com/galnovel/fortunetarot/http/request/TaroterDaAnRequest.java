/*
 * Loads the tarot reader answers for a record from taluorecord_jieda_list, sending the record id
 * and the isWoDe flag string unchanged and returning the list through BaseRequest's observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.TaroterDaAnEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 塔罗师答案
 */
public class TaroterDaAnRequest extends BaseRequest{

    private TaroterDaAnRequestService mTaroterDaAnRequestService = HttpRequestBuilder.getInstance().createService(TaroterDaAnRequestService.class);

    private interface TaroterDaAnRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluorecord_jieda_list")
        Observable<Response<List<TaroterDaAnEntity>>> getTaroterDaAns(@Field("recordid") int recordid, @Field("iswode") String isWoDe);
    }

    /**
     * isWoDe is a String, not a boolean, so whatever text the caller passes is sent as it is, and
     * a null is dropped from the form body by Retrofit.
     */
    public Observable<Response<List<TaroterDaAnEntity>>> getTaroterDaAns(int recordId, String isWoDe){
        return observe(mTaroterDaAnRequestService.getTaroterDaAns(recordId, isWoDe));
    }

}
