/*
 * Fetches the tarot catalogue list from expert_handler, sending the caller's actiontype and user
 * id unchanged and passing the list through BaseRequest's observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.TarotTuJianEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 塔罗图鉴列表
 */
public class TarotTuJianListRequest extends BaseRequest{

    private TarotTuJianRequestService mTarotTuJianRequestService = HttpRequestBuilder.getInstance().createService(TarotTuJianRequestService.class);

    /**
     * The same expert_handler path serves the single-entry request in TarotTuJianRequest; here no
     * tujianid is sent and the reply is parsed as a list.
     */
    private interface TarotTuJianRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=expert_handler")
        Observable<Response<List<TarotTuJianEntity>>> getTuJianList(@Field("actiontype") int actiontype, @Field("userid") int userid);
    }

    public Observable<Response<List<TarotTuJianEntity>>> getTuJianList(int actiontype, int userid){
        return observe(mTarotTuJianRequestService.getTuJianList(actiontype, userid));
    }

}
