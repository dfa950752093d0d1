/*
 * Fetches a TaroterInfoEntity by posting userid, useridstr and isloadtouzi to the
 * touzi_prepareorder page. It uses a Retrofit service created in the constructor and returns the
 * reply as an Observable routed through BaseRequest.observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.TaroterInfoEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class TouZierRequest extends BaseRequest {
    private TouZierRequestService mTouZierRequestService;

    public TouZierRequest() {
        mTouZierRequestService = HttpRequestBuilder.getInstance().createService(TouZierRequestService.class);
    }

    public Observable<Response<TaroterInfoEntity>> getTouZierInfos(int userId,String useridstr,int isloadtouzi) {
        // All three values pass through unchanged, and isloadtouzi goes out as an integer form
        // field with no range check on this side.
        return observe(mTouZierRequestService.getTouZierInfos(userId,useridstr,isloadtouzi));
    }

    private interface TouZierRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=touzi_prepareorder")
        Observable<Response<TaroterInfoEntity>> getTouZierInfos(@Field("userid") int userId,
                                                                @Field("useridstr") String useridstr,
                                                                @Field("isloadtouzi") int isloadtouzi);
    }
}
