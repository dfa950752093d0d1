/*
 * Fetches one tarot catalogue entry from expert_handler by its string id, forwarding actiontype,
 * user id and tujianid unchanged; the single entity passes through BaseRequest's observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.TarotTuJianEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 塔罗图鉴详情
 */
public class TarotTuJianRequest extends BaseRequest{

    private TarotTuJianRequestService mTarotTuJianRequestService = HttpRequestBuilder.getInstance().createService(TarotTuJianRequestService.class);

    private interface TarotTuJianRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=expert_handler")
        Observable<Response<TarotTuJianEntity>> getTuJianInfos(@Field("actiontype") int actiontype, @Field("userid") int userid, @Field("tujianid") String tujianid);
    }

    /**
     * Unlike the list request on the same path, this call adds tujianid and expects one object
     * back instead of a list.
     */
    public Observable<Response<TarotTuJianEntity>> getTuJianInfos(int actiontype, int userid, String tujianid){
        return observe(mTarotTuJianRequestService.getTuJianInfos(actiontype, userid, tujianid));
    }

}
