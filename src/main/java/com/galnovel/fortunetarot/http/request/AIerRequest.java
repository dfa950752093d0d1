/*
 * Prepares an order on the taluo_prepareorder endpoint and returns the server's TaroterInfoEntity
 * inside Response. getAIerInfos fills in three fields that callers cannot set: isai as 1,
 * shversion as "28", and buytype read from BuyUtils.sBuyType at the moment of the call. It then
 * forwards everything through the inherited observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.buy.BuyUtils;
import com.galnovel.fortunetarot.entity.TaroterInfoEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class AIerRequest extends BaseRequest {

    private AIerRequestService mAIerRequestService;

    public AIerRequest() {
        mAIerRequestService = HttpRequestBuilder.getInstance().createService(AIerRequestService.class);
    }


    /**
     * BuyUtils.sBuyType is a static field read on every call, so changing it before this method
     * runs changes the buytype sent. recordId is posted under the key recordid.
     */
    public Observable<Response<TaroterInfoEntity>> getAIerInfos(int recordId, int userid, String channel, int versioncode, String cardtype, String issh){
        return observe(mAIerRequestService.getTaroterInfos(recordId, userid, channel, versioncode, 1, cardtype, issh, "28", BuyUtils.sBuyType));
    }

    /**
     * The Java method name getTaroterInfos differs from the public getAIerInfos. The relative path
     * "?main_page=..." keeps the base URL's path and replaces only its query.
     */
    private interface AIerRequestService {

        @FormUrlEncoded
        @POST("?main_page=taluo_prepareorder")
        Observable<Response<TaroterInfoEntity>> getTaroterInfos(@Field("recordid") int recordid,
                                                                @Field("userid") int userid,
                                                                @Field("channel") String channel,
                                                                @Field("versioncode") int versioncode,
                                                                @Field("isai") int isai,
                                                                @Field("cardtype") String cardtype,
                                                                @Field("issh") String issh,
                                                                @Field("shversion") String shversion,
                                                                @Field("buytype") int buytype);

    }

}
