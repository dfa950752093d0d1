/*
 * Requests a YunShiEntity from the yunshi_api page by posting the caller's xingzuoid as a single
 * form field. The Retrofit service is made in the constructor, and the reply returns through
 * BaseRequest.observe.
 */
package com.galnovel.fortunetarot.http.request;

import com.galnovel.fortunetarot.entity.YunShiEntity;
import com.galnovel.fortunetarot.http.HttpRequestBuilder;
import com.galnovel.fortunetarot.http.response.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class YunShiRequest extends BaseRequest {
    private YunShiRequestService mYunShiRequestService;

    public YunShiRequest() {
        mYunShiRequestService = HttpRequestBuilder.getInstance()
                .createService(YunShiRequestService.class);
    }

    public Observable<Response<YunShiEntity>> getYunShi(String xingzuoid) {
        // The id is forwarded as given, with no validation done on this side.
        return observe(mYunShiRequestService.getYunShi(xingzuoid));
    }

    private interface YunShiRequestService {
        @FormUrlEncoded
        @POST("index.php?main_page=yunshi_api")
        Observable<Response<YunShiEntity>> getYunShi(@Field("xingzuoid") String xingzuoid);
    }

}
