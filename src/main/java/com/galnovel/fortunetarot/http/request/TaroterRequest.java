/*
 * Requests the tarot reader's order-preparation info for a record from taluo_prepareorder,
 * forwarding record id, channel, version code and user id unchanged; the single entity passes
 * through BaseRequest's observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.TaroterInfoEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 塔罗师
 */
public class TaroterRequest extends BaseRequest{

    private TaroterRequestService mTaroterRequestService = HttpRequestBuilder.getInstance().createService(TaroterRequestService.class);

    private interface TaroterRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=taluo_prepareorder")
        Observable<Response<TaroterInfoEntity>> getTaroterInfos(@Field("recordid") int recordid, @Field("channel") String channel, @Field("versioncode") int versioncode , @Field("userid") int userid);
    }

    public Observable<Response<TaroterInfoEntity>> getTaroterInfos(int recordId, String channel, int versioncode , int userid){
        return observe(mTaroterRequestService.getTaroterInfos(recordId, channel, versioncode, userid));
    }

}
