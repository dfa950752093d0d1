/*
 * Requests one page of JM entries from the jm_info page, forwarding all four arguments unchanged
 * as form fields and passing the Observable through BaseRequest's observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.JMEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 获取详情
 */
public class JMRequest extends BaseRequest{

    private JMRequestService mJMRequestService = HttpRequestBuilder.getInstance().createService(JMRequestService.class);

    private interface JMRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=jm_info")
        Observable<Response<List<JMEntity>>> getJMs(@Field("actiontype") String areaCode, @Field("leibieindex") String leibieindex, @Field("word") String word, @Field("page") int page);
    }

    public Observable<Response<List<JMEntity>>> getJMs(String actiontype, String leibieindex, String word, int page){
        return observe(mJMRequestService.getJMs(actiontype, leibieindex, word, page));
    }

}
